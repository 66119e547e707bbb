/*
 * Tells DiffUtil how two lists of BLE scan results differ, so a RecyclerView animates only what
 * changed. Items match by MAC address, and their contents match by RSSI.
 */
package com.gartalin.happyfamily.utils;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;

import com.polidea.rxandroidble.RxBleScanResult;

import java.util.List;

public class DiffCallback extends DiffUtil.Callback {

    private List<RxBleScanResult> oldScanDevices;
    private List<RxBleScanResult> newScanDevices;

    public DiffCallback(List<RxBleScanResult> oldScanDevices, List<RxBleScanResult> newScanDevices) {
        this.oldScanDevices = oldScanDevices;
        this.newScanDevices = newScanDevices;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so a first load from null reports every new item as
        // inserted.
        return oldScanDevices == null ? 0 : oldScanDevices.size();
    }

    @Override
    public int getNewListSize() {
        return newScanDevices == null ? 0 : newScanDevices.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldScanDevices.get(oldItemPosition).getBleDevice().getMacAddress().equals(newScanDevices.get(newItemPosition).getBleDevice().getMacAddress());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Only RSSI is compared, so a change in any other scan field never marks an item as
        // changed.
        return oldScanDevices.get(oldItemPosition).getRssi() == newScanDevices.get(newItemPosition).getRssi();
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // DiffUtil calls this for matched items whose RSSI differs. The bundle carries just the
        // new RSSI under "rssi", so a bind with payloads can update that one field instead of
        // rebinding the whole item.
        RxBleScanResult newDevice = newScanDevices.get(newItemPosition);
        Bundle diffBundle = new Bundle();
        diffBundle.putInt("rssi",newDevice.getRssi());
        return diffBundle;
    }
}
