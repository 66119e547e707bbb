/*
 * Exercises a light's scene settings screen, opened by a long press on light two in scene 1. It
 * covers the effect modes chosen with colour list entries, and the colour wheel driven by
 * synthetic touches on its ring. It also covers saving the scene to the light and to the light's
 * stored JSON, and the factory reset. openSettingOfLightTwo waits for light two's stateSaved flag
 * before returning. ringTouch turns a picker angle into a point at 0.4 of the wheel's width from
 * its centre, and turn steps that point backwards 15 degrees at a time.
 */
package com.gartalin.happyfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gartalin.happyfamily.admin.content.AdminSceneContentActivity;
import com.gartalin.happyfamily.admin.javaBean.AdminScene;
import com.gartalin.happyfamily.admin.javaBean.DevicesBean;
import com.gartalin.happyfamily.admin.javaBean.DevicesBean_Table;
import com.gartalin.happyfamily.admin.list.AdminSceneListActivity;
import com.gartalin.happyfamily.admin.setting.AdminSceneSettingActivity;
import com.gartalin.happyfamily.base.MyCache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

/** J13: a light's scene setting, opened by a long press on the light in a scene. */
public class AdminSceneSettingActivityTest extends AdminTest {

    @Test
    public void modeWheelAndColourListDriveTheLightAndSaveStoresTheScene() throws Exception {
        AdminSceneSettingActivity setting = openSettingOfLightTwo();
        RadioGroup modes = (RadioGroup) setting.findViewById(R.id.rg);
        RecyclerView colours = (RecyclerView) setting.findViewById(R.id.colorlist);

        // Flashing with colour 3 gives effect 1 and mask 0x01, breathe with colour 5 gives effect
        // 2 and mask 0x04; light one keeps effect 0 throughout.
        modes.findViewById(R.id.flashing).performClick();
        row(colours, 3).findViewById(R.id.color_card).performClick();
        waitFor(() -> two.effect == 1 && two.effectMask == 0x01);
        modes.findViewById(R.id.breathe).performClick();
        row(colours, 5).findViewById(R.id.color_card).performClick();
        waitFor(() -> two.effect == 2 && two.effectMask == 0x04);
        assertEquals(0, one.effect);

        modes.findViewById(R.id.onoff).performClick();
        View wheel = setting.findViewById(R.id.colorPickerView);
        // The looper is idled and the wheel drawn into a bitmap, so it is laid out with real width
        // and height before touches are sent.
        shadowOf(Looper.getMainLooper()).idle();
        wheel.draw(new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888)));
        // a drag on the ring from its right side to its top turns the hue to 180 (cyan)
        float cx = wheel.getWidth() / 2f;
        float cy = wheel.getHeight() / 2f;
        float r = wheel.getWidth() * 0.4f;
        // All events share one down time so the view treats them as a single gesture.
        long down = SystemClock.uptimeMillis();
        touch(wheel, down, MotionEvent.ACTION_DOWN, cx + r, cy);
        // Six moves of 15 degrees each take the point from angle 0 (right side) to 90, the top of
        // the ring.
        for (int i = 1; i <= 6; i++) {
            double a = Math.toRadians(15 * i);
            touch(wheel, down, MotionEvent.ACTION_MOVE, cx + r * (float) Math.cos(a), cy - r * (float) Math.sin(a));
        }
        touch(wheel, down, MotionEvent.ACTION_UP, cx, cy - r);
        waitFor(() -> two.r == 0 && two.g == 255 && two.b == 255);

        // Save writes scene 1 to light two only; light two's stored JSON gains a scene 1 entry
        // with mode 0, isExitScene set and b 255, matching the cyan chosen.
        setting.findViewById(R.id.save).performClick();
        waitFor(() -> two.scenes.containsKey(1));
        byte[] stored = two.scenes.get(1);
        assertEquals(0, stored[0]);
        assertEquals(255, stored[5] & 0xff);
        assertEquals(255, stored[6] & 0xff);
        assertFalse(one.scenes.containsKey(1));
        AdminScene scene = storedScenes(2).get(0);
        assertEquals(1, scene.sceneId);
        assertEquals(0, scene.SceneMode.mode);
        assertTrue(scene.SceneMode.isExitScene);
        assertEquals(255, scene.SceneMode.b);
        // The screen finishes only after 100 ms of looper time pass, so it closes on a delay after
        // saving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(setting.isFinishing());
        // Light two's stateSaved flag, raised while the screen was open, must drop again after the
        // screen closes.
        waitFor(() -> !two.stateSaved);
    }

    /** Natively drawn, as on a phone, whose colour conversion takes no hue past 360. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wheelTurnedWhileOffThenFarBackAndArcTapDriveTheLight() throws Exception {
        AdminSceneSettingActivity setting = openSettingOfLightTwo();
        View wheel = setting.findViewById(R.id.colorPickerView);
        // "off" hides the wheel before it is first drawn; it still turns
        setting.findViewById(R.id.offscene).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        wheel.draw(new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888)));
        // The first drag turns 300 degrees (330 down to 30); after "on", the second turns 15 more
        // (330 to 315), 315 in all.
        turn(wheel, 330, 30);
        setting.findViewById(R.id.onscene).performClick();
        // 315 degrees back in all: hue 45, orange
        turn(wheel, 330, 315);
        // Green is checked within a range because the native colour conversion rounds; red full
        // and blue zero fix the hue near orange.
        waitFor(() -> two.r == 255 && two.g > 150 && two.g < 230 && two.b == 0);

        // a tap on the warm/cold arc sets both levels
        long down = SystemClock.uptimeMillis();
        // Down and up at angle 300 form a tap, with no move between.
        ringTouch(wheel, down, MotionEvent.ACTION_DOWN, 300);
        ringTouch(wheel, down, MotionEvent.ACTION_UP, 300);
        waitFor(() -> two.y > two.w && two.w > 0 && two.y + two.w == 255);
    }

    @Test
    public void resetAsksThenFactoryResetsTheLightAndForgetsIt() throws Exception {
        AdminSceneSettingActivity setting = openSettingOfLightTwo();
        setting.findViewById(R.id.reset).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // Before confirming, light two still carries the mesh name.
        assertEquals(MESH, two.name);

        // Confirming sets light two back to "Mesh"/"123", leaves light one in the mesh, and
        // deletes address 2 from both the database and MyCache's device array.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Mesh".equals(two.name));
        assertEquals("123", two.password);
        assertEquals(MESH, one.name);
        assertNull(stored(2));
        assertTrue(stored(1) != null);
        assertTrue(MyCache.getInstance().getDeviceArray().indexOfKey(2) < 0);
        assertTrue(setting.isFinishing());
    }

    /** Scene 1's lights, then a long press on light two. */
    private AdminSceneSettingActivity openSettingOfLightTwo() throws Exception {
        AdminSceneListActivity admin = openAdmin();
        AdminSceneContentActivity content = openScene(admin, 0);
        RecyclerView lights = (RecyclerView) content.findViewById(R.id.device_list);
        // Row order is not fixed, so the row named "2" is picked.
        int at = "2".equals(((TextView) row(lights, 0).findViewById(R.id.device_name)).getText().toString()) ? 0 : 1;
        row(lights, at).findViewById(R.id.card).performLongClick();
        AdminSceneSettingActivity setting = next(content, AdminSceneSettingActivity.class);
        // The returned screen is ready only once light two reports stateSaved.
        waitFor(() -> two.stateSaved);
        return setting;
    }

    /** A drag along the ring between two of the picker's touch angles, 15 degrees a step back. */
    private static void turn(View wheel, int from, int to) {
        long down = SystemClock.uptimeMillis();
        ringTouch(wheel, down, MotionEvent.ACTION_DOWN, from);
        // For example, turn(330, 300) sends down at 330, moves at 315 and 300, then up at 300; a
        // range under 15 degrees sends no move.
        for (int degree = from - 15; degree >= to; degree -= 15) {
            ringTouch(wheel, down, MotionEvent.ACTION_MOVE, degree);
        }
        ringTouch(wheel, down, MotionEvent.ACTION_UP, to);
    }

    /** A touch on the ring at the picker's angle (180 right, 270 bottom, 360 left). */
    private static void ringTouch(View wheel, long down, int action, double degree) {
        float r = wheel.getWidth() * 0.4f;
        double a = Math.toRadians(degree);
        // x = cx - r·cos and y = cy - r·sin, so 90 lands at the top (cy - r), 180 at the right (cx
        // + r), 270 at the bottom and 360 at the left.
        touch(wheel, down, action, wheel.getWidth() / 2f - r * (float) Math.cos(a),
                wheel.getHeight() / 2f - r * (float) Math.sin(a));
    }

    private static void touch(View view, long down, int action, float x, float y) {
        // The event is built with meta state 0 and recycled after dispatch, returning it to
        // MotionEvent's pool.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Null when the mesh has no light at that address, as the reset test expects for address 2.
     */
    private static DevicesBean stored(int address) {
        return SQLite.select().from(DevicesBean.class).where(DevicesBean_Table.meshName.eq(MESH))
                .and(DevicesBean_Table.meshAddress.eq(address)).querySingle();
    }

    private static List<AdminScene> storedScenes(int address) {
        return new Gson().fromJson(stored(address).AdminSceneJson, new TypeToken<List<AdminScene>>() {
        }.getType());
    }
}
