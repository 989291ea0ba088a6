// Stand-in for React Native's ReactActivityDelegate: starts the React instance for its activity
// and passes the activity's lifecycle, results and permission answers on to it.
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.modules.core.PermissionListener;

public class ReactActivityDelegate {
  private final ReactActivity activity;
  private final String mainComponentName;
  private PermissionListener permissionListener;
  private Runnable permissionsCallback;

  public ReactActivityDelegate(ReactActivity activity, String mainComponentName) {
    this.activity = activity;
    this.mainComponentName = mainComponentName;
  }

  public String getMainComponentName() {
    return mainComponentName;
  }

  protected ReactInstanceManager getReactInstanceManager() {
    return ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
  }

  protected void onCreate(Bundle savedInstanceState) {
    getReactInstanceManager().createReactContextInBackground();
  }

  protected void onResume() {
    getReactInstanceManager().onHostResume(activity);
    if (permissionsCallback != null) {
      permissionsCallback.run();
      permissionsCallback = null;
    }
  }

  protected void onPause() {
    getReactInstanceManager().onHostPause(activity);
  }

  protected void onDestroy() {
    getReactInstanceManager().onHostDestroy(activity);
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    getReactInstanceManager().onActivityResult(activity, requestCode, resultCode, data);
  }

  public boolean onNewIntent(Intent intent) {
    getReactInstanceManager().onNewIntent(intent);
    return true;
  }

  public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
    permissionListener = listener;
    activity.requestPermissions(permissions, requestCode);
  }

  /** The answer reaches the listener on the next resume, once the React instance is back. */
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    permissionsCallback = () -> {
      if (permissionListener != null && permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
        permissionListener = null;
      }
    };
  }
}
