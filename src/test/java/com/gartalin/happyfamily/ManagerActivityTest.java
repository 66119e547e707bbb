/*
 * Gives light one a scene through the admin screens, then checks how the manager tree expands and
 * collapses. The tree starts as the single mesh row; tapping it adds the two light rows, tapping
 * light one adds its one scene row, and tapping an open row removes its children again. Lights can
 * come in either order, so the test finds the row of light "1" before using it.
 */
package com.gartalin.happyfamily;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartalin.happyfamily.admin.content.AdminSceneContentActivity;
import com.gartalin.happyfamily.admin.list.AdminSceneListActivity;
import com.gartalin.happyfamily.admin.manager.ManagerActivity;

import org.junit.Test;

/** J15: the manager tree of meshes, their lights and each light's scenes. */
public class ManagerActivityTest extends AdminTest {

    @Test
    public void expandsMeshToLightsAndLightToScenesAndCollapses() throws Exception {
        AdminSceneListActivity admin = openAdmin();
        AdminSceneContentActivity content = openScene(admin, 1);
        RecyclerView lights = (RecyclerView) content.findViewById(R.id.device_list);
        // Whichever row is named "1" is light one; the other row is light two.
        int at = "1".equals(text(row(lights, 0), R.id.device_name)) ? 0 : 1;
        row(lights, at).findViewById(R.id.card).performClick();
        waitFor(() -> one.scenes.containsKey(2));

        // A long press on the admin title opens the manager screen.
        admin.findViewById(R.id.titleTx).performLongClick();
        ManagerActivity manager = next(admin, ManagerActivity.class);
        RecyclerView tree = (RecyclerView) manager.findViewById(R.id.admin_list);
        assertEquals(1, tree.getAdapter().getItemCount());
        assertEquals(MESH, text(row(tree, 0), R.id.tx_meshname));

        row(tree, 0).performClick();
        assertEquals(3, tree.getAdapter().getItemCount());
        // After expanding, the lights sit at rows 1 and 2, so 3 - light is the other one: light 1
        // gives row 2, light 2 gives row 1.
        int light = "1".equals(text(row(tree, 1), R.id.device_name)) ? 1 : 2;
        assertEquals("2", text(row(tree, 3 - light), R.id.device_name));

        row(tree, light).performClick();
        assertEquals(4, tree.getAdapter().getItemCount());
        // The scene row comes straight after its light, named by R.string.scene followed by 2 and
        // showing ONOFF as its content.
        assertEquals(admin.getString(R.string.scene) + 2, text(row(tree, light + 1), R.id.scene_name));
        assertEquals("ONOFF", text(row(tree, light + 1), R.id.scene_content));

        row(tree, light).performClick();
        assertEquals(3, tree.getAdapter().getItemCount());
        // Reopening the light and then closing the mesh drops the light and scene rows together,
        // leaving the mesh row alone.
        row(tree, light).performClick();
        row(tree, 0).performClick();
        assertEquals(1, tree.getAdapter().getItemCount());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
