package com.gartalin.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.gartalin.happyfamily.R;
import com.gartalin.happyfamily.admin.config.ScanActivity;
import com.gartalin.happyfamily.admin.list.AdminSceneListActivity;
import com.gartalin.happyfamily.base.ControlEvent;
import com.gartalin.happyfamily.base.MyCache;
import com.gartalin.happyfamily.index.IndexActivity;
import com.gartalin.mesh.MeshCommon;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Throwaway check of the stand-in lights through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LightsCheckTest {
    private StandInMesh mesh;
    private StandInLight one;
    private StandInLight two;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        mesh = new StandInMesh();
        one = new StandInLight("A4:C1:38:00:00:01", "home", "1234", 1, 0x4205);
        two = new StandInLight("A4:C1:38:00:00:02", "home", "1234", 2, 0x4205);
        mesh.putInRange(one);
        mesh.putInRange(two);
        mesh.install();
    }

    @After
    public void tearDown() {
        mesh.close();
    }

    @Test
    public void userEntryLogsInAndSwitchesLightsOn() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)
                .putExtra("meshName", "home").putExtra("pass", "1234");
        ActivityController<IndexActivity> controller =
                Robolectric.buildActivity(IndexActivity.class, intent).setup();
        waitFor(() -> MyCache.getInstance().isLogin());

        EventBus.getDefault().post(new ControlEvent(MeshCommon.power(0xFFFF, true).getData(true)));
        waitFor(() -> one.on && two.on);

        EventBus.getDefault().post(new ControlEvent(MeshCommon.setColor(0xFFFF, 10, 20, 30).getData(true)));
        waitFor(() -> one.r == 10 && two.b == 30);

        EventBus.getDefault().post(new ControlEvent(MeshCommon.addScene(2, 5, 0, 0, 0, 255, 0, 0).getData(true)));
        waitFor(() -> two.scenes.containsKey(5));
        EventBus.getDefault().post(new ControlEvent(MeshCommon.powerScene(0xFFFF, 5).getData(true)));
        waitFor(() -> two.runningScene == 5 && two.r == 255);
        assertEquals(-1, one.runningScene);
        System.out.println(mesh.describe());
        controller.pause().stop().destroy();
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)
                .putExtra("meshName", "home").putExtra("pass", "9999");
        ActivityController<IndexActivity> controller =
                Robolectric.buildActivity(IndexActivity.class, intent).setup();
        String fail = controller.get().getString(R.string.loginfail);
        waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!MyCache.getInstance().isLogin());
        assertTrue(!one.loggedIn() && !two.loggedIn());
        controller.pause().stop().destroy();
    }

    @Test
    public void factoryLightIsBoundByScanActivity() throws Exception {
        StandInLight factory = new StandInLight("A4:C1:38:00:00:09", 1);
        mesh.putInRange(factory);
        MyCache.getInstance().setMeshName("home");
        MyCache.getInstance().setPass("1234");
        ActivityController<AdminSceneListActivity> admin =
                Robolectric.buildActivity(AdminSceneListActivity.class).setup();
        // the status notifications of the mesh's two lights fill the app's device table
        waitFor(() -> MyCache.getInstance().getDeviceArray().size() == 2);
        ActivityController<ScanActivity> controller =
                Robolectric.buildActivity(ScanActivity.class).setup();
        ScanActivity activity = controller.get();
        android.support.v7.widget.RecyclerView list =
                (android.support.v7.widget.RecyclerView) activity.findViewById(R.id.device_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        activity.findViewById(R.id.selectall).performClick();
        activity.findViewById(R.id.step2next).performClick();
        waitFor(() -> "home".equals(factory.name));
        System.out.println(mesh.describe());
        assertEquals("1234", factory.password);
        assertEquals(3, factory.meshAddress);
        controller.pause().stop().destroy();
        admin.pause().stop().destroy();
    }

    /** Idles the main looper until the condition holds (Rx and the lights run on other threads). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
