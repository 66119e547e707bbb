package com.gartalin.happyfamily.base;

/**
 * EventBus message to the screen that holds the mesh connection. Type 2 asks it to close and type
 * 3 to refresh its notifications; any other type carries a command packet for the lights in data.
 */
public class ControlEvent {
    private int type;
    private byte[] data;

    /**
     * Type 0 and data null.
     */
    public ControlEvent() {
    }

    public ControlEvent(int type) {
        this.type = type;
    }

    /**
     * Type stays 0, so a packet event is never read as close or refresh.
     */
    public ControlEvent(byte[] data) {
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }
}
