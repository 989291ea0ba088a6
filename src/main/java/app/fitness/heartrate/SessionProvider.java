/*
 * HistoryCallback that can also be stopped and can supply a BluetoothHelper.
 */
package app.fitness.heartrate;

import app.fitness.history.BluetoothHelper;
import app.fitness.history.HistoryCallback;

public interface SessionProvider extends HistoryCallback {

  void stop();
  BluetoothHelper getTaskFactory();
  
}
