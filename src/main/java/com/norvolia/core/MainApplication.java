package com.norvolia.core;

import android.app.Application;

import com.facebook.soloader.SoLoader;

import java.io.IOException;

import q.a.c_2;

import app.http.config.a0;
import app.http.config.q_2;

public class MainApplication extends Application implements q_2, c_2 {

  public final a0 reactNativeHost = new a0(this) {

  };

  @Override
  public void onCreate() {
    super.onCreate();
    boolean soLoaderFlag = SoLoader.a_4;
    // SoLoader is initialised before reactNativeHost.a() is called. An IOException here stops
    // application start as a RuntimeException.
    try {
      SoLoader.init(this, 0);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
    reactNativeHost.a();
  }

  @Override
  public a0 a() {
    return reactNativeHost;
  }

  @Override
  public String b() {
    return "com.norvolia.core.provider";
  }
}
