/*
 * Plain holder for one mesh node's reported state, with its address, product id, status and a
 * sequence value.
 */
package com.gartalin.happyfamily.mesh;

public class MeshDevice {
    public static final int STATE_OFFLINE = 0;
    public static final int STATE_ON = 1;

    public static final int STATE_OFF = -1;

    public int seq;
    public int meshAddress;
    public int status;
    public int pid;

    public MeshDevice(int seq, int meshAddress, int status, int pid) {
        this.seq = seq;
        this.meshAddress = meshAddress;
        this.status = status;
        this.pid = pid;
    }

    /**
     * Leaves seq at its default 0.
     */
    public MeshDevice(int meshAddress, int status, int pid) {
        this.meshAddress = meshAddress;
        this.status = status;
        this.pid = pid;
    }
}
