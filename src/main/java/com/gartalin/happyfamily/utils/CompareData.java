/*
 * Sorts BLE scan results by RSSI, strongest first: -40 comes before -70, and equal readings
 * compare as 0.
 */
package com.gartalin.happyfamily.utils;

import com.polidea.rxandroidble.RxBleScanResult;

import java.util.Comparator;

/**
 * 按信号强度从强到弱排序
 */
public class CompareData implements Comparator<RxBleScanResult> {
    @Override
    public int compare(RxBleScanResult o1, RxBleScanResult o2) {
        int compare1 = o1.getRssi();
        int compare2 = o2.getRssi();
        return (compare1 == compare2 ? 0 : (compare1 < compare2 ? 1 : -1));
    }
}
