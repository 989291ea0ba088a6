/*
 * Reacts to a Kotlin Pair of a start flag and an activity type. When the flag is true and
 * ServiceUtils.reBind is false, it sets up the shared ServiceUtils.heartRateService for FanFit or
 * RalriVex according to the service's mode, starts it and sets ServiceUtils.state to STARTED. When
 * the flag is false, or reBind is true, it calls syncService with the view model instead, and a
 * null Pair does nothing. The service, listener, provider and state it uses are all static fields
 * of ServiceUtils, so that class must have filled them before a true flag arrives.
 */
package app.activity.observers;

import android.app.Activity;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import app.fitness.heartrate.FitnessService;
import app.fitness.heartrate.ServiceUtils;
import app.fitness.heartrate.SessionListener;
import app.fitness.heartrate.SessionProvider;
import app.viewmodel.MainActivityVM;
import kotlin.Pair;

/**
 * Starts heart rate collection for the requested caller, otherwise syncs the service
 */
public final class HeartRateStartObserver
    implements Observer {
    public final ServiceUtils serviceUtils;
    public final FragmentActivity activity;
    public final MainActivityVM viewModel;

    @Override
    public final void onChanged(Object obj) {
        try {
            final ServiceUtils serviceUtils = this.serviceUtils;
            final Activity activity = this.activity;
            final MainActivityVM mainActivityVM = viewModel;
            Pair pair = (Pair) obj;
            // The first element must be a non-null Boolean, because it is unboxed here.
            if (pair != null && (Boolean) pair.getFirst()) {
                if (!ServiceUtils.reBind) {
                    FitnessService.ActivityType activityType =
                        (FitnessService.ActivityType) pair.getSecond();

                    if (ServiceUtils.reBind) {
                        ServiceUtils.state = ServiceUtils.ServiceState.STOPPING;
                        Log.d("DeviceServiceUtils", "startHr called with reBind");
                        return;
                    }
                    FitnessService fitnessService = ServiceUtils.heartRateService;
                    // If no service has been set yet, this throws a plain Exception, which the
                    // catch below rethrows unchanged to whoever delivered the value.
                    if (fitnessService == null) {
                        throw new Exception();
                    }
                    // startMode is copied from ServiceUtils.defaultMode before either branch runs,
                    // whatever activity type was requested.
                    fitnessService.startMode = ServiceUtils.defaultMode;
                    FitnessService.ActivityType fanFit = FitnessService.ActivityType.FanFit;
                    SessionListener sessionListener;
                    // FanFit needs a sessionListener. Without one it falls into the RalriVex
                    // branch below, which then does nothing.
                    if (activityType == fanFit &&
                        (sessionListener = ServiceUtils.sessionListener) != null) {
                        FitnessService listenerService = ServiceUtils.heartRateService;
                        // The service's mode decides the wiring. Mode 2 also runs the listener's
                        // task factory, modes 1 and 5 only attach and start, and mode 3 copies
                        // defaultMode again. Any other mode attaches and starts nothing.
                        int mode = listenerService.mode;
                        if (mode == 2) {
                            listenerService.activityType = fanFit;
                            listenerService.attachListener(sessionListener);
                            listenerService.startTask(sessionListener.getTaskFactory());
                            listenerService.start();

                            Log.d("HRService", "initHeartRateFanFitGoogleFit");
                        } else if (mode == 1) {
                            listenerService.activityType = fanFit;
                            listenerService.attachListener(sessionListener);
                            listenerService.start();

                            Log.d("HRService", "initHeartRateFanFit Device band");
                        } else if (mode == 3) {
                            listenerService.startMode = ServiceUtils.defaultMode;
                            listenerService.activityType = fanFit;
                            listenerService.attachListener(sessionListener);
                            listenerService.start();

                            Log.d("HRService", "initSessionFanFitPhone");
                        } else if (mode == 5) {
                            listenerService.activityType = fanFit;
                            listenerService.attachListener(sessionListener);
                            listenerService.start();

                            Log.d("HRService", "initSessionFanFitDongle");
                        }
                    } else {
                        FitnessService.ActivityType ralriVex =
                            FitnessService.ActivityType.RalriVex;
                        // RalriVex needs a sessionProvider and has no mode 3 branch.
                        if (activityType == ralriVex) {
                            SessionProvider sessionProvider = ServiceUtils.sessionProvider;
                            // Without a sessionProvider nothing is attached or started, yet state
                            // is still set to STARTED below.
                            if (sessionProvider != null) {
                                FitnessService providerService = ServiceUtils.heartRateService;
                                // Mode 2 again runs the provider's task factory before start, and
                                // mode 5 logs the same tag as the FanFit dongle branch.
                                int providerMode = providerService.mode;
                                if (providerMode == 2) {
                                    providerService.activityType = ralriVex;
                                    providerService.attachProvider(sessionProvider);
                                    providerService.startTask(sessionProvider.getTaskFactory());
                                    providerService.start();

                                    Log.d("HRService", "initHeartRateRalriVexGoogleFit");
                                } else if (providerMode == 1) {
                                    providerService.activityType = ralriVex;
                                    providerService.attachProvider(sessionProvider);
                                    providerService.start();

                                    Log.d("HRService", "initHeartRateRalriVexDeviceBand");
                                } else if (providerMode == 5) {
                                    providerService.activityType = ralriVex;
                                    providerService.attachProvider(sessionProvider);
                                    providerService.start();

                                    Log.d("HRService", "initSessionFanFitDongle");
                                }
                            }
                        }
                    }
                    // STARTED is written whenever this path runs, even when no mode branch matched
                    // or no listener or provider was present.
                    ServiceUtils.state = ServiceUtils.ServiceState.STARTED;
                    return;
                }
            } else if (pair == null) {
                return;
            }
            // Reached for a false flag, and for a true flag while reBind is set.
            serviceUtils.syncService(
                activity.getApplicationContext(), mainActivityVM
            );
        } catch (Throwable thrown) {
            // sneakyThrow lets the checked Exception thrown above leave onChanged, which declares
            // none, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    public HeartRateStartObserver(ServiceUtils serviceUtils, FragmentActivity activity, MainActivityVM viewModel) {
        this.serviceUtils = serviceUtils;
        this.activity = activity;
        this.viewModel = viewModel;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as it is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
