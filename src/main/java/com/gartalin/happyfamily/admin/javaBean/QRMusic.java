/*
 * Plain data holder; unlike the table models, sceneId here is a String.
 */
package com.gartalin.happyfamily.admin.javaBean;

public class QRMusic {

    public int id;
    public String meshName;
    public String sceneId;
    public String musicTitle;

}
