// Stand-in for React Native's ReactContext (the JS runtime can't run here): keeps the current
// activity, calls the lifecycle and activity-result listeners, and hands each event that native
// code sends to JS to the EventSink of whoever plays the JS side.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
  /** Receives what native code sends to JS. */
  public interface EventSink {
    void onEvent(String name, Object data);
  }

  private final List<LifecycleEventListener> lifecycleListeners = new CopyOnWriteArrayList<>();
  private final List<ActivityEventListener> activityListeners = new CopyOnWriteArrayList<>();
  private Activity currentActivity;
  private EventSink eventSink = (name, data) -> Log.d("ReactContext", "JS event " + name + ": " + data);

  public ReactContext(Context base) {
    super(base);
  }

  public void setEventSink(EventSink sink) {
    eventSink = sink;
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  public boolean hasCurrentActivity() {
    return currentActivity != null;
  }

  public void addLifecycleEventListener(LifecycleEventListener listener) {
    lifecycleListeners.add(listener);
  }

  public void removeLifecycleEventListener(LifecycleEventListener listener) {
    lifecycleListeners.remove(listener);
  }

  public void addActivityEventListener(ActivityEventListener listener) {
    activityListeners.add(listener);
  }

  public void removeActivityEventListener(ActivityEventListener listener) {
    activityListeners.remove(listener);
  }

  /** A JS module: each call on it reaches the event sink; emit(name, data) sends one event. */
  @SuppressWarnings("unchecked")
  public <T> T getJSModule(Class<T> jsInterface) {
    return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface}, (proxy, method, args) -> {
      if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
      eventSink.onEvent((String) args[0], args.length > 1 ? args[1] : null);
      return null;
    });
  }

  public boolean startActivityForResult(Intent intent, int code, Bundle bundle) {
    if (currentActivity == null) return false;
    currentActivity.startActivityForResult(intent, code, bundle);
    return true;
  }

  public void onHostResume(Activity activity) {
    currentActivity = activity;
    for (LifecycleEventListener listener : lifecycleListeners) listener.onHostResume();
  }

  public void onHostPause() {
    for (LifecycleEventListener listener : lifecycleListeners) listener.onHostPause();
  }

  public void onHostDestroy() {
    for (LifecycleEventListener listener : lifecycleListeners) listener.onHostDestroy();
    currentActivity = null;
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    for (ActivityEventListener listener : activityListeners) listener.onActivityResult(activity, requestCode, resultCode, data);
  }

  public void onNewIntent(Intent intent) {
    for (ActivityEventListener listener : activityListeners) listener.onNewIntent(intent);
  }
}
