/*
 * Callbacks for a run's start, stop, completion, progress and status.
 */
package app.fitness.ble;

public interface FitnessCallback {
  void  onStart();
  void  onStop();
  void  onComplete();
  void  onProgressChanged(int progress);
  void  onStatusChanged(int status);
}
