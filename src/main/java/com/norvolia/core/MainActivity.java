package com.norvolia.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import com.norvolia.core.foreground.service.NotificationService;

import n.q.m0;
import n.q.n0;

import app.fitness.ble.BandSdkService;
import app.fitness.history.BluetoothHelper;
import app.activity.observers.BluetoothEnabledObserver;
import app.activity.observers.ConnectionIdObserver;
import app.activity.observers.DeviceBandObserver;
import app.activity.observers.DeviceModeObserver;
import app.activity.observers.FitnessFlowCoroutine;
import app.activity.observers.HeartRateFlowCoroutine;
import app.activity.observers.HeartRateReportObserver;
import app.activity.observers.HeartRateStartObserver;
import app.activity.observers.NoOpSessionObserver;
import app.activity.observers.NoOpUpdateObserver;
import app.activity.observers.NoOpVersionObserver;
import app.activity.observers.SensorStateObserver;
import app.activity.observers.ServiceCommandObserver;
import app.activity.observers.SessionIdObserver;
import app.activity.observers.StateStepsFlowCoroutine;
import app.activity.observers.UserObserver;
import app.activity.observers.WorkoutProgressEmitter;
import app.fitness.heartrate.ServiceUtils;
import app.viewmodel.RalriVexViewModel;
import app.viewmodel.MainActivityVM;

import app.http.config.k;
import app.http.config.l_2;
import app.http.config.s_2;
import app.push.d;
import app.push.m_2;
import app.push.n_2;
import app.push.o_2;
import app.push.r_2;

import unnamed.DeviceConnectObserver;
import unnamed.ErrorObserver;
import unnamed.ReconnectObserver;
import unnamed.StatusObserver;
import unnamed.StepsObserver;

public class MainActivity extends l_2 {

  public s_2 j() {
    return r.e.e.a();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Passing null means the superclass restores no saved state when the activity is recreated.
    super.onCreate(null);
    Context context = getApplicationContext();
    // The returned instance is not kept. The call runs before any view model is created.
    BandSdkService.getInstance(context);
    ServiceUtils serviceUtils = ServiceUtils.INSTANCE;
    m0 model = new n0(this).a(MainActivityVM.class);
    MainActivityVM mainActivityVM = (MainActivityVM) model;
    m0 fantsmmVm = new n0(this).a(RalriVexViewModel.class);
    RalriVexViewModel ralriVexVm = (RalriVexViewModel) fantsmmVm;
    Application application = this.getApplication();

    r_2 ralriVexRepository = new r_2(
            application,
            "your-hub-name",
            "Endpoint=sb://notifications.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=YOUR_SHARED_ACCESS_KEY"
    );
    // Each object wraps the previous one: the repository goes into d, and d goes into the router,
    // which is then stored in manager.h.
    d throttledDispatcher = new d(application, ralriVexRepository);
    t.q.a.a.a.s_2 router = new t.q.a.a.a.s_2(throttledDispatcher);
    n_2 manager = n_2.b();
    manager.h = router;
    manager.c(application);
    IntentFilter connectionListenerIntent = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
    connectionListenerIntent.addAction("android.intent.action.AIRPLANE_MODE");
    m_2 registry;
    // Creates m_2.r lazily under the class lock, so concurrent callers get the same registry.
    synchronized (m_2.class) {
      if (m_2.r == null) {
        m_2.r = new m_2(application);
      }
      registry = m_2.r;
    }
    // The registry outlives this activity. Each onCreate appends another o_2 wrapping manager to
    // u.
    registry.u.add(new o_2(manager));

    Log.d("ActivityUtils", "hub name " + "your-hub-name");
    Log.d("ActivityUtils", "connection string configured");

    ServiceUtils.heartRateEvents.f(this, new HeartRateStartObserver(serviceUtils, this, mainActivityVM));
    ServiceUtils.sensorEvents.f(this, new SensorStateObserver(serviceUtils, mainActivityVM));
    ServiceUtils.commandEvents.f(this, new ServiceCommandObserver(mainActivityVM, serviceUtils, this));
    mainActivityVM.user.f(this, UserObserver.INSTANCE);

    mainActivityVM.deviceMode.f(this, new DeviceModeObserver(mainActivityVM, this, serviceUtils));
    mainActivityVM.bluetoothEnabled.f(this, new BluetoothEnabledObserver(serviceUtils, this, mainActivityVM));
    mainActivityVM.deviceBand.f(this, new DeviceBandObserver(serviceUtils));

    ralriVexVm.session.f(this, NoOpSessionObserver.INSTANCE);
    ralriVexVm.heartRateReport.f(this, new HeartRateReportObserver(this));
    ralriVexVm.update.f(this, NoOpUpdateObserver.INSTANCE);
    ralriVexVm.version.f(this, NoOpVersionObserver.INSTANCE);
    k.F0(mainActivityVM.errorEvent, this, new ErrorObserver(0, this));
    k.F0(mainActivityVM.errorState, this, new ErrorObserver(1, this));
    mainActivityVM.connectionId.f(this, new ConnectionIdObserver(serviceUtils));
    mainActivityVM.sessionId.f(this, new SessionIdObserver(serviceUtils));
    k.F0(mainActivityVM.stepsEvent, this, new StepsObserver(0, this));
    k.F0(mainActivityVM.workoutProgress, this, new WorkoutProgressEmitter(this, this));
    k.F0(mainActivityVM.stepsState, this, new StepsObserver(1, this));
    c.a.a.a.w0.m.j1.c_2.Z0(n.q.j.b(this), null, null, new FitnessFlowCoroutine(mainActivityVM, this, null), 3, null);
    c.a.a.a.w0.m.j1.c_2.Z0(n.q.j.b(this), null, null, new HeartRateFlowCoroutine(mainActivityVM, this, null), 3, null);
    c.a.a.a.w0.m.j1.c_2.Z0(n.q.j.b(this), null, null, new StateStepsFlowCoroutine(mainActivityVM, this, null), 3, null);

    k.F0(mainActivityVM.statusEvent, this, new StatusObserver(0, this));
    k.F0(mainActivityVM.statusState, this, new StatusObserver(1, this));
    k.F0(mainActivityVM.reconnect, this, new ReconnectObserver(0, this));
    k.F0(ralriVexVm.deviceConnectEvent, this, new DeviceConnectObserver(0, this));
    k.F0(ralriVexVm.deviceConnectState, this, new DeviceConnectObserver(1, this));
    k.F0(ralriVexVm.reconnect, this, new ReconnectObserver(1, this));


    // The launch intent goes through the same handleIntent path as intents delivered later to
    // onNewIntent.
    Intent intent = this.getIntent();
    if (intent != null) {
      String action = intent.getAction();
      Bundle extras = intent.getExtras();
      serviceUtils.handleIntent(action, extras);
    }
  }
  @Override
  public void onDestroy() {
    super.onDestroy();
    ServiceUtils serviceUtils = ServiceUtils.INSTANCE;
    Context context = getApplicationContext();
    // Both calls get the application context because this activity is being torn down.
    serviceUtils.cleanup(context);
    serviceUtils.release(context);
  }

  @Override
  public void onNewIntent(Intent intent) {
    // setIntent is not called, so getIntent() still returns the launch intent. The new intent is
    // handled here directly.
    ServiceUtils.INSTANCE.handleIntent(intent.getAction(), intent.getExtras());
    super.onNewIntent(intent);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    t.h.d1.o_2 permissionHelper = this.r;
    permissionHelper.d = new t.h.d1.n_2(permissionHelper, requestCode, permissions, grantResults);
  }
  @Override
  public void onResume() {
    super.onResume();
    m0 model = new n0(this).a(MainActivityVM.class);
    MainActivityVM vm = (MainActivityVM) model;
    Pair<String, Long> type = (Pair<String, Long>) vm.deviceMode.d();
    // Acts only when the pair and its first element are non-null and the second value is 1. A null
    // second value counts as 0 and does nothing.
    if (type != null && type.first != null) {
      Long status = type.second;
      int intStatus = status == null ? 0: status.intValue();
      if(intStatus == 1) {
        Pair<String, Long> pr = (Pair<String, Long>) vm.deviceMode.d();
        if (pr != null) {
          Long status2 = pr.second;
          if (status2 != null) {
            int asInt = status2.intValue();
            if (asInt == 1) {
                vm.getSdk().manager.service.startirforeground();
            } else if (asInt == 2) {
              BluetoothHelper bluetoothHelper = vm.bluetoothHelper;
              Application application = vm.t_3;
              bluetoothHelper.enable(application);
            } else if (asInt == 3) {
              Application application = vm.t_3;
              Context context = application.getApplicationContext();
              n.i.c.a.a(context, "android.permission.CAMERA");
            }
          }
        }
      }
    }
    // Runs on every resume. If the service is already running, Android delivers another
    // onStartCommand instead of creating a second instance.
    Context con = getApplicationContext();
    Intent intent = new Intent(con, NotificationService.class);
    con.startService(intent);
  }


  // Main component name.
  @Override
  public String i() {
    return "FanPlayReactNative";
  }



  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Configuration is Parcelable, so it can travel as an extra. Receivers match on the action
    // string "onConfigurationChanged".
    Intent intent = new Intent("onConfigurationChanged");
    intent.putExtra("newConfig", newConfig);
    this.sendBroadcast(intent);
  }



}
