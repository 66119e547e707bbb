/*
 * Renders the mesh/device/scene tree from ManagerActivity and chooses a layout by item type: 0 for
 * mesh rows, 1 for device rows, 2 for scene cells. Mesh and device rows toggle their sub-items on
 * click through the base adapter's expand and collapse. Scene cells only show the scene's name and
 * mode text.
 */
package com.gartalin.happyfamily.admin.manager;

import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.gartalin.happyfamily.R;
import com.gartalin.happyfamily.admin.javaBean.AdminScene;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class ManagerAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * These values must equal the getItemType of the items: Level1Item returns 1, so device rows
     * map to TYPE_LEVEL_1.
     */
    public final int TYPE_LEVEL_0 = 0;

    public final int TYPE_LEVEL_1 = 1;

    public final int TYPE_LEVEL_2 = 2;

    private int type;
    public ManagerAdapter(@Nullable List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_LEVEL_0, R.layout.item_manager_user);
        addItemType(TYPE_LEVEL_1, R.layout.item_device_device);
        addItemType(TYPE_LEVEL_2, R.layout.item_device_device_info);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }



    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {


        // Every view type other than 1 and 2 falls to default, and its item is cast to Level0Item.
        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_1:
                final Level1Item lv1 = (Level1Item) item;
                helper.setText(R.id.device_name, lv1.subTitle);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, not bind time, because expanding or
                        // collapsing rows above shifts it; a position captured during convert
                        // could point at another row.
                        int pos = helper.getAdapterPosition();
                        Log.d(TAG, "Level 0 item pos: " + pos);
                        // The expanded state lives on the item itself, so clicks alternate: expand
                        // inserts the sub-items after pos, and collapse removes them.
                        if (lv1.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });
                break;
            case TYPE_LEVEL_2:
                final AdminScene adminScene = (AdminScene) item;
                helper.setText(R.id.scene_name, adminScene.SceneName);
                helper.setText(R.id.scene_content, adminScene.SceneMode.modeString);

                break;
            default:
                final Level0Item lv0 = (Level0Item) item;

                helper.setText(R.id.tx_meshname,lv0.subTitle);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = helper.getAdapterPosition();
                        Log.d(TAG, "Level 0 item pos: " + pos);
                        if (lv0.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });
                break;
        }
    }
}
