/*
 * Turns each non-null SessionRecord into a HeartRateResult, serializes it with Gson and sends it
 * to the React Native side through ReactBridgeUtils. Null records are ignored.
 */
package app.activity.observers;

import com.facebook.react.bridge.ReactContext;
import com.norvolia.core.MainActivity;
import com.norvolia.core.db.local.entity.json.HeartRateResult;
import com.google.gson.Gson;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import app.fitness.model.SessionRecord;
import app.http.config.ReactBridgeUtils;

/**
 * Start HR observer for heart rate to broadcast the results
 */
public final class HeartRateReportObserver implements Observer {
    public final FragmentActivity activity;

    @Override
    public final void onChanged(Object o) {
        FragmentActivity activity = this.activity;
        SessionRecord sessionRecord = (SessionRecord) o;
        if (sessionRecord == null) {
            return;
        }

        // The record's steps value and timestamp fill the result, with the flag TRUE and no
        // message, unlike the finish result built in ServiceCommandObserver.
        HeartRateResult heartRateResult = new HeartRateResult(
            Integer.valueOf(sessionRecord.steps), sessionRecord.timestamp, Boolean.TRUE, null
        );

        String json = new Gson().toJson(heartRateResult);
        // The activity must be a MainActivity for this cast. With no current React context the
        // JSON is built but never sent.
        ReactContext context = ((MainActivity) activity).getInstanceManager().getCurrentReactContext();
        if (context != null) {
            ReactBridgeUtils.emitHeartRateEvent(context, json);
        }
    }

    public HeartRateReportObserver(FragmentActivity activity) {
        this.activity = activity;
    }
}
