// Stand-in for React Native's WritableNativeArray: a plain list of what is pushed into it.
package com.facebook.react.bridge;

import java.util.ArrayList;

public class WritableNativeArray {
  private final ArrayList<Object> values = new ArrayList<>();

  public void pushMap(WritableMap map) { values.add(map); }

  /** What was pushed, for whoever plays JS. */
  public ArrayList<Object> toArrayList() { return new ArrayList<>(values); }

  @Override public String toString() { return values.toString(); }
}
