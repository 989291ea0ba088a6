/*
 * Registers the orientation native module with React Native and contributes no view managers.
 */
package app.orientation;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.github.yamill.orientation.OrientationModule;

import java.util.Arrays;
import java.util.List;

import com.facebook.react.ReactPackage;

/** Expose the orientation module to react-native. */
public class OrientationPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // React Native passes in the application context, and each call builds a new module around
    // that context.
    return Arrays.asList(new OrientationModule(reactContext));
  }

  @Override public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // An empty list means this package adds no native views.
    return Arrays.asList();
  }
}
