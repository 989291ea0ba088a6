/*
 * Handles ServiceUtils.ServiceCommand values. STOP and HR_STOP both restart fitness sync, sync the
 * service and mark the session active, then tell the React Native side the session finished.
 * HR_STOP also sets state to STOPPING, sets reBind, binds HRService again with mode 2, and sends
 * the heart-rate event instead of the stop event. Null and any other command do nothing, although
 * the finish JSON is still built.
 */
package app.activity.observers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.facebook.react.bridge.ReactContext;
import com.norvolia.core.MainActivity;
import com.norvolia.core.db.local.entity.json.HeartRateResult;
import com.norvolia.core.foreground.service.HRService;
import com.google.gson.Gson;

import app.fitness.heartrate.ServiceUtils;
import app.http.config.ReactBridgeUtils;
import app.viewmodel.MainActivityVM;

public final class ServiceCommandObserver
    implements Observer {
    public final MainActivityVM viewModel;
    public final ServiceUtils serviceUtils;
    public final FragmentActivity activity;

    @Override
    public final void onChanged(Object obj) {
        final MainActivityVM mainActivityVM = viewModel;
        final ServiceUtils utils = serviceUtils;
        final Activity activity = this.activity;
        final ServiceUtils.ServiceCommand stopService = (ServiceUtils.ServiceCommand) obj;

        // The finish result carries no value, timestamp 0 and flag FALSE, and the same JSON is
        // sent for both commands.
        HeartRateResult heartRateResult =
            new HeartRateResult(null, 0L, Boolean.FALSE, "finish");

        String json = new Gson().toJson(heartRateResult);

        if (stopService != null
            && stopService == ServiceUtils.ServiceCommand.STOP) {
            mainActivityVM.restartFitnessSync();
            utils.syncService(activity.getApplicationContext(), mainActivityVM);
            mainActivityVM.setSessionActive(true);
            Log.d("ActivityUtils", "STOP cmd Caller " + ServiceUtils.caller.name());
            // The activity must be a MainActivity. Without a current React context the event is
            // skipped, but the service work above has already run.
            ReactContext currentReactContext = ((MainActivity) activity).getInstanceManager().getCurrentReactContext();
            if (currentReactContext != null) {
                ReactBridgeUtils.emitStopEvent(currentReactContext, json);
            }
        } else if (stopService != null
            && stopService == ServiceUtils.ServiceCommand.HR_STOP) {
            // The order differs from STOP: here setSessionActive runs before syncService.
            mainActivityVM.restartFitnessSync();
            mainActivityVM.setSessionActive(true);
            utils.syncService(activity.getApplicationContext(), mainActivityVM);
            Context applicationContext = activity.getApplicationContext();
            ServiceUtils.state = ServiceUtils.ServiceState.STOPPING;
            // Setting reBind makes HeartRateStartObserver send later true flags to syncService
            // instead of starting a session.
            ServiceUtils.reBind = true;
            HRService.bindService(applicationContext, ServiceUtils.serviceConnection, 2);
            Log.d("ActivityUtils", "STOP cmd Caller Rebind " + ServiceUtils.caller.name());
            ReactContext currentReactContext = ((MainActivity) activity).getInstanceManager().getCurrentReactContext();
            if (currentReactContext != null) {
                ReactBridgeUtils.emitHeartRateEvent(currentReactContext, json);
            }
        }
    }

    public ServiceCommandObserver(MainActivityVM viewModel, ServiceUtils serviceUtils, FragmentActivity activity) {
        this.viewModel = viewModel;
        this.serviceUtils = serviceUtils;
        this.activity = activity;
    }
}
