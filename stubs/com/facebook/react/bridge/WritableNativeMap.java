// Stand-in for React Native's WritableNativeMap: a plain holder of what is put into it.
package com.facebook.react.bridge;

import java.util.LinkedHashMap;
import java.util.HashMap;

public class WritableNativeMap implements WritableMap {
  private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

  @Override public void putNull(String key) { values.put(key, null); }

  @Override public void putBoolean(String key, boolean value) { values.put(key, value); }

  @Override public void putDouble(String key, double value) { values.put(key, value); }

  @Override public void putInt(String key, int value) { values.put(key, value); }

  @Override public void putLong(String key, long value) { values.put(key, value); }

  @Override public void putString(String key, String value) { values.put(key, value); }

  @Override public void putMap(String key, WritableMap value) { values.put(key, value); }

  @Override public void putArray(String key, WritableNativeArray value) { values.put(key, value); }

  /**
   * Nested maps and arrays stay stub objects; React Native's toHashMap converts them to HashMap
   * and ArrayList.
   */
  @Override public HashMap<String, Object> toHashMap() { return new LinkedHashMap<>(values); }

  @Override public String toString() { return values.toString(); }
}
