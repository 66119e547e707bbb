/*
 * Plain holder pairing a scene id with its music title for the QR payload.
 */
package com.gartalin.happyfamily.admin.javaBean;

public class QRScene {
    public String musicTitle;
    public String sceneId;
}
