/*
 * Opens the microphone screen after login while MicShadow feeds a fixed amplitude. It checks the
 * shown decibels, the lights' colour, brightness and y and w channels, and the wave animation
 * while recording, after pausing and after resuming. idle advances the main looper's clock and
 * brightest reads a light's highest colour channel, both from MusicFragmentTest; the lights change
 * on Bluetooth threads, so results are polled with waitFor.
 */
package com.gartalin.happyfamily;

import static com.gartalin.happyfamily.MusicFragmentTest.brightest;
import static com.gartalin.happyfamily.MusicFragmentTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import com.gartalin.happyfamily.base.MyCache;
import com.gartalin.happyfamily.index.IndexActivity;
import com.gartalin.standin.MicShadow;

import org.junit.Test;

/** J8: the microphone screen turns loudness into light commands while it records. */
public class MicFragmentTest extends AppTest {

    /**
     * The level is set before the tab is tapped so the first reading uses it; the two idles run
     * the tab switch and then 20 ms of posted work.
     */
    private IndexActivity openMic(int amplitude) throws Exception {
        IndexActivity index = login(MESH, PASS);
        waitFor(() -> MyCache.getInstance().isLogin());
        MicShadow.setLevel(amplitude);
        index.findViewById(R.id.tx_mic).performClick();
        idle(0);
        idle(20);
        return index;
    }

    @Test
    public void loudnessDrivesTheLightsWhileRecording() throws Exception {
        // Amplitudes 10000, 100 and 20000 read as 80, 40 and 86 dB.
        IndexActivity index = openMic(10000);
        waitFor(() -> brightest(one) == 255 && brightest(two) == 255);
        // At this loud level the y and w channels stay 0, and the light comes from colour alone.
        assertEquals(0, one.y + one.w);
        assertEquals("当前分贝是64", text(index, R.id.currdb));
        View wave = index.findViewById(R.id.waveLineView);
        // While recording, the wave redraws itself and the still line view is hidden.
        assertTrue(animating(wave));
        assertEquals(View.GONE, index.findViewById(R.id.line_view).getVisibility());

        MicShadow.setLevel(100);
        idle(300);
        // At the quiet level the lights turn to y 5 and w 50, with colour off.
        waitFor(() -> one.y == 5 && one.w == 50 && two.y == 5 && two.w == 50);
        assertEquals(0, brightest(one));
        assertEquals("当前分贝是40", text(index, R.id.currdb));

        // Pausing stops the wave and shows the line; a louder level over three rounds of about 450
        // ms then leaves light one as it was.
        index.findViewById(R.id.record_fab).performClick();
        assertFalse(animating(wave));
        assertEquals(View.VISIBLE, index.findViewById(R.id.line_view).getVisibility());
        MicShadow.setLevel(20000);
        for (int i = 0; i < 3; i++) {
            idle(300);
            Thread.sleep(150);
        }
        assertEquals(5, one.y);
        assertEquals(0, brightest(one));

        // Resuming brings back full colour with y at 0 and the wave animating.
        index.findViewById(R.id.record_fab).performClick();
        waitFor(() -> brightest(one) == 255 && one.y == 0);
        assertTrue(animating(wave));
    }

    @Test
    public void loudLevelsSetBrightnessAndASteadyOneHoldsDimRed() throws Exception {
        // Amplitudes 3200, 950 and 0 read as about 70, 59.6 and 0 dB.
        openMic(3200);
        // A level of 3200 gives brightness 179, and 950 then gives 54.
        waitFor(() -> brightest(one) == 179);
        MicShadow.setLevel(950);
        idle(300);
        waitFor(() -> brightest(one) == 54);
        idle(300);
        // When the level stays the same for another 300 ms, light one holds r 5 with green and
        // blue off.
        waitFor(() -> one.r == 5 && one.g == 0 && one.b == 0);
        MicShadow.setLevel(0);
        idle(300);
        // An amplitude of 0 brings both lights back to full brightness.
        waitFor(() -> brightest(one) == 255 && brightest(two) == 255);
    }

    @Test
    public void noRecordingStartsWhileTheMicrophoneIsNotAllowed() throws Exception {
        // The microphone permission is taken back after the base class granted it, so recording
        // must not start.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        IndexActivity index = openMic(10000);
        assertEquals(View.VISIBLE, index.findViewById(R.id.line_view).getVisibility());
        assertFalse(animating(index.findViewById(R.id.waveLineView)));
    }

    private static String text(IndexActivity index, int id) {
        return ((TextView) index.findViewById(id)).getText().toString();
    }

    /** Whether the view redraws itself frame after frame. */
    private static boolean animating(View view) {
        // Clears the invalidated flag and runs 50 ms; the result is true only if the view
        // invalidated itself again in that time.
        shadowOf(view).clearWasInvalidated();
        idle(50);
        return shadowOf(view).wasInvalidated();
    }
}
