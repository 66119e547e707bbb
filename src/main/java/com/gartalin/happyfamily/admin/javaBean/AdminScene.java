/*
 * A scene entry for a multi-type list adapter, holding scene identifiers, a name and one
 * AdminSceneMode, whose item type is always 2.
 */
package com.gartalin.happyfamily.admin.javaBean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class AdminScene implements MultiItemEntity {

    public int id;
    public String meshName;
    public int sceneId;
    public String SceneName;

    @Override
    public int getItemType() {
        return 2;
    }

    public AdminSceneMode SceneMode;

}
