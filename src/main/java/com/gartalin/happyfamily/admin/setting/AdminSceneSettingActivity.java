/*
 * Edits one admin scene for one mesh device. The user picks an effect mode (on/off, flashing,
 * streamer or breathe), a colour or brightness, and a preset grid position, and each change is
 * previewed live by posting ControlEvent packets built by MeshCommon on EventBus. Saving merges
 * the scene into the device row's AdminSceneJson through DBFlow and posts the matching add-scene
 * command. The mode, mask, colour, y/w, isOn and currentPosition fields are the state shared by
 * the picker callbacks, the grid callback and the save path. onDestroy always posts a stopScene
 * packet for the edited scene.
 */
package com.gartalin.happyfamily.admin.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.happyfamily.R;
import com.gartalin.happyfamily.admin.javaBean.AdminScene;
import com.gartalin.happyfamily.admin.javaBean.AdminSceneMode;
import com.gartalin.happyfamily.admin.javaBean.DevicesBean;
import com.gartalin.happyfamily.admin.javaBean.DevicesBean_Table;
import com.gartalin.happyfamily.base.ControlEvent;
import com.gartalin.happyfamily.base.MyCache;
import com.gartalin.happyfamily.weight.ColorPicker;
import com.gartalin.mesh.MeshCommon;
import com.gartalin.utils.ColorHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.yanzhenjie.alertdialog.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 情景设定界面 默认为onoff效果
 */
public class AdminSceneSettingActivity extends AppCompatActivity implements ColorPicker.OnChangedListener, ColorListAdapter.onItemClickListener {
    @BindView(R.id.title_bar)
    RelativeLayout titleBar;

    @BindView(R.id.quite)
    ImageView quite;


    @BindView(R.id.fll)
    FrameLayout fll;
    @BindView(R.id.colorPickerView)
    ColorPicker colorPickerView;
    @BindView(R.id.colorlist)
    RecyclerView colorlist;
    @BindView(R.id.save)
    TextView save;
    @BindView(R.id.reset)
    TextView reset;
    @BindView(R.id.rg)
    RadioGroup rg;
    @BindView(R.id.modesetting)
    LinearLayout modesetting;
    @BindView(R.id.type)
    TextView type;
    @BindView(R.id.onscene)
    RadioButton onscene;
    @BindView(R.id.offscene)
    RadioButton offscene;
    @BindView(R.id.rg_scene)
    RadioGroup rgScene;
    @BindView(R.id.onoff)
    RadioButton onOff;
    @BindView(R.id.flashing)
    RadioButton flashing;
    @BindView(R.id.streamer)
    RadioButton streamer;
    @BindView(R.id.breathe)
    RadioButton breathe;

    /**
     * Mode codes stored in AdminSceneMode.mode and compared in saveSceneSetting and
     * setLightEffect; any other value makes both of them send nothing mode-specific.
     */
    public static final int ONOFF = 0;
    public static final int FLASHING = 1;
    public static final int STREAMER = 2;
    public static final int BREATHE = 3;

    /**
     * Filled from the launching Intent in onCreate; start() writes the same extra keys.
     */
    private int meshAddress;
    private String deviceName;
    private int pid;
    private String sceneName;
    private int sceneId;

    private ModelAdapter<DevicesBean> modelAdapter;
    /**
     * Brightness pair from the last onBrightness call; onColor resets both to 0, so a saved colour
     * scene carries y = 0 and w = 0.
     */
    private int y;
    private int w;

    /**
     * Passed as the delay argument of every scene command; nothing in this class changes it from
     * 0.
     */
    public int delayTime = 0;

    /**
     * Last chosen colour. onColor sets it directly, and onBrightness copies the picker's display
     * colour so r/g/b stay in step with the brightness.
     */
    private int color;

    private ColorListAdapter adapter;
    /**
     * -1 means the Intent had no mode, and setUpViews then selects the first radio button.
     */
    private int savedMode;
    /**
     * Grid position of the chosen preset; it is saved into the scene and drives mask through
     * setCurrentMask.
     */
    private int currentPosition;
    //streamer
    int color1;
    int color2;
    int color3;
    int color4;


    /**
     * Starts at ONOFF but is overwritten by the performClick in setUpViews before any save can
     * happen.
     */
    private int mode = 0;
    private BottomSheetDialog bottomSheetDialog;

    private boolean isColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_scene_setting);
        ButterKnife.bind(this);
        modelAdapter = FlowManager.getModelAdapter(DevicesBean.class);
        // The getIntExtra defaults apply only when the extra is absent.
        sceneId = getIntent().getIntExtra("sceneId", 0X0001);
        deviceName = getIntent().getStringExtra("deviceName");
        meshAddress = getIntent().getIntExtra("meshAddress", 65535);
        pid = getIntent().getIntExtra("pid", 17185);
        sceneName = getIntent().getStringExtra("sceneName");
        savedMode = getIntent().getIntExtra("mode", -1);
        currentPosition = getIntent().getIntExtra("position", 0);

        type.setText(deviceName);

        // Posts the same saveState(meshAddress, true) packet twice in a row; the save path later
        // posts saveState(65535, false) just before closing.
        EventBus.getDefault().post(new ControlEvent(MeshCommon.saveState(meshAddress, true).getData(true)));
        EventBus.getDefault().post(new ControlEvent(MeshCommon.saveState(meshAddress, true).getData(true)));
        // Order matters: setUpViews calls performClick, whose listener calls adapter.setMode, so
        // the adapter must already exist.
        setUpColorData();
        setUpViews();
    }

    /**
     * Builds a three-column grid whose clicks come back through selectSceneColor, and highlights
     * the position passed in the Intent.
     */
    private void setUpColorData() {
        adapter = new ColorListAdapter(this);
        colorlist.setHasFixedSize(true);
        colorlist.setLayoutManager(new GridLayoutManager(this, 3));
        colorlist.setAdapter(adapter);
        adapter.setListener(this);
        adapter.setCurrentPosition(currentPosition);
    }

    @OnClick({R.id.reset, R.id.save})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset:
                reset();
                break;
            case R.id.save:
                // addScene runs twice. For a new scene the first call appends it and updates the
                // row, so the second call finds the sceneId and goes through upOldScene. Either
                // way the add-scene packet is posted twice and the row is written twice.
                addScene();
                addScene();

                // The 100 ms delay lets the scene packets go out before saveState(65535, false) is
                // posted and the screen closes.
                save.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new ControlEvent(MeshCommon.saveState(65535, false).getData(true)));
                        finish();
                    }
                }, 100);


                break;

        }


    }


    public void reset() {
        Log.e("reset", "reset: "
                + meshAddress + "sds" + MyCache.getInstance().getCurrentMeshAddress());
        // Uses a different confirmation text when the device being reset is the one cached as the
        // current mesh address.
        String hint = (MyCache.getInstance().getCurrentMeshAddress() == meshAddress) ? getString(R.string.resetmain) : getString(R.string.resetOK);
        AlertDialog.newBuilder(AdminSceneSettingActivity.this)
                .setMessage(hint)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On confirm, posts the reset packet, then removes the device from the
                        // cache and deletes its row, both only when a row with this mesh name and
                        // address exists.
                        EventBus.getDefault().post(new ControlEvent(MeshCommon.reset(meshAddress).getData(true)));
                        DevicesBean devicesBean = SQLite.select().from(DevicesBean.class).where(
                                DevicesBean_Table.meshName.eq(MyCache.getInstance().getMeshName())).and(DevicesBean_Table.meshAddress.eq(meshAddress)).querySingle();
                        if (null != devicesBean) {
                            MyCache.getInstance().getDeviceArray().remove(meshAddress);
                            FlowManager.getModelAdapter(DevicesBean.class).delete(devicesBean);
                        }
                        finish();
                    }
                }).setNegativeButton("取消",null).create().show();
    }

    /**
     * Requires a DevicesBean row for the current mesh name and meshAddress, because its
     * AdminSceneJson is read without a null check.
     */
    private void addScene() {
        boolean isExit = false;
        DevicesBean devicesBean = SQLite.select().from(DevicesBean.class).where(
                DevicesBean_Table.meshName.eq(MyCache.getInstance().getMeshName())).and(DevicesBean_Table.meshAddress.eq(meshAddress)).querySingle();

        String adminSceneJson = devicesBean.AdminSceneJson;

        Gson gson = new Gson();
        List<AdminScene> adminSceneList = gson.fromJson(adminSceneJson, new TypeToken<List<AdminScene>>() {
        }.getType());


        // Gson returns null for a null JSON string, so a device with no saved scenes goes straight
        // to addNewScene.
        if (adminSceneList == null) {
            addNewScene(devicesBean);
        } else {
            // upOldScene is called once for each entry whose sceneId matches, and each of those
            // calls rewrites every match.
            for (int i = 0; i < adminSceneList.size(); i++) {
                if (adminSceneList.get(i).sceneId == sceneId) {
                    isExit = true;
                    upOldScene(devicesBean);
                }
            }
            if (!isExit)
                addNewScene(devicesBean);
        }


    }

    /**
     * Runs whenever the activity is destroyed, including after save or reset, so the preview
     * effect is stopped for this sceneId every time.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        byte[] data = MeshCommon.stopScene(meshAddress, sceneId).getData(true);
        EventBus.getDefault().post(new ControlEvent(data));
    }

    /**
     * Only acts in STREAMER mode. Observable.range(0, 2) on the io scheduler emits 0 then 1 in
     * order, and each item sleeps 300 ms first, so the start packet precedes the end packet by
     * about 300 ms.
     */
    private void setStreamMode() {
        if (mode == STREAMER) {
            Observable.range(0, 2).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Integer>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Integer integer) {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    byte[] data = null;
                    if (integer == 0) {
                        // color1 to color4 hold the values handed over by the adapter callback and
                        // are resolved here with ContextCompat.getColor, so they must be colour
                        // resource IDs. The locals declared below shadow the fields.
                        int color11 = ContextCompat.getColor(AdminSceneSettingActivity.this, color1);
                        int color22 = ContextCompat.getColor(AdminSceneSettingActivity.this, color2);
                        ColortChange colortChange = new ColortChange().invoke(color11, color22);
                        int color1 = colortChange.getColor1();
                        int color2 = colortChange.getColor2();
                        data = MeshCommon.setStreamModeStart(meshAddress, color1, color2).getData(true);
                    } else {
                        int color33 = ContextCompat.getColor(AdminSceneSettingActivity.this, color3);
                        int color44 = ContextCompat.getColor(AdminSceneSettingActivity.this, color4);
                        ColortChange colortChange = new ColortChange().invoke(color33, color44);
                        int color2 = colortChange.getColor1();
                        int color3 = colortChange.getColor2();
                        // The second pair goes out as the end packet with the fixed value 0x04 as
                        // its last argument.
                        data = MeshCommon.setStreamModeEnd(meshAddress, color2, color3, 0x04).getData(true);
                    }
                    EventBus.getDefault().post(new ControlEvent(data));
                }
            });
        }
    }

    /**
     * Passes each channel of two colours through ColorHelper.translateColor and rebuilds them as
     * fully opaque ints; invoke returns this so the getters can be called right after.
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

        public ColortChange invoke(int color11, int color22) {
            ColorHelper.ColorTriplet colorTriplet1 = ColorHelper.translateColor(Color.red(color11), Color.green(color11), Color.blue(color11));
            int r1 = colorTriplet1.R;
            int g1 = colorTriplet1.G;
            int b1 = colorTriplet1.B;
            color1 = Color.argb(255, r1, g1, b1);

            ColorHelper.ColorTriplet colorTriplet2 = ColorHelper.translateColor(Color.red(color22), Color.green(color22), Color.blue(color22));
            int r2 = colorTriplet2.R;
            int g2 = colorTriplet2.G;
            int b2 = colorTriplet2.B;
            color2 = Color.argb(255, r2, g2, b2);
            return this;
        }
    }

    /**
     * Parses the JSON again from the bean and overwrites each matching scene's mode with the
     * current screen state. It then sends the scene command and writes the whole list back on
     * every match.
     */
    private void upOldScene(DevicesBean devicesBean) {

        Gson gson = new Gson();
        String adminSceneJson = devicesBean.AdminSceneJson;
        List<AdminScene> adminScenes = gson.fromJson(adminSceneJson, new TypeToken<List<AdminScene>>() {
        }.getType());

        for (int i = 0; i < adminScenes.size(); i++) {
            if (adminScenes.get(i).sceneId == sceneId) {
                AdminSceneMode sceneMode = adminScenes.get(i).SceneMode;
                sceneMode.isExitScene = true;
                sceneMode.r = Color.red(color);
                sceneMode.g = Color.green(color);
                sceneMode.b = Color.blue(color);
                sceneMode.y = y;
                sceneMode.w = w;
                sceneMode.position = currentPosition;
                sceneMode.mode = mode;
                sceneMode.power = true;
                // hz 8, speed 4 and times 0 are fixed here and in addNewScene; only the colour,
                // brightness, mask, position and mode vary.
                sceneMode.hz = 8;
                sceneMode.mask = mask;
                sceneMode.speed = 4;
                sceneMode.times = 0;
                saveSceneSetting(devicesBean, sceneMode);
                String newJson = gson.toJson(adminScenes);
                devicesBean.AdminSceneJson = newJson;
                modelAdapter.update(devicesBean);
                Log.e("upOldScene", "upOldScene: " + newJson);
            }
        }


    }

    /**
     * Builds a fresh AdminScene from the current state and appends it to the parsed list, creating
     * the list when the stored JSON parses to null.
     */
    private void addNewScene(DevicesBean devicesBean) {
        AdminScene adminScene = new AdminScene();
        adminScene.sceneId = sceneId;
        adminScene.meshName = MyCache.getInstance().getMeshName();
        adminScene.SceneName = sceneName;


        AdminSceneMode sceneMode = new AdminSceneMode();
        sceneMode.r = Color.red(color);
        sceneMode.g = Color.green(color);
        sceneMode.b = Color.blue(color);
        sceneMode.y = y;
        sceneMode.w = w;
        sceneMode.position = currentPosition;
        sceneMode.mode = mode;
        sceneMode.power = true;
        sceneMode.hz = 8;
        sceneMode.mask = mask;
        sceneMode.speed = 4;
        sceneMode.times = 0;
        sceneMode.isExitScene = true;


        // saveSceneSetting also sets modeString, so it must run before the mode object is
        // serialised below.
        saveSceneSetting(devicesBean, sceneMode);

        adminScene.SceneMode = sceneMode;

        Gson gson = new Gson();
        List<AdminScene> adminScenes;
        String adminSceneJson = devicesBean.AdminSceneJson;
        adminScenes = gson.fromJson(adminSceneJson, new TypeToken<List<AdminScene>>() {
        }.getType());

        if (adminScenes != null) {
            adminScenes.add(adminScene);
        } else {
            adminScenes = new ArrayList<>();
            adminScenes.add(adminScene);
        }


        String newJson = gson.toJson(adminScenes);
        devicesBean.AdminSceneJson = newJson;

        modelAdapter.update(devicesBean);
    }

    /**
     * Labels the mode object and posts one add-scene packet chosen by mode. A mode outside 0 to 3
     * posts nothing and leaves modeString unset.
     */
    private void saveSceneSetting(DevicesBean devicesBean, AdminSceneMode sceneMode) {
        if (mode == ONOFF) {
            sceneMode.modeString = "ONOFF";
            // With isOn false, all five colour and brightness arguments are 0, so the saved on/off
            // scene carries no light values.
            if (isOn)
                EventBus.getDefault().post(new ControlEvent(MeshCommon.addScene(devicesBean.meshAddress, sceneId, delayTime, y, w, Color.red(color), Color.green(color), Color.blue(color)).getData(true)));
            else {
                EventBus.getDefault().post(new ControlEvent(MeshCommon.addScene(devicesBean.meshAddress, sceneId, delayTime, 0, 0, 0, 0, 0).getData(true)));
            }
        } else if (mode == FLASHING) {
            sceneMode.modeString = "FLASHING";
            EventBus.getDefault().post(new ControlEvent(MeshCommon.addScene(devicesBean.meshAddress, sceneId, delayTime, mask, 0x04, 0).getData(true)));
        } else if (mode == STREAMER) {
            sceneMode.modeString = "STREAMER";
            // Each new Random().nextInt(0xfe) gives a value from 0 to 253, since the bound is
            // exclusive.
            EventBus.getDefault().post(new ControlEvent(MeshCommon.addSceneOfStream(devicesBean.meshAddress, sceneId, delayTime, 0x04, new Random().nextInt(0xfe), new Random().nextInt(0xfe)).getData(true)));
        } else if (mode == BREATHE) {
            sceneMode.modeString = "BREATHE";
            EventBus.getDefault().post(new ControlEvent(MeshCommon.addScene(devicesBean.meshAddress, sceneId, delayTime, mask, 0x04).getData(true)));
        }
    }


    private void setUpViews() {
        colorPickerView.setListener(this);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Only on/off shows the picker frame (fll) and the on/off scene radio group; the
                // effect modes show modesetting instead. The default branch covers breathe and any
                // other id.
                switch (checkedId) {
                    case R.id.onoff:
                        modesetting.setVisibility(View.GONE);
                        fll.setVisibility(View.VISIBLE);
                        mode = ONOFF;
                        rgScene.setVisibility(View.VISIBLE);
                        break;
                    case R.id.flashing:
                        modesetting.setVisibility(View.VISIBLE);
                        fll.setVisibility(View.GONE);
                        mode = FLASHING;
                        rgScene.setVisibility(View.GONE);
                        break;
                    case R.id.streamer:
                        modesetting.setVisibility(View.VISIBLE);
                        fll.setVisibility(View.GONE);
                        mode = STREAMER;
                        rgScene.setVisibility(View.GONE);
                        break;
                    default:
                        modesetting.setVisibility(View.VISIBLE);
                        fll.setVisibility(View.GONE);
                        mode = BREATHE;
                        rgScene.setVisibility(View.GONE);
                        break;
                }
                // The adapter is told the mode and redrawn so the grid can show entries for that
                // mode.
                adapter.setMode(mode);
                adapter.notifyDataSetChanged();
            }
        });
        if (savedMode != -1) {
            // savedMode is used as a child index of rg. It relies on the radio buttons being ordered
            // ONOFF, FLASHING, STREAMER, BREATHE, matching the constants 0 to 3. performClick
            // fires the listener above, so mode and the adapter are set before the first save.
            rg.getChildAt(savedMode).performClick();
        } else {
            rg.getChildAt(0).performClick();
        }

        // Registered after the mode click. isOn keeps its field default of true until the user
        // touches this group, and the off branch hides every picker control.
        rgScene.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.onscene:
                        isOn = true;
                        colorPickerView.setMode(ColorPicker.MODE_ALL_FUNCTION);
                        break;
                    default:
                        isOn = false;
                        colorPickerView.setMode(ColorPicker.MODE_ALL_GONE);
                        break;
                }
            }
        });

        quite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Packs the extras onCreate reads; pass mode -1 to open in on/off mode.
     */
    public static void start(Context context, int sceneId, String deviceName, int meshAddress, int pid, String sceneName, int mode, int position) {
        Intent starter = new Intent(context, AdminSceneSettingActivity.class);
        starter.putExtra("sceneId", sceneId);
        starter.putExtra("deviceName", deviceName);
        starter.putExtra("meshAddress", meshAddress);
        starter.putExtra("pid", pid);
        starter.putExtra("sceneName", sceneName);
        starter.putExtra("mode", mode);
        starter.putExtra("position", position);
        context.startActivity(starter);
    }


    @Override
    public void onColor(int color) {
        y = 0;
        w = 0;
        isColor = true;
        this.color = color;

        // Previews the colour on the device immediately; nothing is saved until save is pressed.
        EventBus.getDefault().post(new ControlEvent(MeshCommon.setColor(meshAddress, Color.red(color), Color.green(color), Color.blue(color)).getData(true)));
    }

    @Override
    public void onBrightness(int y, int w) {
        isColor = false;
        color = colorPickerView.getDisplayColor();
        this.y = y;
        this.w = w;
        // Previews brightness right away as the y/w pair.
        EventBus.getDefault().post(new ControlEvent(MeshCommon.setLight(meshAddress, y, w).getData(true)));
    }


    @Override
    public boolean selectSceneColor(boolean ison, int color, int position, int color1, int color2, int color3, int color4) {
        // setCurrentMask must run first because setLightEffect reads mask.
        setCurrentMask(position);
        currentPosition = position;
        Log.e("selectSceneColor", "selectSceneColor: " + currentPosition);
        adapter.setCurrentPosition(position);
        // In STREAMER mode setStreamMode runs here and again from setLightEffect, so the start and
        // end packets are each posted twice.
        if (mode == STREAMER) {
            this.color1 = color1;
            this.color2 = color2;
            this.color3 = color3;
            this.color4 = color4;
            Log.e("selectSceneColor", "selectSceneColorsd: " + this.color1 + "sdsa" + color2 + "sds" + color3 + "sd" + color4);
            setStreamMode();
        }
        setLightEffect();
        return true;
    }

    /**
     * BREATHE sends effect code 2, and ONOFF and FLASHING fall into the default with code 1; both
     * use the current mask and the fixed 0x04. STREAMER delegates to setStreamMode.
     */
    private void setLightEffect() {
        byte[] data = null;
        switch (mode) {
            case STREAMER:
                setStreamMode();
                return;
            case BREATHE:
                data = MeshCommon.setLightEffect(meshAddress, 2, mask, 0x04, 0).getData(true);
                EventBus.getDefault().post(new ControlEvent(data));
                break;
            default:
                data = MeshCommon.setLightEffect(meshAddress, 1, mask, 0x04, 0).getData(true);
                EventBus.getDefault().post(new ControlEvent(data));
                break;
        }


    }

    /**
     * Starts at the value setCurrentMask gives position 0.
     */
    private int mask = 0x05;

    /**
     * Maps grid positions 0 to 6 to fixed mask values; any other position, negative ones included,
     * gives 0x10. Example: position 2 gives 0x03 and position 9 gives 0x10.
     */
    private void setCurrentMask(int position) {
        switch (position) {
            case 0:
                mask = 0x05;
                break;
            case 1:
                mask = 0X06;
                break;
            case 2:
                mask = 0X03;
                break;
            case 3:
                mask = 0X01;
                break;
            case 4:
                mask = 0X02;
                break;
            case 5:
                mask = 0X04;
                break;
            case 6:
                mask = 0X08;
                break;
            default:
                mask = 0X10;
                break;
        }
    }

    /**
     * Stays true until the on/off scene group reports the off button, so an on/off save before any
     * change sends the current colour.
     */
    private boolean isOn = true;
    private Map<Integer, Integer> checkedResult = new HashMap<>();


}
