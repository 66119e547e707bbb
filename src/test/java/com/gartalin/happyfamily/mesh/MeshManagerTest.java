package com.gartalin.happyfamily.mesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.gartalin.happyfamily.AppTest;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** How MeshManager reads the lights' status records into MeshDevice states. */
public class MeshManagerTest extends AppTest {
    /**
     * Filled by the listener below and read by the tests; the concurrent map keeps those reads
     * consistent whichever thread calls the listener.
     */
    private final Map<Integer, MeshDevice> devices = new ConcurrentHashMap<>();

    /** The screen a MeshManager belongs to. */
    public static class Screen extends RxAppCompatActivity {
    }

    private MeshManager manager() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        MeshManager manager = new MeshManager(screen, MESH, PASS);
        manager.setOnMeshListener(new OnMeshListener() {
            @Override public void hasLoggedIn() {
            }

            @Override public void logging() {
            }

            @Override public void disconnected() {
            }

            @Override public void disconnectedPass(String meshName) {
            }

            @Override public void onGetDeviceOfGroupResult(int meshAddress) {
            }

            @Override public void onDeviceChange(MeshDevice device) {
                devices.put(device.meshAddress, device);
            }
        });
        return manager;
    }

    @Test
    public void lightsReportTheirPowerAfterLogin() throws Exception {
        one.on = true;
        one.r = 255;
        two.on = false;
        MeshManager manager = manager();
        manager.refreshNotification();
        waitFor(() -> devices.size() == 2);

        assertEquals(MeshDevice.STATE_ON, devices.get(1).status);
        // A record's last two bytes give pid low byte first, so 0x05 0x42 gives 0x4205.
        assertEquals(0x4205, devices.get(1).pid);
        assertEquals(1, devices.get(1).seq);
        assertEquals(MeshDevice.STATE_OFF, devices.get(2).status);
        assertEquals(MeshManager.LOGGED_IN, manager.getLoginStatus());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg.contains(PASS));
    }

    @Test
    public void aCommandWithNoLightInRangeEndsTheLogin() throws Exception {
        mesh.takeOutOfRange(one);
        mesh.takeOutOfRange(two);
        MeshManager manager = manager();
        // the command stream subscribes on its own thread: send until a command starts the login
        waitFor(() -> {
            manager.sendMessage(new byte[]{1});
            return manager.getLoginStatus() == MeshManager.LOGGING;
        });
        waitFor(() -> manager.getLoginStatus() == MeshManager.DISCONNECTED);
    }

    /** Decrypted 0xDC-like packet: opcode at 7, vendor 0x11 0x02, two 5-byte states. */
    private static byte[] packet(int opcode, int[] first, int[] second) {
        byte[] data = new byte[20];
        data[0] = 3;
        data[7] = (byte) opcode;
        data[8] = 0x11;
        data[9] = 0x02;
        // Fills bytes 10 to 14 with the first state and bytes 15 to 19 with the second, completing
        // the 20 bytes.
        for (int i = 0; i < 5; i++) {
            data[10 + i] = (byte) first[i];
            data[15 + i] = (byte) second[i];
        }
        return data;
    }

    @Test
    public void statusRecordsGiveOfflineOffOnOrNothing() throws Exception {
        // analysisPlayLoadData is private, so it is called by reflection with an already decrypted
        // packet, with no radio involved.
        Method notified = MeshManager.class.getDeclaredMethod("analysisPlayLoadData", byte[].class);
        notified.setAccessible(true);
        MeshManager manager = manager();

        // Address 0 in the second record yields no device, and the 0xE4 packet below yields none
        // either, so only addresses 3, 4 and 5 are reported.
        notified.invoke(manager, (Object) packet(0xDC,
                new int[]{3, 0, 0x51, 0x05, 0x42}, new int[]{0, 1, 1, 0x05, 0x42}));
        notified.invoke(manager, (Object) packet(0xDC,
                new int[]{4, 1, 0x50, 0x05, 0x42}, new int[]{5, 1, 0x50, 0x23, 0x01}));
        notified.invoke(manager, (Object) packet(0xE4,
                new int[]{6, 1, 1, 0x05, 0x42}, new int[]{7, 1, 1, 0x05, 0x42}));

        assertEquals(3, devices.size());
        assertEquals(MeshDevice.STATE_OFFLINE, devices.get(3).status);
        assertEquals(MeshDevice.STATE_OFF, devices.get(4).status);
        assertEquals(MeshDevice.STATE_ON, devices.get(5).status);
        // The bytes 0x23 0x01, read low byte first, give 0x0123.
        assertEquals(0x0123, devices.get(5).pid);
    }
}
