/*
 * Shows a list of BLE scan results and keeps two pieces of per-device state beside it, keyed by
 * MAC address: which results are ticked and which lights are switched off. Rows are drawn from
 * these sets on each bind and the row's click handlers change them, so a recycled row does not
 * carry another device's tick or power icon. The caller fills data through getData and reads the
 * ticks through getCheckedResult; power changes go to the listener first and stick only when it
 * accepts them.
 */
package com.gartalin.happyfamily.admin.config;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartalin.happyfamily.R;
import com.polidea.rxandroidble.RxBleScanResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rows of scanned lights (name, MAC, signal) with a tick box and a power icon. Ticked results are
 * kept by MAC address; a light counts as on until its power icon switches it off.
 */
public class ScanLihgtResultsAdapter extends RecyclerView.Adapter<ScanLihgtResultsAdapter.ViewHolder> {
    /**
     * Returned as is by getData, so rows come from whatever the caller has put in it; the click
     * handlers index it by adapter position.
     */
    private List<RxBleScanResult> data = new ArrayList<>();
    /**
     * A linked map, so ticked results come back in the order they were ticked; ticking the same
     * MAC twice keeps one entry.
     */
    private Map<String, RxBleScanResult> checkedResult = new LinkedHashMap<>();
    private Set<String> offDevices = new HashSet<>();
    private OnAdapterItemClickListener listener;

    public List<RxBleScanResult> getData() {
        return data;
    }

    public Map<String, RxBleScanResult> getCheckedResult() {
        return checkedResult;
    }

    /**
     * Rebuilds the ticks from scratch: true ticks every current row keyed by MAC and false leaves
     * none; with duplicate MACs in data the later result wins.
     */
    public void setSelectAll(boolean selectAll) {
        checkedResult.clear();
        if (selectAll) {
            for (RxBleScanResult result : data) {
                checkedResult.put(result.getBleDevice().getMacAddress(), result);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Forgets the rows together with their ticks and power states.
     */
    public void clearScanResults() {
        data.clear();
        checkedResult.clear();
        offDevices.clear();
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnAdapterItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scan_light, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RxBleScanResult result = data.get(position);
        String mac = result.getBleDevice().getMacAddress();
        holder.nameTx.setText(result.getBleDevice().getName());
        holder.macTx.setText(mac);
        // Example: an RSSI of -62 shows as "-62 dBm".
        holder.rssiTx.setText(result.getRssi() + " dBm");
        holder.checkBox.setChecked(checkedResult.containsKey(mac));
        // Selected means on; the set is checked on every bind because views are recycled.
        holder.powerImg.setSelected(!offDevices.contains(mac));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnAdapterItemClickListener {
        void onAdapterViewClick(RxBleScanResult rxBleScanResult);

        /**
         * Asked to switch the light to power; the icon flips only when this returns true.
         */
        boolean onIconClick(RxBleScanResult rxBleScanResult, boolean power);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView nameTx;
        TextView macTx;
        TextView rssiTx;
        ImageView powerImg;

        ViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.scan_check);
            nameTx = itemView.findViewById(R.id.scan_name);
            macTx = itemView.findViewById(R.id.scan_mac);
            rssiTx = itemView.findViewById(R.id.scan_rssi);
            powerImg = itemView.findViewById(R.id.scan_power);

            // A click listener rather than a checked-change one, so setChecked in onBindViewHolder
            // does not change the ticked results.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time so the row's current index is used,
                    // not the one it had at bind.
                    RxBleScanResult result = data.get(getAdapterPosition());
                    if (checkBox.isChecked()) {
                        checkedResult.put(result.getBleDevice().getMacAddress(), result);
                    } else {
                        checkedResult.remove(result.getBleDevice().getMacAddress());
                    }
                }
            });
            powerImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RxBleScanResult result = data.get(getAdapterPosition());
                    // The wanted state is the opposite of the icon: an icon shown as on asks for
                    // off.
                    boolean power = !powerImg.isSelected();
                    // Without a listener, or when it answers false, neither the icon nor
                    // offDevices changes.
                    if (listener != null && listener.onIconClick(result, power)) {
                        powerImg.setSelected(power);
                        if (power) {
                            offDevices.remove(result.getBleDevice().getMacAddress());
                        } else {
                            offDevices.add(result.getBleDevice().getMacAddress());
                        }
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdapterViewClick(data.get(getAdapterPosition()));
                    }
                }
            });
        }
    }
}
