package com.gartalin.utils.beacon;

/**
 * One advertising structure: its AD type (0 to 255) and its data, without the length and type
 * bytes.
 */
public class BeaconItem {
    public final int type;
    public final byte[] bytes;

    public BeaconItem(int type, byte[] bytes) {
        this.type = type;
        // The array is kept as given, not copied.
        this.bytes = bytes;
    }
}
