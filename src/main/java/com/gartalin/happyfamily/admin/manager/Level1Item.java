/*
 * Middle tier of the admin expandable list: a device row whose expandable children are AdminScene
 * items, labelled by subTitle.
 */
package com.gartalin.happyfamily.admin.manager;

import com.gartalin.happyfamily.admin.javaBean.AdminScene;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class Level1Item extends AbstractExpandableItem<AdminScene> implements MultiItemEntity{
    public String subTitle;

    public Level1Item(String subTitle) {
        this.subTitle = subTitle;
    }

    @Override
    public int getItemType() {
        // Matches ManagerAdapter.TYPE_LEVEL_1, which picks the device row layout.
        return 1;
    }

    @Override
    public int getLevel() {
        return 1;
    }
}
