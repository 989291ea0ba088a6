/*
 * Mutable workout summary; the three heart-rate fields are boxed and stay null until set, while
 * the rest default to zero.
 */
package app.fitness.model;

public final class WorkoutSummary {
    public long startTime;
    public long endTime;
    public long lastSynced;
    public Integer avgHeartRate;
    public Integer minHeartRate;
    public Integer maxHeartRate;
    public long totalSteps;
    public float distance;
    public int calories;
}
