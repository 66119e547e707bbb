/*
 * Drives the scene song screen from start to finish. Setup fills the phone's song store and opens
 * scene position 2 from the admin list. Each test opens the song screen through that scene's Music
 * entry and taps song rows, and each tap raises a dialog. The positive button stores the song as a
 * QRMusic row for the scene and finishes the screen. The negative button closes only the dialog.
 * The checks read the play icons, the brightness the lights reach and the QRMusic rows in the
 * database.
 */
package com.gartalin.happyfamily;

import static com.gartalin.happyfamily.MusicFragmentTest.brightest;
import static com.gartalin.happyfamily.MusicFragmentTest.capture;
import static com.gartalin.happyfamily.MusicFragmentTest.idle;
import static com.gartalin.happyfamily.MusicFragmentTest.playIcon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartalin.happyfamily.admin.content.AdminSceneContentActivity;
import com.gartalin.happyfamily.admin.javaBean.QRMusic;
import com.gartalin.happyfamily.admin.list.AdminSceneListActivity;
import com.gartalin.happyfamily.admin.music.AdminMusicActivity;
import com.gartalin.standin.MediaVisualizerShadow;
import com.gartalin.standin.SongStore;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * J16: from a scene's lights screen, a song of the phone is played as a preview on the lights and
 * stored as the scene's default song.
 */
public class AdminMusicActivityTest extends AdminTest {
    private AdminSceneContentActivity content;

    @Before
    public void openScene() throws Exception {
        // Three songs go into the store, but the screen lists two (see 403), with Evening at row 0
        // and Morning at row 1, so the 30-second Jingle is never shown.
        SongStore songs = SongStore.install();
        songs.add("Evening", "The Band", "Home", 200000, "/sdcard/Music/evening.mp3", "evening.mp3");
        songs.add("Morning", "The Band", "Home", 180000, "/sdcard/Music/morning.mp3", "morning.mp3");
        songs.add("Jingle", "The Band", "Home", 30000, "/sdcard/Music/jingle.mp3", "jingle.mp3");
        AdminSceneListActivity admin = openAdmin();
        // Position 2 is the third scene, which is why the title ends in 3 and stored rows carry
        // sceneId "3".
        content = openScene(admin, 2);
    }

    /** Opens the song screen through the Music entry of the scene's lights screen. */
    private AdminMusicActivity open() {
        // Each call taps the same content screen again, so a test can reopen the song screen after
        // one has finished.
        assertEquals(View.VISIBLE, content.findViewById(R.id.music).getVisibility());
        content.findViewById(R.id.music).performClick();
        return next(content, AdminMusicActivity.class);
    }

    /** Taps the song's row; returns the dialog that asks to set it. */
    private static AlertDialog choose(AdminMusicActivity music, int position) {
        MusicFragmentTest.row((RecyclerView) music.findViewById(R.id.music_list), position).performClick();
        // Pending main-thread work runs first, so the dialog raised by the tap is the latest one
        // the shadow knows.
        idle(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Every QRMusic row of the whole table, not only scene 3's, so a size of 1 also proves no
     * duplicate was added for another scene.
     */
    private static List<QRMusic> stored() {
        return SQLite.select().from(QRMusic.class).queryList();
    }

    @Test
    public void playedSongColoursTheLightsAndIsStoredForTheScene() throws Exception {
        AdminMusicActivity music = open();
        assertEquals(app.getString(R.string.scene) + 3, ((TextView) music.findViewById(R.id.title)).getText().toString());
        RecyclerView list = (RecyclerView) music.findViewById(R.id.music_list);
        assertEquals(2, list.getAdapter().getItemCount());

        // The level is set before the tap so the preview's output drives both lights to a
        // brightest channel of 255.
        MediaVisualizerShadow.setLevel(100);
        AlertDialog dialog = choose(music, 1);
        // The play icon is already shown while the dialog is open, so the preview starts at the
        // tap, before any choice is confirmed.
        assertEquals(R.drawable.music_btn_play, playIcon(list, 1));
        // Capturing inside the condition re-reads the lights on each poll rather than once.
        waitFor(() -> {
            capture();
            return brightest(one) == 255 && brightest(two) == 255;
        });
        // Confirming stores one row with scene "3", title Morning and this mesh's name, then
        // finishes the screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);

        List<QRMusic> rows = stored();
        assertEquals(1, rows.size());
        assertEquals("3", rows.get(0).sceneId);
        assertEquals("Morning", rows.get(0).musicTitle);
        assertEquals(MESH, rows.get(0).meshName);
        assertTrue(music.isFinishing());
    }

    @Test
    public void anotherSongChosenAfterAPausePlaysIt() throws Exception {
        AdminMusicActivity music = open();
        RecyclerView list = (RecyclerView) music.findViewById(R.id.music_list);
        // The first negative tap on row 1 leaves it playing; the second tap on the same row pauses
        // it, shown by the suspend icon.
        choose(music, 1).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        choose(music, 1).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(R.drawable.music_btn_suspend, playIcon(list, 1));
        // Choosing row 0 plays it and clears row 1's icon to 0, so only one row shows a state at a
        // time.
        choose(music, 0).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(R.drawable.music_btn_play, playIcon(list, 0));
        assertEquals(0, playIcon(list, 1));
    }

    @Test
    public void cancelKeepsTheSongAndAnotherChoiceReplacesIt() throws Exception {
        AdminMusicActivity music = open();
        choose(music, 1).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);

        // The first song screen finished on confirm, so a second one is opened from the same
        // content screen.
        music = open();
        choose(music, 0).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(music.isFinishing());
        assertEquals("Morning", stored().get(0).musicTitle);

        // Confirming Evening replaces the Morning row instead of adding one; the table still holds
        // a single row for scene 3.
        choose(music, 0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        List<QRMusic> rows = stored();
        assertEquals(1, rows.size());
        assertEquals("Evening", rows.get(0).musicTitle);
        assertEquals("3", rows.get(0).sceneId);
    }
}
