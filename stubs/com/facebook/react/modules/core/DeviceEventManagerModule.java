// Stand-in for React Native's DeviceEventManagerModule: its RCTDeviceEventEmitter, the JS module
// through which native code sends events (see ReactContext.getJSModule).
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
  public interface RCTDeviceEventEmitter {
    void emit(String eventName, Object data);
  }
}
