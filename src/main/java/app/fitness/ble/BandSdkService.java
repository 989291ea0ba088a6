/*
 * Holds one shared connection object for a band, which creates a BandEventDispatcher, turns
 * BleUtils debug logging off and registers itself as the dispatcher's bridge. The fields keep
 * device identity, connection state, callbacks and the latest activity values, while getSession
 * reaches through the dispatcher to its BandBleManager for an optional extractor.
 */
package app.fitness.ble;

import android.content.Context;

import com.norvolia.core.bluetooth.SDKScanCallback;

import app.band.ble.BandEventDispatcher;
import band.util.BleUtils;
import app.callback.BondListener;
import app.device.BitExtractor;

public class BandSdkService implements BondListener {

  /**
   * Built on the first getInstance call, and the context given then is kept; later contexts are
   * ignored.
   */
  public static BandSdkService instance;
  public static final String TAG = "w";

  public String deviceAddress;
  public String deviceName;
  public String lastDeviceName;
  public FitnessCallback callback;
  public int connectionState;
  public SDKScanCallback scanCallback;
  public BandEventDispatcher sdk;
  public Context context;

  public FitnessListener listener;
  /** The band's latest step count, with the calories and distance computed from it. */
  public int steps;
  public String calories;
  public String distance;

  public static BandSdkService getInstance(Context context) {
    if (instance == null) {
      instance = new BandSdkService(context);
    }
    return instance;
  }

  public BandSdkService(Context context) {
    this.context = context;
    this.sdk = new BandEventDispatcher(context);
    BleUtils.debug = false;
    this.sdk.bridge = this;
  }

  /**
   * Returns null when the manager lacks the extra feature, and otherwise builds the extractor once
   * and caches it on the dispatcher, so repeated calls return the same object.
   */
  public BitExtractor getSession() {
    BandEventDispatcher sdk = this.sdk;
    BitExtractor extractor;
    if (!sdk.bbm.supportsExtraFeature) {
      extractor = null;
    } else {
      if (sdk.byteExtractor == null) {
        sdk.byteExtractor = new BitExtractor(sdk.bbm);
      }
      extractor = sdk.byteExtractor;
    }

    return extractor;
  }

}
