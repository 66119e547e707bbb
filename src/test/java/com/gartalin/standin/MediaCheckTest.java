package com.gartalin.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartalin.happyfamily.R;
import com.gartalin.happyfamily.base.ControlEvent;
import com.gartalin.happyfamily.index.IndexActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Throwaway check of the media stand-ins through the app's music and microphone screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MicShadow.class, MediaVisualizerShadow.class})
public class MediaCheckTest {
    private final List<byte[]> sent = new ArrayList<>();

    @Subscribe
    public void onControl(ControlEvent event) {
        sent.add(event.getData());
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private IndexActivity startIndex() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class);
        intent.putExtra("meshName", "Mesh");
        intent.putExtra("pass", "123");
        return Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
    }

    /** The command's parameters (0x01 0x01 y w r g b), without the packet's sequence number. */
    private static byte[] params(byte[] data) {
        return Arrays.copyOfRange(data, 10, 17);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void musicLevelChangesColour() throws Exception {
        SongStore songs = SongStore.install();
        songs.add("Long Song", "Artist", "Album", 200000, "/sdcard/Music/long.mp3", "long.mp3");
        songs.add("Short", "Artist", "Album", 20000, "/sdcard/Music/short.mp3", "short.mp3");
        IndexActivity activity = startIndex();
        activity.findViewById(R.id.tx_music).performClick();
        idle(0);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.music_list_view);
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("Long Song", ((TextView) row.findViewById(R.id.music_info_text)).getText().toString());
        sent.clear();
        row.performClick();
        idle(0);
        MediaVisualizerShadow.setLevel(5);
        idle(100);
        assertEquals(1, sent.size());
        byte[] quiet = params(sent.get(0));
        // MusicPresenter handles at most one capture per 100 ms of wall-clock time.
        Thread.sleep(110);
        MediaVisualizerShadow.setLevel(100);
        idle(100);
        assertEquals(2, sent.size());
        byte[] loud = params(sent.get(1));
        assertFalse(Arrays.equals(quiet, loud));
    }

    @Test
    public void micLevelChangesColour() {
        IndexActivity activity = startIndex();
        MicShadow.setLevel(1000);
        sent.clear();
        activity.findViewById(R.id.tx_mic).performClick();
        idle(0);
        // MicFragment starts recording 10 ms after its view is created.
        idle(20);
        assertEquals(1, sent.size());
        MicShadow.setLevel(100);
        idle(300);
        assertEquals(2, sent.size());
        MicShadow.setLevel(30000);
        idle(300);
        assertEquals(3, sent.size());
        assertFalse(Arrays.equals(params(sent.get(0)), params(sent.get(1))));
        assertFalse(Arrays.equals(params(sent.get(1)), params(sent.get(2))));
    }
}
