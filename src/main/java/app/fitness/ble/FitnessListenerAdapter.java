/*
 * Supplies empty bodies for most FitnessListener callbacks so subclasses override only what they
 * need. onBatteryLevel, startConnectionFlow2 and onMessage get no body here, so every concrete
 * subclass must implement those three.
 */
package app.fitness.ble;

public abstract class FitnessListenerAdapter implements FitnessListener {
  public void onConnecting() {
  }

  public void onConnected() {
  }

  public void onHeartRate(String str, Integer num, Integer num2, Long l) {
  }

  public void onConnectionChanged(Integer num) {
  }

  public void onSteps(String str, Integer num, Integer num2, Long l) {
  }

  public void onCalories(String str, Integer num, Integer num2, Long l, Integer num3) {
  }

  public void onSpeed(String str, Integer num, Long l) {
  }

  public void onReset() {
  }

  public void onZone(Integer zone, Integer value) {
  }
}
