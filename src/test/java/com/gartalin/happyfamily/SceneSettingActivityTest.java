/*
 * Checks editing a scene tile through a long press on home's first tile. The edit screen opens for
 * scene 0x1 with the current name, takes a picture from the gallery picker and saves both to the
 * database. A blank name is refused with the savefail toast and leaves the stored row as it was.
 * After a valid save, home shows the new name once it resumes.
 */
package com.gartalin.happyfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.gartalin.happyfamily.admin.LoginActivity;
import com.gartalin.happyfamily.index.IndexActivity;
import com.gartalin.happyfamily.scene.SceneBean;
import com.gartalin.happyfamily.scene.SceneBean_Table;
import com.gartalin.happyfamily.scene.SceneSettingActivity;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class SceneSettingActivityTest extends AppTest {
    /**
     * A gallery picture for the picker to return; its text form is what the database must hold.
     */
    private static final Uri PICTURE = Uri.parse("content://media/external/images/media/7");

    @Test
    public void longPressEditsTheTileNameAndPictureAndRefusesAnEmptyName() {
        ActivityController<IndexActivity> home = startHome();
        home.get().findViewById(R.id.tx_scene).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView tiles = (RecyclerView) home.get().findViewById(R.id.scene_list);
        String oldName = home.get().getString(R.string.scene1);
        assertEquals(oldName, tileName(tiles));

        tiles.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        Intent edit = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(SceneSettingActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(0x1, edit.getIntExtra("sceneId", 0));
        // Paused while the edit screen is in front, so that resuming it later is a real return to
        // home.
        home.pause();

        SceneSettingActivity setting = Robolectric.buildActivity(SceneSettingActivity.class, edit).setup().get();
        EditText name = (EditText) setting.findViewById(R.id.scene_name_edit);
        assertEquals(oldName, name.getText().toString());
        setting.findViewById(R.id.scene_setting_img).performClick();
        IntentForResult picker = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        // Delivers the picture as the picker's OK result, as if the user had chosen it.
        shadowOf(setting).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(PICTURE));

        // A name of only spaces, which the test expects to be treated as empty.
        name.setText("  ");
        setting.findViewById(R.id.scene_setting_save).performClick();
        assertEquals(setting.getString(R.string.savefail), ShadowToast.getTextOfLatestToast());
        assertFalse(setting.isFinishing());
        // The refused save stores neither the new name nor the picture, and the tile keeps its old
        // name and its seeded image path 123.
        assertEquals(0, stored("Reading", PICTURE.toString()));
        assertEquals(1, stored(oldName, "123"));

        name.setText("Reading");
        setting.findViewById(R.id.scene_setting_save).performClick();
        assertTrue(setting.isFinishing());
        assertEquals(1, stored("Reading", PICTURE.toString()));

        // Home shows the new name only after it resumes and runs its queued work.
        home.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Reading", tileName(tiles));
    }

    /**
     * Logs in through the login screen, then builds home from the intent that login started, so
     * home gets whatever extras login passes.
     */
    private ActivityController<IndexActivity> startHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextInputLayout) login.findViewById(R.id.til_account)).getEditText().setText(MESH);
        ((TextInputLayout) login.findViewById(R.id.til_password)).getEditText().setText(PASS);
        login.findViewById(R.id.btLogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(IndexActivity.class, shadowOf(login).getNextStartedActivity()).setup();
    }

    private static String tileName(RecyclerView tiles) {
        return ((TextView) tiles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tx_scene))
                .getText().toString();
    }

    /**
     * Counts the rows of scene 0x1 that have both this name and this image path; each check
     * expects 0 or 1.
     */
    private static long stored(String name, String picture) {
        return SQLite.select().from(SceneBean.class).where(SceneBean_Table.sceneId.eq(0x1))
                .and(SceneBean_Table.sceneName.eq(name)).and(SceneBean_Table.imgPath.eq(picture))
                .queryList().size();
    }
}
