/*
 * Mesh exception for when no connection to the device has been established.
 */
package com.gartalin.happyfamily.mesh.exception;

public class UnloginException extends BaseMeshException {
    public UnloginException(String mac) {
        super(mac, "请登录再试！", "未与设备建立连接");
    }
}
