/*
 * Holds one scene mode's settings as public fields, plus four int constants for mode kinds.
 * AdminSceneMode_Table maps each field to a column of the same name.
 */
package com.gartalin.happyfamily.admin.javaBean;

public class AdminSceneMode {

    public int id;
    public int mode;
    //&& power 开/关
    public boolean power;
    /**
     * Starts true on a new instance, but a stored row whose column is NULL loads as false.
     */
    public boolean isExitScene = true;
    public int position;
    public int r;
    public int g;
    public int b;
    public int y;

    public int w;
    public int mask;
    public int hz;
    public int times;

    public int speed;

    public String modeString;

    public final static int ONOFF = 0;
    public final static int FLASHING = 1;
    public final static int STREAMER = 2;
    public final static int BREATHE = 3;


}
