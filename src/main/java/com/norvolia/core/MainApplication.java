/*
 * Application entry point that starts Koin, loads native libraries, and builds the React Native
 * host with its three packages. It also supplies the file-provider authority used for sharing.
 */
package com.norvolia.core;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import app.deviceinfo.DeviceInfoPackage;
import app.orientation.OrientationPackage;
import cl.json.ShareApplication;

public class MainApplication extends Application implements ReactApplication, ShareApplication {

  public final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      // With developer support off, the host does not use the development server or dev menu.
      return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
      // These three packages are the native modules made available to the JS side.
      return Arrays.asList(new NorvoliaPackage(), new DeviceInfoPackage(), new OrientationPackage());
    }
  };

  @Override
  public void onCreate() {
    super.onCreate();
    // Koin is started before the React host is built, so it exists before the activity calls
    // getKoin.
    AppModuleKt.startAppKoin(this);
    // SoLoader is initialised before the React instance manager is built. An IOException here stops
    // application start as a RuntimeException.
    try {
      SoLoader.init(this, 0);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
    // Creates the React instance manager right away instead of waiting for the first activity.
    reactNativeHost.getReactInstanceManager();
  }

  @Override
  public ReactNativeHost getReactNativeHost() {
    return reactNativeHost;
  }

  @Override
  public String getFileProviderAuthority() {
    // Must match the authority of the FileProvider declared in the manifest.
    return "com.norvolia.core.provider";
  }
}
