// Stand-in for React Native's Promise: a JS promise native code resolves or rejects.
package com.facebook.react.bridge;

public interface Promise {
  void resolve(Object value);

  void reject(String code, String message);

  void reject(String code, Throwable throwable);
}
