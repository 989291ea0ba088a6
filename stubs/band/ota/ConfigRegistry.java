// Stand-in for the band vendor SDK's firmware (OTA) transfer.
package band.ota;

import band.ble.BandBleManager;

public abstract class ConfigRegistry {
  protected int percent;

  public int getPercent() {
    return percent;
  }

  public float getProgress() {
    return percent / 100f;
  }

  /** Sends the firmware image; the simulated band takes it at once. */
  public void start(BandBleManager manager) {
    percent = 100;
    manager.listener.onOtaProgress();
    manager.listener.onOtaEnd();
  }
}
