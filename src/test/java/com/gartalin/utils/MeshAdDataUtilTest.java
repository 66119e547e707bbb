/*
 * Tests that MeshAdDataUtil.analysis picks the manufacturer record out of raw advertising bytes
 * and reads product id and mesh address from it. advertisement builds the bytes and analysed runs
 * analysis on a new util. A 13-byte record starting 0x11 0x02 counts as a mesh device; other
 * leading bytes or a 12-byte record do not.
 */
package com.gartalin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

/** Reading the mesh manufacturer record out of raw advertising bytes. */
@RunWith(RobolectricTestRunner.class)
public class MeshAdDataUtilTest {

    /** Flags, a name, then a manufacturer record with these data bytes; padded to 31 bytes. */
    private static byte[] advertisement(int... manufacturer) {
        ByteArrayOutputStream adv = new ByteArrayOutputStream();
        // Flags record: length 2 covers the type byte 0x01 and the value 0x06.
        adv.write(2);
        adv.write(0x01);
        adv.write(0x06);
        // Length 5 counts the type byte 0x09 plus the four name letters.
        adv.write(5);
        adv.write(0x09);
        adv.write('h');
        adv.write('o');
        adv.write('m');
        adv.write('e');
        // The length counts the 0xFF type byte plus the data, so 13 data bytes give 14.
        adv.write(1 + manufacturer.length);
        adv.write(0xFF);
        for (int b : manufacturer) adv.write(b);
        while (adv.size() < 31) adv.write(0);
        return adv.toByteArray();
    }

    private static MeshAdDataUtil analysed(byte[] adv) {
        MeshAdDataUtil util = new MeshAdDataUtil();
        util.analysis(adv);
        return util;
    }

    @Test
    public void meshRecordGivesProductAndAddress() {
        MeshAdDataUtil mesh = analysed(
                advertisement(0x11, 0x02, 0, 0, 0, 0, 0, 0, 0x05, 0x42, 0, 0x07, 0x01));
        assertTrue(mesh.isMeshDevice());
        assertTrue(mesh.isEncryptDevice());
        // Data bytes 8 and 9 (0x05, 0x42) read little-endian give 0x4205.
        assertEquals(0x4205, mesh.getPid());
        // Data bytes 11 and 12 (0x07, 0x01) read little-endian give 0x0107.
        assertEquals(0x0107, mesh.getMeshAddress());

        MeshAdDataUtil plain = analysed(
                advertisement(0x11, 0x02, 0, 0, 0, 0, 0, 0, 0x05, 0x02, 0, 0x07, 0x00));
        assertTrue(plain.isMeshDevice());
        assertFalse(plain.isEncryptDevice());
    }

    @Test
    public void foreignOrShortRecordsAreNoMeshDevice() {
        MeshAdDataUtil foreign = analysed(
                advertisement(0x4C, 0x00, 0, 0, 0, 0, 0, 0, 0x05, 0x42, 0, 0x07, 0x01));
        assertFalse(foreign.isMeshDevice());
        assertFalse(foreign.isEncryptDevice());
        assertEquals(0, foreign.getMeshAddress());

        MeshAdDataUtil shorter = analysed(
                advertisement(0x11, 0x02, 0, 0, 0, 0, 0, 0, 0x05, 0x42, 0, 0x07));
        assertFalse(shorter.isMeshDevice());
        assertEquals(0, shorter.getPid());
    }
}
