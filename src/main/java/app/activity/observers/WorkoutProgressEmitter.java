/*
 * Kotlin one-argument function that takes a SessionSummary and updates the workout state through
 * ReactBridgeUtils. It then serializes the summary to JSON with kotlinx.serialization and emits it
 * to React Native as the onWorkoutsProgress event, under the key workoutsProgress. The emit
 * happens only when the React instance has a current context and the device event emitter module
 * is available. It returns Unit.
 */
package app.activity.observers;

import kotlin.jvm.internal.Reflection;
import kotlinx.serialization.SerializersKt;
import kotlinx.serialization.json.Json;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.norvolia.core.MainActivity;
import com.norvolia.core.db.local.entity.json.SessionSummary;

import com.facebook.react.ReactInstanceManager;
import app.http.config.ReactBridgeUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Emits the workout progress to the React Native side
 */
public final class WorkoutProgressEmitter extends Lambda<Unit> implements Function1<Object, Unit> {
    public final FragmentActivity activity;
    public final FragmentActivity mainActivity;

    @Override
    public Unit invoke(Object o) {
        SessionSummary progress = (SessionSummary) o;
        // Runs before the React context check, so it happens even when no event is sent.
        ReactBridgeUtils.updateWorkoutState(activity);

        ReactInstanceManager instanceManager = ((MainActivity) mainActivity).getInstanceManager();
        WritableMap params = Arguments.createMap();
        Json json = Json.Default;
        params.putString(
            "workoutsProgress",
            json.encodeToString(SerializersKt.serializer(json.getSerializersModule(), Reflection.typeOf(SessionSummary.class)), progress)
        );

        ReactContext currentReactContext = instanceManager.getCurrentReactContext();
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
        // Arity 1 matches Function1.
        super(1);
        this.activity = activity;
        this.mainActivity = mainActivity;
    }
}
