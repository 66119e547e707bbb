package com.gartalin.happyfamily;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartalin.happyfamily.admin.LoginActivity;
import com.gartalin.happyfamily.base.MyCache;
import com.gartalin.happyfamily.mesh.MeshManager;
import com.gartalin.standin.SongStore;
import com.gartalin.standin.StandInLight;
import com.gartalin.standin.StandInMesh;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The start: runs the app in Robolectric, its host here, from a launcher entry of the manifest
 * (-Dentry=user, the default, or -Dentry=admin), with stand-in lights in range and a song on the
 * phone. It prints the text of every visible view and the lights' state, and writes a screenshot
 * to target/start-ENTRY.png. The admin entry works on the mesh last logged in through the login
 * screen in the same process, so the admin start logs in there first, as a user does.
 * Not a test: surefire's default run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Without -Dentry the user entry runs.
        String entry = System.getProperty("entry", "user");
        Application app = RuntimeEnvironment.getApplication();
        // What a user and the phone would give: the permissions asked for and location services.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        LocationManager locationManager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);

        StandInMesh mesh = new StandInMesh();
        // Both lights use mesh "Mesh" and password "123", the same values the admin start types
        // into the login screen below.
        mesh.putInRange(new StandInLight("A4:C1:38:00:00:01", "Mesh", "123", 1, 0x4205));
        mesh.putInRange(new StandInLight("A4:C1:38:00:00:02", "Mesh", "123", 2, 0x4205));
        mesh.install();
        // One song on the phone, so music screens have something to list.
        SongStore.install().add("Evening", "The Band", "Home", 200000, "/sdcard/Music/evening.mp3",
                "evening.mp3");

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> entries = app.getPackageManager().queryIntentActivities(launcher, 0);
        // Index 1 is admin and 0 is user, following the order the launcher entries are returned
        // in.
        String name = entries.get("admin".equals(entry) ? 1 : 0).activityInfo.name;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        // Logs in before the admin screen is built, because that screen works on the last mesh
        // logged in.
        if ("admin".equals(entry)) {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((TextInputLayout) login.findViewById(R.id.til_account)).getEditText().setText("Mesh");
            ((TextInputLayout) login.findViewById(R.id.til_password)).getEditText().setText("123");
            login.findViewById(R.id.btLogin).performClick();
        }
        // Launches the chosen entry with the launcher intent aimed at its class, as the home
        // screen would.
        Activity activity = Robolectric.buildActivity(type, launcher.setClassName(app, name)).setup().get();
        if ("admin".equals(entry)) {
            // Until the admin screen's MeshManager is logged in and both lights reported their states.
            MeshManager manager = MyCache.getInstance().getMeshManager();
            // Gives the admin screen 30 s of real time to log in and hear from both lights before
            // failing.
            long end = System.currentTimeMillis() + 30000;
            while (manager.getLoginStatus() != MeshManager.LOGGED_IN || MyCache.getInstance().getDeviceArray().size() < 2) {
                if (System.currentTimeMillis() > end) throw new AssertionError("the admin screen connected to no light");
                // Idling advances the main looper, while the sleep gives background threads real
                // time to deliver.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
        }
        // 50 rounds give about 5 s of looper time and at least 3 s of real time for the screen to
        // settle.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(60);
        }

        System.out.println("== " + name);
        View root = activity.getWindow().getDecorView();
        print(root);
        if ("admin".equals(entry)) {
            System.out.println("== connected to light 0x" + Integer.toHexString(MyCache.getInstance().getCurrentMeshAddress()));
        }
        System.out.println("== lights\n" + mesh.describe());
        // A fixed 1080×1920 measure and layout give the screenshot a known size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example target/start-user.png.
        File file = new File("target/start-" + entry + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot " + file.getAbsolutePath());
        // Closes the mesh once the screenshot is written.
        mesh.close();
    }

    /**
     * Depth-first; a view that is not VISIBLE is skipped with all its children, and empty texts
     * are not printed.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
