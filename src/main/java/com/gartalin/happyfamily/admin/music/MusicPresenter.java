/*
 * Plays songs from SongInfoUtil with MediaPlayer and turns the sound into light colour. Each
 * prepared song gets a Visualizer whose FFT frames, at most one per 100 ms, go through
 * volume2Color, which maps loudness to an HSV colour and hands it to
 * AdminMusicActivity.musicCtrol. play, pause, next and previous share three pieces of state:
 * currentPlayingIndex into songList, the isPause flag, and historyIndexList, which previous uses
 * in random mode. getSongAdapter must run before any playback call, because play and pause update
 * songAdapter, and release must run when the screen is destroyed.
 */
package com.gartalin.happyfamily.admin.music;

import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.util.Log;
import android.widget.Toast;

import com.gartalin.happyfamily.music.Song;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MusicPresenter {
    private MediaPlayer mediaPlayer;
    /**
     * Index into songList of the current song; it starts at 0 and changes only in onPrepared and
     * the prepare-failure path.
     */
    private int currentPlayingIndex;
    private SongAdapter songAdapter;
    private Visualizer visualizer;
    private long lastTimeMillis;
    private List<Song> songList = new ArrayList<>();
    /**
     * Songs in play order, each at most once, with the current song last.
     */
    private List<Song> historyIndexList = new ArrayList<>();
    private Random random;
    private AdminMusicActivity view;

    private static final int PLAY_MODE_ORDER = 0;
    private static final int PLAY_MODE_RANDOM = 1;
    private static final int PLAY_MODE_SINGLE = 2;
    private int playMode = PLAY_MODE_ORDER;
    /**
     * Hue, saturation and value for the light: saturation stays 1, hue jumps on sharp volume
     * changes, and value follows the volume.
     */
    private float[] lastHSVColor = {0, 1, 1};
    private int lastVolume = 0;
    /**
     * Ring of the last 20 volumes. Each full pass can raise maxVol, which starts at 1 so
     * volume2Color never divides by zero.
     */
    private int[] tempVols = new int[20];
    private int maxVol = 1;
    private int time;
    private boolean isPause = false;
    private boolean isFirst = false;

    MusicPresenter(AdminMusicActivity view) {
        this.view = view;
        this.mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        this.random = new Random();
        // When a song ends, its visualizer is stopped and next picks the following song by
        // playMode.
        mediaPlayer.setOnCompletionListener(mediaPlayer -> {
                    visualizer.setEnabled(false);
                    next();
                });
    }
    SongAdapter getSongAdapter() {
        songList = SongInfoUtil.getInstance().getSongList(view);
        songAdapter = new SongAdapter(songList);
        songAdapter.setOnItemClickListener(new SongAdapter.OnItemClickListener() {
            @Override
            public void onClick(int index) {
                // currentPlayingIndex starts at 0, so the very first tap on the first song goes to
                // handlePlayBtn, which plays songList.get(0) through getPlaySong; other indexes
                // load the tapped song.
                if (MusicPresenter.this.currentPlayingIndex != index) {
                    MusicPresenter.this.play(songList.get(index));


                } else{
                    MusicPresenter.this.handlePlayBtn();
                }
                // Every tap, whether it loads a song or toggles play, also opens the dialog asking
                // to make this song the scene default.
                view.saveMusic(songList.get(index).getTitle());
            }
        });
        return songAdapter;
    }


    private boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    private Song getPlaySong() {
        Song song = null;
        // A negative index falls back to the first song; an empty list gives null, which play
        // reports with a toast.
        if (currentPlayingIndex < 0) {
            if (songList.size() != 0) {
                song = songList.get(0);
            }
        } else {
            if (songList.size() != 0) {
                song = songList.get(currentPlayingIndex);
            }
        }

        return song;
    }

    private void play(Song song) {
        if (song == null) {
            Toast.makeText(view, "Foumd no music !", Toast.LENGTH_SHORT).show();
            return;
        }
        // A paused player only resumes when the paused song is passed in; any other song is loaded.
        if (!mediaPlayer.isPlaying() && isPause && songList.indexOf(song) == currentPlayingIndex) {// resume after pause
            mediaPlayer.start();
            Log.e("play", "play:sdas ");
            isPause = false;
            if (visualizer!=null)
            visualizer.setEnabled(true);
            songAdapter.setPlayingUI();
            if (!isFirst) {
                isFirst = true;
            }
            return;
        }
        // The start, stop, reset sequence leaves the player idle, the state setDataSource
        // requires.
        mediaPlayer.start();
        mediaPlayer.stop();
        mediaPlayer.reset();
        String path = song.getPath();
        Log.e("play", "play: ");
        try {
            mediaPlayer.setDataSource(path);
        } catch (IOException e) {
            // A failed setDataSource is only logged; prepare then fails, and its catch drops the
            // song.
            e.printStackTrace();
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The old visualizer is released before a new one is made.
                if (visualizer != null) {
                    visualizer.release();
                }
                // Each visualizer is bound to this player's audio session, uses the smallest
                // capture size, and requests only FFT data, at half the maximum capture rate.
                visualizer = new Visualizer(mediaPlayer.getAudioSessionId());
                visualizer.setEnabled(false);
                visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[0]);
                visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                    @Override
                    public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
                        //ignore this
                    }

                    @Override
                    public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
                        if (isPause)
                            return;
                        // Rate limit: FFT frames closer than 100 ms after the last handled one are
                        // skipped; the others become a light colour.
                        if ((System.currentTimeMillis() - lastTimeMillis) < 100)
                            return;
                        lastTimeMillis = System.currentTimeMillis();
                        volume2Color(fft);
                    }
                }, Visualizer.getMaxCaptureRate() / 2, false, true);
                visualizer.setEnabled(true);
                mediaPlayer.start();
                isPause = false;
                // A song no longer in songList gives -1, which is stored as 0.
                currentPlayingIndex = songList.indexOf(song);
                if (currentPlayingIndex < 0)
                    currentPlayingIndex = 0;
                //添加进播放历史中
                int index = historyIndexList.indexOf(song);
                // Removing the old entry before appending keeps each song once with the current
                // one last, e.g. [A, B, C] followed by playing A gives [B, C, A].
                if (index >= 0) {
                    historyIndexList.remove(index);
                }
                historyIndexList.add(song);
                view.updatePlayState(song.getTitle(), mediaPlayer.getDuration());
                songAdapter.setPlay(true);
                songAdapter.setPlayingUI(currentPlayingIndex);
            }
        });
        try {
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            // A song that cannot be prepared is dropped and the index clamped to the new last
            // slot, e.g. index 2 in a list shrunk to 2 songs becomes 1. If the list is emptied,
            // the index becomes -1 and next only shows a toast.
            songList.remove(song);
            currentPlayingIndex = Math.min(currentPlayingIndex, songList.size() - 1);
            songAdapter.notifyDataSetChanged();
            next();
        }
    }

    private void pause() {
        // isPause is set only if the player was actually playing, but the visualizer and adapter
        // are switched to paused either way.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            isPause = true;
        }
        if (visualizer != null)
            visualizer.setEnabled(false);
        songAdapter.setPuase();
    }

    void handlePlayBtn() {
        if (isPlaying()) {
            pause();
        } else {
            // If isPause is set and the current song is chosen, play resumes it instead of
            // reloading it.
            play(getPlaySong());
        }
    }

    void next() {
        if (songList.size() == 0) {
            Toast.makeText(view, "No found music !", Toast.LENGTH_SHORT).show();
            return;
        }
        Song song;
        switch (playMode) {
            case PLAY_MODE_ORDER:
                // Order mode wraps, e.g. index 3 of 4 songs moves to 0.
                int tempPlayIndex = (currentPlayingIndex + 1) % songList.size();
                song = songList.get(tempPlayIndex);
                break;
            case PLAY_MODE_SINGLE:
                song = songList.get(currentPlayingIndex);
                break;
            default:
            case PLAY_MODE_RANDOM:
                tempPlayIndex = random.nextInt(songList.size());
                // With two or more songs, random mode never repeats the current index; with one
                // song, (0 + 1) % 1 is 0 again.
                if (tempPlayIndex == currentPlayingIndex) {
                    tempPlayIndex = (tempPlayIndex + 1) % songList.size();
                }
                song = songList.get(tempPlayIndex);
                break;
        }
        play(song);
    }

    void previous() {
        if (songList.size() == 0) {
            Toast.makeText(view, "Foumd no music !", Toast.LENGTH_SHORT).show();
            return;
        }
        Song song;
        switch (playMode) {
            case PLAY_MODE_ORDER:
                int tempPlayIndex;
                // At the first song, or at a negative index, order mode wraps to the last song.
                if (currentPlayingIndex <= 0) {
                    tempPlayIndex = songList.size() - 1;
                } else {
                    tempPlayIndex = currentPlayingIndex - 1;
                }
                song = songList.get(tempPlayIndex);
                break;
            case PLAY_MODE_SINGLE:
                song = songList.get(currentPlayingIndex);
                break;
            default:
            case PLAY_MODE_RANDOM:
                // size - 2 is the song before the current one, since the current song is always
                // last in history; the current one is dropped so repeated presses go further back.
                tempPlayIndex = historyIndexList.size() - 2;
                if (tempPlayIndex >= 0) {
                    historyIndexList.remove(tempPlayIndex + 1);
                    song = historyIndexList.get(tempPlayIndex);
                    break;
                }
                // With fewer than two songs in the history there is nothing to go back to, so a
                // random song is played, which may be the current one.
                tempPlayIndex = random.nextInt(songList.size());
                song = songList.get(tempPlayIndex);
                break;
        }
        play(song);
    }

    void setPlayProgress(int progress) {
        // Seeks are applied only while playing; a paused player ignores them.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.seekTo(progress);
        }
    }

    void changePlayMode() {
        // Cycles through order, random, single and back to order. Only single mode turns looping
        // on, so the player repeats the song by itself.
        playMode++;
        playMode %= 3;
        switch (playMode) {
            case PLAY_MODE_ORDER:
                if (mediaPlayer.isLooping()) {
                    mediaPlayer.setLooping(false);
                }
                break;
            case PLAY_MODE_RANDOM:
                if (mediaPlayer.isLooping()) {
                    mediaPlayer.setLooping(false);
                }
                break;
            case PLAY_MODE_SINGLE:
                if (!mediaPlayer.isLooping()) {
                    mediaPlayer.setLooping(true);
                }
                break;
        }
    }

    void release() {
        try {
            if (visualizer != null) {
                // The capture listener is cleared before the visualizer is disabled and released.
                // Any exception in this teardown is ignored.
                visualizer.setDataCaptureListener(null, Visualizer.getMaxCaptureRate() / 2, false, false);
                visualizer.setEnabled(false);
                visualizer.release();
            }
            // The player is stopped and reset only while it is playing; it is released in any
            // state.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
            mediaPlayer.release();
        } catch (Exception e) {

        }
    }

    private void volume2Color(byte[] fft) {
        int volume = calculateRealVolume(fft, 128);
        // A change of more than a fifth of maxVol picks a new hue from 0 to 359. For example, with
        // maxVol 100, last 30 and new 55, 25 > 20, so the hue changes.
        if (Math.abs(volume - lastVolume) > maxVol * 0.2) {
            int fator = Math.abs((int) System.currentTimeMillis());
            lastHSVColor[0] = random.nextInt(fator) % 360;
        }
        lastVolume = volume;
        // Brightness is volume over maxVol; since maxVol is only raised every 20 frames, it can go
        // above 1 in between.
        lastHSVColor[2] = 1F * lastVolume / maxVol;
        try{
            view.updateProgressUI(mediaPlayer.getCurrentPosition());
        }catch (Exception e){

        }
        int color = Color.HSVToColor(lastHSVColor);
        view.musicCtrol(color);
    }

    /**
     * Takes the mean of the squared bytes on a 10·log10 scale, adds 2, floors the result at 1 and
     * squares it. With every byte 10: mean 100, log 20, plus 2 is 22, result 484. An all-zero
     * buffer gives log10(0) = -Infinity, which the cast turns into Integer.MIN_VALUE, so the floor
     * makes it 1. The buffer must hold at least readSize bytes.
     */
    private int calculateRealVolume(byte[] buffer, int readSize) {
        double sum = 0;
        for (int i = 0; i < readSize; i++) {
            sum += buffer[i] * buffer[i];
        }
        int volume = 0;
        if (readSize > 0) {
            volume = (int) (10 * Math.log10(sum / readSize));
        }
        volume += 2;
        volume = (volume < 1) ? 1 : volume;
        volume = (int) Math.round(Math.pow(volume, 2));
        calculateIntervalVolume(volume);
        return volume;
    }

    private void calculateIntervalVolume(int vol) {
        // time is advanced before writing, so the slots fill 1 to 19 and then 0; each time slot 19
        // is written, all 20 are scanned. maxVol only ever grows.
        time = (time + 1) % 20;
        tempVols[time] = vol;
        if (time == 19) {
            int[] vols = tempVols.clone();
            for (int temp : vols) {
                if (temp > maxVol) {
                    maxVol = temp;
                }
            }
        }
    }
}
