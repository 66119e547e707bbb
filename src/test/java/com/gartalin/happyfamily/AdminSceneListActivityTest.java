/*
 * Covers the admin scene list. The list must show the six scenes stored for the mesh under their
 * default names. The test starts and stops scene 1 on both lights from its row and renames scene 1
 * through the edit dialog. It also switches all lights on and off with the left button.
 */
package com.gartalin.happyfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartalin.happyfamily.admin.javaBean.AdminSceneListBean;
import com.gartalin.happyfamily.admin.javaBean.AdminSceneListBean_Table;
import com.gartalin.happyfamily.admin.list.AdminSceneListActivity;
import com.gartalin.happyfamily.base.ControlEvent;
import com.gartalin.happyfamily.weight.EditDialogFragment;
import com.gartalin.mesh.MeshCommon;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.List;

/** J11: the admin scene list. */
public class AdminSceneListActivityTest extends AdminTest {

    @Test
    public void listsSixScenesRunsOneRenamesItAndSwitchesAllLights() throws Exception {
        AdminSceneListActivity admin = openAdmin();
        RecyclerView list = (RecyclerView) admin.findViewById(R.id.scene_list);
        List<AdminSceneListBean> rows = SQLite.select().from(AdminSceneListBean.class)
                .where(AdminSceneListBean_Table.meshName.eq(MESH)).queryList();
        // Both the database and the adapter must hold exactly six scenes for this mesh.
        assertEquals(6, rows.size());
        assertEquals(6, list.getAdapter().getItemCount());
        View first = row(list, 0);
        TextView name = (TextView) first.findViewById(R.id.sceneName);
        assertEquals(admin.getString(R.string.scene) + 1, name.getText().toString());

        // Scene 1 is first written onto both lights by posting an addScene command to address
        // 0xFFFF on the event bus, so the row's on button has something to run.
        EventBus.getDefault().post(new ControlEvent(MeshCommon.addScene(0xFFFF, 1, 0, 0, 0, 10, 20, 30).getData(true)));
        waitFor(() -> one.scenes.containsKey(1) && two.scenes.containsKey(1));
        // The same button toggles: the first tap runs scene 1 on both lights, and light two then
        // shows the scene's green of 20; the second tap stops it, leaving runningScene at -1.
        first.findViewById(R.id.sceneOn).performClick();
        waitFor(() -> one.runningScene == 1 && two.runningScene == 1);
        assertEquals(20, two.g);
        first.findViewById(R.id.sceneOn).performClick();
        waitFor(() -> one.runningScene == -1 && two.runningScene == -1);

        first.findViewById(R.id.sceneEdit).performClick();
        row(list, 0);
        EditDialogFragment dialog = null;
        for (Fragment fragment : admin.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EditDialogFragment) dialog = (EditDialogFragment) fragment;
        }
        EditText edit = (EditText) dialog.getDialog().findViewById(R.id.dialog_edit);
        View submit = dialog.getDialog().findViewById(R.id.dialog_submit);
        // Submitting with the edit field left empty keeps the dialog open and the stored name
        // unchanged.
        submit.performClick();
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(admin.getString(R.string.scene) + 1, storedName(1));
        edit.setText("Evening");
        // A non-empty name is stored, shown in row 0, and the dialog is dismissed or gone.
        submit.performClick();
        assertEquals("Evening", storedName(1));
        assertEquals("Evening", ((TextView) row(list, 0).findViewById(R.id.sceneName)).getText().toString());
        assertTrue(dialog.getDialog() == null || !dialog.getDialog().isShowing());

        // The left button toggles every light: one tap turns both on, the next turns both off.
        admin.findViewById(R.id.leftBtn).performClick();
        waitFor(() -> one.on && two.on);
        admin.findViewById(R.id.leftBtn).performClick();
        waitFor(() -> !one.on && !two.on);
    }

    private static String storedName(int sceneId) {
        return SQLite.select().from(AdminSceneListBean.class)
                .where(AdminSceneListBean_Table.meshName.eq(MESH))
                .and(AdminSceneListBean_Table.sceneId.eq(sceneId)).querySingle().SceneName;
    }
}
