/*
 * Stand-in for the phone's microphone as MediaRecorder reads it: Robolectric's ShadowMediaRecorder
 * leaves getMaxAmplitude() native, so it always reads 0. This shadow returns the level the start
 * or a test sets. Listed in src/test/resources/robolectric.properties.
 */
package com.gartalin.standin;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaRecorder;

@Implements(MediaRecorder.class)
public class MicShadow extends ShadowMediaRecorder {
    private static int level;

    /** Loudness the microphone picks up, as a MediaRecorder amplitude (0..32767). */
    public static void setLevel(int amplitude) {
        level = amplitude;
    }

    @Implementation
    protected int getMaxAmplitude() {
        // This never resets on a read, unlike the phone's peak since the last call.
        return level;
    }

    @Resetter
    public static void resetLevel() {
        level = 0;
    }
}
