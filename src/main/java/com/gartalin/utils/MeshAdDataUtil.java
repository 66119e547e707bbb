/*
 * Splits an advertisement into records and, from the first manufacturer-specific record of at
 * least 13 bytes whose company id matches, keeps its product id and mesh address for the getters.
 * The fields persist between calls, and companyId is left at the last record checked.
 */
package com.gartalin.utils;

import android.util.Log;

import com.gartalin.utils.beacon.Beacon;
import com.gartalin.utils.beacon.BeaconItem;

public class MeshAdDataUtil {

    private int meshAddress;
    private int pid;
    private int companyId;
    public void analysis(byte[] adv){
        if (adv == null || adv.length == 0)return;
        Beacon beacon = new Beacon(adv);
        for (BeaconItem item : beacon.mItems) {
            // only manufacturer specific data records
            if (item.type != 0xff)continue;
            final byte[] val = item.bytes;
            if (val.length < 13)continue;
            // Little-endian, so bytes 0x11, 0x02 give 0x0211 = 529.
            companyId = ((val[1] << 8) | (val[0] & 0xFF));
            if (isMeshDevice()){
                // Product id is read from bytes 8–9 and the address from bytes 11–12; byte 10 is
                // skipped.
                pid = ((val[9] << 8) | (val[8] & 0xFF));
                meshAddress = ((val[12] << 8) | (val[11] & 0xFF));
                Log.d("MeshAdDataUtil", String.format("MeshAddress:%s (%d); productId:0x%s", Integer.toHexString(meshAddress), meshAddress, Integer.toHexString(pid)));
                break;
            }
        }
    }

    public boolean isMeshDevice(){
        return companyId == 529;
    }
    public boolean isEncryptDevice(){
       // Tests bit 14 of the stored product id.
       return  (pid & 0x4000) == 0x4000;
    }
    public int getPid() {
        return pid;
    }

    public int getMeshAddress() {
        return meshAddress;
    }
}
