/*
 * Shows, for one scene, a three-column grid of the lights in the current mesh, each card marking
 * whether that light belongs to the scene. The scene id and name arrive as intent extras written
 * by start. onCreate binds the views, wires the back and music buttons, then builds the adapter
 * over the shared data list. onResume runs after onCreate and clears and reloads that list from
 * the database, so changes saved while another screen was open appear on return. Pull-to-refresh
 * posts a control event and stops its spinner on a timer.
 */
package com.gartalin.happyfamily.admin.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gartalin.happyfamily.R;
import com.gartalin.happyfamily.admin.javaBean.DevicesBean;
import com.gartalin.happyfamily.admin.javaBean.DevicesBean_Table;
import com.gartalin.happyfamily.admin.music.AdminMusicActivity;
import com.gartalin.happyfamily.base.ControlEvent;
import com.gartalin.happyfamily.base.MyCache;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AdminSceneContentActivity extends AppCompatActivity implements BaseQuickAdapter.OnItemChildClickListener, SwipeRefreshLayout.OnRefreshListener {
    private int sceneId;
    private String sceneName;

    /**
     * This same list instance is handed to ContentAdapter, which renders from it; onResume clears
     * and refills it in place rather than replacing it.
     */
    List<DevicesBean> data = new ArrayList<>();

    @BindView(R.id.device_list)
    RecyclerView deviceList;
    @BindView(R.id.relativeLayout)
    RelativeLayout relativeLayout;
    private ContentAdapter contentAdapter;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.quite)
    ImageView quite;
    @BindView(R.id.music)
    TextView music;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_scene_content);
        ButterKnife.bind(this);
        // Defaults to scene 1 when the extra is missing; the keys must match those written by
        // start.
        sceneId = getIntent().getIntExtra("SceneId", 1);
        sceneName = getIntent().getStringExtra("sceneName");
        title.setText(sceneName);
        Log.e("onCreate", "onCreate: " + MyCache.getInstance().getDeviceArray().size());
        quite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdminMusicActivity.start(AdminSceneContentActivity.this, sceneId, sceneName);
            }
        });
        initView();
    }

    private void initView() {
        setData();

    }

    /**
     * getData must fill data before the adapter is built, and setCurSceneId must run before
     * setAdapter, because binding compares each light's entries with the current scene id, which
     * is 0 until set.
     */
    private void setData() {
        getData();
        contentAdapter = new ContentAdapter(R.layout.item_scene_content, data);
        contentAdapter.setCurSceneId(sceneId, sceneName);
        deviceList.setHasFixedSize(true);
        // Keeps up to 255 off-screen cards cached, so scrolling back reuses them without
        // rebinding.
        deviceList.setItemViewCacheSize(255);
        deviceList.setLayoutManager(new GridLayoutManager(this, 3));
        deviceList.setAdapter(contentAdapter);
        contentAdapter.setOnItemChildClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Appends, without clearing, the lights whose row matches the current mesh name and whose mesh
     * address is also a key in the cached device array (indexOfKey is non-negative only for
     * present keys). For example, rows with addresses 1, 2 and 5 and a cache holding 2 and 5 add
     * two lights.
     */
    private void getData() {
        List<DevicesBean> devicesBeans = SQLite.select().from(DevicesBean.class).where(DevicesBean_Table.meshName.eq(MyCache.getInstance().getMeshName())).queryList();
        Log.e("setData", "setData: " + devicesBeans.size());
        for (DevicesBean devicesBean : devicesBeans) {
            if (MyCache.getInstance().getDeviceArray().indexOfKey(devicesBean.meshAddress) >= 0) {
                data.add(devicesBean);
            }
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first matters because getData only appends; on first start this drops the list
        // onCreate just loaded, which is then loaded again.
        data.clear();
        getData();
        contentAdapter.setNewData(data);
    }

    public static void start(Context context, int sceneId, String sceneName) {
        Intent starter = new Intent(context, AdminSceneContentActivity.class);
        starter.putExtra("SceneId", sceneId);
        starter.putExtra("sceneName", sceneName);
        context.startActivity(starter);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        ImageView powerBtn = (ImageView) view;
        Log.e("onItemChildClick", "onItemChildClick: ");
        if (powerBtn.isSelected()) {
            if (addScene(true, position)) {
                powerBtn.setSelected(false);
            }
        } else {
            if (addScene(false, position)) {
                powerBtn.setSelected(true);
            }
        }
    }

    private boolean addScene(boolean b, int position) {
        return true;
    }

    @Override
    public void onRefresh() {
        // Posts the refresh event (type 3: the lights report their states again); the spinner is
        // stopped by a timer rather than by any reply, so it always spins for about one second.
        EventBus.getDefault().post(new ControlEvent(3));
        // Stop the refresh indicator after one second
        Observable.timer(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        // timer emits a single value, so this ends the one-second wait;
                        // unsubscribe then releases the subscription.
                        swipeRefreshLayout.setRefreshing(false);
                        unsubscribe();
                    }
                });
    }
}
