package app.activity.observers;

import c.c0.c.b0;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.norvolia.core.MainActivity;
import com.norvolia.core.db.local.entity.json.SessionSummary;

import app.http.config.InstanceManager;
import app.http.config.ReactBridgeUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Emits the workout progress to the React Native side
 */
public final class WorkoutProgressEmitter extends Lambda implements Function1 {
    public final FragmentActivity activity;
    public final FragmentActivity mainActivity;

    @Override
    public Object invoke(Object o) {
        SessionSummary progress = (SessionSummary) o;
        // Runs first, even when the event below is dropped for lack of a React context.
        ReactBridgeUtils.updateWorkoutState(activity);

        // The cast requires a MainActivity.
        InstanceManager instanceManager = ((MainActivity) mainActivity).getInstanceManager();
        WritableMap params = Arguments.createMap();
        v.b.n.a json = v.b.n.a.a_4;
        // The summary is sent as one serialized string, not as a nested map.
        params.putString(
            "workoutsProgress",
            json.c(c.a.a.a.w0.m.j1.c_2.G1(json.a(), b0.c(SessionSummary.class)), progress)
        );

        ReactContext currentReactContext = instanceManager.getCurrentReactContext();
        // A missing context or emitter module drops the event without retry.
        if (currentReactContext != null) {
            DeviceEventManagerModule.RCTDeviceEventEmitter jsModule =
                currentReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
            if (jsModule != null) {
                jsModule.emit("onWorkoutsProgress", params);
            }
        }
        return Unit.INSTANCE;
    }

    public WorkoutProgressEmitter(FragmentActivity activity, FragmentActivity mainActivity) {
        // Arity 1 matches Function1, and invoke returns Unit.
        super(1);
        this.activity = activity;
        this.mainActivity = mainActivity;
    }
}
