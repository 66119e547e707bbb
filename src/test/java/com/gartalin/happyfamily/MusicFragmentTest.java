package com.gartalin.happyfamily;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartalin.happyfamily.base.MyCache;
import com.gartalin.happyfamily.index.IndexActivity;
import com.gartalin.standin.MediaVisualizerShadow;
import com.gartalin.standin.SongStore;
import com.gartalin.standin.StandInLight;

import org.junit.Test;

import java.time.Duration;

/** J7: the music screen lists the phone's songs, plays them and turns their levels into colours. */
public class MusicFragmentTest extends AppTest {

    @Test
    public void playingSongColoursTheLightsByItsLevel() throws Exception {
        SongStore songs = SongStore.install();
        songs.add("Evening", "The Band", "Home", 200000, "/sdcard/Music/evening.mp3", "evening.mp3");
        songs.add("Jingle", "The Band", "Home", 30000, "/sdcard/Music/jingle.mp3", "jingle.mp3");
        songs.add("Notes", "The Band", "Home", 200000, "/sdcard/Music/notes.txt", "notes.txt");
        RecyclerView list = openMusic();
        // Of the three songs, only Evening is listed.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Evening", ((TextView) row(list, 0).findViewById(R.id.music_info_text)).getText().toString());

        row(list, 0).performClick();
        // The first tap plays the song and shows the play icon in its row.
        assertEquals(R.drawable.music_btn_play, playIcon(list, 0));

        // A loud passage: every capture colours the lights at full brightness and, after 19
        // captures, becomes the peak the quieter parts are measured against.
        MediaVisualizerShadow.setLevel(100);
        for (int i = 0; i < 19; i++) capture();
        waitFor(() -> brightest(one) == 255 && brightest(two) == 255);
        MediaVisualizerShadow.setLevel(5);
        capture();
        // Level 5 against the peak of 100 gives brightness 1, still with y and w at zero.
        waitFor(() -> brightest(one) == 1 && brightest(two) == 1);
        assertEquals(0, one.y + one.w);
        MediaVisualizerShadow.setLevel(100);
        capture();
        waitFor(() -> brightest(one) == 255 && brightest(two) == 255);

        // A second tap pauses; captures while paused leave the lights at their last colour.
        row(list, 0).performClick();
        assertEquals(R.drawable.music_btn_suspend, playIcon(list, 0));
        MediaVisualizerShadow.setLevel(5);
        for (int i = 0; i < 3; i++) capture();
        assertEquals(255, brightest(one));
    }

    @Test
    public void anotherSongChosenWhilePausedPlaysInstead() throws Exception {
        SongStore songs = SongStore.install();
        songs.add("Evening", "The Band", "Home", 200000, "/sdcard/Music/evening.mp3", "evening.mp3");
        songs.add("Morning", "The Band", "Home", 180000, "/sdcard/Music/morning.mp3", "morning.mp3");
        RecyclerView list = openMusic();

        row(list, 0).performClick();
        // Lets the first tap's work run before the second tap pauses.
        idle(0);
        row(list, 0).performClick();
        assertEquals(R.drawable.music_btn_suspend, playIcon(list, 0));
        // Tapping another song while paused plays it; the first row shows its number again.
        row(list, 1).performClick();
        assertEquals(R.drawable.music_btn_play, playIcon(list, 1));
        assertEquals(0, playIcon(list, 0));
    }

    /** Logs in and opens the music screen; returns its song list. */
    private RecyclerView openMusic() throws Exception {
        IndexActivity index = login(MESH, PASS);
        waitFor(() -> MyCache.getInstance().isLogin());
        index.findViewById(R.id.tx_music).performClick();
        idle(0);
        return (RecyclerView) index.findViewById(R.id.music_list_view);
    }

    /** Lets 100 ms of real time pass (the presenter's pace) and then one capture of the visualizer. */
    static void capture() throws InterruptedException {
        // The real sleep outlasts the presenter's 100 ms pace; the idle then runs 100 ms of looper
        // time.
        Thread.sleep(110);
        idle(100);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static int brightest(StandInLight light) {
        return Math.max(light.r, Math.max(light.g, light.b));
    }

    /** The list's row at the position, laid out as a phone screen would. */
    static View row(RecyclerView list, int position) {
        // Without a measure and layout the list has no children; the size is a phone screen's.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Child index equals position only while the list is unscrolled and every row fits.
        return list.getChildAt(position);
    }

    /** The picture the row shows in place of its number, or 0 when it shows its number. */
    static int playIcon(RecyclerView list, int position) {
        idle(0);
        View row = row(list, position);
        ImageView icon = (ImageView) row.findViewById(R.id.current_play_icon);
        // While the icon shows, the number is only invisible, keeping its place in the row.
        if (icon.getVisibility() != View.VISIBLE) return 0;
        assertEquals(View.INVISIBLE, row.findViewById(R.id.song_no_tx).getVisibility());
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }
}
