/*
 * Callback interface with three events: a time sync, a full set of settings values, and a list of
 * loaded HabitAlarmEntry records.
 */
package app.callback;

import java.util.List;

import app.device.HabitAlarmEntry;

public interface DeviceCallback {

    void onTimeSync(long record, int lastSyncTimestamp);

    void onSettingsChanged(int idfCustomer, int goal, int weight, int goal2, int smartAlert, int dataRead, boolean is12HourFormat, boolean handDominance, int maxAlarmsPerTrio, boolean batterySaving);

    void onRecordsLoaded(List<HabitAlarmEntry> datapoints);
}
