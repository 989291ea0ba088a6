/*
 * Session callback that extends HistoryCallback with progress updates, a session summary report, a
 * stop request and a task-factory getter.
 */
package app.fitness.heartrate;

import com.norvolia.core.db.local.entity.json.SessionSummary;

import app.fitness.history.BluetoothHelper;
import app.fitness.history.HistoryCallback;

public interface SessionListener extends HistoryCallback {

  void updateProgress(int i_, long ms_);
  void reportSummary(SessionSummary summary);
  void stop();
  BluetoothHelper getTaskFactory();

}
