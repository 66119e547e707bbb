/*
 * Turns microphone loudness into mesh light commands. MicPresenter samples the recorder and calls
 * back either onUpdate, with a colour and a decibel value, or setLight, for a mid-range level.
 * Each callback posts a ControlEvent built by MeshCommon on the EventBus and shows the level in
 * currdb. Recording starts only after onStart's request for the audio and storage permissions has
 * been granted (isReady), either automatically shortly after the view is created or through the
 * record button, which toggles it. Tearing down the view resends the last colour and stops
 * sampling before the views are unbound.
 */
package com.gartalin.happyfamily.mic;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.gartalin.happyfamily.R;
import com.gartalin.happyfamily.base.ControlEvent;
import com.gartalin.mesh.MeshCommon;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

import jaygoo.widget.wlv.WaveLineView;

import org.greenrobot.eventbus.EventBus;

public class MicFragment extends Fragment implements MicPresenter.OnSoundRecorderListener {


    @BindView(R.id.waveLineView)
    WaveLineView waveLineView;
    @BindView(R.id.record_fab)
    FloatingActionButton recordFab;
    Unbinder unbinder;
    @BindView(R.id.line_view)
    View lineView;
    @BindView(R.id.currdb)
    TextView currdb;
    /**
     * Created with the fragment as its listener, so each sample taken while recording comes back
     * here as onUpdate or setLight.
     */
    MicPresenter micPresenter = new MicPresenter(this);
    /**
     * Set only by the permission callback; it gates both the delayed auto-start and the record
     * button.
     */
    private boolean isReady;
    int meshAddress;
    /**
     * Last colour reported by onUpdate, resent from onDestroyView; all three stay 0 if no update
     * arrived.
     */
    int r ;
    int g ;
    int b ;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Builds a colour command for mesh address 65535 and posts its bytes as a ControlEvent for
     * whatever handles that event on the EventBus.
     */
    void sendColor(int r, int g, int b) {
        EventBus.getDefault().post(new ControlEvent(MeshCommon.setColor(65535, r, g, b).getData(true)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mic, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        waveLineView.startAnim();
        waveLineView.setVolume(1);

        waveLineView.stopAnim();

        // The 10 ms delay starts recording after the view is laid out, once the permissions are
        // granted (isReady).
        waveLineView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Without granted permissions nothing starts here; the user must tap the record
                // button once permissions are ready.
                if (!isReady) {
                    return;
                }
                waveLineView.stopAnim();
                // Output goes to /dev/null, so no audio is kept; only the recorder's amplitude
                // readings are used.
                micPresenter.startRecord("/dev/null");
                waveLineView.startAnim();
                // The round icon and the hidden line mark the recording state, matching the start
                // branch of the record button.
                recordFab.setImageResource(R.mipmap.ic_launcher_round);
                lineView.setVisibility(View.GONE);
            }
        }, 10);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so permissions revoked while the fragment was in the background are
        // asked for again and isReady is refreshed.
        checkPermission();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resends the last colour that onUpdate reported, or 0, 0, 0 if there was none.
        sendColor(r, g, b);
        waveLineView.release();
        // Stopping removes the pending sample callback; a callback that ran after unbind would
        // find currdb null.
        if (micPresenter != null && micPresenter.isRecording()) {
            micPresenter.stopRecord();
        }
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the lifecycle to the wave view so its animation pauses and resumes with the
        // fragment.
        waveLineView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        waveLineView.onPause();
    }

    @Override
    public void onUpdate(int r, int g, int b, int db) {
        // Clamps the level to 100, then squares the normalized value so quiet sounds shrink: 80 dB
        // gives 0.8² × 100 = 64 and 50 gives 25. The wave and the text show this value, not the
        // raw one.
        if (db > 100) db = 100;
        float temp = db / 100f;
        db = (int) ((float) Math.pow(temp, 2) * 100f);
        waveLineView.setVolume(db);
        this.r = r;
        this.g = g;
        this.b = b;
        sendColor(r, g, b);
        currdb.setText("当前分贝是" + db);
    }

    @Override
    public void setLight(int db) {
        // Sends the same fixed light command for every mid-range level; db only changes the
        // displayed text.
        EventBus.getDefault().post(new ControlEvent(MeshCommon.setLight(65535, 5, 50).getData(true)));
        currdb.setText("当前分贝是" + db);
    }


    void checkPermission() {
        // Request code 100 tags this request; a rationale dialog is shown when the system asks for
        // one after an earlier denial.
        AndPermission.with(this)
                .requestCode(100)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO)
                .rationale((requestCode, rationale) ->
                        AndPermission.rationaleDialog(getContext(), rationale).show())
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        isReady = true;
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        isReady = false;
                        // The settings dialog is offered only when the user chose never to be
                        // asked again, because a new request would then show nothing.
                        if (AndPermission.hasAlwaysDeniedPermission(getContext(), deniedPermissions)) {
                            AndPermission.defaultSettingDialog(getContext())
                                    .show();
                        }
                    }
                })
                .start();
    }

    @OnClick(R.id.record_fab)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.record_fab:
                // Tapping before permissions are granted only shows a toast.
                if (!isReady) {
                    Toast.makeText(getContext(), "not ready", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Toggles recording: stopping stops the wave and restores the idle icon and line,
                // and starting mirrors the delayed auto-start.
                if (micPresenter.isRecording()) {
                    micPresenter.stopRecord();
                    waveLineView.stopAnim();
                    lineView.setVisibility(View.VISIBLE);
                    recordFab.setImageResource(R.mipmap.ic_launcher);
                } else {
                    micPresenter.startRecord("/dev/null");
                    waveLineView.startAnim();
                    recordFab.setImageResource(R.mipmap.ic_launcher_round);
                    lineView.setVisibility(View.GONE);
                }
                break;
        }
    }


}
