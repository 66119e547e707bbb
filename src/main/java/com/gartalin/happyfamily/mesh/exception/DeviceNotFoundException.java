/*
 * Mesh exception for a device that could not be found, identified by MAC.
 */
package com.gartalin.happyfamily.mesh.exception;

public class DeviceNotFoundException extends BaseMeshException {
    public DeviceNotFoundException(String mac) {
        super(mac, "未找到设备,请确认你的设备在范围内，且处于正常工作范围内，再重试！", "未找到设备");
    }
}
