/*
 * Plays the device song list with a MediaPlayer and turns the audio into light colors.
 * getSongAdapter loads the songs and wires row clicks to play or toggle. play either resumes a
 * paused song or reloads the player, and once prepared it attaches a Visualizer whose FFT callback
 * feeds volume2Color. That method measures loudness, keeps a rolling maximum, derives an HSV color
 * and sends it out through the fragment. play, next and previous share currentPlayingIndex,
 * isPause and the history list, and the play mode decides how next and previous pick a song.
 */
package com.gartalin.happyfamily.music;

import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MusicPresenter {
    /**
     * Play modes are cycled by changePlayMode: in order, random, or repeat the current song.
     */
    private static final int PLAY_MODE_ORDER = 0;
    private static final int PLAY_MODE_RANDOM = 1;
    private static final int PLAY_MODE_SINGLE = 2;
    private MediaPlayer mediaPlayer;
    private MusicFragment view;
    private Visualizer visualizer;
    private List<Song> songList = new ArrayList<>();
    private SongAdapter songAdapter;
    /**
     * Index into songList of the loaded song. It starts at 0, so the first row counts as current
     * before anything plays.
     */
    private int currentPlayingIndex;
    /**
     * Songs in the order they were played, newest last, each held at most once; previous in random
     * mode walks back through this list.
     */
    private List<Song> historyIndexList = new ArrayList<>();
    private Random random;
    private int playMode = PLAY_MODE_ORDER;
    /**
     * HSV color sent to the lights. Saturation stays 1.0, while volume2Color rewrites hue and
     * value.
     */
    private float[] lastHSVColor = new float[]{0.0f,1.0f,1.0f};
    private int lastVolume = 0;//上一次的音量
    private int[] tempVols = new int[20];//20次音量的值
    private int maxVol = 1;//最大音量
    /**
     * Slot counter for tempVols, cycling 1 through 19 and then 0.
     */
    private int time;
    private long lastTimeMillis;//上一次的System.currentTimeMillis()
    /**
     * Set only when pause() actually paused a playing song; play uses it to decide whether to
     * resume instead of reloading.
     */
    private boolean isPause = false;
    private boolean isFirst = false;

    MusicPresenter(MusicFragment view) {
        this.view = view;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        random = new Random();
        // When a song ends, capture is stopped and the next song is chosen by the current play
        // mode.
        mediaPlayer.setOnCompletionListener(mp -> {
            visualizer.setEnabled(false);
            next();
        });
    }

    SongAdapter getSongAdapter() {
        // Reloads the songs and hands the same list object to the adapter, so removals made here
        // also change the adapter's rows.
        songList = SongInfoUtil.getInstance().getSongList(view.getContext());
        songAdapter = new SongAdapter(songList);
        songAdapter.setOnItemClickListener(new SongAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Clicking a different row plays that song, and clicking the current row toggles
                // play and pause. Example: before anything plays currentPlayingIndex is 0, so a
                // click on row 0 goes to handlePlayBtn, which loads the first song.
                if (currentPlayingIndex != position) {
                    play(songList.get(position));
                } else {
                    handlePlayBtn();
                }
            }
        });
        return songAdapter;
    }

    private boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    private Song getPlaySong() {
        Song song = null;
        // A negative index falls back to the first song. An empty list gives null, which play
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
            Toast.makeText(view.getContext(), "没有找到音乐", Toast.LENGTH_SHORT).show();
        } else {
            // Resumes only when playback was paused through pause() and the paused song is asked
            // for; any other case reloads the song from its path.
            if (!mediaPlayer.isPlaying() && isPause && songList.indexOf(song) == currentPlayingIndex) {//暂停续播
                mediaPlayer.start();
                Log.e("play", "play:sdas " );
                isPause = false;
                if (visualizer != null) {
                    visualizer.setEnabled(true);
                }
                songAdapter.setPlayingUI();
                if (!isFirst) {
                    isFirst = true;
                }
            } else {
                // For a fresh load the player is stopped and reset, so a new data source can be
                // set.
                mediaPlayer.stop();
                mediaPlayer.reset();
                String path = song.getPath();
                Log.e("play", "play: " );

                try {
                    mediaPlayer.setDataSource(path);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The listener is set before prepare() so it is in place when preparation
                // completes. The visualizer, index, history and list UI are updated only there.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        if (visualizer != null) {
                            // The old Visualizer is released before a new one is made for this
                            // session.
                            visualizer.release();
                        }
                        // A new Visualizer is bound to this player's audio session and kept
                        // disabled while it is configured with the smallest capture size.
                        visualizer = new Visualizer(mediaPlayer.getAudioSessionId());
                        visualizer.setEnabled(false);
                        visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[0]);
                        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                                                              @Override
                                                              public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {

                                                              }

                                                              @Override
                                                              public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
                                                                  // 声音颜色值
                                                                  if (!isPause) {
                                                                      // Capture runs at half the maximum rate and only FFT
                                                                      // data is requested, but colors are computed at most
                                                                      // once per 100 ms and never while paused.
                                                                      if (System.currentTimeMillis() - lastTimeMillis>=100) {
                                                                          volume2Color(fft);
                                                                          lastTimeMillis = System.currentTimeMillis();
                                                                      }
                                                                  }
                                                              }
                                                          }, Visualizer.getMaxCaptureRate() / 2, false, true);
                        visualizer.setEnabled(true);
                        mediaPlayer.start();
                        isPause = false;
                        // indexOf gives -1 if the song is no longer in the list, and 0 is used
                        // then.
                        currentPlayingIndex = songList.indexOf(song);
                        if (currentPlayingIndex < 0) {
                            currentPlayingIndex = 0;
                        }
                        // The song is moved to the end of the history, so the history never holds
                        // it twice.
                        int index = historyIndexList.indexOf(song);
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
                    // prepare() blocks. If it throws, the song is dropped from the shared list,
                    // the index is clamped and the next song is tried. Example: with three songs
                    // and currentPlayingIndex 2, the size becomes 2 and the index becomes min(2,
                    // 1) = 1. If the list empties, the index becomes -1 and next only shows a
                    // toast.
                    mediaPlayer.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                    songList.remove(song);
                    currentPlayingIndex = Math.min(currentPlayingIndex, songList.size() - 1);
                    songAdapter.notifyDataSetChanged();
                    next();
                }
            }
        }
    }

    public void pause() {
        // isPause is set only if something was playing, so pausing an idle player does not turn
        // the next play into a resume.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            isPause = true;
        }
        if (visualizer != null) {
            visualizer.setEnabled(false);
        }
        songAdapter.setPuase();
    }

    void handlePlayBtn() {
        // A playing song is paused; otherwise play resumes or loads the current song.
        if (isPlaying()) {
            pause();
        } else {
            play(getPlaySong());
        }
    }

    void next() {
        if (songList.size() == 0) {
            Toast.makeText(view.getContext(), "没有找到音乐 !", Toast.LENGTH_SHORT).show();
        } else {
            Song nextSong;
            switch (playMode) {
                case PLAY_MODE_RANDOM:
                    // A random pick that lands on the current song steps one ahead, wrapping.
                    // Example: with five songs, current 4 and a pick of 4, the result is 0. With
                    // one song, the same song plays again.
                    int tempPlayIndex = random.nextInt(songList.size());
                    if (tempPlayIndex == currentPlayingIndex) {
                        tempPlayIndex = (++tempPlayIndex) % songList.size();
                    }
                    nextSong = songList.get(tempPlayIndex);
                    break;
                case PLAY_MODE_SINGLE:
                    // Repeat mode replays the current song.
                    nextSong = songList.get(currentPlayingIndex);
                    break;
                case PLAY_MODE_ORDER:
                default:
                    // In-order mode wraps: with five songs, index 4 is followed by 0.
                    tempPlayIndex = (currentPlayingIndex + 1) % songList.size();
                    nextSong = songList.get(tempPlayIndex);
                    break;
            }
            play(nextSong);
        }
    }

    void previous() {
        if (songList.size() == 0) {
            Toast.makeText(view.getContext(), "Foumd no music !", Toast.LENGTH_SHORT).show();
        } else {
            Song previousSong;
            switch (playMode) {
                case PLAY_MODE_RANDOM:
                    // The last history entry is the current song, so the one before it is the
                    // previous; the current one is dropped so repeated presses go further back.
                    int tempPlayIndex = historyIndexList.size() - 2;
                    if (tempPlayIndex >= 0) {
                        historyIndexList.remove(tempPlayIndex + 1);
                        previousSong = historyIndexList.get(tempPlayIndex);
                    } else {
                        // With fewer than two history entries, a random song is chosen.
                        tempPlayIndex = random.nextInt(songList.size());
                        previousSong = songList.get(tempPlayIndex);
                    }
                    break;
                case PLAY_MODE_SINGLE:
                    previousSong = songList.get(currentPlayingIndex);
                    break;
                case PLAY_MODE_ORDER:
                default:
                    // Going back from the first song, or from a negative index, wraps to the last
                    // song.
                    if (currentPlayingIndex <= 0) {
                        tempPlayIndex = songList.size() - 1;
                    } else {
                        tempPlayIndex = currentPlayingIndex - 1;
                    }
                    previousSong = songList.get(tempPlayIndex);
                    break;
            }
            play(previousSong);
        }
    }

    void setPlayProgress(int progress) {
        // Seeks only while playing; progress is a position in milliseconds, which is what
        // MediaPlayer.seekTo takes.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.seekTo(progress);
        }
    }

    void changePlayMode() {
        // Cycles order, random, single and back to order. Only single mode sets the player to loop
        // the song.
        playMode++;
        playMode %= 3;
        switch (playMode) {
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
            case PLAY_MODE_ORDER:
            default:
                if (mediaPlayer.isLooping()) {
                    mediaPlayer.setLooping(false);
                }
                break;
        }
    }


    void release() {
        try {
            if (visualizer != null) {
                // The capture listener is removed and capture stopped before the Visualizer is
                // freed. Any exception during teardown is ignored.
                visualizer.setDataCaptureListener(null, Visualizer.getMaxCaptureRate() / 2, false, false);
                visualizer.setEnabled(false);
                visualizer.release();
            }

            // The player is stopped and reset only if it is still playing; it is released in any
            // state.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
            mediaPlayer.release();
        } catch (Exception ignored) {
        }
    }

    private void volume2Color(byte[] fft) {
        Random random = new Random();
        // A new hue is picked only on a large jump in volume. The 3-in-8 branch gives hues 240 to
        // 359, and the other branch any hue from 0 to 359.
        int i = random.nextInt(8);
        int volume = calculateRealVolume(fft, 128);
        if (Math.abs(volume - lastVolume) > maxVol * 0.2) {//变化大于最大音量的20%
            if (i < 3) {//3/8 的概率
                lastHSVColor[0] = random.nextInt(120) + 240;
            } else {
                int fator = Math.abs((int) System.currentTimeMillis());
                lastHSVColor[0] = random.nextInt(fator) % 360;
            }
        }
        lastVolume = volume;

        // Value is the volume relative to the largest recent peak. maxVol is updated only every 20
        // samples, so this ratio can exceed 1.
        lastHSVColor[2] = (float) lastVolume /  maxVol;

        Log.e("分贝值", "分贝值: " +  lastHSVColor[2] );


        // Values under 0.6 are cubed to darken quiet passages: 0.5 becomes 0.125, while 0.6 and
        // above stay unchanged.
        if ( lastHSVColor[2] < 0.6) {
            lastHSVColor[2] = (float) Math.pow( lastHSVColor[2], 3);
        }

        try {
            // The playback position is reported with each color update; exceptions from the player
            // are ignored.
            view.updateProgressUI(mediaPlayer.getCurrentPosition());
        } catch (Exception ignored) {

        }

        view.musicCtrol(Color.HSVToColor(lastHSVColor));
    }


    private int calculateRealVolume(byte[] buffer, int bufferReadResult) {
        // Loudness comes from the first bufferReadResult FFT bytes: 10 times log10 of the mean
        // square, plus 2, clamped to at least 1, then squared. Example: a mean square of 100 gives
        // 20, then 22, then 484. A silent buffer gives log10(0) = -Infinity, which casts to a very
        // negative int and is clamped to 1, so 1 is returned.
        int v = 0;
        double sum = 0;
        for (int i = 0; i < bufferReadResult; i++) {
            sum += buffer[i] * buffer[i];
        }
        if (bufferReadResult > 0)
            v = (int) (10 * Math.log10(sum / bufferReadResult));
        v = v + 2;
        if (v < 1) v = 1;
        v = (int) Math.round(Math.pow(v, 2));

        calculateIntervalVolume(v);//更新最大音量值
        return v;
    }

    // 每20次取样更新一次最大音量值
    private void calculateIntervalVolume(int volume) {
        // time starts at 0, so the first sample lands in slot 1 and slot 0 is filled on the 20th.
        // Whenever slot 19 is written, maxVol is raised to the largest stored value, and it never
        // decreases.
        time = (time + 1) % 20;
        tempVols[time] = volume;
        if (time == 19) {
            int[] copy = tempVols.clone();
            for (int i : copy) {
                if (i > maxVol) {
                    maxVol = i;
                }
            }
        }
    }
}
