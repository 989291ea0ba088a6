// Stand-in for the band vendor SDK's UUID table (the SDK can't be had). The values are this
// stand-in's own: nothing in the project reads them back.
package band.ble;

import java.util.UUID;

public final class BandUuids {
  public static final UUID SERVICE_UUID = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");
  public static final UUID SERVICE = SERVICE_UUID;
  public static final UUID WRITE_UUID = UUID.fromString("0000fec7-0000-1000-8000-00805f9b34fb");
  public static final UUID WRITE_CHARACTERISTIC_UUID = WRITE_UUID;
  public static final UUID BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
  public static final UUID OTA_SERVICE_UUID = UUID.fromString("0000fee8-0000-1000-8000-00805f9b34fb");
  public static final UUID OTA_WRITE_UUID = UUID.fromString("0000fec8-0000-1000-8000-00805f9b34fb");
  public static final UUID OTA_NOTIFY_UUID = UUID.fromString("0000fec9-0000-1000-8000-00805f9b34fb");
}
