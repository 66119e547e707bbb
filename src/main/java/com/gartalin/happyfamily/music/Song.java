/*
 * Plain holder filled through setters; duration and file name can be set but have no getters, so
 * only path, title, artist and album can be read back.
 */
package com.gartalin.happyfamily.music;

/**
 * One track of the media store: file path, title, artist, album, duration in milliseconds and
 * file name.
 */
public class Song {
    private String path;
    private String title;
    private String artist;
    private String album;
    /**
     * Stays 0 until setDuration is called.
     */
    private long duration;
    /**
     * Write-only like duration: stays null until setSongFileName is called.
     */
    private String songFileName;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSongFileName(String songFileName) {
        this.songFileName = songFileName;
    }
}
