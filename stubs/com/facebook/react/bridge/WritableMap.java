// Stand-in for React Native's WritableMap: a map native code fills for JS.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface WritableMap {
  void putNull(String key);

  void putBoolean(String key, boolean value);

  void putDouble(String key, double value);

  void putInt(String key, int value);

  void putLong(String key, long value);

  void putString(String key, String value);

  void putMap(String key, WritableMap value);

  void putArray(String key, WritableNativeArray value);

  /** What was put, for whoever plays JS. */
  HashMap<String, Object> toHashMap();
}
