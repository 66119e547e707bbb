package com.gartalin.happyfamily.mesh;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import rx.Observable;
import rx.Subscriber;

/**
 * First step of the login: makes sure Bluetooth is on, switching it on and waiting for it when it
 * is off, then emits true and completes. A device without Bluetooth gets an error.
 */
public class PrepareBleOnSubscribe implements Observable.OnSubscribe<Boolean> {
  /**
   * Used to register and unregister the state receiver.
   */
  private Activity activity;

  public PrepareBleOnSubscribe(Activity activity) {
    this.activity = activity;
  }

  @Override public void call(Subscriber<? super Boolean> subscriber) {
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    // No default adapter means no Bluetooth; the stream errors without emitting.
    if (bluetoothAdapter == null) {
      subscriber.onError(new IllegalStateException("Bluetooth is not supported"));
      return;
    }
    // Already on: emits at once and registers nothing.
    if (bluetoothAdapter.isEnabled()) {
      subscriber.onNext(true);
      subscriber.onCompleted();
      return;
    }
    // Registered before enable() so the change to STATE_ON cannot be missed.
    activity.registerReceiver(new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) {
        // ERROR as the default, so an intent without the extra never matches STATE_ON.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_ON) {
          // Unregistered on the first STATE_ON, so later toggles do not emit after completion.
          activity.unregisterReceiver(this);
          subscriber.onNext(true);
          subscriber.onCompleted();
        }
      }
    }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    // Returns before the radio is on; the receiver above finishes the stream.
    bluetoothAdapter.enable();
  }
}
