/*
 * Stand-in for the phone's audio output as a Visualizer sees it: Robolectric's ShadowVisualizer
 * keeps the capture listener but never calls it, and leaves the static capture limits native (null
 * and 0). This shadow reports a phone's limits (128..1024 bytes, 20 Hz) and, while enabled, hands
 * the listener a capture at the requested rate on the main looper; the FFT is a flat spectrum at
 * the level the start or a test sets. Listed in
 * src/test/resources/robolectric.properties.
 */
package com.gartalin.standin;

import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowVisualizer;

@Implements(Visualizer.class)
public class MediaVisualizerShadow extends ShadowVisualizer {
    private static int level;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Capture rate in millihertz, as given to setDataCaptureListener. */
    private int rate;
    private final Runnable capture = new Runnable() {
        @Override
        public void run() {
            triggerDataCapture();
            // A phone captures from the playing audio; this repeats every 1000000/rate ms
            // regardless, so 20000 mHz gives 50 ms.
            handler.postDelayed(this, 1000000 / rate);
        }
    };

    /** Level of every FFT byte of what is playing (-128..127; 0 is silence). */
    public static void setLevel(int fftLevel) {
        level = fftLevel;
    }

    @Implementation
    protected static int[] getCaptureSizeRange() {
        return new int[]{128, 1024};
    }

    @Implementation
    protected static int getMaxCaptureRate() {
        return 20000;
    }

    @Override
    @Implementation
    protected int setDataCaptureListener(Visualizer.OnDataCaptureListener listener, int rate,
                                         boolean waveform, boolean fft) {
        this.rate = rate;
        return super.setDataCaptureListener(listener, rate, waveform, fft);
    }

    @Override
    @Implementation
    protected int native_setEnabled(boolean enabled) {
        handler.removeCallbacks(capture);
        // Captures run only while enabled with a capture rate set.
        if (enabled && rate > 0) {
            handler.postDelayed(capture, 1000000 / rate);
        }
        return super.native_setEnabled(enabled);
    }

    @Override
    @Implementation
    protected int native_getFft(byte[] fft) {
        Arrays.fill(fft, (byte) level);
        return Visualizer.SUCCESS;
    }

    @Override
    @Implementation
    protected void native_release() {
        handler.removeCallbacks(capture);
        super.native_release();
    }

    @Resetter
    public static void resetLevel() {
        level = 0;
    }
}
