/*
 * Plain model of one DevicesBean row, read and written column by column by DevicesBean_Table.
 */
package com.gartalin.happyfamily.admin.javaBean;

public class DevicesBean {
    public int id;
    public String meshName;
    public int meshAddress;
    public String AdminSceneJson;
}
