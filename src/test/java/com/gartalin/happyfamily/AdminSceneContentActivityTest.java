/*
 * Checks the lights screen of a scene opened from the admin list. It covers which lights are
 * listed, how long pull-to-refresh stays on, and the card tap that puts light one into scene 3 and
 * takes it out again, checked both on the light and in its stored scene JSON. It also checks what
 * a row shows once the light it used to show is reset and forgotten. sceneOf looks up a light's
 * DevicesBean by mesh name and address, then decodes its AdminSceneJson with Gson to find the
 * scene 3 entry.
 */
package com.gartalin.happyfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.gartalin.happyfamily.admin.content.AdminSceneContentActivity;
import com.gartalin.happyfamily.admin.javaBean.AdminScene;
import com.gartalin.happyfamily.admin.javaBean.DevicesBean;
import com.gartalin.happyfamily.admin.javaBean.DevicesBean_Table;
import com.gartalin.happyfamily.admin.list.AdminSceneListActivity;
import com.gartalin.happyfamily.admin.setting.AdminSceneSettingActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** J12: the lights of a scene, where a tap on a light adds it to the scene or takes it out. */
public class AdminSceneContentActivityTest extends AdminTest {

    @Test
    public void showsPresentLightsAndATapAddsThenRemovesOne() throws Exception {
        AdminSceneListActivity admin = openAdmin();
        // Waiting until exactly two DevicesBean rows exist makes sure the row inserted next is a
        // third one, not one the list screen would overwrite.
        waitFor(() -> SQLite.select().from(DevicesBean.class).queryList().size() == 2);
        // A light at address 9 exists only in the database; the screen must leave it out, so only
        // the names "1" and "2" appear.
        DevicesBean absent = new DevicesBean();
        absent.meshName = MESH;
        absent.meshAddress = 9;
        FlowManager.getModelAdapter(DevicesBean.class).insert(absent);

        AdminSceneContentActivity content = openScene(admin, 2);
        RecyclerView list = (RecyclerView) content.findViewById(R.id.device_list);
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            shown.add(((TextView) row(list, i).findViewById(R.id.device_name)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("1", "2")), shown);

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) content.findViewById(R.id.swipe_refresh_layout);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field by
        // reflection, because the test calls onRefresh directly instead of performing a swipe;
        // setRefreshing(true) first sets the spinner as a real pull would, so the test can wait
        // for the screen to clear it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        long pulled = System.currentTimeMillis();
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        // The spinner must stay on for at least 900 ms after the pull.
        assertTrue(System.currentTimeMillis() - pulled >= 900);

        // Row order is not fixed, so the row showing "1" is found (position 0 or 1) and used for
        // both taps.
        int at = "1".equals(((TextView) row(list, 0).findViewById(R.id.device_name)).getText().toString()) ? 0 : 1;
        row(list, at).findViewById(R.id.card).performClick();
        // The first tap writes scene 3 to light one, stores its entry with isExitScene true and
        // selects the row's addscene mark.
        waitFor(() -> one.scenes.containsKey(3));
        assertTrue(sceneOf(1).SceneMode.isExitScene);
        assertTrue(row(list, at).findViewById(R.id.addscene).isSelected());

        // The second tap undoes all three; light two is never given scene 3 by either tap.
        row(list, at).findViewById(R.id.card).performClick();
        waitFor(() -> !one.scenes.containsKey(3));
        assertFalse(sceneOf(1).SceneMode.isExitScene);
        assertFalse(row(list, at).findViewById(R.id.addscene).isSelected());
        assertFalse(two.scenes.containsKey(3));
    }

    @Test
    public void aLightMovedOntoAnotherLightsCardShowsItsOwnState() throws Exception {
        AdminSceneListActivity admin = openAdmin();
        // the second light of the list is in scene 3 only
        AdminSceneContentActivity content = openScene(admin, 2);
        // Tapping position 1 of scene 3's list puts that light in scene 3, leaving it in no other
        // scene this test touches.
        row((RecyclerView) content.findViewById(R.id.device_list), 1).findViewById(R.id.card).performClick();
        content.finish();
        // the first light joins scene 1, then is reset and forgotten from its settings
        row((RecyclerView) admin.findViewById(R.id.scene_list), 0).findViewById(R.id.ll).performClick();
        // A controller is used instead of next so the screen can be paused and resumed around the
        // setting screen, as happens when another screen covers it.
        ActivityController<AdminSceneContentActivity> scene1 = Robolectric
                .buildActivity(AdminSceneContentActivity.class, shadowOf(admin).getNextStartedActivity()).setup();
        RecyclerView list = (RecyclerView) scene1.get().findViewById(R.id.device_list);
        String second = ((TextView) row(list, 1).findViewById(R.id.device_name)).getText().toString();
        // Light 0 joins scene 1 by the tap, then the long press opens its setting screen, where
        // reset removes it.
        row(list, 0).findViewById(R.id.card).performClick();
        row(list, 0).findViewById(R.id.card).performLongClick();
        scene1.pause();
        AdminSceneSettingActivity setting = next(scene1.get(), AdminSceneSettingActivity.class);
        setting.findViewById(R.id.reset).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(setting::isFinishing);
        // Resuming makes the screen reload after the reset, which left one light in the list.
        scene1.resume();

        // Row 0 now shows the other light; because that light is in scene 3 only, its scene 1 mark
        // is off and its mode text is empty instead of the removed light's values.
        assertEquals(second, ((TextView) row(list, 0).findViewById(R.id.device_name)).getText().toString());
        assertFalse(row(list, 0).findViewById(R.id.addscene).isSelected());
        assertEquals("", ((TextView) row(list, 0).findViewById(R.id.cenemode)).getText().toString());
    }

    /** The stored entry of scene 3 for the light at this address. */
    private static AdminScene sceneOf(int address) {
        // querySingle gives null when no row matches, which would fail at bean.AdminSceneJson.
        DevicesBean bean = SQLite.select().from(DevicesBean.class)
                .where(DevicesBean_Table.meshName.eq(MESH))
                .and(DevicesBean_Table.meshAddress.eq(address)).querySingle();
        List<AdminScene> scenes = new Gson().fromJson(bean.AdminSceneJson, new TypeToken<List<AdminScene>>() {
        }.getType());
        for (AdminScene scene : scenes) {
            if (scene.sceneId == 3) return scene;
        }
        // A missing entry fails the test instead of returning null.
        throw new AssertionError("scene 3 not stored");
    }
}
