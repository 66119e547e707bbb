/*
 * Stand-in for the phone's media store (the "media" content provider) as far as its audio list
 * goes, and for the song files behind it: Robolectric has no media store, and its MediaPlayer
 * shadow prepares only a path it was told about. install() puts the provider in place for this
 * run; add(...) lists a song and gives MediaPlayer the media info (duration) for its path, so it
 * prepares and plays it.
 */
package com.gartalin.standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class SongStore extends ContentProvider {
    /** The audio columns the app reads. */
    private static final String[] COLUMNS = {
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME};

    private final List<Object[]> songs = new ArrayList<>();

    /** Registers a new, empty store for the "media" authority. */
    public static SongStore install() {
        return Robolectric.setupContentProvider(SongStore.class, MediaStore.AUTHORITY);
    }

    public void add(String title, String artist, String album, int durationMs, String path,
                    String fileName) {
        songs.add(new Object[]{title, artist, album, durationMs, path, fileName});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Lists every song with all columns; sorting by title key orders them by title. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        List<Object[]> rows = new ArrayList<>(songs);
        // Projection and selection are ignored, so every column of every song comes back. The
        // media store's title key also drops leading articles; this sort compares plain titles.
        if (MediaStore.Audio.Media.TITLE_KEY.equals(sortOrder)) {
            rows.sort((a, b) -> String.CASE_INSENSITIVE_ORDER.compare((String) a[0], (String) b[0]));
        }
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
