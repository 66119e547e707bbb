/*
 * Reads the device's audio from the MediaStore into Song objects and pulls embedded album art from
 * a file. getSongList runs a fresh query on each call and replaces the kept list; the results are
 * sorted by title key and filtered by file name and length. createAlbumArt and getAlbumBytes each
 * open a MediaMetadataRetriever on a path, release it afterwards and return null on any failure. A
 * single lazily created instance is reached through getInstance.
 */
package com.gartalin.happyfamily.music;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SongInfoUtil {
    List<Song> songList;

    private static SongInfoUtil infoUtil;

    private SongInfoUtil() {
        Log.e("123", "SongInfoUtil");

    }

    public static SongInfoUtil getInstance() {
        // The instance is made on the first call and reused after that.
        return infoUtil == null ? (infoUtil = new SongInfoUtil()) : infoUtil;
    }

    public List<Song> getSongList(Context context) {
        songList = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        if (cr != null) {
            // Queries the whole external audio table with all columns, ordered by title key.
            // Without a resolver, or when the cursor is null, the method returns null instead of
            // an empty list.
            cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
        }
        if (cursor == null) {
            return null;
        }
        if (cursor.moveToFirst()) {
            do {
                Song song = new Song();
                String id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                // An artist of "<unKnown>" in any letter case is replaced with a display label.
                if ("<unKnown>".equalsIgnoreCase(artist)) {
                    artist = "未知艺术家";
                }
                String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                String songFileName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                if (songFileName != null) {
                    // The file name only has to contain one of these extension strings somewhere,
                    // not end with it, so "mp3" anywhere in the name matches.
                    if (songFileName.contains("mp3")
                            || songFileName.contains("flac")
                            || songFileName.contains("ape")
                            || songFileName.contains("wav")
                            || songFileName.contains("wma")
                            || songFileName.contains("aac")
                            || songFileName.contains("ogg")) {
                        song.setPath(path);
                        song.setTitle(id);
                        song.setArtist(artist);
                        song.setAlbum(album);
                        song.setDuration(duration);
                        song.setSongFileName(songFileName);
                        // Only tracks longer than 30000 ms (30 s) are kept, so a 25 s clip is
                        // dropped.
                        if (duration > 30000) {
                            songList.add(song);
                        }
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        Log.e("123", "SongInfoUtil");
        return songList;
    }

    public Bitmap createAlbumArt(final String filePath) {
        Bitmap bmp = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            // If the file has no embedded picture or cannot be read, the exception is caught and
            // null is returned. The retriever is released in every case.
            byte[] bytesPic = retriever.getEmbeddedPicture();
            bmp = BitmapFactory.decodeByteArray(bytesPic, 0, bytesPic.length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bmp;
    }

    public byte[] getAlbumBytes(final String filePath) {
        byte[] bytesPic = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            // Returns the raw embedded picture bytes, or null when there are none or reading
            // fails.
            bytesPic = retriever.getEmbeddedPicture();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bytesPic;
    }


}
