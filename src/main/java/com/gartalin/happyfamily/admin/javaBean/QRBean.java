/*
 * Plain data holder with four scalar fields and a list of QRScene objects.
 */
package com.gartalin.happyfamily.admin.javaBean;

import java.util.List;

public class QRBean {
    public String userName;
    public int isAnthero;
    public String passWord;
    public String time;

    public List<QRScene> scenes;
}
