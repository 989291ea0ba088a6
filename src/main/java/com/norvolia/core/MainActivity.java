/*
 * Hosts the React Native screen and, when created, connects the native fitness, band and push code
 * to it. onCreate builds a chain of push dispatchers and stores it in the PushHub singleton, and
 * adds a network listener. It then registers LiveData observers and lifecycle-scoped coroutines on
 * two view models, so their changes reach ServiceUtils or the JS side. Launch and later intents
 * both go to ServiceUtils.handleIntent. onResume may start a service based on the step-source
 * state and then starts NotificationService, and onDestroy tears ServiceUtils down.
 */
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

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelProvider;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactInstanceManager;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import org.koin.core.Koin;
import org.koin.core.context.GlobalContext;

import app.fitness.ble.BandSdkService;
import app.fitness.model.ServerEndpoint;
import app.fitness.history.BluetoothHelper;
import app.activity.observers.BandStatusObserver;
import app.activity.observers.BluetoothEnabledObserver;
import app.activity.observers.ConnectionIdObserver;
import app.activity.observers.DeviceBandObserver;
import app.activity.observers.DeviceModeObserver;
import app.activity.observers.FitnessFlowCoroutine;
import app.activity.observers.HeartRateConnectionObserver;
import app.activity.observers.HeartRateFlowCoroutine;
import app.activity.observers.HeartRateReportObserver;
import app.activity.observers.HeartRateStartObserver;
import app.activity.observers.NoOpScoreObserver;
import app.activity.observers.NoOpWaveStatsObserver;
import app.activity.observers.NoOpWhistleStatsObserver;
import app.activity.observers.RalriVexConnectionObserver;
import app.activity.observers.SensorStateObserver;
import app.activity.observers.ServiceCommandObserver;
import app.activity.observers.SessionIdObserver;
import app.activity.observers.SessionStatusObserver;
import app.activity.observers.SessionStoppedObserver;
import app.activity.observers.StateStepsFlowCoroutine;
import app.activity.observers.UserObserver;
import app.activity.observers.WorkoutProgressEmitter;
import app.fitness.heartrate.ServiceUtils;
import app.viewmodel.RalriVexViewModel;
import app.viewmodel.MainActivityVM;

import app.http.config.ActivityUtils;
import app.push.HubInstallationDispatcher;
import app.push.NetworkStateHelper;
import app.push.NetworkStateListener;
import app.push.PushChannelValidator;
import app.push.PushHub;
import app.push.ThrottledDispatcher;

public class MainActivity extends ReactActivity {

  /**
   * Returns the process-wide Koin container, which must already be started when this is called.
   */
  public Koin getKoin() {
    return GlobalContext.INSTANCE.get();
  }

  /** The React instance, for the observers that send JS events. */
  public ReactInstanceManager getInstanceManager() {
    return getReactInstanceManager();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Passing null instead of savedInstanceState means the superclass restores nothing from an
    // earlier instance of this activity.
    super.onCreate(null);
    Context context = getApplicationContext();
    // The returned instance is not kept; the call is made with the application context before any
    // view model exists.
    BandSdkService.getInstance(context);
    ServiceUtils serviceUtils = ServiceUtils.INSTANCE;
    // ViewModelProvider scoped to this activity hands back the same MainActivityVM on later
    // lookups, which is how onResume reads the state set up here.
    MainActivityVM mainActivityVM = new ViewModelProvider(this).get(MainActivityVM.class);
    RalriVexViewModel ralriVexVm = new ViewModelProvider(this).get(RalriVexViewModel.class);
    // Static field, set before any observer below is registered, so observers that reach
    // ServiceUtils can already use the session view model.
    ServiceUtils.sessionProvider = ralriVexVm;
    Application application = this.getApplication();

    HubInstallationDispatcher hubDispatcher = new HubInstallationDispatcher(
            application,
            "your-hub-name",
            "Endpoint=sb://notifications.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=YOUR_SHARED_ACCESS_KEY"
    );
    // Each object wraps the previous one: the hub's dispatcher goes into the throttled one, that one
    // into the router, which is then stored in manager.dispatcher.
    ThrottledDispatcher throttledDispatcher = new ThrottledDispatcher(application, hubDispatcher);
    PushChannelValidator router = new PushChannelValidator(throttledDispatcher);
    PushHub manager = PushHub.getInstance();
    manager.dispatcher = router;
    // Registration happens only after the dispatcher chain is stored, so the hub has its
    // dispatcher from the start.
    manager.registerApplication(application);
    // Both connectivity-change and airplane-mode actions are put on one filter, so either change
    // matches it.
    IntentFilter connectionListenerIntent = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
    connectionListenerIntent.addAction("android.intent.action.AIRPLANE_MODE");
    NetworkStateHelper registry;
    // Creates NetworkStateHelper.instance lazily under the class lock, so concurrent callers get the same registry.
    synchronized (NetworkStateHelper.class) {
      if (NetworkStateHelper.instance == null) {
        NetworkStateHelper.instance = new NetworkStateHelper(application);
      }
      registry = NetworkStateHelper.instance;
    }
    // The registry outlives this activity. Each onCreate appends another NetworkStateListener
    // wrapping manager to listeners.
    registry.listeners.add(new NetworkStateListener(manager));

    Log.d("ActivityUtils", "hub name " + "your-hub-name");
    Log.d("ActivityUtils", "connection string configured");

    // Each observe call is bound to this activity's lifecycle, so LiveData delivers only while it
    // is started and drops the observer when it is destroyed.
    ServiceUtils.heartRateEvents.observe(this, new HeartRateStartObserver(serviceUtils, this, mainActivityVM));
    ServiceUtils.sensorEvents.observe(this, new SensorStateObserver(serviceUtils, mainActivityVM));
    ServiceUtils.commandEvents.observe(this, new ServiceCommandObserver(mainActivityVM, serviceUtils, this));
    mainActivityVM.getCurrentUser().observe(this, UserObserver.INSTANCE);

    mainActivityVM.getStepSource().observe(this, new DeviceModeObserver(mainActivityVM, this, serviceUtils));
    mainActivityVM.getEnabledState().observe(this, new BluetoothEnabledObserver(serviceUtils, this, mainActivityVM));
    mainActivityVM.getStepStateLive().observe(this, new DeviceBandObserver(serviceUtils));

    // Three of these LiveData streams get no-op observers, which keeps them observed without doing
    // anything with the values.
    ralriVexVm.getWaveStatsLive().observe(this, NoOpWaveStatsObserver.INSTANCE);
    ralriVexVm.getHeartRateLive().observe(this, new HeartRateReportObserver(this));
    ralriVexVm.getScoreLive().observe(this, NoOpScoreObserver.INSTANCE);
    ralriVexVm.getWhistleStatsLive().observe(this, NoOpWhistleStatsObserver.INSTANCE);
    // The same observer class handles connect and disconnect, and the first constructor argument
    // tells the two registrations apart.
    ActivityUtils.observeEvent(mainActivityVM.getHrConnectEvent(), this, new HeartRateConnectionObserver(0, this));
    ActivityUtils.observeEvent(mainActivityVM.getHrDisconnectEvent(), this, new HeartRateConnectionObserver(1, this));
    mainActivityVM.getOpenChallengeId().observe(this, new ConnectionIdObserver(serviceUtils));
    mainActivityVM.getOpenWorkoutId().observe(this, new SessionIdObserver(serviceUtils));
    ActivityUtils.observeEvent(mainActivityVM.getFitnessStopEvent(), this, new SessionStoppedObserver(0, this));
    ActivityUtils.observeEvent(mainActivityVM.getSummaryEvent(), this, new WorkoutProgressEmitter(this, this));
    ActivityUtils.observeEvent(mainActivityVM.getWorkoutStopEvent(), this, new SessionStoppedObserver(1, this));
    // Each collector runs in lifecycleScope, so it is cancelled when this activity is destroyed,
    // and each reads from mainActivityVM.
    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> FitnessFlowCoroutine.INSTANCE.collect(mainActivityVM, this, continuation));
    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> HeartRateFlowCoroutine.INSTANCE.collect(mainActivityVM, this, continuation));
    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> StateStepsFlowCoroutine.INSTANCE.collect(mainActivityVM, this, continuation));

    ActivityUtils.observeEvent(mainActivityVM.getStatusEvent(), this, new BandStatusObserver(0, this));
    ActivityUtils.observeEvent(mainActivityVM.getBusyEvent(), this, new BandStatusObserver(1, this));
    ActivityUtils.observeEvent(mainActivityVM.getSessionActiveEvent(), this, new SessionStatusObserver(0, this));
    ActivityUtils.observeEvent(ralriVexVm.getConnectEvent(), this, new RalriVexConnectionObserver(0, this));
    ActivityUtils.observeEvent(ralriVexVm.getDisconnectEvent(), this, new RalriVexConnectionObserver(1, this));
    ActivityUtils.observeEvent(ralriVexVm.getErrorEvent(), this, new SessionStatusObserver(1, this));


    // Action and extras are passed as they are, so handleIntent may get null for either one.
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
    // Runs after the superclass teardown, using the application context, with cleanup first and
    // then release.
    serviceUtils.cleanup(context);
    serviceUtils.release(context);
  }

  @Override
  public void onNewIntent(Intent intent) {
    // Handled before super, and setIntent is not called, so getIntent() still returns the launch
    // intent afterwards.
    ServiceUtils.INSTANCE.handleIntent(intent.getAction(), intent.getExtras());
    super.onNewIntent(intent);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // The result goes only to the React delegate and does not pass through the superclass handler.
    getReactActivityDelegate().onRequestPermissionsResult(requestCode, permissions, grantResults);
  }
  @Override
  public void onResume() {
    super.onResume();
    // This is the same view-model instance that onCreate set up, not a new one.
    MainActivityVM vm = new ViewModelProvider(this).get(MainActivityVM.class);
    Pair<ServerEndpoint, Long> type = vm.getStepSource().getValue();
    // For example, a step source of (endpoint, 1L) continues, while (endpoint, null) turns into 0
    // and skips everything up to the NotificationService start.
    if (type != null && type.first != null) {
      Long status = type.second;
      int intStatus = status == null ? 0: status.intValue();
      if(intStatus == 1) {
        Pair<ServerEndpoint, Long> pr = vm.getStepSource().getValue();
        if (pr != null) {
          Long status2 = pr.second;
          if (status2 != null) {
            int asInt = status2.intValue();
            if (asInt == 1) {
                // Starts the ServiceUtils service with this activity as context and the argument
                // 1.
                ServiceUtils.INSTANCE.startService(this, 1);
            } else if (asInt == 2) {
              BluetoothHelper bluetoothHelper = vm.getEventBridge();
              Application application = vm.getApplication();
              bluetoothHelper.isAvailable(application);
            } else if (asInt == 3) {
              Application application = vm.getApplication();
              Context context = application.getApplicationContext();
              ContextCompat.checkSelfPermission(context, "android.permission.CAMERA");
            }
          }
        }
      }
    }
    // Runs on every resume, whatever the step-source state is.
    Context con = getApplicationContext();
    Intent intent = new Intent(con, NotificationService.class);
    con.startService(intent);
  }


  // Main component name.
  @Override
  public String getMainComponentName() {
    // Must match the component name registered on the JS side, or React Native cannot find the
    // root component.
    return "FanPlayReactNative";
  }



  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Sent as a broadcast action named onConfigurationChanged, with the Configuration as the
    // newConfig extra, so receivers of that action can see the new configuration.
    Intent intent = new Intent("onConfigurationChanged");
    intent.putExtra("newConfig", newConfig);
    this.sendBroadcast(intent);
  }



}
