/*
 * Shows a two-column grid of scenes read from the SceneBean table and turns taps on them into mesh
 * control packets, which it posts on EventBus as ControlEvent. On the first run, initViews fills
 * the table with twelve rows built from parallel arrays. onResume reloads the rows into the
 * adapter. A tap does not act at once: it is sent to the handler after 400 ms, and any tap still
 * waiting is cancelled first. When the message arrives, the handler either fires a stored scene by
 * its id or picks a light effect by position, and the shared currentPos counter moves effect modes
 * along from one tap to the next.
 */
package com.gartalin.happyfamily.scene;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gartalin.happyfamily.R;
import com.gartalin.happyfamily.admin.javaBean.QRScene;
import com.gartalin.happyfamily.base.ControlEvent;
import com.gartalin.happyfamily.base.MyCache;
import com.gartalin.mesh.MeshCommon;
import com.gartalin.utils.ColorHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class SceneFragment extends RxFragment {
    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    @BindView(R.id.scene_list)
    RecyclerView sceneList;
    /**
     * Must be obtained before initViews runs, because initViews uses it for the first-run inserts.
     */
    private ModelAdapter<SceneBean> modelAdapter;
    private SceneAdapter sceneAdapter;
    /**
     * Filled by initViews for the adapter and replaced by each onResume reload.
     */
    private List<SceneBean> sceneBeans;
    /**
     * Paused when the user taps a different item, and paused and released in onDestroyView.
     */
    private MusicPresenter presenter;
    /**
     * Parallel to sceneID and the sceneString names in initViews: index i gives the image, id and
     * name of seeded row i, and each even/odd pair shares one image.
     */
    int[] sceneImg = {R.mipmap.img4, R.mipmap.img4, R.mipmap.img8, R.mipmap.img8, R.mipmap.img1, R.mipmap.img1
            , R.mipmap.img7, R.mipmap.img7, R.mipmap.img5, R.mipmap.img5, R.mipmap.img6, R.mipmap.img6};
    /**
     * Even indexes get ids 0x1 to 0x6 and odd indexes get 0x7 to 0xc; for example, index 3 seeds
     * row 3 with sceneId 0x8.
     */
    int[] sceneID = {0x1, 0x7, 0x2, 0x8, 0x3, 0x9, 0x4, 0xa, 0x5, 0xb, 0x6, 0xc};
    /**
     * Starts at 0, so a first tap on position 0 does not pause the music.
     */
    int currentIndex;
    /**
     * Replaced by the cached music scene list only when the cache holds one; otherwise it stays
     * null.
     */
    private List<QRScene> qrScenes;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // obj is the SceneBean and arg1 is the adapter position, both set by the click
            // listener.
            SceneBean sceneBean = (SceneBean) msg.obj;
            int sceneId = sceneBean.sceneId;
            int position = msg.arg1;
            // even positions trigger a stored scene, odd positions a light effect
            if (position % 2 == 0) {
                Log.e("onItemChildClick", "onItemChildClick: ");
                EventBus.getDefault()
                        .post(new ControlEvent(MeshCommon.powerScene(0xffff, sceneId).getData(true)));
            } else {
                setLightEffect(position);
            }
        }
    };

    /**
     * Eight effect modes read with currentPos % 8; for example, when currentPos is 9 the index is
     * 1, which gives 6.
     */
    int[] lightEllect = {
            5, 6, 3, 1, 2, 4, 8, 16
    };
    /**
     * Goes up by one for each position-5 or position-9 effect and each stream end, so these taps
     * move through lightEllect together.
     */
    int currentPos = 0;
    /**
     * Each of the four tables holds eight colour resources, but setStreamMode reads only index 1
     * of each table.
     */
    int[] streamColor1 = {
            R.color.stream11,
            R.color.stream21,
            R.color.stream31,
            R.color.stream41,
            R.color.stream51,
            R.color.stream61,
            R.color.stream71,
            R.color.stream81
    };
    int[] streamColor2 = {
            R.color.stream12,
            R.color.stream22,
            R.color.stream32,
            R.color.stream42,
            R.color.stream52,
            R.color.stream62,
            R.color.stream72,
            R.color.stream82,
    };
    int[] streamColor3 = {
            R.color.stream13,
            R.color.stream23,
            R.color.stream33,
            R.color.stream43,
            R.color.stream53,
            R.color.stream63,
            R.color.stream73,
            R.color.stream83
    };
    int[] streamColor4 = {
            R.color.stream14,
            R.color.stream24,
            R.color.stream34,
            R.color.stream44,
            R.color.stream54,
            R.color.stream64,
            R.color.stream74,
            R.color.stream84
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_scene, container, false);
        // Sets sceneList, which onViewCreated needs before it configures the RecyclerView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        modelAdapter = FlowManager.getModelAdapter(SceneBean.class);
        // Runs after modelAdapter is set and before the adapter is built, because it fills
        // sceneBeans.
        initViews();
        presenter = new MusicPresenter(this);
        // With the seeded order (scene, effect, scene, effect…) and two columns, the left column
        // holds the even scene positions and the right column the odd effect positions.
        sceneList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        sceneList.setHasFixedSize(true);
        sceneAdapter = new SceneAdapter(R.layout.item_scene1, sceneBeans);
        sceneList.setAdapter(sceneAdapter);
        List<QRScene> musicScene = MyCache.getInstance().getMusicScene();
        if (musicScene != null) {
            qrScenes = musicScene;
        }
        sceneAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The music is paused only when the tap moves to a different item; a repeated tap
                // on the same item leaves it playing.
                if (currentIndex != position) {
                    presenter.pause();//暂停前面的音乐
                    currentIndex = position;
                }
                // Cancels a tap that has not fired yet, so of several taps within 400 ms only the
                // last one is sent.
                handler.removeMessages(1);
                SceneBean sceneBean = sceneAdapter.getData().get(position);
                Message message = Message.obtain();
                message.obj = sceneBean;
                message.what = 1;
                message.arg1 = position;
                handler.sendMessageDelayed(message, 400);
            }
        });
        sceneAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                Log.e("onItemChildLongClick", "onItemChildLongClick: " + sceneAdapter.getData().get(position).sceneId);
                // Opens the settings screen for the sceneId of the long-pressed row; returning
                // true marks the long press as consumed.
                SceneSettingActivity.start(getContext(), sceneAdapter.getData().get(position).sceneId);
                return true;
            }
        });

    }

    private void initViews() {
        // The names are ordered to match the sceneImg and sceneID indexes: scene names at even
        // indexes and mood names at odd indexes.
        String[] sceneString = {getResources().getString(R.string.scene1), getResources().getString(R.string.warm),
                getResources().getString(R.string.scene2), getResources().getString(R.string.cool),
                getResources().getString(R.string.scene3), getResources().getString(R.string.happy),
                getResources().getString(R.string.scene4), getResources().getString(R.string.profusion),
                getResources().getString(R.string.scene5), getResources().getString(R.string.rxlax),
                getResources().getString(R.string.scene6), getResources().getString(R.string.sleep)};

        boolean isFrist = MyCache.getInstance().getIsFrist();
        if (isFrist) {
            Log.e("initViews", "initVsdasdsadiews: ");
            for (int i = 0; i < sceneImg.length; i++) {
                SceneBean sceneBean = new SceneBean();
                // The index is appended to the string, so row 0 gets "000010" and row 11 gets
                // "0000111".
                sceneBean.homeNum = "00001" + i;
                sceneBean.imgPath = "123";
                sceneBean.sceneId = sceneID[i];
                sceneBean.sceneName = sceneString[i];
                sceneBean.resId = sceneImg[i];
                modelAdapter.insert(sceneBean);
            }
            // Cleared only after all twelve inserts, so the seeding happens once per cache
            // lifetime.
            MyCache.getInstance().setIsFirst(false);
        }


        // Always read back from the table, so rows that already existed are shown even when
        // nothing was seeded.
        sceneBeans = SQLite.select().from(SceneBean.class).queryList();
        Log.e("initViews", "initViews: " + sceneBeans.size());

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads when returning to this screen, so changes to the table made elsewhere show in
        // the grid.
        sceneBeans = SQLite.select().from(SceneBean.class).queryList();
        sceneAdapter.setNewData(sceneBeans);
        sceneAdapter.notifyDataSetChanged();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a pending tap so the handler does not post a packet after the view is gone, then
        // stops and frees the presenter.
        handler.removeMessages(1);
        presenter.pause();
        presenter.release();
        unbinder.unbind();
    }

    /**
     * Maps an odd grid position to a packet. Positions 3, 5, 7, 9 and 11 have their own cases, and
     * position 1 or any unlisted value falls to the default. For example, position 9 with
     * currentPos 2 sends mode lightEllect[2] = 3 and leaves currentPos at 3.
     */
    public void setLightEffect(int position) {
        switch (position) {
            case 3:
                byte[] data = MeshCommon.setLight(0xffff, 0xfa, 5).getData(true);
                EventBus.getDefault().post(new ControlEvent(data));
                break;
            case 5:
                // currentPos is incremented after its value is used, so this packet uses the mode
                // before the increment.
                byte[] data1 = MeshCommon.setLightEffect(0xffff, 1, lightEllect[currentPos++ % 8], 0x04, 0).getData(true);
                EventBus.getDefault().post(new ControlEvent(data1));
                break;
            case 7:
                //两种颜色渐变
                setStreamMode();
                break;
            case 9:
                byte[] data2 = MeshCommon.setLightEffect(0xffff, 2, lightEllect[currentPos++ % 8], 8, 0).getData(true);
                EventBus.getDefault().post(new ControlEvent(data2));
                break;
            case 11:
                byte[] data3 = MeshCommon.setLight(0xffff, 0, 20).getData(true);
                EventBus.getDefault().post(new ControlEvent(data3));
                break;
            default:
                byte[] data4 = MeshCommon.setLight(0xffff, 1, 0xfe).getData(true);
                EventBus.getDefault().post(new ControlEvent(data4));
                break;
        }

    }

    private void setStreamMode() {
        // Sends two packets on the io scheduler, each after a 150 ms sleep, longer than the mesh
        // manager's 120 ms send window so neither is dropped: index 0 is the stream start and
        // index 1 the stream end. Errors are silently dropped.
        Observable.range(0, 2).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Integer index) {
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                byte[] data;
                if (index == 0) {

                    // Index 1 is fixed, so every stream tap sends the same colour pair, whatever
                    // currentPos holds.
                    int color1 = ContextCompat.getColor(getContext(), streamColor1[1]);
                    int color2 = ContextCompat.getColor(getContext(), streamColor2[1]);
                    ColortChange colortChange = new ColortChange().invoke(color1, color2);
                    int color12 = colortChange.getColor1();
                    int color22 = colortChange.getColor2();
                    data = MeshCommon.setStreamModeStart(0xffff, color12, color22).getData(true);
                } else {
                    int color3 = ContextCompat.getColor(getContext(), streamColor3[1]);
                    int color4 = ContextCompat.getColor(getContext(), streamColor4[1]);
                    ColortChange colortChange = new ColortChange().invoke(color3, color4);
                    int color3c = colortChange.getColor1();
                    int color4c = colortChange.getColor2();
                    data = MeshCommon.setStreamModeEnd(0xffff, color3c, color4c, 4).getData(true);
                    // Incremented only after the end packet, so each stream tap also moves the
                    // lightEllect cycle forward by one.
                    currentPos++;
                }

                EventBus.getDefault().post(new ControlEvent(data));
            }
        });
    }

    /**
     * Passes two colours through ColorHelper.translateColor and stores the results as opaque ARGB
     * ints; invoke returns this so the getters can be called straight after it.
     */
    private class ColortChange {
        private int color1;
        private int color2;

        public int getColor1() {
            return color1;
        }

        public int getColor2() {
            return color2;
        }

        public ColortChange invoke(int color1, int color2) {
            // Only the RGB channels are passed in: the alpha of the input is dropped and replaced
            // by 0xff.
            ColorHelper.ColorTriplet colorTriplet = ColorHelper.translateColor(Color.red(color1), Color.green(color1), Color.blue(color1));
            int r = colorTriplet.R;
            int g = colorTriplet.G;
            int b = colorTriplet.B;
            this.color1 = Color.argb(0xff, r, g, b);
            ColorHelper.ColorTriplet colorTriplet1 = ColorHelper.translateColor(Color.red(color2), Color.green(color2), Color.blue(color2));
            int r1 = colorTriplet1.R;
            int g1 = colorTriplet1.G;
            int b1 = colorTriplet1.B;
            this.color2 = Color.argb(0xff, r1, g1, b1);
            return this;
        }
    }
}
