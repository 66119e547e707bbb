/*
 * Scans for mesh devices, lists each one once, lets the user check some and binds the checked ones
 * one at a time. startScan clears the list and subscribes to the configurator's scan until the
 * activity pauses. Each new MAC address is added to the top of the list. On next, scanning stops
 * and the checked results are copied into the bindData queue. startFirstBind takes the head of the
 * queue and, after 500 ms, bindingDevices logs in, connects and configures the mesh address. The
 * subscriber then either retries the same device or moves on, and once the queue is empty it shows
 * the success and failure counts, sets result 100 and finishes.
 */
package com.gartalin.happyfamily.admin.config;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.happyfamily.R;
import com.gartalin.happyfamily.base.MyCache;
import com.gartalin.happyfamily.mesh.MeshDevice;
import com.gartalin.happyfamily.mesh.configure.MeshConfigurator;
import com.gartalin.utils.MeshAdDataUtil;
import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.polidea.rxandroidble.RxBleScanResult;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;


import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ScanActivity extends RxAppCompatActivity implements ScanLihgtResultsAdapter.OnAdapterItemClickListener {
    @BindView(R.id.device_list)
    RecyclerView deviceList;
    @BindView(R.id.quite)
    ImageView quite;
    @BindView(R.id.step2next)
    Button step2next;
    @BindView(R.id.selectall)
    CheckBox selectall;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Built in setUpViews from the cached mesh name and password. It is released before every
     * scan, before every bind attempt and in onDestroy.
     */
    private MeshConfigurator configurator;
    /**
     * Holds the current bind chain. It is unsubscribed before a new attempt starts, so only one
     * bind runs at a time.
     */
    private Subscription subscription;
    private BluetoothAdapter bluetoothAdapter;
    private ScanLihgtResultsAdapter scanResultsAdapter;
    /**
     * Work queue of devices still to bind; startFirstBind() removes from the front.
     */
    private ArrayList<RxBleScanResult> bindData;
    ProgressDialog progressDialog;
    /**
     * Retries already made for the current device, from 0 to 2.
     */
    int failNum = 0;
    private RxBleConnection BleConnection;
    /**
     * The running scan, ended when binding starts or a new scan begins.
     */
    private Subscription subscribe;
    /**
     * Keyed by MAC address, so each device appears only once per scan.
     */
    private Map<String, RxBleScanResult> filterMap = new HashMap<>();
    /**
     * successNum and errorNum are never reset in this class, so they add up across every batch for
     * the activity's lifetime and feed the summary toast.
     */
    private int successNum;
    private int errorNum;
    /**
     * The address read from the current device's advertisement. onNext stores the device under it
     * when no new address was picked.
     */
    private int meshAddr;
    private int pid;
    //当前正在绑定的设备
    private RxBleScanResult currentRemove;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        ButterKnife.bind(this);
        setUpViews();
    }

    @OnClick({R.id.step2next, R.id.quite})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.step2next:
                if (scanResultsAdapter.getCheckedResult().size() < 0) {
                    Toasty.error(this, getString(R.string.binderror)).show();
                } else if (scanResultsAdapter.getCheckedResult().size() == 0) {
                    Toasty.error(this, getString(R.string.binderror)).show();
                } else {
                    // The toast reports how many devices were checked.
                    Toast.makeText(this, getString(R.string.choose) + scanResultsAdapter.getCheckedResult().size() + getString(R.string.device), Toast.LENGTH_SHORT).show();
                    //停止扫描
                    if (subscribe != null) {
                        if (!subscribe.isUnsubscribed()) {
                            subscribe.unsubscribe();
                            setRefreshView(false);
                        }
                    }
                    //批量绑定
                    startBind();
                }
                break;
            default:
                finish();
                break;
        }
    }

    private void startBind() {
        // Any existing mesh manager connection is dropped first, then Sleep blocks the click's
        // thread for 150 ms before the queue is built.
        if (MyCache.getInstance().getMeshManager() != null) {
            MyCache.getInstance().getMeshManager().disconnect();
        }
        Sleep();
        //即将绑定的数据
        bindData = new ArrayList<>(scanResultsAdapter.getCheckedResult().values());
        // The dialog is created only once; a second batch in the same activity shows it again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.binding));
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
        startFirstBind();

    }

    private void startFirstBind() {
        // With a non-empty queue, the head becomes currentRemove and is bound after a 500 ms timer
        // that ends with the activity. An empty queue dismisses the dialog, toasts the counts,
        // sets result 100 and finishes.
        if (bindData.size() > 0) {
            currentRemove = bindData.remove(0);
            Observable.timer(500, TimeUnit.MILLISECONDS)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Long>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Long aLong) {
                            bindingDevices(currentRemove, 0x8006);
                            // The timer emits once, so the subscriber detaches right after
                            // starting the bind.
                            unsubscribe();
                        }
                    });
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
                Toasty.success(this, getString(R.string.bindsuccess) + successNum + getString(R.string.bindfail) + errorNum).show();
                setResult(100);
                finish();
            }
        }
    }

    /**
     * The retry path binds the given device again without removing anything from the queue, the
     * last queued device too.
     */
    private void startFirstBind(RxBleScanResult currentRemove) {
        // When currentRemove is null, this only dismisses the dialog and toasts the counts. It
        // neither sets a result nor finishes.
        if (currentRemove != null) {
            bindingDevices(currentRemove, 0x8006);
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
                Log.e("startFirstBind", "startFirstBind:" + "success " + successNum + "dsd" + errorNum);
                Toasty.success(this, getString(R.string.bindsuccess) + successNum + getString(R.string.bindfail) + errorNum).show();
            }
        }
    }

    private void Sleep() {
        try {
            // Blocks the calling thread for 150 ms. If interrupted, the stack trace is printed and
            // the method returns early.
            Thread.sleep(150);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    // 尝试查找 1 到 253 之间的未使用 MeshAddress
    private int getNotExistMeshAddress(int currentMeshAddress) {
        // An address not yet in the cached device array is returned unchanged. Otherwise the
        // lowest free key from 1 to 253 is used. For example, with 1 and 5 taken, an input of 5
        // gives 2. If 1 to 253 are all taken, the input comes back unchanged.
        SparseArray<MeshDevice> deviceSparseArray = MyCache.getInstance().getDeviceArray();
        if (deviceSparseArray.indexOfKey(currentMeshAddress) >= 0) {
            int i = 1;
            for (i = 1; i < 254; i++) {
                if (deviceSparseArray.indexOfKey(i) < 0) {
                    currentMeshAddress = i;
                    break;
                }
            }
        }
        return currentMeshAddress;
    }

    // 开始绑定
    private void bindingDevices(RxBleScanResult rxBleScanResult, int groupId) {
        final RxBleDevice bleDevice = rxBleScanResult.getBleDevice();
        MeshAdDataUtil meshAdDataUtil = new MeshAdDataUtil();
        // pid and mesh address are parsed from this device's advertisement data.
        meshAdDataUtil.analysis(rxBleScanResult.getScanRecord());
        pid = meshAdDataUtil.getPid();
        meshAddr = meshAdDataUtil.getMeshAddress();
        Log.e("bindingDevices", "bindingDevices: " + meshAddr);
        int meshAddress = getNotExistMeshAddress(meshAddr);
        // An unchanged result becomes -1. For example, meshAddr 7 free gives -1 and the device is
        // stored at 7; 7 taken with 3 the lowest free gives 3.
        if (meshAddress == meshAddr) {
            meshAddress = -1;
        }
        // Releasing here, before the new login, clears what the previous attempt left in the
        // configurator.
        configurator.release();
        int finalMeshAddress = meshAddress;
        if (subscription != null) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }

        // The 6000 ms timeout wraps only the delayed login; it does not cover the connection and
        // mesh configuration steps in the flatMaps that follow.
        subscription = configurator
                ._login(bleDevice, "123")
                .delay(200, TimeUnit.MILLISECONDS)
                .timeout(6000, TimeUnit.MILLISECONDS)
                // 创建当前设备连接，以备开启绑定
                .flatMap(new Func1<RxBleDevice, Observable<RxBleConnection>>() {
                    @Override
                    public Observable<RxBleConnection> call(RxBleDevice rxBleDevice) {
                        return configurator.getRxBleConnectionObservable();
                    }
                })
                .flatMap(new Func1<RxBleConnection, Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(RxBleConnection rxBleConnection) {
                        // The connection is kept in a field before configureMesh receives the
                        // address chosen above, or -1.
                        BleConnection = rxBleConnection;
                        return configurator.configureMesh(BleConnection, finalMeshAddress);
                    }
                })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<byte[]>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error in login, timeout, connection or configuration ends up here.
                        Log.e("onError", "onError:" + e);
                        // Each device gets the first try plus two retries. failNum is reset when
                        // a device binds or fails out, so the next device gets its own retries.
                        if (failNum < 2) {
                            //重试两次
                            failNum++;
                            // A retry binds currentRemove again straight away, without the 500 ms
                            // timer. For example, failNum goes 0 to 1 to 2 over two retries; a
                            // third failure counts an error and moves on.
                            startFirstBind(currentRemove);
                        } else {
                            errorNum++;
                            failNum = 0;
                            startFirstBind();
                        }
                    }

                    @Override
                    public void onNext(byte[] o) {
                        //刷新界面数据
                        if (finalMeshAddress < 0) {
                            MeshDevice device = new MeshDevice(meshAddr, MeshDevice.STATE_ON, pid);
                            MyCache.getInstance().getDeviceArray().put(meshAddr, device);
                        } else {
                            MeshDevice device = new MeshDevice(finalMeshAddress, MeshDevice.STATE_ON, pid);
                            MyCache.getInstance().getDeviceArray().put(finalMeshAddress, device);
                        }
                        Toasty.success(ScanActivity.this, getString(R.string.bindsuccess)).show();
                        successNum++;
                        failNum = 0;
                        // After a success the retry count restarts at 0 and the next queued device
                        // is taken.
                        startFirstBind();
                    }
                });
    }

    /**
     * Starts the screen with startActivity.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, ScanActivity.class);
        context.startActivity(starter);
    }

    private void setUpViews() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        scanResultsAdapter = new ScanLihgtResultsAdapter();
        scanResultsAdapter.setOnClickListener(this);
        // The configurator uses the mesh name and password cached at login.
        configurator = new MeshConfigurator(this, "Mesh", "123", MyCache.getInstance().getMeshName(), MyCache.getInstance().getPass());
        deviceList.setLayoutManager(new LinearLayoutManager(this));
        deviceList.setHasFixedSize(true);
        // Up to 256 off-screen item views are cached.
        deviceList.setItemViewCacheSize(256);
        deviceList.setAdapter(scanResultsAdapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startScan();
            }
        });
        selectall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The select-all box checks or unchecks every item through the adapter.
                scanResultsAdapter.setSelectAll(isChecked);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If Bluetooth is off it is switched on and no scan starts in this call. A scan starts
        // only when Bluetooth is already on, or later through pull-to-refresh.
        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.enable();
            } else {
                startScan();
            }
        }
    }

    private void startScan() {
        // Clearing the filter map and list together lets devices already shown appear again in a
        // fresh scan.
        filterMap.clear();
        configurator.release();
        scanResultsAdapter.clearScanResults();
        if (subscribe != null) {
            if (!subscribe.isUnsubscribed()) {
                subscribe.unsubscribe();
            }
        }
        // The scan is bound to PAUSE, so leaving the screen stops it and the next onResume starts
        // a new one.
        subscribe = configurator.scanDevice(8)
                .compose(bindUntilEvent(ActivityEvent.PAUSE))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RxBleScanResult>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        //显示刷新界面
                        setRefreshView(true);
                    }

                    @Override
                    public void onCompleted() {
                        //隐藏刷新界面
                        setRefreshView(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        setRefreshView(false);
                    }

                    @Override
                    public void onNext(RxBleScanResult rxBleScanResult) {
                        MeshAdDataUtil meshAdDataUtil = new MeshAdDataUtil();
                        meshAdDataUtil.analysis(rxBleScanResult.getScanRecord());
                        // Only the first result per MAC address is kept; it is inserted at
                        // position 0, so the newest device shows at the top.
                        if (!filterMap.containsKey(rxBleScanResult.getBleDevice().getMacAddress())) {
                            filterMap.put(rxBleScanResult.getBleDevice().getMacAddress(), rxBleScanResult);
                            scanResultsAdapter.getData().add(0, rxBleScanResult);
                            scanResultsAdapter.notifyItemInserted(0);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the configurator and closes any open dialog when the activity is destroyed.
        configurator.release();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void setRefreshView(boolean b) {
        swipeRefreshLayout.setRefreshing(b);
    }

    private List<RxBleScanResult> getScanResultList() {
        return new ArrayList<>(filterMap.values());
    }

    @Override
    public void onAdapterViewClick(RxBleScanResult rxBleScanResult) {

    }

    @Override
    public boolean onIconClick(RxBleScanResult data, boolean power) {
        // The power toggle is passed to the configurator, and its result goes back to the adapter.
        return configurator.power(data, power);
    }
}
