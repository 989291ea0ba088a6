// Stand-in for React Native's ReactInstanceManager: creates each package's native modules and view
// managers for one ReactApplicationContext, passes the host activity's lifecycle to it, and finds a
// module by its JS name. No JS bundle is loaded: whoever plays JS calls the modules directly.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {
  private final Application application;
  private final List<ReactPackage> packages;
  private final Map<String, NativeModule> modules = new LinkedHashMap<>();
  private final List<ViewManager> viewManagers = new ArrayList<>();
  private ReactApplicationContext currentReactContext;

  public ReactInstanceManager(Application application, List<ReactPackage> packages) {
    this.application = application;
    this.packages = packages;
  }

  /** Creates the context and its modules once (synchronously here). */
  public void createReactContextInBackground() {
    if (currentReactContext != null) return;
    ReactApplicationContext context = new ReactApplicationContext(application);
    for (ReactPackage reactPackage : packages) {
      for (NativeModule module : reactPackage.createNativeModules(context)) modules.put(module.getName(), module);
      viewManagers.addAll(reactPackage.createViewManagers(context));
    }
    currentReactContext = context;
  }

  public ReactContext getCurrentReactContext() {
    return currentReactContext;
  }

  public boolean hasStartedCreatingInitialContext() {
    return currentReactContext != null;
  }

  public NativeModule getNativeModule(String name) {
    return modules.get(name);
  }

  public void onHostResume(Activity activity) {
    if (currentReactContext != null) currentReactContext.onHostResume(activity);
  }

  public void onHostPause(Activity activity) {
    if (currentReactContext != null) currentReactContext.onHostPause();
  }

  public void onHostDestroy(Activity activity) {
    if (currentReactContext != null) currentReactContext.onHostDestroy();
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    if (currentReactContext != null) currentReactContext.onActivityResult(activity, requestCode, resultCode, data);
  }

  public void onNewIntent(Intent intent) {
    if (currentReactContext != null) currentReactContext.onNewIntent(intent);
  }
}
