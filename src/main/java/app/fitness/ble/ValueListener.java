/*
 * Callback that receives a single Integer value, which may be null.
 */
package app.fitness.ble;

public interface ValueListener {
  void onValue(Integer num);
}
