package com.gartalin.happyfamily;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;

import com.gartalin.happyfamily.admin.LoginActivity;
import com.gartalin.happyfamily.base.MyCache;
import com.gartalin.happyfamily.index.IndexActivity;
import com.gartalin.standin.StandInLight;
import com.gartalin.standin.StandInMesh;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Runs the app in Robolectric with two stand-in lights of the mesh "home" / "1234" in range, the
 * permissions granted and location services on, as a user's phone would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String MESH = "home";
    protected static final String PASS = "1234";

    protected Application app;
    protected StandInMesh mesh;
    protected StandInLight one;
    protected StandInLight two;

    @Before
    public void setUpPhone() {
        app = RuntimeEnvironment.getApplication();
        // With these granted, the login screen goes straight on instead of first asking for them,
        // as LoginActivityTest shows when they are denied.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        shadowOf(app.getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        mesh = new StandInMesh();
        // Both lights share MESH and PASS; ManagerActivityTest expects their rows named "1" and
        // "2".
        one = new StandInLight("A4:C1:38:00:00:01", MESH, PASS, 1, 0x4205);
        two = new StandInLight("A4:C1:38:00:00:02", MESH, PASS, 2, 0x4205);
        mesh.putInRange(one);
        mesh.putInRange(two);
        // Both lights start in range; tests that need otherwise take them out before logging in.
        mesh.install();
    }

    @After
    public void tearDownPhone() throws Exception {
        mesh.close();
        // Each test is a new process for the app: its process-wide state starts afresh.
        set(MyCache.class, "ourInstance", null);
        set(EventBus.class, "defaultInstance", null);
        set(DebouncingOnClickListener.class, "enabled", true);
    }

    /**
     * Only for static fields: the value is set with no instance.
     */
    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper and lets the Bluetooth threads work until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Twenty seconds of wall time, after which the test fails with "timed out".
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Runs what the app posted to the main thread; the sleep then gives the Bluetooth
            // threads real time, as they do not run on the looper.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Logs in through the login screen as a user does; returns the home screen it opens. */
    protected IndexActivity login(String name, String pass) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextInputLayout) login.findViewById(R.id.til_account)).getEditText().setText(name);
        ((TextInputLayout) login.findViewById(R.id.til_password)).getEditText().setText(pass);
        login.findViewById(R.id.btLogin).performClick();
        // Returns once home is open; the mesh login goes on afterwards, so callers wait for
        // isLogin.
        return next(login, IndexActivity.class);
    }

    /** Starts the activity that the given one started last, as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the oldest started intent off the queue, so a second call sees the next one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
