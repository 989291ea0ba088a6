/*
 * Progress states held by ConnectionState.StatusValue.
 */
package app.fitness.ble;

public enum ProgressStatus {
  Unknown, Running, Completed;
}
