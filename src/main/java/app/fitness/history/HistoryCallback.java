package app.fitness.history;

/**
 * Receives the results of the fitness history tasks.
 */
public interface HistoryCallback {

  /**
   * Tasks pass getType() back as type_; setRateLimit receives a failing task's getKind().
   */
  void reportTotals(int steps_, float calories_, float distance_, int type_);
  void reportHeartRate(int beats, int type_);
  void setStatus(int type_);
  int getType();
  void setActive(int type_);
  void setRateLimit(int rate);
  int getIntervalMinutes();
  void setMode(int mode_);

}
