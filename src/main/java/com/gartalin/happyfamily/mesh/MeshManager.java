/*
 * Manages one Bluetooth LE mesh session through RxAndroidBle. A request finds the first scanned
 * device whose name matches the mesh, connects to it, writes and then reads a login packet, and
 * then turns on status notifications. Commands pass through a throttled subject and reuse the
 * shared connection, or trigger a new login when disconnected. Decrypted notifications are parsed
 * into MeshDevice entries in deviceArray and reported to the OnMeshListener. Every failure,
 * completion or unsubscribe path resets to DISCONNECTED, and all streams end with the activity's
 * DESTROY event.
 */
package com.gartalin.happyfamily.mesh;

import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.util.Log;

import com.gartalin.happyfamily.mesh.exception.PasswordMistakeExcetion;
import com.gartalin.mesh.MeshAgreement;
import com.gartalin.utils.MeshAdDataUtil;
import com.polidea.rxandroidble.NotificationSetupMode;
import com.polidea.rxandroidble.RxBleClient;
import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.polidea.rxandroidble.scan.ScanRecord;
import com.polidea.rxandroidble.scan.ScanResult;
import com.polidea.rxandroidble.scan.ScanSettings;
import com.polidea.rxandroidble.utils.ConnectionSharingAdapter;
import com.telink.util.ArraysUtils;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class MeshManager {
  public static final int DISCONNECTED = -1;
  public static final int LOGGING = 0;
  public static final int LOGGED_IN = 1;
  /**
   * Three-valued state (DISCONNECTED, LOGGING, LOGGED_IN) that decides whether a request rescans,
   * is dropped, or reuses the shared connection.
   */
  private volatile int loginStatus = DISCONNECTED;
  private volatile Observable<RxBleConnection> currentConnectionObservable;
  /**
   * Emitting here ends the current connection through takeUntil in _prepareConnectionObservable.
   */
  private PublishSubject<Void> disconnectTriggerSubject = PublishSubject.create();

  public int currentMeshAddress;
  String currentMac;
  private String meshName;
  private String password;

  OnMeshListener onMeshListener;

  RxBleClient rxBleClient;

  private Observable<RxBleConnection> getRxConnectionObservable() {
    Log.e("s", "getRxConnectionObservable: " + loginStatus);
    // While a login is in progress, requests get an empty stream, so they complete without
    // touching Bluetooth.
    switch (loginStatus) {
      case DISCONNECTED:
        return autoLoginObservable();

      case LOGGING:
        return Observable.empty();

      case LOGGED_IN:
        return currentConnectionObservable;
    }
    return Observable.empty();
  }

  public void disconnect() {
    handleLoginFailed();
  }

  /**
   * Receives raw command bytes from sendMessage. setupControl throttles them before they are
   * written.
   */
  private PublishSubject<byte[]> controlSubject = PublishSubject.create();
  /**
   * Keyed by mesh address. A newer report for an address replaces the older one. Cleared on every
   * login and every failure.
   */
  SparseArrayCompat<MeshDevice> deviceArray = new SparseArrayCompat<>();
  RxAppCompatActivity activity;

  public MeshManager(RxAppCompatActivity activity, String deviceName, String password) {
    this.activity = activity;
    this.meshName = deviceName;
    this.password = password;
    rxBleClient = RxBleClient.create(activity);
    // Subscribed at construction, so commands can be queued at once. They are sent only when a
    // connection is available.
    setupControl();
  }

  public void setOnMeshListener(OnMeshListener onMeshListener) {
    this.onMeshListener = onMeshListener;
  }

  /**
   * Resets state first so that listeners see disconnected and then logging. The first scan result
   * whose name matches the mesh name wins; no match within the scan window, or any other error,
   * drops the manager back to DISCONNECTED.
   */
  private Observable<RxBleConnection> autoLoginObservable() {
    disconnect();
    handleLogging();
    return Observable.create(new PrepareBleOnSubscribe(activity))
        .flatMap(aBoolean -> _scanResultObservable())
        .first(scanResult -> scanResult.getBleDevice().getName().equals(meshName))
        .flatMap(scanResult -> {
          ScanRecord scanRecord = scanResult.getScanRecord();
          MeshAdDataUtil meshAdDataUtil = new MeshAdDataUtil();
          // The mesh address is taken from the advertising payload, not from the connection.
          meshAdDataUtil.analysis(scanRecord.getBytes());
          currentMeshAddress = meshAdDataUtil.getMeshAddress();
          currentMac = scanResult.getBleDevice().getMacAddress();
          return _prepareConnectionObservable(scanResult.getBleDevice());
        })
        .flatMap(connection -> _login(connection, currentMac, meshName, password))
        .doOnError(throwable -> handleLoginFailed());
  }

  private Observable<ScanResult> _scanResultObservable() {
    ScanSettings scanSettings = new ScanSettings.Builder().build();
    // Scans with default settings and stops with the activity. Only named, encrypted mesh devices
    // with |rssi| < 80 pass, so -75 is kept and -85 is dropped. The scan lasts at most 8 seconds.
    return rxBleClient.scanBleDevices(scanSettings)
        .compose(activity.<ScanResult>bindUntilEvent(ActivityEvent.DESTROY))
        .filter(new Func1<ScanResult, Boolean>() {
          @Override public Boolean call(ScanResult scanResult) {

            MeshAdDataUtil adDataUtil = new MeshAdDataUtil();
            adDataUtil.analysis(scanResult.getScanRecord().getBytes());
            return !TextUtils.isEmpty(scanResult.getBleDevice().getName())
                && Math.abs(scanResult.getRssi()) < 80 && adDataUtil.isMeshDevice()
                && adDataUtil.isEncryptDevice();

          }
        })
        .take(8, TimeUnit.SECONDS);
  }

  private Observable<RxBleConnection> _prepareConnectionObservable(
      @NonNull RxBleDevice bleDevice) {

    // A direct (non-auto) connection that ends when disconnectTriggerSubject fires. Zipping errors
    // with range(1, 3) allows three reconnects, each marking LOGGING. When the range runs out, the
    // retry stream completes, which counts as a failure. ConnectionSharingAdapter lets later
    // subscribers share this one link.
    currentConnectionObservable = bleDevice.establishConnection(false)
        .takeUntil(disconnectTriggerSubject)
        .retryWhen(errors -> errors
            .zipWith(Observable.range(1, 3), (throwable, i) -> {
              handleLogging();
              return i;
            }))
        .doOnError(throwable -> handleLoginFailed())
        .doOnCompleted(() -> handleLoginFailed())
        .doOnUnsubscribe(() -> handleLoginFailed())
        .compose(activity.<RxBleConnection>bindUntilEvent(ActivityEvent.DESTROY))
        .compose(new ConnectionSharingAdapter());
    return currentConnectionObservable;
  }

  private Observable<RxBleConnection> _login(RxBleConnection connection, String mac,
      String deviceName, String password) {
    Log.e("_login", "_login: " + deviceName);
    // The login packet is written to the pair characteristic and then read back from it. The reply
    // decides success.
    byte[] packet = MeshAgreement.getInstance().getLoginPacket(mac, deviceName, password);
    return connection.writeCharacteristic(MeshAgreement.CHARA_PAIR, packet)
        .flatMap(bytes -> connection.readCharacteristic(MeshAgreement.CHARA_PAIR))
        .flatMap(new Func1<byte[], Observable<RxBleConnection>>() {
          @Override public Observable<RxBleConnection> call(byte[] bytes) {
            Observable<RxBleConnection> result;
            if (MeshAgreement.getInstance().checkLoginResult(bytes)) {
              // Marking the session logged in also starts notifications on this connection before
              // the stream emits it.
              handleLoggedIn(connection);
              result = Observable.just(connection);
            } else {
              handleLoginFailed();
              result = Observable.error(new PasswordMistakeExcetion(mac));
            }
            return result;
          }
        }).doOnError(throwable -> handleLoginFailed());
  }

  private void handleLogging() {
    loginStatus = LOGGING;
    if (null != onMeshListener) {
      onMeshListener.logging();
    }
  }

  public int getLoginStatus() {
    return loginStatus;
  }

  private void handleLoggedIn(RxBleConnection connection) {
    loginStatus = LOGGED_IN;
    // Clearing here ensures entries from an earlier session never survive a new login.
    deviceArray.clear();
    setupNotification(connection);
    if (null != onMeshListener) {
      onMeshListener.hasLoggedIn();
    }
  }

  private void handleLoginFailed() {
    loginStatus = DISCONNECTED;
    // Ending the link and dropping the stored observable means the next request starts a fresh
    // scan and login.
    disconnectTriggerSubject.onNext(null);
    currentConnectionObservable = null;
    deviceArray.clear();
    if (null != onMeshListener) {
      onMeshListener.disconnected();
    }
  }

  private void setupNotification(RxBleConnection connection) {
    // Flattens the notification observable into single packets. Each packet is decrypted and
    // parsed, and a packet that fails is only logged.
    connection.setupNotification(MeshAgreement.CHARA_STATUS, NotificationSetupMode.COMPAT)
        .flatMap(bytesObservable -> bytesObservable)
        .compose(activity.<byte[]>bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(new Subscriber<byte[]>() {
          @Override public void onCompleted() {
          }

          @Override public void onError(Throwable e) {
          }

          @Override public void onNext(byte[] bytes) {
            try {
              byte[] data = MeshAgreement.getInstance().decryptData(bytes);
              Log.d("setupNotification",
                  "onNext: " + ArraysUtils.bytesToHexString(data, ","));
              analysisPlayLoadData(data);
            } catch (Exception e) {
              Log.e("onNext", "onNext: " + e);
            }
          }
        });
  }

  private void analysisPlayLoadData(byte[] data) {
    byte[] body;

    // each recognised record is 13 bytes long; unrecognised bytes are skipped one at a time
    for (int index = 0; index < data.length; index++) {
      if (index + 13 <= data.length) {

        // The opcode is masked to 0..255 for comparison with values like 220. pid and vid stay
        // signed, and 17 and 2 match either way.
        int opcode = data[index] & 0xff;
        int pid = data[index + 1];
        int vid = data[index + 2];

        // Opcode 220 carries two 5-byte status entries, at offsets 3–7 and 8–12.
        if ((opcode == 220) && (pid == 17) && (vid == 2)) {
          body = new byte[]{data[index + 3], data[index + 4], data[index + 5], data[index + 6],
              data[index + 7]};
          analysisNotifyData(body);
          body = new byte[]{data[index + 8], data[index + 9], data[index + 10], data[index + 11],
              data[index + 12]};
          analysisNotifyData(body);
          // Plus the loop's ++, this advances 13 bytes to the next record.
          index += 12;
        } else if ((opcode == 219) && (pid == 17) && (vid == 2)) {
          // Opcode 219 reports one group member's mesh address, read from byte 3 as unsigned.
          int meshAdd = data[index + 3] & 0xff;
          if (onMeshListener != null) {
            onMeshListener.onGetDeviceOfGroupResult(meshAdd);
          }
          index += 12;
        } else if ((opcode == 233) && (pid == 17) && (vid == 2)) {

          // Opcode 233 records are skipped whole.
          index += 12;
        } else if ((opcode == 234) && (pid == 17) && (vid == 2)) {


          // Opcode 234 carries 8 bytes, at offsets 3–10.
          body = new byte[]{data[index + 3], data[index + 4], data[index + 5],
              data[index + 6], data[index + 7], data[index + 8],
              data[index + 9], data[index + 10]};


          analysisNotifySensor(body);

          index += 12;
        }
      }
    }
  }

  private void analysisNotifySensor(byte[] body) {

  }

  private void analysisNotifyData(byte[] body) {

    // Entries whose address byte is 0 are ignored.
    if (body[0] == 0)
      return;
    Log.d("analysisNotifyData", "analysis" + ArraysUtils.bytesToHexString(body, ","));
    int meshAddress;
    int seq = body[1] & 0xff;
    // The product id is little-endian: body[3]=0x05 and body[4]=0x42 give 0x4205.
    int pid = ((body[4]) << 8) | (body[3] & 0xff);
    if ((pid == 0x4205) || (pid == 0x4204) || (pid == 0x4203) || (pid == 0x4202) || (pid == 0x4201)) {
      meshAddress = body[0] & 0xff;
      // For pids 0x4201–0x4205, only the lowest bit of body[2] counts. 0x03 gives "11", so 1 means
      // ON, and 0x02 gives "10", so 0 means OFF.
      String s = Integer.toBinaryString(body[2]);
      String lowestBit = s.substring(s.length() - 1, s.length());
      int status = Integer.parseInt(lowestBit);
      Log.e("analysisNotifyData", "analysisNotifyData: " + s + "开关" + status);
      // A zero sequence means offline whatever the status. Otherwise 0 is OFF and 1 is ON.
      int finalStatus = seq == 0 ? MeshDevice.STATE_OFFLINE : status == 0 ? MeshDevice.STATE_OFF : MeshDevice.STATE_ON;
      MeshDevice device = new MeshDevice(seq, meshAddress, finalStatus, pid);
      deviceArray.put(meshAddress, device);
      if (onMeshListener != null) {
        onMeshListener.onDeviceChange(device);
      }
    } else {
      // For other pids the whole status byte is used, and any nonzero value means ON.
      int status = body[2];
      meshAddress = body[0] & 0xff;
      int finalStatus = seq == 0 ? MeshDevice.STATE_OFFLINE : status == 0 ? MeshDevice.STATE_OFF : MeshDevice.STATE_ON;
      MeshDevice device = new MeshDevice(seq, meshAddress, finalStatus, pid);
      deviceArray.put(meshAddress, device);
      if (onMeshListener != null) {
        onMeshListener.onDeviceChange(device);
      }
    }


  }

  private void setupControl() {
    // throttleLast keeps only the last command in each 120 ms window. If three commands arrive
    // within 120 ms, only the third is written. Writes run on the io scheduler.
    controlSubject.throttleLast(100 + 20, TimeUnit.MILLISECONDS)
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .compose(activity.<byte[]>bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(new Subscriber<byte[]>() {
          @Override public void onCompleted() {
          }

          @Override public void onError(Throwable e) {
          }

          @Override public void onNext(byte[] bytes) {
            handleMessage(bytes);
          }
        });
  }

  public void refreshNotification() {
    // Writing 0x01 to the status characteristic asks the mesh to report status. When disconnected,
    // this first runs a full scan and login.
    getRxConnectionObservable().flatMap(rxBleConnection -> {
      return rxBleConnection.writeCharacteristic(MeshAgreement.CHARA_STATUS, new byte[]{0x01});
    })
        .compose(activity.<byte[]>bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(new Subscriber<byte[]>() {
          @Override public void onCompleted() {
            Log.e("refreshNotification", "onCompleted: ");
          }

          @Override public void onError(Throwable e) {
            handleLoginFailed();
            Log.e("refreshNotification", "onError: " + e);
          }

          @Override public void onNext(byte[] bytes) {

            Log.e("refreshNotification", "onNext: ");
          }
        });
  }

  public void sendMessage(byte[] cmdData) {
    Log.d("sendMessage",
        "sendMessage: " + ArraysUtils.bytesToHexString(cmdData, ","));
    // Only queues the bytes. Throttling, connection and writing all happen in setupControl and
    // handleMessage.
    controlSubject.onNext(cmdData);
  }

  private void handleMessage(byte[] cmdData) {
    // Commands arriving during a login attempt are dropped, not retried.
    if (loginStatus != LOGGING) {
      getRxConnectionObservable().
          flatMap(new Func1<RxBleConnection, Observable<byte[]>>() {
            @Override public Observable<byte[]> call(RxBleConnection rxBleConnection) {
              return rxBleConnection.writeCharacteristic(MeshAgreement.CHARA_COMMAND, cmdData);
            }
          })
          .compose(activity.<byte[]>bindUntilEvent(ActivityEvent.DESTROY))
          .subscribe(new Subscriber<byte[]>() {
            @Override public void onCompleted() {
              // Completion is handled the same as an error: both reset state to DISCONNECTED.
              handleLoginFailed();
            }

            @Override public void onError(Throwable e) {
              handleLoginFailed();
              Log.e("onError", "onError: ");
            }

            @Override public void onNext(byte[] bytes) {

              Log.i("onNext: ", ArraysUtils.bytesToHexString(bytes, " , "));
            }
          });
    }
  }
}
