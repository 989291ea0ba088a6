// Stand-in for the react-native-orientation plugin's native module (the plugin isn't served here). As the
// plugin does, it listens to the "onConfigurationChanged" broadcast that MainActivity sends with the new
// configuration and tells JS the orientation ("orientationDidChange").
package com.github.yamill.orientation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;

import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class OrientationModule extends ReactContextBaseJavaModule {
  public OrientationModule(ReactApplicationContext reactContext) {
    super(reactContext);
    ContextCompat.registerReceiver(reactContext, new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        Configuration config = intent.getParcelableExtra("newConfig");
        WritableMap params = Arguments.createMap();
        params.putString("orientation", config.orientation == Configuration.ORIENTATION_LANDSCAPE ? "LANDSCAPE" : "PORTRAIT");
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("orientationDidChange", params);
      }
    }, new IntentFilter("onConfigurationChanged"), ContextCompat.RECEIVER_NOT_EXPORTED);
  }

  @Override
  public String getName() {
    return "Orientation";
  }
}
