/*
 * Plays both ends of the mesh login and packet encryption: the phone is the shared MeshAgreement
 * instance, and the light is built here from its static primitives. The light checks the login
 * proof and answers 0x0E to refuse, or 0x0D with its own random and proof. It then keeps the
 * session key derived from both randoms. The tests check that the phone accepts only an answer
 * proving its own password, and that packets round trip under that key but fail on a flipped bit.
 * They also check that without a session, commands go unencrypted.
 */
package com.gartalin.mesh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.crypto.AEADBadTagException;

/** The phone's side of the mesh protocol against a light played with the same primitives. */
@RunWith(RobolectricTestRunner.class)
public class MeshAgreementTest {
    private static final String MAC = "A4:C1:38:00:00:07";

    private final MeshAgreement phone = MeshAgreement.getInstance();
    private byte[] lightSession;

    /** Each test is a new process: the shared instance starts without a session. */
    @Before
    public void newProcess() throws Exception {
        Field session = MeshAgreement.class.getDeclaredField("sessionKey");
        session.setAccessible(true);
        // Cleared by reflection because the field is private and the instance outlives each test.
        session.set(phone, null);
    }

    /** The light's answer to a login packet, as a light of mesh name/password gives it. */
    private byte[] lightAnswers(byte[] login, String name, String password) {
        // The light recomputes the proof from bytes 1 to 8 of the login packet and refuses if it
        // differs from bytes 9 to 16.
        byte[] proof = MeshAgreement.loginProof(name, password, Arrays.copyOfRange(login, 1, 9),
                new byte[8]);
        if (!Arrays.equals(proof, Arrays.copyOfRange(login, 9, 17))) return new byte[]{0x0E};
        return reply(login, name, password);
    }

    /** A 0x0D answer proving name/password, whether or not the login packet matched them. */
    private byte[] reply(byte[] login, String name, String password) {
        byte[] phoneRandom = Arrays.copyOfRange(login, 1, 9);
        byte[] lightRandom = {9, 8, 7, 6, 5, 4, 3, 2};
        // Answer layout: 0x0D, then the light's random in bytes 1 to 8, then its proof over both
        // randoms in bytes 9 to 16, 17 bytes in all.
        byte[] reply = new byte[17];
        reply[0] = 0x0D;
        System.arraycopy(lightRandom, 0, reply, 1, 8);
        System.arraycopy(MeshAgreement.loginProof(name, password, lightRandom, phoneRandom), 0,
                reply, 9, 8);
        // The light keeps this key, and the tests encrypt and decrypt with it on the light's side.
        lightSession = MeshAgreement.deriveSessionKey(name, password, phoneRandom, lightRandom);
        return reply;
    }

    @Test
    public void loginNeedsTheMeshPassword() throws Exception {
        byte[] refused = lightAnswers(phone.getLoginPacket(MAC, "home", "9999"), "home", "1234");
        assertFalse(phone.checkLoginResult(refused));

        assertTrue(phone.checkLoginResult(
                lightAnswers(phone.getLoginPacket(MAC, "home", "1234"), "home", "1234")));
        byte[] session = lightSession;

        // The light proves the right password, but the phone logged in with 9999, so it must
        // reject the answer.
        byte[] forged = reply(phone.getLoginPacket(MAC, "home", "9999"), "home", "1234");
        assertFalse(phone.checkLoginResult(forged));
        byte[] status = new byte[20];
        status[0] = 1;
        status[7] = (byte) 0xDC;
        // Status packets still decrypt with the key from the successful login, so the rejected
        // answer did not replace the phone's session.
        assertArrayEquals(status, phone.decryptData(MeshAgreement.encryptPacket(session, MAC, status)));
    }

    @Test
    public void packetsSurviveTheSessionAndTamperingIsCaught() throws Exception {
        assertTrue(phone.checkLoginResult(
                lightAnswers(phone.getLoginPacket(MAC, "home", "1234"), "home", "1234")));

        MeshCommon.CommonData command = MeshCommon.setColor(0x0105, 10, 20, 30);
        byte[] plain = command.getData(false);
        byte[] sent = command.getData(true);
        // With a session the phone encrypts, so the sent bytes differ from the plain ones.
        assertFalse(Arrays.equals(plain, sent));
        byte[] received = MeshAgreement.decryptPacket(lightSession, MAC, sent);
        // After decryption, bytes 0 to 2 match the plain command. Bytes 5 and 6 carry address
        // 0x0105 low byte first, byte 7 the opcode 0xE4 and bytes 8 to 19 the payload.
        assertArrayEquals(Arrays.copyOfRange(plain, 0, 3), Arrays.copyOfRange(received, 0, 3));
        assertEquals(0x05, received[5]);
        assertEquals(0x01, received[6]);
        assertEquals((byte) 0xE4, received[7]);
        assertArrayEquals(new byte[]{0x11, 0x02, 1, 1, 0, 0, 10, 20, 30, 0, 0, 0},
                Arrays.copyOfRange(received, 8, 20));

        // Flipping one bit fails the authentication tag check, so decryption throws
        // AEADBadTagException instead of returning altered bytes.
        sent[12] ^= 0x40;
        try {
            MeshAgreement.decryptPacket(lightSession, MAC, sent);
            fail("tampered command accepted");
        } catch (AEADBadTagException expected) {
        }

        byte[] status = new byte[20];
        status[0] = 7;
        status[7] = (byte) 0xDC;
        status[8] = 0x11;
        status[9] = 0x02;
        status[10] = 1;
        status[11] = 1;
        status[12] = 0x51;
        byte[] notification = MeshAgreement.encryptPacket(lightSession, MAC, status);
        assertArrayEquals(status, phone.decryptData(notification));
        notification[15] ^= 1;
        try {
            phone.decryptData(notification);
            fail("tampered notification accepted");
        } catch (AEADBadTagException expected) {
        }
    }

    @Test
    public void withoutSessionCommandsGoPlain() throws Exception {
        MeshCommon.CommonData command = MeshCommon.power(0xFFFF, true);
        byte[] plain = command.getData(false);
        // Without a session, getData(true) returns the plain bytes, and decrypting throws
        // IllegalStateException.
        assertArrayEquals(plain, command.getData(true));
        assertEquals((byte) 0xE4, plain[7]);
        try {
            phone.decryptData(plain);
            fail("decrypted without a session");
        } catch (IllegalStateException expected) {
        }
    }
}
