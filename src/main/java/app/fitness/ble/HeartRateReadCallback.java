/*
 * Bridges band callbacks into a coroutine channel: each listener method builds the matching
 * BandEvent and offers it without suspending. Some callbacks drop the event when the key value is
 * null, and connection codes map to Connected, Linked or Disconnected. startConnectionFlow2 also
 * starts a battery-level read on the band's GATT connection when the service and characteristic
 * are present.
 */
package app.fitness.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import band.ble.BandBleManager;
import band.ble.BandUuids;
import band.util.BleUtils;
import kotlinx.coroutines.channels.ProducerScope;
import kotlinx.coroutines.channels.SendChannel;

/**
 * Turns band callbacks into BandEvent values on a channel. Null numbers become 0, and null
 * timestamps become the current time.
 */
public final class HeartRateReadCallback implements FitnessListener {

  /**
   * Used to reach the dispatcher, for auto-connect and for the GATT connection.
   */
  public final BandSdkService bleManager;
  public final ProducerScope<BandEvent> channel;

  public HeartRateReadCallback(BandSdkService bandSdkService, ProducerScope<? super BandEvent> sendChannel) {
    this.bleManager = bandSdkService;
    // The channel is narrowed to BandEvent because this class only ever sends BandEvent values.
    this.channel = (ProducerScope<BandEvent>) sendChannel;
  }

  public void onConnecting() {
    this.channel.offer(BandEvent.Connection.Connecting.INSTANCE);
  }

  /**
   * Emits nothing; connection events come from onConnectionChanged instead.
   */
  public void onConnected() {
  }

  public void onBatteryLevel(Integer num) {
    // A null level sends no event.
    if (num != null) {
      this.channel.offer(new BandEvent.BatteryLevel(num.intValue()));
    }
  }

  public void onHeartRate(String str, Integer num, Integer num2, Long l) {
    this.channel.offer(new BandEvent.HeartRate(num == null ? 0 : num.intValue(), num2 == null ? 0 : num2.intValue(), l == null ? System.currentTimeMillis() : l.longValue()));
  }

  public void onConnectionChanged(Integer num) {
    SendChannel<BandEvent> out;
    BandEvent readEvent;
    // Code 2 means Connected, code 1 means Linked, and null or any other code (for example 0)
    // means Disconnected.
    if (num == null || num.intValue() != 2) {
      if (num == null || num.intValue() != 1) {
        String str = "FitnessService";
        Log.d(str, "Fanband disconnected");
        out = this.channel;
        readEvent = BandEvent.Connection.Disconnected.INSTANCE;
      } else {
        out = this.channel;
        readEvent = BandEvent.Linked.INSTANCE;
      }
    } else {
      // Auto-connect is switched on before the Connected event is offered.
      this.bleManager.sdk.deviceController.setAutoConnect(true);
      Log.d("FitnessService", "Fanband connected");
      out = this.channel;
      readEvent = BandEvent.Connection.Connected.INSTANCE;
    }
    out.offer(readEvent);
  }

  /**
   * Emits the device name when present, then reads the battery characteristic only if gatt,
   * service and characteristic all exist, and otherwise does nothing.
   */
  public void startConnectionFlow2(String str, boolean status, boolean debug, boolean connected) {
    if (str != null) {
      this.channel.offer(new BandEvent.Device(str));
    }
    BandBleManager manager = this.bleManager.sdk.bbm;
    if (BleUtils.debug) {
      Log.i("MSSDK", "startConnectionFlow()");
    }
    BluetoothGatt gatt = manager.gatt;
    if (gatt != null) {
      BluetoothGattService service = gatt.getService(BandUuids.SERVICE);
      if (service != null) {
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(BandUuids.BATTERY_LEVEL);
        if (characteristic != null) {
          if (BleUtils.debug) {
            Log.i("MSSDK", "readBatteryLevel()");
          }
          manager.operation = 2;
          manager.gatt.readCharacteristic(characteristic);
        }
      }
    }
  }

  public void onSteps(String str, Integer num, Integer num2, Long l) {
    // A null step count drops the event, while a null mode becomes 0.
    if (num2 != null) {
      this.channel.offer(new BandEvent.SportSummary(num == null ? 0 : num.intValue(), num2.intValue(), l == null ? System.currentTimeMillis() : l.longValue()));
    }
  }

  public void onCalories(String str, Integer num, Integer num2, Long l, Integer num3) {
    // The timestamp is fixed before the null check, and the total is passed on unchanged and may
    // be null.
    long currentTimeMillis = l == null ? System.currentTimeMillis() : l.longValue();
    if (num2 != null) {
      int nowValue = num2.intValue();
      this.channel.offer(new BandEvent.SportData(num == null ? 0 : num.intValue(), nowValue, currentTimeMillis, num3));
    }
  }

  public void onSpeed(String str, Integer num, Long l) {
    this.channel.offer(new BandEvent.Speed(num == null ? 0 : num.intValue(), l == null ? System.currentTimeMillis() : l.longValue()));
  }

  public void onReset() {
    this.channel.offer(BandEvent.Connection.Reset.INSTANCE);
  }

  public void onZone(Integer num, Integer num2) {
    // A null zone value drops the event, while a null zone id becomes 0.
    if (num2 != null) {
      this.channel.offer(new BandEvent.Zone(num == null ? 0 : num.intValue(), num2.intValue()));
    }
  }

  public void onMessage(Integer num, String str) {
    SendChannel<BandEvent> out;
    BandEvent message;
    // A null id sends nothing, and the text is passed on as-is, possibly null.
    if (num != null) {
      out = this.channel;
      message = new BandEvent.Battery(num.intValue(), str);
      out.offer(message);
    }
  }
}
