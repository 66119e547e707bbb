package com.gartalin.utils.beacon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An advertisement split into its structures: each is a length byte, then that many bytes made of
 * the type and the data. A length of 0 ends the list (scan records are padded with zeros).
 */
public class Beacon {
    public final List<BeaconItem> mItems = new ArrayList<>();

    public Beacon(byte[] advertisement) {
        int index = 0;
        // Each structure needs at least a length byte and a type byte.
        while (index + 1 < advertisement.length) {
            int length = advertisement[index] & 0xff;
            if (length == 0) break;
            int type = advertisement[index + 1] & 0xff;
            // A structure whose length runs past the array is cut at the end of the array instead
            // of throwing.
            int end = Math.min(index + 1 + length, advertisement.length);
            mItems.add(new BeaconItem(type, Arrays.copyOfRange(advertisement, index + 2, end)));
            index += 1 + length;
        }
    }
}
