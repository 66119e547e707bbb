package com.gartalin.mesh;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The light's mesh protocol: login on the pair characteristic, then 20-byte commands and status
 * notifications encrypted under the session key of the last successful login. One shared
 * instance; the static methods are the primitives both sides (phone and light) use.
 * <p>
 * Login (17 bytes each way, on CHARA_PAIR):
 * <ul>
 * <li>loginKey = AES(key = pad16(name), pad16(password)).</li>
 * <li>loginProof(name, password, random8, challenge8) = first 8 bytes of
 * AES(loginKey, random8 || challenge8).</li>
 * <li>phone writes 0x0C, randomPhone(8), loginProof(randomPhone, 8 zero bytes).</li>
 * <li>light answers 0x0D, randomLight(8), loginProof(randomLight, randomPhone), or 0x0E to
 * refuse.</li>
 * <li>session key = AES(loginKey, randomPhone || randomLight).</li>
 * </ul>
 * Packets (commands on CHARA_COMMAND, notifications on CHARA_STATUS), plain layout: seq 0..2 (low
 * first), source address 3..4, destination address 5..6 (low first), opcode 7, vendor 0x11 0x02
 * at 8..9, parameters 10..19. Encrypted: bytes 0..2 stay plain, bytes 5..19 are XORed with
 * AES(sessionKey, nonce with byte 15 = 1), and bytes 3..4 carry the check code in place of the
 * source address: the first 2 bytes of AES(sessionKey, AES(sessionKey, nonce) XOR bytes 5..19 of
 * the encrypted packet). The nonce is the 6 MAC bytes in the order written, the 3 sequence bytes,
 * then zeros. Decrypted, bytes 3..4 read 0.
 * <p>
 * Configure packets (17 bytes, on CHARA_PAIR): 0x04 + AES(sessionKey, pad16(newName)), 0x05 +
 * AES(sessionKey, pad16(newPassword)), 0x06 + AES(sessionKey, long-term key), where the mesh's
 * long-term key is loginKey(newName, newPassword).
 */
public class MeshAgreement {
    /**
     * The pair characteristic carries the 17-byte login and configure packets. Status carries
     * notifications and command carries the 20-byte commands.
     */
    public static final UUID CHARA_PAIR = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d1914");
    public static final UUID CHARA_STATUS = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d1911");
    public static final UUID CHARA_COMMAND = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d1912");

    /**
     * One instance holds the login, session and sequence state for every caller. That is why the
     * instance methods are synchronized.
     */
    private static final MeshAgreement INSTANCE = new MeshAgreement();

    private final SecureRandom random = new SecureRandom();
    private String loginMac;
    private String loginName;
    private String loginPassword;
    private byte[] phoneRandom;
    private byte[] sessionKey;
    private String mac;
    private int seq;

    public static MeshAgreement getInstance() {
        return INSTANCE;
    }

    /** 0x0C, 8 random bytes, and the proof of name and password over them. */
    public synchronized byte[] getLoginPacket(String mac, String meshName, String password) {
        // Kept so that checkLoginResult checks the reply against this login. A later call replaces
        // them, so a reply to an earlier login packet then fails its check.
        loginMac = mac;
        loginName = meshName;
        loginPassword = password;
        phoneRandom = new byte[8];
        random.nextBytes(phoneRandom);
        byte[] packet = new byte[17];
        packet[0] = 0x0C;
        System.arraycopy(phoneRandom, 0, packet, 1, 8);
        // The phone's proof uses 8 zero bytes as the challenge. The light's proof uses the phone's
        // random.
        System.arraycopy(loginProof(meshName, password, phoneRandom, new byte[8]), 0, packet, 9, 8);
        return packet;
    }

    /**
     * True only for a 0x0D reply whose proof matches the name and password of the last login
     * packet; then that login's session key and MAC become the current session. A failed check
     * leaves the current session as it was.
     */
    public synchronized boolean checkLoginResult(byte[] reply) {
        // Must follow getLoginPacket, since the stored name, password and random are used. Short
        // replies, 0x0E and any other opcode are rejected before anything changes.
        if (reply.length < 17 || reply[0] != 0x0D) return false;
        byte[] lightRandom = Arrays.copyOfRange(reply, 1, 9);
        byte[] proof = loginProof(loginName, loginPassword, lightRandom, phoneRandom);
        // The stored proof and the received one are each 8 bytes long. They are compared with
        // MessageDigest.isEqual.
        if (!MessageDigest.isEqual(proof, Arrays.copyOfRange(reply, 9, 17))) return false;
        // The session key and MAC change only after the proof matches. Both come from the same
        // login.
        sessionKey = deriveSessionKey(loginName, loginPassword, phoneRandom, lightRandom);
        mac = loginMac;
        return true;
    }

    /** Sequence number of the last packet built. */
    public synchronized int getSeq() {
        return seq;
    }

    /**
     * The plain 20-byte command with the next sequence number, source address 0, the destination
     * low byte first, the opcode, the vendor bytes and up to 10 parameter bytes (zero filled).
     */
    public synchronized byte[] dataPackages(int meshAddress, byte[] params, byte cmd) {
        // Wraps at 24 bits, so 0xFFFFFF is followed by 0. The first packet after start is 1.
        seq = (seq + 1) & 0xFFFFFF;
        byte[] data = new byte[20];
        data[0] = (byte) seq;
        data[1] = (byte) (seq >> 8);
        data[2] = (byte) (seq >> 16);
        // Address 0xFFFF gives FF FF. Bytes 3..4, the source address, stay 0.
        data[5] = (byte) meshAddress;
        data[6] = (byte) (meshAddress >> 8);
        data[7] = cmd;
        data[8] = 0x11;
        data[9] = 0x02;
        // More than 10 parameter bytes run past byte 19, and System.arraycopy then throws
        // IndexOutOfBoundsException.
        System.arraycopy(params, 0, data, 10, params.length);
        return data;
    }

    /**
     * Encrypts a plain packet as sequence number seq (written into bytes 0..2). Throws
     * IllegalStateException when no login has succeeded.
     */
    public synchronized byte[] encryptData(byte[] data, int seq) {
        requireSession();
        // Cloned, so the caller's packet keeps its own bytes 0..2. The seq written here also goes
        // into the nonce.
        byte[] plain = data.clone();
        plain[0] = (byte) seq;
        plain[1] = (byte) (seq >> 8);
        plain[2] = (byte) (seq >> 16);
        return encryptPacket(sessionKey, mac, plain);
    }

    /** Decrypts a notification; throws when there is no session or the check code is wrong. */
    public synchronized byte[] decryptData(byte[] notification) throws AEADBadTagException {
        requireSession();
        return decryptPacket(sessionKey, mac, notification);
    }

    /** The 0x04 name, 0x05 password and 0x06 long-term key packets for the new mesh. */
    public synchronized List<byte[]> getConfigureMeshPackets(String newName, String newPassword) {
        // All three values are encrypted under the session key, so a login must have succeeded.
        requireSession();
        List<byte[]> packets = new ArrayList<>();
        packets.add(configurePacket(0x04, pad16(newName)));
        packets.add(configurePacket(0x05, pad16(newPassword)));
        // The long-term key is built as loginKey, which matches what a later login under the new
        // name and password computes.
        packets.add(configurePacket(0x06, loginKey(newName, newPassword)));
        return packets;
    }

    private byte[] configurePacket(int opcode, byte[] value) {
        byte[] packet = new byte[17];
        packet[0] = (byte) opcode;
        System.arraycopy(aes(sessionKey, value), 0, packet, 1, 16);
        return packet;
    }

    private void requireSession() {
        if (sessionKey == null) throw new IllegalStateException("not logged in");
    }

    /** The UTF-8 bytes of s, zero padded or cut to 16. */
    public static byte[] pad16(String s) {
        // Longer names are cut to 16 bytes, possibly inside a multi-byte character. Names that
        // share their first 16 bytes give the same block.
        return Arrays.copyOf(s.getBytes(Charset.forName("UTF-8")), 16);
    }

    /** AES-128 encryption of one 16-byte block. */
    public static byte[] aes(byte[] key16, byte[] block16) {
        return crypt(Cipher.ENCRYPT_MODE, key16, block16);
    }

    /** AES-128 decryption of one 16-byte block. */
    public static byte[] aesDecrypt(byte[] key16, byte[] block16) {
        return crypt(Cipher.DECRYPT_MODE, key16, block16);
    }

    private static byte[] crypt(int mode, byte[] key, byte[] block) {
        try {
            // ECB without padding: input that is not a multiple of 16 bytes fails with
            // IllegalBlockSizeException.
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(block);
        } catch (GeneralSecurityException e) {
            // A missing algorithm, a bad key length or a bad block size surfaces as this unchecked
            // exception.
            throw new IllegalStateException(e);
        }
    }

    /** AES(key = pad16(name), pad16(password)); also the mesh's long-term key. */
    public static byte[] loginKey(String name, String password) {
        // The name is the key and the password is the block.
        return aes(pad16(name), pad16(password));
    }

    /** First 8 bytes of AES(loginKey, random8 || challenge8). */
    public static byte[] loginProof(String name, String password, byte[] random8, byte[] challenge8) {
        // The random comes first and the challenge second, so both sides must use this same order.
        byte[] block = new byte[16];
        System.arraycopy(random8, 0, block, 0, 8);
        System.arraycopy(challenge8, 0, block, 8, 8);
        return Arrays.copyOf(aes(loginKey(name, password), block), 8);
    }

    /** AES(loginKey, phoneRandom8 || lightRandom8). */
    public static byte[] deriveSessionKey(String name, String password, byte[] phoneRandom8,
            byte[] lightRandom8) {
        // The phone random comes first and the light random second.
        byte[] block = new byte[16];
        System.arraycopy(phoneRandom8, 0, block, 0, 8);
        System.arraycopy(lightRandom8, 0, block, 8, 8);
        return aes(loginKey(name, password), block);
    }

    /** Encrypts a plain packet (at most 20 bytes) with its own sequence bytes 0..2. */
    public static byte[] encryptPacket(byte[] sessionKey, String mac, byte[] plain) {
        byte[] packet = plain.clone();
        // The nonce is read from bytes 0..2. Those bytes stay plain, so the receiver can rebuild
        // the nonce from the packet.
        byte[] nonce = nonce(mac, packet);
        xorKeyStream(sessionKey, nonce, packet);
        // The code is computed over the encrypted bytes 5... decryptPacket therefore checks it
        // before decrypting.
        byte[] code = checkCode(sessionKey, nonce, packet);
        // The code takes the place of the source address. Bytes 3..4 are outside both the
        // encrypted range and the code input.
        packet[3] = code[0];
        packet[4] = code[1];
        return packet;
    }

    /** Checks and decrypts a packet; bytes 3..4 of the result are 0. */
    public static byte[] decryptPacket(byte[] sessionKey, String mac, byte[] packet)
            throws AEADBadTagException {
        byte[] nonce = nonce(mac, packet);
        // The code is checked first. A mismatch returns nothing decrypted.
        byte[] code = checkCode(sessionKey, nonce, packet);
        if (code[0] != packet[3] || code[1] != packet[4]) {
            throw new AEADBadTagException("check code mismatch");
        }
        byte[] plain = packet.clone();
        // The XOR starts at byte 5, so these two bytes would otherwise still hold the check code.
        plain[3] = 0;
        plain[4] = 0;
        xorKeyStream(sessionKey, nonce, plain);
        return plain;
    }

    private static byte[] nonce(String mac, byte[] packet) {
        byte[] nonce = new byte[16];
        // The MAC is expected as six hex parts joined by ':'. Fewer parts throw
        // ArrayIndexOutOfBoundsException, and non-hex parts throw NumberFormatException.
        String[] parts = mac.split(":");
        for (int i = 0; i < 6; i++) {
            nonce[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        // Bytes 6..8 take the sequence number and bytes 9..15 stay 0.
        System.arraycopy(packet, 0, nonce, 6, 3);
        return nonce;
    }

    private static void xorKeyStream(byte[] key, byte[] nonce, byte[] packet) {
        byte[] counter = nonce.clone();
        // Byte 15 = 1 separates the keystream block from the check code's block, which uses the
        // same nonce with byte 15 = 0.
        counter[15] = 1;
        byte[] stream = aes(key, counter);
        // One 16-byte block covers bytes 5..20. A 20-byte packet uses stream bytes 0..14.
        for (int i = 5; i < packet.length; i++) {
            packet[i] ^= stream[i - 5];
        }
    }

    private static byte[] checkCode(byte[] key, byte[] nonce, byte[] packet) {
        // The nonce is encrypted, XORed with the encrypted bytes 5.. and encrypted again. Callers
        // use the first 2 bytes.
        byte[] block = aes(key, nonce);
        for (int i = 5; i < packet.length; i++) {
            block[i - 5] ^= packet[i];
        }
        return aes(key, block);
    }
}
