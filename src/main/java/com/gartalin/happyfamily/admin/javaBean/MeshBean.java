/*
 * Plain model of one MeshBean row, mapped column by column by MeshBean_Table.
 */
package com.gartalin.happyfamily.admin.javaBean;

public class MeshBean {
    public int id;
    public String meshName;
    public String pass;
}
