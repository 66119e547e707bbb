package com.gartalin.happyfamily.admin.manager;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Top tier of the expandable tree: one mesh, titled by its name, whose children are its devices
 * as Level1Item rows.
 */
public class Level0Item extends AbstractExpandableItem<Level1Item> implements MultiItemEntity {
    /**
     * Mesh name shown as the group header.
     */
    public String subTitle;

    public Level0Item(String subTitle) {
        this.subTitle = subTitle;
    }

    @Override
    public int getItemType() {
        // Must equal ManagerAdapter.TYPE_LEVEL_0 so the adapter picks the mesh layout.
        return 0;
    }

    /**
     * Depth 0, the root of the tree above the Level1Item rows.
     */
    @Override
    public int getLevel() {
        return 0;
    }
}
