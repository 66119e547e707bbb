/*
 * Plain data holder for a scene row, read by SceneAdapter.
 */
package com.gartalin.happyfamily.scene;

public class SceneBean {
    int id;
    String imgPath;
    String sceneName;
    int resId;
    int sceneId;
    String homeNum;
}
