// Stand-in for the band vendor SDK's firmware transfer over the OTA GATT service.
package band.ota;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public class MxdCodeTransfer extends ConfigRegistry {
  public MxdCodeTransfer(BluetoothGatt gatt, BluetoothGattCharacteristic write, BluetoothGattCharacteristic notify) {}
}
