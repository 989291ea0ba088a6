/*
 * Callbacks a band connection reports to: connection changes, battery, heart rate, steps,
 * calories, speed, zones and messages. Boxed Integer and Long parameters allow null, so each
 * implementer decides how to treat missing values.
 */
package app.fitness.ble;

public interface FitnessListener {
  void onConnecting();
  void onConnected();
  void onBatteryLevel(Integer battery);
  void onHeartRate(String name, Integer bpm, Integer status, Long timestamp);
  void onConnectionChanged(Integer state);
  void onSteps(String name, Integer mode, Integer stepNows, Long timestamp);
  void onCalories(String name, Integer mode, Integer nowValue, Long timestamp, Integer totalValue);
  void onSpeed(String name, Integer speed, Long timestamp);
  void onReset();
  void startConnectionFlow2(String name, boolean status, boolean debug, boolean connected);
  void onZone(Integer zoneId, Integer size);
  void onMessage(Integer messageId, String message);
}
