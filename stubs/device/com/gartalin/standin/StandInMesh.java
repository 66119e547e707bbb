// Stand-in for the mesh Bluetooth lights (a device, not rebuilt here): the lights in range.
package com.gartalin.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.SystemClock;

import com.gartalin.mesh.MeshAgreement;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The lights in range of the phone, hooked into Robolectric's Bluetooth shadows. Every 100 ms each
 * light advertises to the running scans of both APIs (BluetoothLeScanner and the legacy
 * startLeScan) at -50 dBm. A connection to a light offers its service with the pair, command and
 * status characteristics: the light answers the login on the pair characteristic, decrypts each
 * command written and passes it on to the lights of its mesh it is addressed to, and on a write of
 * 0x01 to the status characteristic notifies the state of every light of its mesh.
 * <pre>
 * StandInMesh mesh = new StandInMesh();
 * mesh.putInRange(new StandInLight("A4:C1:38:00:00:01", "home", "1234", 1, 0x4205));
 * mesh.putInRange(new StandInLight("A4:C1:38:00:00:02", 2)); // a factory light
 * mesh.install();   // after Bluetooth is on; mesh.close() at the end
 * </pre>
 */
public class StandInMesh {
    public static final UUID SERVICE = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d1910");
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final int RSSI = -50;

    private final List<StandInLight> lights = new CopyOnWriteArrayList<>();
    private ScheduledExecutorService air;
    private BluetoothAdapter adapter;

    /** Puts the light in range: it advertises, and a connection to its MAC reaches it. */
    public void putInRange(StandInLight light) {
        lights.add(light);
        if (adapter != null) hook(light);
    }

    public void takeOutOfRange(StandInLight light) {
        lights.remove(light);
    }

    /** Starts advertising and hooks the lights in range into the default adapter's devices. */
    public void install() {
        air = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "stand-in lights");
            thread.setDaemon(true);
            return thread;
        });
        adapter = BluetoothAdapter.getDefaultAdapter();
        for (StandInLight light : lights) hook(light);
        air.scheduleWithFixedDelay(this::advertise, 0, 100, TimeUnit.MILLISECONDS);
    }

    /** Stops advertising and answering. */
    public void close() {
        if (air != null) air.shutdownNow();
    }

    public List<StandInLight> lights() {
        return new ArrayList<>(lights);
    }

    public StandInLight light(String mac) {
        for (StandInLight light : lights) {
            if (light.mac.equalsIgnoreCase(mac)) return light;
        }
        return null;
    }

    /** The lights in range whose mesh name and password are these. */
    public List<StandInLight> lightsOf(String name, String password) {
        List<StandInLight> result = new ArrayList<>();
        for (StandInLight light : lights) {
            if (light.name.equals(name) && light.password.equals(password)) result.add(light);
        }
        return result;
    }

    /** One line per light, for the start to print. */
    public String describe() {
        StringBuilder text = new StringBuilder();
        for (StandInLight light : lights) text.append(light).append('\n');
        return text.toString();
    }

    private BluetoothDevice device(StandInLight light) {
        // The adapter hands out one BluetoothDevice per address, the one RxAndroidBle connects.
        return adapter.getRemoteDevice(light.mac);
    }

    private void hook(StandInLight light) {
        BluetoothDevice device = device(light);
        shadowOf(device).setName(light.name);
        shadowOf(device).setGattConnectionInterceptor(gatt -> connect(light, gatt));
    }

    private void advertise() {
        try {
            BluetoothLeScanner scanner = adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
            for (StandInLight light : lights) {
                BluetoothDevice device = device(light);
                byte[] adv = light.advertisement();
                // the advertised name is the device's name as a scan sees it
                shadowOf(device).setName(light.name);
                if (scanner != null) {
                    ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(adv), RSSI,
                            SystemClock.elapsedRealtimeNanos());
                    for (ShadowBluetoothLeScanner.ScanParams scan
                            : new ArrayList<>(shadowOf(scanner).getActiveScans())) {
                        if (scan.scanCallback() != null && matches(scan.scanFilters(), result)) {
                            scan.scanCallback().onScanResult(
                                    ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                        }
                    }
                }
                for (BluetoothAdapter.LeScanCallback callback
                        : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                    callback.onLeScan(device, RSSI, adv);
                }
            }
        } catch (RuntimeException e) {
            // a scan started or stopped while we went through them: the next round catches up
        }
    }

    private static boolean matches(List<ScanFilter> filters, ScanResult result) {
        if (filters == null || filters.isEmpty()) return true;
        for (ScanFilter filter : filters) {
            if (filter.matches(result)) return true;
        }
        return false;
    }

    /**
     * A new connection to the light: offer its service, then report it connected. A light out of
     * range fails the attempt with the stack's error 133.
     */
    private void connect(StandInLight light, BluetoothGatt gatt) {
        if (!lights.contains(light)) {
            air.schedule(() -> shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 133,
                    BluetoothProfile.STATE_DISCONNECTED), 20, TimeUnit.MILLISECONDS);
            return;
        }
        light.connected();
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service =
                new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        Characteristic pair = new Characteristic(MeshAgreement.CHARA_PAIR, light, gatt,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE);
        Characteristic command = new Characteristic(MeshAgreement.CHARA_COMMAND, light, gatt,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
        Characteristic status = new Characteristic(MeshAgreement.CHARA_STATUS, light, gatt,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        status.addDescriptor(new BluetoothGattDescriptor(CCC,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(pair);
        service.addCharacteristic(command);
        service.addCharacteristic(status);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(status);
        air.schedule(() -> shadow.notifyConnection(light.mac), 20, TimeUnit.MILLISECONDS);
    }

    /**
     * A characteristic of a connected light: what the phone writes into it (setValue, just before
     * writeCharacteristic) goes to the light; answers replace the value, which the phone reads.
     */
    private final class Characteristic extends BluetoothGattCharacteristic {
        private final StandInLight light;
        private final BluetoothGatt gatt;

        Characteristic(UUID uuid, StandInLight light, BluetoothGatt gatt, int properties) {
            super(uuid, properties, BluetoothGattCharacteristic.PERMISSION_READ
                    | BluetoothGattCharacteristic.PERMISSION_WRITE);
            this.light = light;
            this.gatt = gatt;
        }

        @Override
        public boolean setValue(byte[] value) {
            // A phone's setValue only stores the value; here the light gets it at once, even when
            // no write follows.
            super.setValue(value);
            // a null value never goes on the air (the phone's stack refuses to write it)
            if (value != null) written(value);
            return true;
        }

        private void written(byte[] value) {
            UUID uuid = getUuid();
            if (uuid.equals(MeshAgreement.CHARA_PAIR)) {
                byte[] answer = light.pairWritten(value);
                if (answer != null) super.setValue(answer);
            } else if (uuid.equals(MeshAgreement.CHARA_COMMAND)) {
                byte[] plain = light.decrypt(value);
                if (plain != null) relay(light, plain);
            } else if (uuid.equals(MeshAgreement.CHARA_STATUS)) {
                if (value.length > 0 && value[0] == 0x01 && light.loggedIn()) {
                    air.schedule(() -> notifyStatus(this), 20, TimeUnit.MILLISECONDS);
                }
            }
        }

        void notifyValue(byte[] value) {
            super.setValue(value);
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, this, value);
        }
    }

    /** The connected light passes the command on to every light of its mesh it is addressed to. */
    private void relay(StandInLight connected, byte[] plain) {
        int destination = (plain[5] & 0xff) | (plain[6] & 0xff) << 8;
        for (StandInLight light : lightsOf(connected.name, connected.password)) {
            if (light.isAddressed(destination, light == connected)) light.apply(plain);
        }
    }

    private void notifyStatus(Characteristic status) {
        StandInLight light = status.light;
        for (byte[] packet : light.statusPackets(lightsOf(light.name, light.password))) {
            status.notifyValue(packet);
        }
    }
}
