/*
 * Callbacks MeshManager makes on login-state changes, group query results and device status
 * reports.
 */
package com.gartalin.happyfamily.mesh;

public interface OnMeshListener {
    void hasLoggedIn();
    void logging();

    void disconnected();

    void disconnectedPass(String meshName);

    void onGetDeviceOfGroupResult(int meshAddress);

    void onDeviceChange(MeshDevice device);
}
