/*
 * Plays songs from a list obtained from SongInfoUtil through a single MediaPlayer, choosing the
 * next or previous track by one of three play modes and keeping a play history without duplicates.
 * play() resets the player, sets the source and prepares asynchronously; the prepared callback
 * starts playback, binds a fresh Visualizer to the new audio session, and records the song's index
 * and history entry, so currentPlayingIndex changes only after preparation succeeds. The
 * completion listener, next() and previous() all end in play(), while isPause and the player's
 * state decide whether the play button pauses, resumes or starts. Helper methods turn FFT bytes
 * into a squared decibel value, track a running maximum over 20-value windows and map it to an HSV
 * brightness posted as a mesh colour event.
 */
package com.gartalin.happyfamily.scene;

import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.util.Log;
import android.widget.Toast;

import com.gartalin.happyfamily.base.ControlEvent;
import com.gartalin.happyfamily.music.Song;
import com.gartalin.happyfamily.music.SongInfoUtil;
import com.gartalin.mesh.MeshCommon;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the fragment only for its context, used to load the song list and show toasts.
 */
public class MusicPresenter {
    private MediaPlayer mediaPlayer;
    RxFragment view;
    /**
     * Replaced in the constructor with the list from SongInfoUtil; play() removes songs whose
     * preparation throws at once, so indices into it can shift.
     */
    public List<Song> songList = new ArrayList<>();

    private static final int PLAY_MODE_ORDER = 0;    // 顺序播放
    private static final int PLAY_MODE_RANDOM = 1;   // 随机播放
    private static final int PLAY_MODE_SINGLE = 2;   // 单曲循环播放

    private Visualizer visualizer;
    private int currentPlayingIndex;          // 当前播放歌曲的索引，即播放列表的下标
    /**
     * Holds Song objects in play order; play() moves a replayed song to the end, so the last entry
     * is the current song and no song appears twice.
     */
    private List<Song> historyIndexList = new ArrayList<>();  // 歌曲播放过的历史记录
    private Random random;            // 随机数
    /**
     * In single mode next() replays the song at currentPlayingIndex; changePlayMode also switches
     * MediaPlayer looping to match the mode.
     */
    private int playMode = PLAY_MODE_SINGLE;     // 默认单曲循环模式
    /**
     * Hue, saturation and value for Color.HSVToColor: hue in degrees below 360, full saturation,
     * and value set from volume relative to maxVol.
     */
    private float[] lastHSVColor={0,1,1};
    private int lastVolume=0;
    /**
     * Ring buffer of the last 20 volumes, written at slot time by calculateIntervalVolume.
     */
    private int [] tempVols=new int[20];
    /**
     * Slot index into tempVols; it is incremented before use, so it runs 1 to 19, then 0, and
     * repeats.
     */
    private int time;
    /**
     * Largest volume seen so far; it starts at 1 so the brightness division has a non-zero
     * divisor, and it only grows.
     */
    private int maxVol=1;
    /**
     * True only after pause() stopped a playing song; handlePlayBtn uses it to resume rather than
     * restart, and the prepared callback clears it.
     */
    private boolean isPause=false;
    /**
     * Time of the last FFT frame let through the 100 ms throttle in onFftDataCapture.
     */
    private long lastTimeMillis;
    private boolean isFirst = false;

    MusicPresenter(RxFragment view) {
        this.view = view;
        mediaPlayer = new MediaPlayer();
        // Playback is routed to the music stream, so the media volume controls loudness.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        random = new Random();
        // Disables capture for the finished track; onPrepared builds a new visualizer for the next
        // one.
        mediaPlayer.setOnCompletionListener(mp -> {
            visualizer.setEnabled(false);
            next(); //歌曲播放完毕自动下一首
        });
        // currentPlayingIndex starts at 0, the first entry of this list.
        songList = SongInfoUtil.getInstance().getSongList(view.getContext());
    }

    private boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    /**
     * Returns the song at currentPlayingIndex, the first song when the index is negative, or null
     * when the list is empty, in which case play() shows a toast.
     */
    private Song getPlaySong() {
        Song song = null;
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

    /**
     * 播放指定歌曲
     */
    public synchronized void play(final Song song) {
        if (null == song) {
            Toast.makeText(view.getContext(), "Foumd no music !", Toast.LENGTH_SHORT).show();
        } else {
            try {
                // stop() then reset() return the player to the idle state so setDataSource can be
                // called again; a failure here is only printed, and a player left without a source
                // makes prepareAsync throw, so the catch below drops the song.
                mediaPlayer.stop();
                mediaPlayer.reset();
                String path = song.getPath();
                Log.e("play", "play: ");
                mediaPlayer.setDataSource(path);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The listener is replaced on each play() call and captures this song, so the index
            // and history updates refer to the song that was prepared.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(final MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                    // The previous track's visualizer is released before a new one is bound to the
                    // started player's audio session.
                    if (visualizer != null) {
                        visualizer.release();
                    }
                    visualizer = new Visualizer(mediaPlayer.getAudioSessionId());
                    // The capture size is set while disabled, as Visualizer requires, using the
                    // smallest supported size.
                    visualizer.setEnabled(false);
                    visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[0]);
                    // Asks for FFT data only (waveform false, FFT true) at half the maximum
                    // capture rate.
                    visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                        @Override
                        public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int i) {
                        }

                        @Override
                        public void onFftDataCapture(Visualizer visualizer, byte[] fft, int i) {
                            Log.e("onFftDataCapture", "onFftDataCapture: " + isPause);
                            // While not paused, lets a frame through at most once per 100 ms; e.g.
                            // frames 60 and 120 ms after the last accepted one pass only at 120
                            // ms.
                            if (!isPause){
                                if (System.currentTimeMillis()-lastTimeMillis>=100){
                                    lastTimeMillis = System.currentTimeMillis();
                                }
                            }
                        }
                    }, Visualizer.getMaxCaptureRate() / 2, false, true);
                    visualizer.setEnabled(true);

                    isPause = false;
                    // 保存播放信息，更新索引
                    currentPlayingIndex = songList.indexOf(song);
                    if (currentPlayingIndex < 0) {
                        currentPlayingIndex = 0;
                    }
                    int index = historyIndexList.indexOf(song);
                    if (index >= 0) {
                        // 之前播放过这首歌，则移除之前的播放历史
                        historyIndexList.remove(index);
                    }
                    // Appending last puts the current song at the end of the history, which
                    // previous() relies on in random mode.
                    historyIndexList.add(song);
                    String musicInfo = String.format("%s - %s", song.getArtist(), song.getAlbum());
                }
            });
            // prepareAsync returns at once and onPrepared runs later, so only a failure raised by
            // this call is handled here.
            try {
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
                songList.remove(song); //没法播放的歌曲就直接删除
                // Clamps the index into the shrunken list before moving on; e.g. dropping the last
                // of 5 songs at index 4 gives min(4, 3) = 3, and an emptied list gives -1, where
                // next() plays nothing.
                currentPlayingIndex = Math.min(currentPlayingIndex, songList.size() - 1);
                next();
            }
        }
    }

    /**
     * isPause is set only when something was playing, so pausing an idle player leaves the play
     * button to start a fresh song.
     */
    public void pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            isPause = true;

        }
        if (visualizer != null)
            visualizer.setEnabled(false);
    }

    /**
     * 点击播放/暂停按钮
     */
    void handlePlayBtn() {
        // A playing song pauses, a paused one resumes, and otherwise the song from getPlaySong()
        // starts from the beginning.
        if (isPlaying()) {
            pause();
        } else if (isPause) {
            // A paused song resumes where it stopped.
            mediaPlayer.start();
            isPause = false;
            if (visualizer != null)
                visualizer.setEnabled(true);
        } else {
            play(getPlaySong());
        }
    }

    /**
     * 下一首
     */
    void next() {
        if (songList.size() == 0) {

        } else {
            Song song;
            int tempPlayIndex;
            switch (playMode) {
                case PLAY_MODE_RANDOM: // 随机
                    // Random mode steps past a draw equal to the current index; e.g. with 4 songs,
                    // current 3 and a draw of 3, the pick becomes (3 + 1) % 4 = 0, while a single
                    // song still replays index 0.
                    tempPlayIndex = random.nextInt(songList.size());
                    if (tempPlayIndex == currentPlayingIndex) {
                        tempPlayIndex = (tempPlayIndex + 1) % songList.size();
                    }
                    song = songList.get(tempPlayIndex);
                    break;
                case PLAY_MODE_SINGLE: // 单曲循环
                    // Single mode replays the current song; the completion listener lands here
                    // too, so a finished track restarts.
                    song = songList.get(currentPlayingIndex);
                    break;
                case PLAY_MODE_ORDER: // 顺序播放，循环不停
                default:
                    // Order mode wraps to the start; e.g. index 4 of 5 songs gives (4 + 1) % 5 =
                    // 0.
                    tempPlayIndex = (currentPlayingIndex + 1) % songList.size();
                    song = songList.get(tempPlayIndex);
                    break;
            }
            play(song);
        }

    }

    /**
     * 上一首
     */
    void previous() {
        if (songList.size() == 0) {
            Toast.makeText(view.getContext(), "Foumd no music !", Toast.LENGTH_SHORT).show();
        } else {
            Song song;
            int tempPlayIndex;
            switch (playMode) {
                case PLAY_MODE_RANDOM: {
                    // The last history entry is the current song, so size - 2 is the song played
                    // just before it; the current one is dropped so repeated presses go further
                    // back.
                    tempPlayIndex = historyIndexList.size() - 2;
                    if (tempPlayIndex >= 0) {
                        historyIndexList.remove(tempPlayIndex + 1);
                        song = historyIndexList.get(tempPlayIndex);
                    } else {
                        // 无上一曲播放历史，则随机获取一首
                        tempPlayIndex = random.nextInt(songList.size());
                        song = songList.get(tempPlayIndex);
                    }
                    break;
                }
                case PLAY_MODE_SINGLE: {
                    song = songList.get(currentPlayingIndex);
                    break;
                }
                case PLAY_MODE_ORDER: {
                    // Order mode wraps backwards: index 0, or a negative index, goes to the last
                    // song.
                    if (currentPlayingIndex <= 0) {
                        tempPlayIndex = songList.size() - 1;
                    } else {
                        tempPlayIndex = currentPlayingIndex - 1;
                    }
                    song = songList.get(tempPlayIndex);
                    break;
                }
                // Same as order mode; changePlayMode's modulo keeps playMode within 0 to 2, so
                // this branch is not reached.
                default: {
                    if (currentPlayingIndex <= 0) {
                        tempPlayIndex = songList.size() - 1;
                    } else {
                        tempPlayIndex = currentPlayingIndex - 1;
                    }
                    song = songList.get(tempPlayIndex);
                    break;
                }
            }
            play(song);
        }
    }

    /**
     * 播放进度拖动至msec处
     */
    void setPlayProgress(int msec) {
        // Seeks only while playing; a drag while paused or idle is ignored.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.seekTo(msec);
        }
    }

    /**
     * 点击切换播放模式
     */
    void changePlayMode() {
        // Cycles single (2) to order (0) to random (1) and back; e.g. from the default 2, ++ gives
        // 3 and 3 % 3 = 0. Looping is on only in single mode, where MediaPlayer repeats the track
        // itself and does not call the completion listener.
        playMode = ++playMode % 3;
        switch (playMode) {
            case PLAY_MODE_SINGLE:
                if (!mediaPlayer.isLooping()) {
                    mediaPlayer.setLooping(true);
                }
                break;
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
        }
    }

    /**
     * 关闭播放器
     */
    void release() {
        // Removes the capture listener and disables the visualizer before releasing it; any
        // exception is swallowed, so the steps after a throwing one are skipped.
        try {
            if (visualizer != null) {
                visualizer.setDataCaptureListener(null, Visualizer.getMaxCaptureRate() / 2, false, false);
                visualizer.setEnabled(false);
                visualizer.release();
            }
            // The player is stopped and reset only if it was playing; it is released in any state.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
            mediaPlayer.release();
        } catch (Exception e) {
        }
    }

    /**
     * A volume jump of more than 20% of maxVol picks a new random hue and brightness is volume /
     * maxVol; e.g. maxVol 100, last 40 and new 65 differ by 25 > 20, so the hue changes and
     * brightness is 0.65. The RGB result is posted over EventBus as a ControlEvent built from
     * MeshCommon.setColor with 65535 as its first argument.
     */
    private void volume2Color(byte[] fft) {
        int volume = calculateRealVolume(fft, 128);

        if (Math.abs(volume - lastVolume) > (maxVol) * 0.2) {
            int fator = Math.abs((int) System.currentTimeMillis());
            lastHSVColor[0] = random.nextInt(fator) % 360;
        }
        lastVolume = volume;
        lastHSVColor[2] = (float) (lastVolume) / maxVol;
        int color = Color.HSVToColor(lastHSVColor);
        EventBus.getDefault().post(new ControlEvent(MeshCommon.setColor(65535, Color.red(color), Color.green(color), Color.blue(color)).getData(true)));
    }

    /**
     * Takes the mean square of the first readSize bytes, converts it to decibels with 10·log10,
     * adds 2, floors at 1 and squares; e.g. bytes of magnitude 10 give mean 100, 20 dB, 22, then
     * 484. All-zero input gives log10(0) = -infinity, which the int cast and floor turn into 1.
     * The buffer must hold at least readSize bytes.
     */
    private int calculateRealVolume(byte[] buffer, int readSize) {
        double sum = 0;
        int volume = 0;
        for (int i = 0; i < readSize; i++) {
            sum += buffer[i] * buffer[i];
        }
        if (readSize > 0) {
            double amplitude = sum / readSize;
            volume = (int) (10 * Math.log10(amplitude));
        }
        volume += 2;
        if (volume < 1)
            volume = 1;
        volume = (int) Math.round(Math.pow(volume, 2));
        // Each computed volume also feeds the 20-slot window that raises maxVol.
        calculateIntervalVolume(volume);
        return volume;
    }

    /**
     * Writes vol into the ring buffer and, each time slot 19 is written, raises maxVol to the
     * largest value held; maxVol is never lowered, so brightness stays relative to the loudest
     * window so far.
     */
    private void calculateIntervalVolume(int vol) {
        time = (++time) % 20;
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
