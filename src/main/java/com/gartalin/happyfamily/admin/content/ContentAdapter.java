/*
 * Binds each light card to its membership in the current scene and turns taps into database writes
 * and mesh commands. Each light keeps a JSON list of per-scene entries; convert parses it, marks
 * the card when the entry for curSceneId has isExitScene set, and remembers that entry's mode by
 * mesh address for the long-press handler. A tap runs addScene, which rewrites the JSON in both
 * the database row and the bound item and posts a ControlEvent carrying a MeshCommon command; the
 * card is then rebound. setCurSceneId must be called before binding, since curSceneId starts at 0.
 */
package com.gartalin.happyfamily.admin.content;

import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.gartalin.happyfamily.R;
import com.gartalin.happyfamily.admin.javaBean.AdminScene;
import com.gartalin.happyfamily.admin.javaBean.AdminSceneMode;
import com.gartalin.happyfamily.admin.javaBean.DevicesBean;
import com.gartalin.happyfamily.admin.javaBean.DevicesBean_Table;
import com.gartalin.happyfamily.admin.setting.AdminSceneSettingActivity;
import com.gartalin.happyfamily.base.ControlEvent;
import com.gartalin.happyfamily.base.MyCache;
import com.gartalin.mesh.MeshCommon;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ContentAdapter extends BaseQuickAdapter<DevicesBean, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Maps mesh address to the scene mode found while binding; only entries with isExitScene set
     * are added, and the long-press handler reads it to prefill the settings screen.
     */
    private HashMap<Integer, AdminSceneMode> devicesBeanHashMap = new HashMap();
    /**
     * Mode codes stored in AdminSceneMode.mode; convert picks the label and updateScene the
     * command form from them.
     */
    public static final int FLASHING = 1;
    public static final int STREAMER = 2;
    public static final int BREATHE = 3;
    public static final int ONOFF = 0;
    /**
     * DBFlow adapter used to write the changed device row back with update.
     */
    private ModelAdapter<DevicesBean> modelAdapter;
    /**
     * Same list given to the base adapter; here it is only read for its size in a log.
     */
    private List<DevicesBean> data;

    @Override
    protected void convert(BaseViewHolder helper, DevicesBean item) {
        Log.e("convert", "convert: " + data.size());
        String adminSceneJson = item.AdminSceneJson;
        Log.e("convert", "convert: " + adminSceneJson);
        ImageView img = helper.getView(R.id.addscene);
        CardView cardView = helper.getView(R.id.card);
        // Listeners are reset on every bind with this holder's current position, so a recycled
        // card never acts on its previous light.
        setClick(cardView, img, item, helper.getAdapterPosition());
        Gson gson = new Gson();
        // Gson yields null for a null or empty JSON string; such a light keeps the cleared card.
        List<AdminScene> adminSceneList = gson.fromJson(adminSceneJson, new TypeToken<List<AdminScene>>() {
        }.getType());
        // A recycled card may still show another light's state, so it starts cleared here.
        helper.setText(R.id.cenemode, "");
        helper.setBackgroundRes(R.id.cenemode, R.drawable.scenes_img_null);
        img.setSelected(false);
        if (adminSceneList != null) {
            for (int i = 0; i < adminSceneList.size(); i++) {
                // Only the entry for the current scene affects the card; if the device has entries
                // but none for this scene, the card stays cleared.
                if (adminSceneList.get(i).sceneId == curSceneId) {
                    AdminScene scenes = adminSceneList.get(i);
                    Log.e("convert", "convert:sdas " + scenes.sceneId);
                    int mode = scenes.SceneMode.mode;
                    if (scenes.SceneMode.isExitScene) {
                        // Stored only for a scene the light is in, so a long press on a card
                        // outside the scene falls back to -1 and 0.
                        devicesBeanHashMap.put(item.meshAddress, scenes.SceneMode);
                        // Any mode other than these four leaves the mode text unset.
                        if (mode == ONOFF) {
                            helper.setText(R.id.cenemode, R.string.onoff);
                        } else if (mode == FLASHING) {
                            helper.setText(R.id.cenemode, R.string.flashing);
                        } else if (mode == STREAMER) {
                            helper.setText(R.id.cenemode, R.string.streamer);
                        } else if (mode == BREATHE) {
                            helper.setText(R.id.cenemode, R.string.breathe);
                        }
                        helper.setBackgroundRes(R.id.cenemode, R.mipmap.scence_btn);
                        img.setSelected(true);
                    } else {
                        helper.setBackgroundRes(R.id.cenemode, R.drawable.scenes_img_null);
                        img.setSelected(false);
                    }
                }

            }
        }
        // Cards are labelled by mesh address, the same key used by the mode map and the database
        // lookup.
        helper.setText(R.id.device_name, "" + item.meshAddress);
    }


    private int curSceneId;
    private String sceneName;

    public ContentAdapter(int layoutResId, @Nullable List<DevicesBean> data) {
        super(layoutResId, data);
        modelAdapter = FlowManager.getModelAdapter(DevicesBean.class);
        this.data = data;
    }

    /**
     * A click toggles membership using the image's selected state as set by convert (selected
     * means in the scene, so it removes), then rebinds that card from the updated item JSON.
     */
    private void setClick(CardView cardView, ImageView img, DevicesBean item, int adapterPosition) {
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("onClick", "onClick: ");
                addScene(item, img.isSelected(), adapterPosition);
                notifyItemChanged(adapterPosition);
            }
        });
        cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //跳转场景设置界面
                AdminSceneMode sceneMode = devicesBeanHashMap.get(item.meshAddress);
                if (sceneMode != null) {
                    // Passes the remembered mode and its position, or -1 and 0 when none was
                    // stored for this address; returning true consumes the press so the click
                    // handler does not also run.
                    AdminSceneSettingActivity.start(v.getContext(), curSceneId, sceneName, item.meshAddress, 0x4321, sceneName, sceneMode.mode, sceneMode.position);
                } else
                    AdminSceneSettingActivity.start(v.getContext(), curSceneId, sceneName, item.meshAddress, 0x4321, sceneName, -1, 0);
                return true;
            }
        });
    }

    /**
     * Parses the in-memory item's JSON but writes to the row fetched by mesh name and address;
     * both receive the same new JSON, so the card and the database stay in step.
     */
    private void addScene(DevicesBean item, boolean isSelected, int adapterPosition) {
        boolean isExit = false;
        String adminSceneJson = item.AdminSceneJson;
        DevicesBean devicesBean = SQLite.select().from(DevicesBean.class)
                .where(DevicesBean_Table.meshName.eq(MyCache.getInstance().getMeshName()))
                .and(DevicesBean_Table.meshAddress.eq(item.meshAddress))
                .querySingle();
        Gson gson = new Gson();
        List<AdminScene> scenes = gson.fromJson(adminSceneJson, new TypeToken<List<AdminScene>>() {
        }.getType());

        // Removal keeps the entry with its colours and mode, only clearing isExitScene, so adding
        // the light again later re-sends those settings through updateScene.
        if (isSelected) {
            // When removing, scenes is assumed non-null; a device with no stored JSON would throw
            // here, unlike the adding branch, which starts an empty list.
            for (int i = 0; i < scenes.size(); i++) {
                if (scenes.get(i).sceneId == curSceneId) {
                    AdminScene adminScene = scenes.get(i);
                    adminScene.SceneMode.isExitScene = false;
                }
            }
            String newJson = gson.toJson(scenes);
            devicesBean.AdminSceneJson = newJson;
            Log.e("addScene", "addsdasdasScene: " + newJson);
            item.AdminSceneJson = newJson;
            modelAdapter.update(devicesBean);
            // The delete command is posted only after the database row has been updated.
            EventBus.getDefault().post(new ControlEvent(MeshCommon.delScene(item.meshAddress, curSceneId).getData(true)));
        } else {
            // A light with no stored scenes yet starts from an empty list, so a tap adds it too.
            if (scenes == null) {
                scenes = new ArrayList<>();
            }
            if (scenes != null) {
                for (int i = 0; i < scenes.size(); i++) {
                    // An existing entry is reactivated and its stored mode re-sent; the JSON is
                    // saved on each match, so every duplicate entry for this scene is switched on.
                    if (scenes.get(i).sceneId == curSceneId) {
                        isExit = true;
                        AdminScene adminScene = scenes.get(i);
                        adminScene.SceneMode.isExitScene = true;
                        String newJson = gson.toJson(scenes);
                        devicesBean.AdminSceneJson = newJson;
                        Log.e("addScene", "addSssscene: " + newJson);
                        item.AdminSceneJson = newJson;
                        modelAdapter.update(devicesBean);
                        //设置灯的场景信息
                        updateScene(devicesBean, adminScene.SceneMode);
                    }
                }
                // A first add creates a powered ONOFF entry with red set to 255 and green and blue
                // to 0.
                if (!isExit) {
                    AdminScene adminScene = new AdminScene();
                    adminScene.sceneId = curSceneId;
                    adminScene.meshName = MyCache.getInstance().getMeshName();
                    adminScene.SceneName = sceneName;
                    AdminSceneMode sceneMode = new AdminSceneMode();
                    sceneMode.r = 255;
                    sceneMode.g = 0;
                    sceneMode.b = 0;
                    sceneMode.mode = ONOFF;
                    sceneMode.modeString = "ONOFF";
                    sceneMode.power = true;
                    adminScene.SceneMode = sceneMode;
                    //存数据场景到数据库
                    scenes.add(adminScene);
                    String newJson = gson.toJson(scenes);

                    devicesBean.AdminSceneJson = newJson;
                    Log.e("addScene", "addScene: " + newJson);
                    item.AdminSceneJson = newJson;
                    modelAdapter.update(devicesBean);
                    // The last three arguments carry the same 255, 0, 0 as the stored r, g, b, in
                    // the order updateScene uses for ONOFF, with the slots it fills from y and w
                    // left at 0.
                    EventBus.getDefault().post(new ControlEvent(MeshCommon.addScene(devicesBean.meshAddress, curSceneId, 0, 0, 0, 255, 0, 0).getData(true)));
                }
            }
        }
    }

    /**
     * Picks the MeshCommon.addScene form by mode: ONOFF sends y, w and the colour; FLASHING sends
     * mask with 4 and 0; STREAMER only 4; BREATHE mask and 4. Any other mode posts nothing.
     */
    private void updateScene(DevicesBean devicesBean, AdminSceneMode sceneMode) {
        int mode = sceneMode.mode;
        Log.e("updateScene", "updateScene: " + mode);
        if (mode == ONOFF) {
            EventBus.getDefault().post(new ControlEvent(MeshCommon.addScene(devicesBean.meshAddress, curSceneId, 0, sceneMode.y, sceneMode.w, sceneMode.r, sceneMode.g, sceneMode.b).getData(true)));
        } else if (mode == FLASHING) {
            Log.e("updateScene", "updateScene:sdsa ");
            EventBus.getDefault().post(new ControlEvent(MeshCommon.addScene(devicesBean.meshAddress, curSceneId, 0, sceneMode.mask, 4, 0).getData(true)));
        } else if (mode == STREAMER) {
            EventBus.getDefault().post(new ControlEvent(MeshCommon.addScene(devicesBean.meshAddress, curSceneId, 0, 4).getData(true)));
        } else if (mode == BREATHE) {
            EventBus.getDefault().post(new ControlEvent(MeshCommon.addScene(devicesBean.meshAddress, curSceneId, 0, sceneMode.mask, 4).getData(true)));
        }

    }

    /**
     * Also stores the scene name used for new entries and the settings screen; the activity calls
     * this right after construction and before setAdapter.
     */
    public void setCurSceneId(int curSceneId, String sceneName) {
        this.curSceneId = curSceneId;
        this.sceneName = sceneName;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }
}
