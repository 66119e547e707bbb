package com.telink.util;

/**
 * Stand-in for the Telink SDK's ArraysUtils (no registry serves the Telink SDK): byte arrays as
 * hex text for the log.
 */
public class ArraysUtils {

    /** Two upper-case hex digits per byte, joined by separator; null gives null. */
    public static String bytesToHexString(byte[] array, String separator) {
        if (array == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(String.format("%02X", array[i] & 0xFF));
        }
        return sb.toString();
    }
}
