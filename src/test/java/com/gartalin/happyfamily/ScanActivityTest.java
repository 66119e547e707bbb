/*
 * Drives the screen that adds factory lights to a mesh. It lists the lights in range, can log in
 * to one from its power icon, and binds the selected lights with the mesh's name and password. It
 * then closes with result 100 and a toast giving the bound and failed counts. The first test walks
 * from home through settings to this screen and back: a light whose address is taken gets a new
 * one, a free address is kept, and home then switches every light. The other tests cover a light
 * whose binding always fails and one that leaves range before its login.
 */
package com.gartalin.happyfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartalin.happyfamily.admin.config.ScanActivity;
import com.gartalin.happyfamily.base.MyCache;
import com.gartalin.happyfamily.index.IndexActivity;
import com.gartalin.happyfamily.index.IndexSettingActivity;
import com.gartalin.standin.StandInLight;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** J10: adding factory lights from the user's settings. */
public class ScanActivityTest extends AdminTest {

    @Test
    public void factoryLightsJoinTheMeshAtFreeAddressesAndHomeReconnects() throws Exception {
        // advertises address 1, which the mesh light "one" has; "free" advertises an unused one
        StandInLight taken = new StandInLight("A4:C1:38:00:00:0A", 1);
        StandInLight free = new StandInLight("A4:C1:38:00:00:0B", 7);
        mesh.putInRange(taken);
        mesh.putInRange(free);
        IndexActivity home = login(MESH, PASS);
        // Home is ready once it is logged in and holds the two mesh lights, one and two.
        waitFor(() -> MyCache.getInstance().isLogin() && MyCache.getInstance().getDeviceArray().size() == 2);

        home.findViewById(R.id.rightBtn).performClick();
        IntentForResult toSettings = shadowOf(home).getNextStartedActivityForResult();
        IndexSettingActivity settings = Robolectric.buildActivity(IndexSettingActivity.class, toSettings.intent)
                .setup().get();
        settings.findViewById(R.id.add_device).performClick();
        IntentForResult toScan = shadowOf(settings).getNextStartedActivityForResult();
        ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class, toScan.intent).setup();
        ScanActivity scan = controller.get();

        RecyclerView list = (RecyclerView) scan.findViewById(R.id.device_list);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Waits half a second more and checks the count again, so a light listed twice would show
        // up.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Mesh", ((TextView) row(list, 0).findViewById(R.id.scan_name)).getText().toString());

        scan.findViewById(R.id.step2next).performClick();
        // No light is selected yet, so next only shows the bind error and the screen stays open.
        assertEquals(scan.getString(R.string.binderror), ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());

        // the power icon of "taken": the first tap logs in to the light, later taps switch it
        int at = taken.mac.equals(((TextView) row(list, 0).findViewById(R.id.scan_mac)).getText().toString()) ? 0 : 1;
        View power = row(list, at).findViewById(R.id.scan_power);
        power.performClick();
        assertEquals(scan.getString(R.string.logining), ShadowToast.getTextOfLatestToast());
        assertTrue(power.isSelected());
        // Keeps tapping until a tap leaves the icon unselected.
        waitFor(() -> {
            power.performClick();
            return !power.isSelected();
        });
        // Once the light has received data, the next tap switches it on, while the other factory
        // light must stay off.
        waitFor(() -> !taken.received.isEmpty());
        power.performClick();
        waitFor(() -> taken.on);
        assertFalse(free.on);

        bindAllAndClose(scan, 2, 0);
        for (StandInLight light : new StandInLight[]{taken, free}) {
            assertEquals(MESH, light.name);
            assertEquals(PASS, light.password);
        }
        // Address 1 belongs to light one and address 2 to light two, so taken moves to 3 while
        // free keeps its unused 7.
        assertEquals(3, taken.meshAddress);
        assertEquals(7, free.meshAddress);
        controller.pause().stop().destroy();

        // Hands the scan result 100 to settings, which must finish. Home then gets the settings
        // result code and logs in again.
        shadowOf(settings).receiveResult(toScan.intent, 100, null);
        assertTrue(settings.isFinishing());
        shadowOf(home).receiveResult(toSettings.intent, shadowOf(settings).getResultCode(), null);
        waitFor(() -> MyCache.getInstance().isLogin());
        home.findViewById(R.id.leftBtn).performClick();
        // The left button switches every light of the mesh, including the newly bound ones. Taken
        // was already on, so the second press must switch all four off.
        waitFor(() -> one.on && two.on && free.on);
        home.findViewById(R.id.leftBtn).performClick();
        waitFor(() -> !one.on && !taken.on && !free.on);
    }

    @Test
    public void aLastLightThatFailsIsRetriedThenCountedAndTheScreenCloses() throws Exception {
        // named like a factory light, but its password was changed: every binding attempt fails
        StandInLight other = new StandInLight("A4:C1:38:00:00:0C", "Mesh", "456", 7, 0x4205);
        mesh.putInRange(other);
        // With only this light listed, it is retried, then counted as the one failure, and the
        // screen still closes with 100.
        bindAllAndClose(scanOneLight(), 0, 1);
    }

    @Test
    public void aLightLostBeforeItsLoginReportsTheFailure() throws Exception {
        StandInLight lost = new StandInLight("A4:C1:38:00:00:0C", 9);
        mesh.putInRange(lost);
        RecyclerView list = (RecyclerView) scanOneLight().findViewById(R.id.device_list);

        // The light is already listed, so its removal only shows when the power tap tries to
        // connect to it.
        mesh.takeOutOfRange(lost);
        row(list, 0).findViewById(R.id.scan_power).performClick();
        // each connection attempt fails: after the retries the login ends with its error
        waitFor(() -> ShadowToast.getTextOfLatestToast().contains(lost.mac));
    }

    /** Binds every listed light, then checks the counts shown and the result 100 as the screen closes. */
    private static void bindAllAndClose(ScanActivity scan, int bound, int failed) throws Exception {
        scan.findViewById(R.id.selectall).performClick();
        scan.findViewById(R.id.step2next).performClick();
        waitFor(scan::isFinishing);
        // The toast joins the bindsuccess text, the bound count, the bindfail text and the failed
        // count with nothing between them. For 2 and 0 it reads the bindsuccess text, 2, the
        // bindfail text, 0.
        assertEquals(scan.getString(R.string.bindsuccess) + bound + scan.getString(R.string.bindfail) + failed,
                ShadowToast.getTextOfLatestToast());
        assertEquals(100, shadowOf(scan).getResultCode());
    }

    /** Logs in, then opens the scan screen and waits until it lists the one factory light in range. */
    private ScanActivity scanOneLight() throws Exception {
        login(MESH, PASS);
        // Built without an intent, unlike the first test, so no caller receives its result here.
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        RecyclerView list = (RecyclerView) scan.findViewById(R.id.device_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        return scan;
    }
}
