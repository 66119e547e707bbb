/*
 * Mesh exception for a wrong password on the device with this MAC.
 */
package com.gartalin.happyfamily.mesh.exception;

public class PasswordMistakeExcetion extends BaseMeshException {
    public PasswordMistakeExcetion(String mac) {
        super(mac, "请确认你的密码，再重试！", "密码错误");
    }
}
