// Stand-in for the mesh Bluetooth lights (a device, not rebuilt here): one light.
package com.gartalin.standin;

import com.gartalin.mesh.MeshAgreement;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * One light: what it holds (mesh name and password, mesh address, product id, power, the five
 * channels y/w/r/g/b, effect, streamer colours, scenes, groups) and the commands it received,
 * decrypted. Its side of the login and of the configure packets uses MeshAgreement's primitives.
 * StandInMesh puts it in range, connects the phone to it and passes commands on to it.
 */
public class StandInLight {
    public static final String FACTORY_NAME = "Mesh";
    public static final String FACTORY_PASSWORD = "123";

    public final String mac;
    public final int productId;
    /** The address a reset returns to. */
    public final int factoryAddress;

    public volatile String name;
    public volatile String password;
    public volatile int meshAddress;
    public volatile boolean on;
    /** Light level (warm and white) and colour, 0..255 each, as setLight/setColor send them. */
    public volatile int y, w, r, g, b;
    /** Last light effect: function (0 stop, 1 flash, 2 breath), channel mask, delay, duration. */
    public volatile int effect, effectMask, effectDelay, effectDuration;
    /** Streamer colours (start pair, end pair) as 0xRRGGBB, and the end packet's delay. */
    public final int[] streamColors = new int[4];
    public volatile int streamDelay;
    /** The saveState flag as the light reads it (the wire byte is inverted). */
    public volatile boolean stateSaved;
    /** Scene id to its stored parameters: variant byte, time, then the variant's values. */
    public final Map<Integer, byte[]> scenes = new TreeMap<>();
    /** The scene last run, -1 for none or stopped. */
    public volatile int runningScene = -1;
    public final Set<Integer> groups = new TreeSet<>();
    /** Every command this light received, decrypted (20 bytes each), in order. */
    public final List<byte[]> received = new ArrayList<>();

    private final SecureRandom random = new SecureRandom();
    private byte[] sessionKey;
    private String newName;
    private String newPassword;
    private int notifySeq;

    /** A factory light: mesh "Mesh", password "123", product 0x4205. */
    public StandInLight(String mac, int meshAddress) {
        this(mac, FACTORY_NAME, FACTORY_PASSWORD, meshAddress, 0x4205);
    }

    public StandInLight(String mac, String name, String password, int meshAddress, int productId) {
        this.mac = mac;
        this.name = name;
        this.password = password;
        this.meshAddress = meshAddress;
        this.factoryAddress = meshAddress;
        this.productId = productId;
    }

    /**
     * The advertisement: flags, the complete local name (the mesh name) and the manufacturer
     * record MeshAdDataUtil reads: company 0x0211, product id at 8..9 and mesh address at 11..12,
     * little-endian; the other bytes are zero.
     */
    public byte[] advertisement() {
        byte[] nameBytes = name.getBytes(Charset.forName("UTF-8"));
        byte[] manufacturer = new byte[13];
        manufacturer[0] = 0x11;
        manufacturer[1] = 0x02;
        manufacturer[8] = (byte) productId;
        manufacturer[9] = (byte) (productId >> 8);
        manufacturer[11] = (byte) meshAddress;
        manufacturer[12] = (byte) (meshAddress >> 8);
        // A legacy advertisement holds at most 31 bytes, but this one is 20 plus the name's bytes,
        // so a name over 11 bytes exceeds it.
        byte[] adv = new byte[3 + 2 + nameBytes.length + 2 + manufacturer.length];
        int i = 0;
        adv[i++] = 2;
        adv[i++] = 0x01;
        adv[i++] = 0x06;
        adv[i++] = (byte) (1 + nameBytes.length);
        adv[i++] = 0x09;
        System.arraycopy(nameBytes, 0, adv, i, nameBytes.length);
        i += nameBytes.length;
        adv[i++] = (byte) (1 + manufacturer.length);
        adv[i++] = (byte) 0xFF;
        System.arraycopy(manufacturer, 0, adv, i, manufacturer.length);
        return adv;
    }

    /** A new connection starts without a session. */
    synchronized void connected() {
        sessionKey = null;
    }

    synchronized boolean loggedIn() {
        return sessionKey != null;
    }

    /**
     * A write to the pair characteristic. A 0x0C login packet gets its answer (0x0D with the
     * light's random and proof, or 0x0E when the name and password don't match), which is then
     * what the characteristic reads. After a login, 0x04/0x05 carry the new name and password and
     * 0x06 the new mesh's long-term key, which moves the light into that mesh. Returns the answer,
     * or null when there is none.
     */
    synchronized byte[] pairWritten(byte[] packet) {
        int opcode = packet[0] & 0xff;
        if (opcode == 0x0C && packet.length >= 17) {
            sessionKey = null;
            byte[] phoneRandom = Arrays.copyOfRange(packet, 1, 9);
            byte[] proof = MeshAgreement.loginProof(name, password, phoneRandom, new byte[8]);
            if (!Arrays.equals(proof, Arrays.copyOfRange(packet, 9, 17))) {
                return new byte[]{0x0E};
            }
            byte[] lightRandom = new byte[8];
            random.nextBytes(lightRandom);
            byte[] reply = new byte[17];
            reply[0] = 0x0D;
            System.arraycopy(lightRandom, 0, reply, 1, 8);
            System.arraycopy(MeshAgreement.loginProof(name, password, lightRandom, phoneRandom), 0,
                    reply, 9, 8);
            sessionKey = MeshAgreement.deriveSessionKey(name, password, phoneRandom, lightRandom);
            return reply;
        }
        if (sessionKey == null || packet.length < 17) return null;
        byte[] value = MeshAgreement.aesDecrypt(sessionKey, Arrays.copyOfRange(packet, 1, 17));
        if (opcode == 0x04) {
            newName = unpad(value);
        } else if (opcode == 0x05) {
            newPassword = unpad(value);
        } else if (opcode == 0x06 && newName != null && newPassword != null
                && Arrays.equals(value, MeshAgreement.loginKey(newName, newPassword))) {
            name = newName;
            password = newPassword;
            newName = null;
            newPassword = null;
        }
        return null;
    }

    private static String unpad(byte[] padded) {
        int end = padded.length;
        while (end > 0 && padded[end - 1] == 0) end--;
        return new String(padded, 0, end, Charset.forName("UTF-8"));
    }

    /** The command written by the phone, decrypted with this connection's session, or null. */
    synchronized byte[] decrypt(byte[] packet) {
        if (sessionKey == null || packet.length != 20) return null;
        try {
            return MeshAgreement.decryptPacket(sessionKey, mac, packet);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The 0xDC status notifications for these lights, two states per packet (address, 1 = online,
     * status, product id low, high), encrypted for the phone logged in to this light. The status
     * byte has bit 0 for on and the brightness percent in bits 1..7.
     */
    synchronized List<byte[]> statusPackets(List<StandInLight> lights) {
        List<byte[]> packets = new ArrayList<>();
        for (int i = 0; i < lights.size(); i += 2) {
            notifySeq = (notifySeq + 1) & 0xFFFFFF;
            byte[] plain = new byte[20];
            plain[0] = (byte) notifySeq;
            plain[1] = (byte) (notifySeq >> 8);
            plain[2] = (byte) (notifySeq >> 16);
            plain[7] = (byte) 0xDC;
            plain[8] = 0x11;
            plain[9] = 0x02;
            lights.get(i).putState(plain, 10);
            if (i + 1 < lights.size()) lights.get(i + 1).putState(plain, 15);
            packets.add(MeshAgreement.encryptPacket(sessionKey, mac, plain));
        }
        return packets;
    }

    private synchronized void putState(byte[] packet, int at) {
        int brightness = Math.max(Math.max(y, w), Math.max(r, Math.max(g, b))) * 100 / 255;
        packet[at] = (byte) meshAddress;
        packet[at + 1] = 1;
        packet[at + 2] = (byte) (on ? 1 | brightness << 1 : 0);
        packet[at + 3] = (byte) productId;
        packet[at + 4] = (byte) (productId >> 8);
    }

    /** Whether a command for this destination reaches this light (0 = the connected light). */
    boolean isAddressed(int destination, boolean connected) {
        if (destination == 0) return connected;
        if (destination == 0xFFFF) return true;
        if (destination >= 0x8000) {
            synchronized (this) {
                return groups.contains(destination);
            }
        }
        return destination == meshAddress;
    }

    /**
     * Applies a decrypted command (opcode 0xE4, as MeshCommon builds those the app sends): power,
     * light level or colour, scenes (delete, add, run, stop), streamer colours, group, address,
     * light effect, save state, reset. It is logged in received whatever it is.
     */
    public synchronized void apply(byte[] plain) {
        received.add(plain.clone());
        if ((plain[7] & 0xff) != 0xE4) return;
        byte[] p = Arrays.copyOfRange(plain, 10, 20);
        switch (p[0] & 0xff) {
            case 0x00:
                on = p[1] != 0;
                break;
            case 0x01:
                y = p[2] & 0xff;
                w = p[3] & 0xff;
                r = p[4] & 0xff;
                g = p[5] & 0xff;
                b = p[6] & 0xff;
                break;
            case 0x06:
                scene(p[1] & 0xff, p[2] & 0xff, Arrays.copyOfRange(p, 3, 10));
                break;
            case 0x07:
                // start: two colours then 0xE1; end: two colours, the delay, then 0xE2
                if ((p[7] & 0xff) == 0xE1) {
                    streamColors[0] = rgb(p, 1);
                    streamColors[1] = rgb(p, 4);
                } else if ((p[8] & 0xff) == 0xE2) {
                    streamColors[2] = rgb(p, 1);
                    streamColors[3] = rgb(p, 4);
                    streamDelay = p[7] & 0xff;
                }
                break;
            case 0x09:
                int group = (p[2] & 0xff) | (p[3] & 0xff) << 8;
                if (p[1] != 0) groups.add(group);
                else groups.remove(group);
                break;
            case 0x0A:
                meshAddress = (p[1] & 0xff) | (p[2] & 0xff) << 8;
                break;
            case 0x0D:
                effect = p[1] & 0xff;
                effectMask = p[2] & 0xff;
                effectDelay = p[3] & 0xff;
                effectDuration = p[4] & 0xff;
                break;
            case 0x0F:
                stateSaved = p[1] == 0;
                break;
            case 0xC0:
                name = FACTORY_NAME;
                password = FACTORY_PASSWORD;
                meshAddress = factoryAddress;
                scenes.clear();
                groups.clear();
                runningScene = -1;
                break;
        }
    }

    private void scene(int action, int id, byte[] stored) {
        if (action == 0x00) {
            scenes.remove(id);
            if (runningScene == id) runningScene = -1;
        } else if (action == 0x01) {
            scenes.put(id, stored);
        } else if (action == 0x02 && scenes.containsKey(id)) {
            runningScene = id;
            byte[] scene = scenes.get(id);
            if (scene[0] == 0) {
                y = scene[2] & 0xff;
                w = scene[3] & 0xff;
                r = scene[4] & 0xff;
                g = scene[5] & 0xff;
                b = scene[6] & 0xff;
            }
        } else if (action == 0x03 && runningScene == id) {
            runningScene = -1;
        }
    }

    private static int rgb(byte[] p, int at) {
        return (p[at] & 0xff) << 16 | (p[at + 1] & 0xff) << 8 | (p[at + 2] & 0xff);
    }

    /** One line of what the light holds, for the start to print. */
    @Override
    public synchronized String toString() {
        return String.format("light %s mesh \"%s\"/\"%s\" address 0x%04X pid 0x%04X %s"
                        + " y/w %d/%d rgb #%02X%02X%02X effect %d mask 0x%02X scene %d scenes %s"
                        + " groups %s received %d",
                mac, name, password, meshAddress, productId, on ? "ON" : "OFF", y, w, r, g, b,
                effect, effectMask, runningScene, scenes.keySet(), groups, received.size());
    }
}
