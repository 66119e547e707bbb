package com.gartalin.happyfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.gartalin.happyfamily.base.LoginProgressDialog;
import com.gartalin.happyfamily.base.MyCache;
import com.gartalin.happyfamily.index.IndexActivity;
import com.gartalin.standin.StandInLight;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class IndexActivityTest extends AppTest {

    @Test
    public void connectsToTheMeshLightShowingProgressThenSuccess() throws Exception {
        // Both lights leave range before login, so the dialog can be seen while connecting;
        // putting only light two back lets the connection finish with that one.
        mesh.takeOutOfRange(one);
        mesh.takeOutOfRange(two);
        IndexActivity home = login(MESH, PASS);
        assertTrue(loggingShown(home));
        mesh.putInRange(two);

        String success = home.getString(R.string.loginsuccess);
        // The toast marks the end of connecting, and waitFor keeps the main looper running until
        // it appears.
        waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(MyCache.getInstance().isLogin());
        assertFalse(loggingShown(home));
    }

    @Test
    public void wrongPasswordFails() throws Exception {
        IndexActivity home = login(MESH, "9999");
        String fail = home.getString(R.string.loginfail);
        waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MyCache.getInstance().isLogin());
        assertFalse(loggingShown(home));
    }

    @Test
    public void noLightInRangeFailsAfterTheScan() throws Exception {
        // With neither light in range, the scan finds nothing and the only outcome is the failure
        // toast.
        mesh.takeOutOfRange(one);
        mesh.takeOutOfRange(two);
        IndexActivity home = login(MESH, PASS);
        String fail = home.getString(R.string.loginfail);
        waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MyCache.getInstance().isLogin());
        assertFalse(loggingShown(home));
    }

    @Test
    public void leftButtonSwitchesAllLightsOnThenOff() throws Exception {
        IndexActivity home = login(MESH, PASS);
        // The button is only tried once MyCache reports the login, so the commands have a
        // connection to go out on.
        waitFor(() -> MyCache.getInstance().isLogin());

        home.findViewById(R.id.leftBtn).performClick();
        waitFor(() -> one.on && two.on);
        assertEquals(0xFFFF, lastDestination(one));
        assertEquals(0xFFFF, lastDestination(two));

        home.findViewById(R.id.leftBtn).performClick();
        waitFor(() -> !one.on && !two.on);
    }

    /**
     * Returns true only while a LoginProgressDialog fragment is still added; a dismissed dialog
     * counts as not shown.
     */
    private static boolean loggingShown(IndexActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LoginProgressDialog && fragment.isAdded()) return true;
        }
        return false;
    }

    private static int lastDestination(StandInLight light) {
        // The lock guards the received list while it is read, since commands are added from the
        // Bluetooth side; an empty list would make the index -1 and throw.
        synchronized (light) {
            byte[] command = light.received.get(light.received.size() - 1);
            // Bytes 5 and 6 hold the destination low byte first; 0xFF and 0xFF give 0xFF | 0xFF <<
            // 8 = 0xFFFF. The & 0xff keeps a byte like -1 from sign-extending.
            return (command[5] & 0xff) | (command[6] & 0xff) << 8;
        }
    }
}
