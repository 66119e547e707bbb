/*
 * Plain record of a scene's id, mesh name, scene id and name, persisted by
 * AdminSceneListBean_Table.
 */
package com.gartalin.happyfamily.admin.javaBean;

public class AdminSceneListBean {

    public int id;
    public String meshName;
    public int sceneId;
    public String SceneName;
}
