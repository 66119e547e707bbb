/*
 * Reads audio entries from the external MediaStore into Song objects and pulls embedded cover art
 * from a file path. getSongList queries rows ordered by TITLE_KEY and skips any row whose display
 * name is null or lacks one of the listed format strings. It keeps only songs longer than 30
 * seconds and replaces the songList field on each call. createAlbumArt and getAlbumBytes open a
 * MediaMetadataRetriever on the path, read the embedded picture and release the retriever in every
 * case. One instance is shared through getInstance and is created on the first call.
 */
package com.gartalin.happyfamily.admin.music;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.util.Log;

import com.gartalin.happyfamily.music.Song;

import java.util.ArrayList;
import java.util.List;

public class SongInfoUtil {
    private static SongInfoUtil infoUtil;
    List<Song> songList;

    private SongInfoUtil() {
        Log.e("123", "SongInfoUtil");
    }

    public static SongInfoUtil getInstance() {
        if (infoUtil == null) {
            infoUtil = new SongInfoUtil();
        }
        return infoUtil;
    }

    /**
     * 获得列表
     */
    public List<Song> getSongList(Context context) {
        // A new list is made on each call, so a list a caller got earlier is left as it was.
        songList = new ArrayList<>();
        Cursor cursor = null;
        ContentResolver cr = context.getContentResolver();
        if (cr != null) {
            cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
        }
        // Null, not an empty list, comes back when no cursor is obtained, so callers must handle
        // both.
        if (cursor == null) {
            return null;
        }
        if (cursor.moveToFirst()) {
            do {
                Song song = new Song();
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));//歌曲的标题
                String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));//歌曲的歌手
                if ("<unKnown>".equalsIgnoreCase(artist)) {
                    artist = "未知艺术家";
                }
                String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));//专辑
                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)); //播放时长
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));//文件的路径
                String songFileName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                if (songFileName == null) {
                    // In a do-while, continue jumps to the moveToNext test, so skipped rows still
                    // advance the cursor.
                    continue;
                }
                // This is a substring match anywhere in the name, so "mp3 intro.m4a" passes; on a
                // match the empty branch falls through to the setters.
                if (songFileName.contains("mp3")
                        || songFileName.contains("flac")
                        || songFileName.contains("ape")
                        || songFileName.contains("wav")
                        || songFileName.contains("wma")
                        || songFileName.contains("aac")
                        || songFileName.contains("ogg")) {

                } else {
                    continue;
                }

                song.setPath(path);//文件的路径
                song.setTitle(title);
                song.setArtist(artist);
                song.setAlbum(album);
                song.setDuration(duration);
                song.setSongFileName(songFileName);
                // Duration is in milliseconds, so 30001 is kept and exactly 30000 is dropped.
                if (duration > 30000) {
                    songList.add(song); //音乐长度大于30000（30秒）才会显示
                }

            } while (cursor.moveToNext());
        }
        cursor.close();

        Log.e("123", "SongInfoUtil");
        return songList;
    }

    /**
     * 歌曲对应的专辑图片
     *
     * @param musicPath 音乐文件的路径
     * @return Bitmap 返回专辑图片对应的Bitmap
     */
    public Bitmap createAlbumArt(String musicPath) { // 得到专辑图片
        byte[] data;
        Bitmap bm = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(musicPath);
            data = mmr.getEmbeddedPicture(); // 得到内嵌图片的byte数组
            // With no embedded picture, data is null and data.length throws; the catch absorbs
            // this, so null is returned, as it is when the bytes cannot be decoded.
            bm = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The release sits in finally so the retriever is freed whether or not reading
                // worked, and its own catch keeps a failure here from escaping.
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bm;
    }


    /**
     * 歌曲对应的专辑图无压缩
     *
     * @param musicPath 音乐文件的路径
     * @return byte[] 返回专辑图片的原始数据
     */
    public byte[] getAlbumBytes(String musicPath) {
        byte[] data = null;

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();

        try {
            mmr.setDataSource(musicPath);
            data = mmr.getEmbeddedPicture(); // 得到内嵌图片的byte数组
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The raw picture bytes come back undecoded, or null when there is no picture or the path
        // cannot be opened.
        return data;
    }
}
