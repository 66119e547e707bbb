/*
 * Opens the settings screen from the home screen twice and checks what each way out does to home.
 * openSettings taps the right button and takes the for-result start record; the test builds the
 * settings activity from that intent, clicks, then passes the settings' result code back to home
 * through receiveResult, as a return from the screen would. Back leaves home open and starts
 * nothing, while log out finishes home and starts the login screen.
 */
package com.gartalin.happyfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.gartalin.happyfamily.admin.LoginActivity;
import com.gartalin.happyfamily.index.IndexActivity;
import com.gartalin.happyfamily.index.IndexSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class IndexSettingActivityTest extends AppTest {

    @Test
    public void backClosesSettingsAndLogOutReturnsToLogin() throws Exception {
        IndexActivity home = login(MESH, PASS);

        // The settings title shows the mesh name used to log in.
        IntentForResult open = openSettings(home);
        IndexSettingActivity settings = Robolectric.buildActivity(IndexSettingActivity.class, open.intent).setup().get();
        assertEquals(MESH, ((TextView) settings.findViewById(R.id.titleTx)).getText().toString());
        click(settings, R.id.leftBtn);
        assertTrue(settings.isFinishing());
        // The result code is handed to home by hand, so home's reaction to it can be checked right
        // after.
        shadowOf(home).receiveResult(open.intent, shadowOf(settings).getResultCode(), null);
        assertFalse(home.isFinishing());
        // Null means closing settings with back made home start nothing.
        assertNull(shadowOf(home).getNextStartedActivity());

        open = openSettings(home);
        settings = Robolectric.buildActivity(IndexSettingActivity.class, open.intent).setup().get();
        // The same request code now carries the log-out result, and home must close itself and
        // return to login.
        click(settings, R.id.login_out);
        assertTrue(settings.isFinishing());
        shadowOf(home).receiveResult(open.intent, shadowOf(settings).getResultCode(), null);
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    private static IntentForResult openSettings(IndexActivity home) {
        click(home, R.id.rightBtn);
        // Home has to start settings for a result with request code 100; the returned record
        // carries the intent that builds the settings screen.
        assertEquals(IndexSettingActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(100, open.requestCode);
        return open;
    }

    private static void click(Activity activity, int view) {
        activity.findViewById(view).performClick();
        // Idling the main looper runs whatever the click posted before the caller checks finishing
        // state.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
