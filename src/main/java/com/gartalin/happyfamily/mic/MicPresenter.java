/*
 * Samples microphone loudness through a MediaRecorder and turns it into light updates for a
 * listener. startRecord configures and starts the recorder, then begins a loop in which
 * updateMicStatus reads the peak amplitude, converts it to decibels, reports it and reschedules
 * itself every SPACE (300) ms on the handler. stopRecord releases the recorder and cancels the
 * pending run. Mid-range levels go to setLight; other levels produce a colour from a stored HSV
 * value and go to onUpdate. The handler runs on the thread that constructed the presenter.
 */
package com.gartalin.happyfamily.mic;

import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import com.gartalin.utils.ColorHelper;

import java.util.Random;

class MicPresenter {
    private final String TAG = "MediaRecord";
    /**
     * Reference amplitude for the decibel formula; with 1 the result is 20·log10 of the raw
     * amplitude.
     */
    private static final int BASE = 1;
    private static final int SPACE = 300;
    /**
     * Decibel value of the last colour change; a new hue is picked only when the level moves at
     * least 0.7 dB away from it.
     */
    private double lastVolume;
    private static final int MAX_LENGTH = 1000 * 60 * 10;//最大录音时长
    private static final int MAX_VOLUME = 100;
    private MediaRecorder mMediaRecorder;
    private long startTime;
    private boolean isRecording = false;
    private final Handler mHandler = new Handler();
    /**
     * Hue, saturation, value: saturation stays 1, while hue and value are rewritten on each colour
     * change.
     */
    private float[] lastHSVColor = {0, 1, 1};
    private Random random;
    private int lastColor;


    private Runnable mUpdateMicStatusTimer = new Runnable() {
        public void run() {
            updateMicStatus();
        }
    };

    void startRecord(String fileName) {
        // Reuses an existing recorder; stopRecord nulls it, so the next start creates a fresh one.
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
        }


        try {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//设置音频源 从MIC（麦克风）采集
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);//设置输出格式
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);//设置音频编码为AMR窄带
            mMediaRecorder.setOutputFile(fileName);//设置输出路径
            mMediaRecorder.setMaxDuration(MAX_LENGTH);


            mMediaRecorder.prepare();
            mMediaRecorder.start();


            // Set only after start succeeds; if prepare or start throws, isRecording stays false
            // and no sampling loop begins.
            startTime = System.currentTimeMillis();
            isRecording = true;
            // The first sample runs immediately; later ones follow through the handler.
            updateMicStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    OnSoundRecorderListener onSoundRecorderListener;

    interface OnSoundRecorderListener {
        void onUpdate(int r, int g, int b, int i);

        void setLight(int db);
    }

    MicPresenter(OnSoundRecorderListener onSoundRecorderListener) {
        this.onSoundRecorderListener = onSoundRecorderListener;
        random = new Random();
    }

    long stopRecord() {
        if (mMediaRecorder == null) {
            return 0;
        }
        // Duration in ms; if recording never started, endTime equals startTime and 0 is returned.
        long endTime = isRecording ? System.currentTimeMillis() : startTime;
        mMediaRecorder.reset();
        mMediaRecorder.release();
        mMediaRecorder = null;
        isRecording = false;

        // Cancels the queued sample, which would otherwise run again after the recorder is
        // released.
        mHandler.removeCallbacks(mUpdateMicStatusTimer);
        return endTime - startTime;
    }

    boolean isRecording() {

        return isRecording;
    }

    private void updateMicStatus() {


        if (mMediaRecorder != null) {
            // getMaxAmplitude gives the peak since the previous call, so each reading covers the
            // last interval; for example, 1000 gives 20·log10(1000) = 60 dB.
            double ratio = (double) mMediaRecorder.getMaxAmplitude() / BASE;
            double db = 0;// 分贝
            // Amplitudes of 0 or 1 leave db at 0.
            if (ratio > 1) db = 20 * Math.log10(ratio);// 这个公式可以将电压幅值转换为分贝



            Log.e(TAG, "分贝值：" + db);
            // Levels strictly between 2 and 59 dB take the fixed light path; silence and loud
            // sounds get colours.
            if (db < 59 && db > 2) {
                if (onSoundRecorderListener != null) onSoundRecorderListener.setLight((int) db);
            } else {
                Random random = new Random();
                // i runs 0–7, and below 2 (a 1-in-4 chance) the hue falls between 240 and 359;
                // otherwise it is a time-bounded random number reduced modulo 360.
                int i = random.nextInt(8);
                if (Math.abs(lastVolume - db) >= 0.7) {

                    if ( i < 2 )lastHSVColor[0] = random.nextInt(120)+240;
                    else {
                        int fator = Math.abs((int) System.currentTimeMillis());
                        lastHSVColor[0] = random.nextInt(fator) % (360);
                    }

                    // Brightness follows loudness: 65 dB gives factor 0.65 and V 0.65, 59.5 dB
                    // gives 0.595³ ≈ 0.21, and 0 dB or anything above 75 dB gives V 1.
                    float factor = (float) (db / 100);
                    if (factor >= 0.5 && factor <= 0.6) {
                        lastHSVColor[2] = (float) Math.pow(factor, 3);
                    } else if (factor > 0.6 && factor <= 0.75) {
                        lastHSVColor[2] = (float) Math.pow(factor, 1);
                    } else {
                        lastHSVColor[2] = 1;
                    }
                    // Stored only on a change, so the 0.7 dB test always compares against the last
                    // level that produced a colour.
                    lastVolume = db;
                    int color = Color.HSVToColor(lastHSVColor);

                    ColorHelper.ColorTriplet colorTriplet = ColorHelper.translateColor(Color.red(color), Color.green(color), Color.blue(color));
                    if (onSoundRecorderListener != null)
                        onSoundRecorderListener.onUpdate(colorTriplet.R, colorTriplet.G, colorTriplet.B, (int) db);

                } else {
                    // Small changes send a fixed dim colour (5, 0, 0) instead of repeating the
                    // last one.
                    if (onSoundRecorderListener != null)
                        onSoundRecorderListener.onUpdate(5, 0, 0, (int) db);
                }

            }




            // Reschedules itself while a recorder exists, giving one sample every 300 ms until
            // stopRecord removes the callback.
            mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
        }
    }
}
