/*
 * Lets an admin pick a song from the presenter's song list as the default song of one scene,
 * identified by the sceneId and sceneName extras. MusicPresenter owns the player and the list;
 * this screen gives it the RecyclerView, receives its callbacks and turns the colours it computes
 * from the music into MeshCommon colour commands via musicCtrol. Tapping a song plays it and calls
 * saveMusic, whose confirm dialog stores the choice in a QRMusic row and closes the screen.
 * onDestroy releases the presenter.
 */
package com.gartalin.happyfamily.admin.music;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gartalin.happyfamily.R;
import com.gartalin.happyfamily.admin.javaBean.QRMusic;
import com.gartalin.happyfamily.admin.javaBean.QRMusic_Table;
import com.gartalin.happyfamily.base.ControlEvent;
import com.gartalin.happyfamily.base.MyCache;
import com.gartalin.mesh.MeshCommon;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.yanzhenjie.alertdialog.AlertDialog;

import org.greenrobot.eventbus.EventBus;

public class AdminMusicActivity extends RxAppCompatActivity {

    @BindView(R.id.quite)
    ImageView quite;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.relativeLayout)
    RelativeLayout relativeLayout;
    @BindView(R.id.music_list)
    RecyclerView musicList;
    @BindView(R.id.music)
    TextView music;
    private String sceneName;
    private int sceneId;
    private MusicPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_music);
        ButterKnife.bind(this);
        // The presenter has to exist before setUpMusic, which asks it for the song adapter.
        presenter = new MusicPresenter(this);

        sceneName = getIntent().getStringExtra("sceneName");
        // A missing sceneId extra reads as 0.
        sceneId = getIntent().getIntExtra("sceneId",0);
        setUpMusic();
        title.setText(sceneName);
        quite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Sets the two extras that onCreate reads back.
     */
    public static void start(Context context, int sceneId,String sceneName) {
        Intent starter = new Intent(context, AdminMusicActivity.class);
        starter.putExtra("sceneId",sceneId);
        starter.putExtra("sceneName",sceneName);
        context.startActivity(starter);
    }


    private void setUpMusic() {
        setupSongListView();
    }

    void setupSongListView() {
        musicList.setLayoutManager(new LinearLayoutManager(this));
        musicList.setHasFixedSize(true);
        musicList.setItemViewCacheSize(20);
        musicList.setAdapter(presenter.getSongAdapter());
    }

    /**
     * Called by MusicPresenter with the title and duration once a song is prepared; nothing is
     * shown for it here.
     */
    void updatePlayState(String songName, long time) {
    }

    void updatePlayBtnUI(@DrawableRes int res) {
    }

    /**
     * Called from volume2Color with the player position on each handled FFT frame; this screen
     * shows no progress.
     */
    void updateProgressUI(int progress) {
    }
    /**
     * Splits the colour into red, green and blue, builds the command with MeshCommon.setColor, and
     * posts its bytes as a ControlEvent on the default EventBus.
     */
    void musicCtrol(int color) {
        EventBus.getDefault().post(new ControlEvent(MeshCommon.setColor(0xffff, Color.red(color),
                Color.green(color), Color.blue(color)).getData(true)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    /**
     * On confirm, the row for the current mesh name and this scene is updated if it exists and
     * inserted otherwise, so repeated choices overwrite one row rather than adding more. Either
     * way the screen then finishes. Cancel only closes the dialog.
     */
    public void saveMusic(String title) {
        AlertDialog.newBuilder(this)
                .setMessage("你确定设置这首歌为场景默认歌曲吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        ModelAdapter<QRMusic> modelAdapter = FlowManager.getModelAdapter(QRMusic.class);
                        // sceneId is compared as text, e.g. 7 becomes "7", matching how it is
                        // written on insert.
                        QRMusic qrMusic=SQLite.select().from(QRMusic.class)
                                .where(QRMusic_Table.meshName.eq(MyCache.getInstance().getMeshName()))
                                .and(QRMusic_Table.sceneId.eq(""+sceneId))
                                .querySingle();
                        if (qrMusic!=null){
                            qrMusic.musicTitle=title;
                            modelAdapter.update(qrMusic);
                        }else {
                            QRMusic qrMusic1=new QRMusic();
                            qrMusic1.musicTitle=title;
                            qrMusic1.sceneId=""+sceneId;
                            qrMusic1.meshName=MyCache.getInstance().getMeshName();
                            modelAdapter.insert(qrMusic1);
                        }
                        finish();
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }
}
