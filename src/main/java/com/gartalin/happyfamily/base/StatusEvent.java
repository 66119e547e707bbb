package com.gartalin.happyfamily.base;

/**
 * Pairs a mesh address with the newOrUpdate flag; both are public fields set by the constructor.
 */
public class StatusEvent {
    public boolean newOrUpdate;
    public int meshAddress;

    public StatusEvent(boolean newOrUpdate, int meshAddress) {
        this.newOrUpdate = newOrUpdate;
        this.meshAddress = meshAddress;
    }
}
