/*
 * Hosts the music screen: it inflates the layout, binds the RecyclerView and gives it an adapter
 * built by a MusicPresenter, which it creates once the view exists. The presenter calls back into
 * the fragment, and musicCtrol turns a color into a ControlEvent posted on the default EventBus.
 * When the view is destroyed, playback is paused and the presenter released before the bindings
 * are undone.
 */
package com.gartalin.happyfamily.music;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gartalin.happyfamily.R;
import com.gartalin.happyfamily.base.ControlEvent;
import com.gartalin.mesh.MeshCommon;
import com.trello.rxlifecycle.components.support.RxFragment;

import org.greenrobot.eventbus.EventBus;

public class MusicFragment extends RxFragment {
    @BindView(R.id.music_list_view)
    RecyclerView musicListView;
    Unbinder unbinder;
    private MusicPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music, container, false);
        // ButterKnife fills musicListView here, and the Unbinder is kept so onDestroyView can undo
        // the binding.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created after binding because setupSongListView asks it for the
        // adapter, and it reads getContext() through this fragment.
        presenter = new MusicPresenter(this);
        setUpMusic();
    }

    private void setUpMusic() {
        setupSongListView();
    }

    void setupSongListView() {
        musicListView.setLayoutManager(new LinearLayoutManager(getContext()));
        musicListView.setHasFixedSize(true);
        musicListView.setItemViewCacheSize(20);
        musicListView.setAdapter(presenter.getSongAdapter());

    }

    void updatePlayState(String title, long duration) {
    }

    void updatePlayBtnUI(@DrawableRes int resId) {
    }

    void updateProgressUI(int progress) {
    }

    void musicCtrol(int rgb){
        // Splits the packed color into its red, green and blue channels and posts the result of
        // getData(true) wrapped in a ControlEvent.
        EventBus.getDefault().post(new ControlEvent(MeshCommon.setColor(65535,
                Color.red(rgb),Color.green(rgb),
                Color.blue(rgb)).getData(true)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pausing first also shows the paused icon and stops capture before release frees both
        // players.
        presenter.pause();
        presenter.release();
        unbinder.unbind();
    }
}
