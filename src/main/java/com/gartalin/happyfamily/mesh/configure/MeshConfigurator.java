/*
 * Finds a mesh device by its advertised name, logs in to it over one shared BLE connection, and
 * then sends commands or writes new mesh account packets to it. A scan filters advertisements on
 * targetName, signal strength and the flags that MeshAdDataUtil parses. _login opens the shared
 * connection, writes a login packet to CHARA_PAIR, reads the reply back and checks it. The isLogin
 * and isLogging flags record progress, and power and getRxBleConnectionObservable read them.
 * release ends the connection and clears both flags, and every scan and login calls it first, so
 * starting either one drops the previous session.
 */
package com.gartalin.happyfamily.mesh.configure;

import static com.gartalin.mesh.MeshAgreement.CHARA_COMMAND;
import static com.gartalin.mesh.MeshAgreement.CHARA_PAIR;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.gartalin.happyfamily.R;
import com.gartalin.happyfamily.mesh.exception.PasswordMistakeExcetion;
import com.gartalin.happyfamily.mesh.exception.UnloginException;
import com.gartalin.mesh.MeshAgreement;
import com.gartalin.mesh.MeshCommon;
import com.gartalin.utils.MeshAdDataUtil;
import com.polidea.rxandroidble.RxBleClient;
import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.polidea.rxandroidble.RxBleScanResult;
import com.polidea.rxandroidble.utils.ConnectionSharingAdapter;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class MeshConfigurator {
    private static final String TAG = "MeshConfigurator";
    private String targetName;
    private String targetPassword;
    private String newName;
    private String newPassword;
    private RxBleClient rxBleClient;
    /**
     * Set true only by _login's doOnNext, and cleared by release and by both error handlers. It is
     * volatile because stream callbacks, which may run off the caller's thread, write it, and
     * power reads it.
     */
    private volatile boolean isLogin;
    /**
     * True from prepareConnectionObservable until the login result or an error arrives. power
     * reads it so that it does not start a second login while one is still running.
     */
    private volatile boolean isLogging;
    private Context context;
    /**
     * Created once and reused. Each onNext ends the connection stream of the current session
     * through takeUntil, and a PublishSubject only reaches subscribers that are present at that
     * moment.
     */
    private PublishSubject<Void> disconnectTriggerSubject = PublishSubject.create();
    /**
     * Null until prepareConnectionObservable runs, and reset to null by release. Because it is
     * shared, the login read step and later power writes use the connection the login opened
     * instead of opening another.
     */
    private Observable<RxBleConnection> rxBleConnectionObservable;

    public boolean isLogin() {
        return isLogin;
    }

    public boolean isLogging() {
        return isLogging;
    }

    /**
     * targetName and targetPassword are the current account used to find and log in to the
     * device; newName and newPassword are the new account written by configureMesh.
     */
    public MeshConfigurator(Context context, String targetName, String targetPassword,
            String newName, String newPassword) {
        this.targetName = targetName;
        this.targetPassword = targetPassword;
        this.newName = newName;
        this.newPassword = newPassword;
        this.context = context;
        rxBleClient = RxBleClient.create(context);
    }

    /**
     * Any scan first calls release, so starting a scan drops an existing login and its connection.
     */
    public Observable<RxBleScanResult> scanDevice(int scantime) {
        return getScanDevice(scantime);
    }

    public void setTargetAccount(String account, String password) {
        this.targetName = account;
        this.targetPassword = password;
    }

    public void setNewAccount(String account, String password) {
        this.newName = account;
        this.newPassword = password;
    }

    /**
     * A single MeshAdDataUtil instance is reused for every result. take(scantime, SECONDS)
     * completes the stream when that many seconds have passed since subscription, whether or not
     * anything matched.
     */
    private Observable<RxBleScanResult> getScanDevice(int scantime) {

        release();

        final MeshAdDataUtil meshAdDataUtil = new MeshAdDataUtil();

        // 找到指定设备
        return rxBleClient
                .scanBleDevices()
                .filter(new Func1<RxBleScanResult, Boolean>() {
                    @Override
                    public Boolean call(RxBleScanResult rxBleScanResult) {
                        // analysis must come first, because isMeshDevice and isEncryptDevice read
                        // the state it parsed from this result's scan record.
                        meshAdDataUtil.analysis(rxBleScanResult.getScanRecord());
                        String name = rxBleScanResult.getBleDevice().getName();
                        // Example: an rssi of -70 gives 70, which passes the rssi < 85 check
                        // below. An rssi of -90 gives 90, which rejects the result.
                        int rssi = Math.abs(rxBleScanResult.getRssi());

                        // The empty-name check comes first so that a device without a name is
                        // skipped before equals is called on it.
                        return !TextUtils.isEmpty(name)
                                && name.equals(targetName)
                                && rssi < 85
                                && meshAdDataUtil.isMeshDevice()
                                && meshAdDataUtil.isEncryptDevice();
                    }
                })
                .take(scantime, TimeUnit.SECONDS);

    }

    /**
     * The filter matches on the targetName field, exactly as the overload above does.
     */
    private Observable<RxBleScanResult> getScanDevice(int scantime, String name) {

        release();

        final MeshAdDataUtil meshAdDataUtil = new MeshAdDataUtil();

        // 找到指定设备
        return rxBleClient
                .scanBleDevices()
                .filter(new Func1<RxBleScanResult, Boolean>() {
                    @Override
                    public Boolean call(RxBleScanResult rxBleScanResult) {
                        meshAdDataUtil.analysis(rxBleScanResult.getScanRecord());
                        String name = rxBleScanResult.getBleDevice().getName();
                        int rssi = Math.abs(rxBleScanResult.getRssi());

                        return !TextUtils.isEmpty(name)
                                && name.equals(targetName)
                                && rssi < 85
                                && meshAdDataUtil.isMeshDevice()
                                && meshAdDataUtil.isEncryptDevice();
                    }
                })
                .take(scantime, TimeUnit.SECONDS);

    }

    /**
     * Returns true only when already logged in and the write has been started; it does not wait
     * for the write. If no login is running, it starts one and returns false, so the caller must
     * call again once isLogin is true. If a login is running, it only shows a toast.
     */
    public boolean power(RxBleScanResult device, boolean onOff) {
        if (isLogin) {
            // 发送电源数据包
            final MeshAdDataUtil meshAdDataUtil = new MeshAdDataUtil();
            // The target mesh address comes from this device's own advertisement data.
            meshAdDataUtil.analysis(device.getScanRecord());
            final byte[] cmd = MeshCommon.power(
                    meshAdDataUtil.getMeshAddress(), onOff).getData(true);

            // A failed write is only logged.
            this.getRxBleConnectionObservable().flatMap(new Func1<RxBleConnection, Observable<byte[]>>() {
                @Override
                public Observable<byte[]> call(RxBleConnection rxBleConnection) {
                    return rxBleConnection.writeCharacteristic(CHARA_COMMAND, cmd);
                }
            }).subscribe(Actions.empty(), new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Log.e(TAG, "power error" + throwable.getMessage());
                }
            });
        } else if (!isLogging) {
            Toast.makeText(context, R.string.logining, Toast.LENGTH_SHORT).show();
            // Logs in with targetPassword on the io scheduler and delivers results on the main
            // thread, so onError can show a toast. The login stream itself updates the flags,
            // which is why onNext and onCompleted are empty.
            _login(device.getBleDevice(), targetPassword)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<RxBleDevice>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(context, String.format(
                                    "device[%s] maybe not int the range or run abnormal!",
                                    device.getBleDevice().getMacAddress()),
                                    Toast.LENGTH_SHORT).show();
                            onCompleted();
                        }

                        @Override
                        public void onNext(RxBleDevice device) {

                        }
                    });
            // Returns false even though a login has just started, because no power command was
            // sent.
            return false;
        } else {
            Toast.makeText(context, context.getString(R.string.logining), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void release() {
        // The disconnect trigger fires first so the live shared connection ends before its
        // reference and flags are cleared.
        disconnectTriggerSubject.onNext(null);
        rxBleConnectionObservable = null;
        isLogin = false;
        isLogging = false;
        // A fresh client replaces the old one, so devices obtained earlier through getBleDevice
        // came from the previous client.
        rxBleClient = RxBleClient.create(context);
    }

    /**
     * A 5-second scan followed by the first result whose name equals account. The scan filter
     * already requires name to equal targetName, so a match is only possible when account equals
     * targetName. If the scan ends with no match, first emits NoSuchElementException.
     */
    public Observable<RxBleDevice> scanToLogin(final String account, final String password) {
        return getScanDevice(5)
                .first(new Func1<RxBleScanResult, Boolean>() {
                    @Override
                    public Boolean call(RxBleScanResult rxBleScanResult) {
                        // getName is non-null here, because the upstream filter has already
                        // rejected empty names.
                        return rxBleScanResult.getBleDevice().getName().equals(account);
                    }
                })
                .flatMap(new Func1<RxBleScanResult, Observable<RxBleDevice>>() {
                    @Override
                    public Observable<RxBleDevice> call(RxBleScanResult rxBleScanResult) {
                        // Logs in with the password argument, not with targetPassword.
                        return _login(rxBleScanResult.getBleDevice(), password);
                    }
                });
    }

    public Observable<byte[]> scanToBind(String account, String password) {

        return null;
    }

    private int getNotExistMeshAddress(int originMeshAddress) {
        return originMeshAddress;
    }

    private void Sleep() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls release first. With a null device it returns right after that, leaving
     * rxBleConnectionObservable null and both flags false.
     */
    private void prepareConnectionObservable(RxBleDevice rxBleDevice) {
        release();
        if (rxBleDevice == null) {
            return;
        }
        // isLogging turns true as soon as the stream is built, even though establishConnection
        // only connects when something subscribes.
        isLogging = true;
        rxBleConnectionObservable = rxBleDevice
                .establishConnection(false)
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> observable) {
                        // Pairing each failure with 1 to 3 allows at most two reconnect attempts.
                        // The third failure is raised, so the stream ends with that error.
                        return observable
                                .zipWith(
                                        Observable.range(1, 3),
                                        new Func2<Throwable, Integer, Integer>() {
                                            @Override
                                            public Integer call(Throwable throwable, Integer integer) {
                                                if (integer == 3) throw Exceptions.propagate(throwable);
                                                return integer;
                                            }
                                        });
                    }
                })
                .takeUntil(disconnectTriggerSubject)
                .compose(new ConnectionSharingAdapter())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        isLogin = false;
                        isLogging = false;
                        Log.e(TAG, "prepareConnectionObservable error" + throwable.getMessage());

                    }
                });
    }

    /**
     * Uses the current client, which release replaces.
     */
    public RxBleDevice getBleDevice(String mac) {
        return rxBleClient.getBleDevice(mac);
    }

    /**
     * Nothing is sent until the result is subscribed, but the call itself already runs release and
     * sets isLogging. On success it emits the device and sets isLogin. A failed check emits
     * PasswordMistakeExcetion, and connection or write failures pass through; every error clears
     * both flags.
     */
    public Observable<RxBleDevice> _login(final RxBleDevice rxBleDevice, final String password) {
        prepareConnectionObservable(rxBleDevice);
        return rxBleConnectionObservable
                .flatMap(new Func1<RxBleConnection, Observable<byte[]>>() {
                    public Observable<byte[]> call(RxBleConnection rxBleConnection) {
                        // The packet is built from the device's MAC address, its advertised name
                        // and the given password.
                        byte[] loginPkt = MeshAgreement.getInstance().getLoginPacket(
                                rxBleDevice.getMacAddress(),
                                rxBleDevice.getName(),
                                password);

                        return rxBleConnection.writeCharacteristic(CHARA_PAIR, loginPkt);
                    }
                })
                .flatMap(new Func1<byte[], Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(byte[] bytes) {
                        // The write result is ignored. The read subscribes to the shared
                        // observable again, so it runs over the connection the write used.
                        return rxBleConnectionObservable.flatMap(new Func1<RxBleConnection, Observable<byte[]>>() {
                            @Override
                            public Observable<byte[]> call(RxBleConnection rxBleConnection) {
                                return rxBleConnection.readCharacteristic(CHARA_PAIR);
                            }
                        });
                    }
                })
                .flatMap(new Func1<byte[], Observable<RxBleDevice>>() {
                    @Override
                    public Observable<RxBleDevice> call(byte[] bytes) {
                        // checkLoginResult alone decides whether the bytes read back mean success.
                        return MeshAgreement.getInstance().checkLoginResult(bytes)
                                ? Observable.just(rxBleDevice)
                                : Observable.<RxBleDevice>error(new PasswordMistakeExcetion(rxBleDevice.getMacAddress()));
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        isLogin = false;
                        isLogging = false;
                        Log.e(TAG, "_login error:" + throwable.getMessage() + "; " + throwable);
                    }
                })
                .doOnNext(new Action1<RxBleDevice>() {
                    @Override
                    public void call(RxBleDevice rxBleDevice) {
                        isLogin = true;
                        isLogging = false;
                    }
                });
    }

    public Observable<Observable<RxBleConnection>> _Scanlogin(RxBleScanResult device, String password) {
        return null;
    }

    /**
     * Before login it returns an observable that fails with UnloginException when subscribed, not
     * null, so callers always get a stream to subscribe to.
     */
    public Observable<RxBleConnection> getRxBleConnectionObservable() {
        return isLogin ? rxBleConnectionObservable :
                Observable.<RxBleConnection>error(new UnloginException("FF:FF:FF:FF:FF:FF"));
    }

    /**
     * Blocks the calling thread for 100 ms before building the stream. Example: meshAddress 0 goes
     * straight to the account packets. meshAddress 5 first writes changeMeshAddress(0, 5) to
     * CHARA_COMMAND, sleeps 100 ms on the thread that delivers the write result, and only then
     * writes the packets.
     */
    public Observable<byte[]> configureMesh(final RxBleConnection rxBleConnection, final int meshAddress, final int groupId) {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (meshAddress <= 0) {
            return configureMesh(rxBleConnection);
        } else {
            final byte[] cmd = MeshCommon.changeMeshAddress(0, meshAddress).getData(true);
            Log.e("configureMesh", "configureMesh: " + meshAddress);
            return rxBleConnection.writeCharacteristic(CHARA_COMMAND, cmd)
                    .flatMap(new Func1<byte[], Observable<byte[]>>() {
                        @Override
                        public Observable<byte[]> call(byte[] rsp) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            return configureMesh(rxBleConnection);
                        }
                    });
        }
    }

    /**
     * Same steps as the overload above, but it waits with the delay operator instead of sleeping.
     * delay uses the computation scheduler by default, so the account packet writes are issued
     * from there.
     */
    public Observable<byte[]> configureMesh(final RxBleConnection rxBleConnection, final int meshAddress) {
        if (meshAddress <= 0) {
            return configureMesh(rxBleConnection);
        } else {
            final byte[] cmd = MeshCommon.changeMeshAddress(0, meshAddress).getData(true);
            Log.e("configureMesh", "configureMesh: " + meshAddress);
            return rxBleConnection.writeCharacteristic(CHARA_COMMAND, cmd)
                    .delay(200, TimeUnit.MILLISECONDS)
                    .flatMap(new Func1<byte[], Observable<byte[]>>() {
                        @Override
                        public Observable<byte[]> call(byte[] rsp) {

                            return configureMesh(rxBleConnection);
                        }
                    });
        }
    }

    public Observable<byte[]> ScanconfigureMesh(final int meshAddress, final int groupId) {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (meshAddress <= 0) {
            getRxBleConnectionObservable().flatMap(new Func1<RxBleConnection, Observable<?>>() {
                @Override
                public Observable<?> call(RxBleConnection rxBleConnection) {
                    return configureMesh(rxBleConnection);
                }
            });
            return null;
        } else {
            // Same address-change packet as in configureMesh, but sent over the logged-in shared
            // connection instead of a connection passed in.
            final byte[] cmd = MeshCommon.changeMeshAddress(0, meshAddress).getData(true);
            Log.e("configureMesh", "configureMesh: " + meshAddress);
            getRxBleConnectionObservable().flatMap(new Func1<RxBleConnection, Observable<byte[]>>() {
                @Override
                public Observable<byte[]> call(final RxBleConnection rxBleConnection) {
                    return rxBleConnection.writeCharacteristic(CHARA_COMMAND, cmd)
                            .flatMap(new Func1<byte[], Observable<byte[]>>() {
                                @Override
                                public Observable<byte[]> call(byte[] rsp) {
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    return configureMesh(rxBleConnection);
                                }
                            });
                }
            });
            return null;
        }
    }

    /**
     * A single write to CHARA_COMMAND; the stream emits that write's result. meshAddress, add and
     * groupId are passed unchanged to MeshCommon.setGroupId.
     */
    public Observable<byte[]> setGroupId(RxBleConnection rxBleConnection, int meshAddress, boolean add, int groupId) {
        final byte[] cmd = MeshCommon.setGroupId(meshAddress, add, groupId).getData(true);
        return rxBleConnection.writeCharacteristic(CHARA_COMMAND, cmd);
    }

    /**
     * Needs at least three packets from getConfigureMeshPackets. Packet 0 is written, then a 200
     * ms pause, then packets 1 and 2. The stream emits packet 2's write result.
     */
    private Observable<byte[]> configureMesh(final RxBleConnection rxBleConnection) {
        // The packets are built when this method is called, not at subscription, so setNewAccount
        // must run before configureMesh is invoked for its values to take effect.
        final List<byte[]> meshData = MeshAgreement.getInstance().getConfigureMeshPackets(newName, newPassword);

        // If the list is empty, get(0) throws directly from this method. A missing packet 1 or 2
        // instead surfaces as onError, because those get calls run inside flatMap.
        return rxBleConnection.writeCharacteristic(CHARA_PAIR, meshData.get(0))
                .delay(200, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<byte[], Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(byte[] bytes) {
                        return rxBleConnection.writeCharacteristic(CHARA_PAIR, meshData.get(1));
                    }
                })
                .flatMap(new Func1<byte[], Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(byte[] bytes) {
                        // Packet 2 goes out once packet 1 has been written; its errors reach the
                        // caller.
                        return rxBleConnection.writeCharacteristic(CHARA_PAIR, meshData.get(2));
                    }
                });
    }
}
