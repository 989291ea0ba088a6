package app.fitness.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import band.ble.BandBleManager;
import band.ble.BandUuids;
import app.band.util.BleUtils;
import v.a.l2.t_2;
import v.a.l2.z_2;

/**
 * Turns band callbacks into ReadEvent values on a channel. Null numbers become 0, and null
 * timestamps become the current time.
 */
public final class HeartRateReadCallback implements FitnessListener {

  public final BandSdkService bleManager;
  public final t_2< ReadEvent> channel;

  public HeartRateReadCallback(BandSdkService bandSdkService, t_2< ? super ReadEvent> sendChannel) {
    this.bleManager = bandSdkService;
    // The channel is narrowed to ReadEvent because this class only ever sends ReadEvent values.
    this.channel = (t_2<ReadEvent>) sendChannel;
  }

  public void onConnecting() {
    this.channel.w(ReadEvent.Connection.Connecting.INSTANCE);
  }

  public void onConnected() {
  }

  public void onBatteryLevel(Integer num) {
    // A null battery reading is dropped rather than sent as 0.
    if (num != null) {
      z_2 out = this.channel;
      out.w(new ReadEvent.BatteryLevel(num.intValue()));
    }
  }

  public void onHeartRate(String str, Integer num, Integer num2, Long l) {
    z_2 out = this.channel;
    out.w(new ReadEvent.HeartRate(num == null ? 0 : num.intValue(), num2 == null ? 0 : num2.intValue(), l == null ? System.currentTimeMillis() : l.longValue()));
  }

  public void onConnectionChanged(Integer num) {
    z_2 out;
    ReadEvent readEvent;
    // State 2 reports connected and state 1 reports linked. Null and every other value are
    // reported as disconnected.
    if (num == null || num.intValue() != 2) {
      if (num == null || num.intValue() != 1) {
        String str = "FitnessService";
        Log.d(str, "Fanband disconnected");
        out = this.channel;
        readEvent = ReadEvent.Disconnected.INSTANCE;
      } else {
        out = this.channel;
        readEvent = ReadEvent.Linked.INSTANCE;
      }
    } else {
      this.bleManager.sdk.logger.onMedicineSet(true);
      Log.d("FitnessService", "Fanband connected");
      out = this.channel;
      readEvent = ReadEvent.Connection.Connected.INSTANCE;
    }
    out.w(readEvent);
  }

  /**
   * Sends the device name if it is known, then starts a battery read. The three flags are not used
   * here.
   */
  public void startConnectionFlow2(String str, boolean status, boolean debug, boolean connected) {
    if (str != null) {
      this.channel.w(new ReadEvent.Device(str));
    }
    BandBleManager manager = this.bleManager.sdk.logger.manager;
    if (BleUtils.debugEnabled) {
      Log.i("MSSDK", "startConnectionFlow()");
    }
    BluetoothGatt gatt = manager.gatt;
    // If the gatt, the service or the characteristic is missing, no read is issued and nothing is
    // reported.
    if (gatt != null) {
      BluetoothGattService service = gatt.getService(BandUuids.SERVICE);
      if (service != null) {
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(BandUuids.BATTERY_LEVEL);
        if (characteristic != null) {
          if (BleUtils.debugEnabled) {
            Log.i("MSSDK", "readBatteryLevel()");
          }
          // The operation is set to 2 before the battery read is issued.
          manager.operation = 2;
          manager.gatt.readCharacteristic(characteristic);
        }
      }
    }
  }

  public void onSteps(String str, Integer num, Integer num2, Long l) {
    // Steps without a current count are dropped, and a null mode becomes 0.
    if (num2 != null) {
      z_2 out = this.channel;
      out.w(new ReadEvent.Steps(num == null ? 0 : num.intValue(), num2.intValue(), l == null ? System.currentTimeMillis() : l.longValue()));
    }
  }

  public void onCalories(String str, Integer num, Integer num2, Long l, Integer num3) {
    ReadEvent calories;
    long currentTimeMillis = l == null ? System.currentTimeMillis() : l.longValue();
    // Calories without a current value are dropped. The total is passed through and may be null.
    if (num2 != null) {
      z_2 out = this.channel;
      int nowValue = num2.intValue();
      calories = new ReadEvent.Calories(num == null ? 0 : num.intValue(), nowValue, currentTimeMillis, num3);
      out.w(calories);
    }
  }

  public void onSpeed(String str, Integer num, Long l) {
    this.channel.w(new ReadEvent.Speed(num == null ? 0 : num.intValue(), l == null ? System.currentTimeMillis() : l.longValue()));
  }

  public void onReset() {
    this.channel.w(ReadEvent.Connection.Reset.INSTANCE);
  }

  public void onZone(Integer num, Integer num2) {
    // A zone without a size is dropped, and a null zone id becomes 0.
    if (num2 != null) {
      z_2 out = this.channel;
      out.w(new ReadEvent.Zone(num == null ? 0 : num.intValue(), num2.intValue()));
    }
  }

  public void onMessage(Integer num, String str) {
    z_2 out;
    ReadEvent message;
    // A message needs an id, but its text may be null.
    if (num != null) {
      out = this.channel;
      message = new ReadEvent.Message(num.intValue(), str);
      out.w(message);
    }
  }
}
