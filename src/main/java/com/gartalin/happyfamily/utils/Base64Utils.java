package com.gartalin.happyfamily.utils;

import android.util.Base64;

/**
 * Base64 text for the QR code content.
 */
public class Base64Utils {
    /**
     * Encodes without line breaks, so the whole text stays on one line.
     */
    public static String encode(byte[] data) {
        // Three bytes give four characters, with no trailing newline.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
