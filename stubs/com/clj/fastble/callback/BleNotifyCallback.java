// Stand-in for FastBle's notification callback: each changed value of a notifying characteristic.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleNotifyCallback {
  public abstract void onNotifySuccess();

  public abstract void onNotifyFailure(BleException exception);

  public abstract void onCharacteristicChanged(byte[] data);
}
