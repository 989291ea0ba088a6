/*
 * Mutable session record whose avgHeartRate is boxed, so it is null after the no-argument
 * constructor and set from an int by the other.
 */
package app.fitness.model;

public final class SessionRecord {
    public Integer avgHeartRate;
    public int steps;
    public int calories;
    public long timestamp;

    public SessionRecord() {
    }

    public SessionRecord(int avgHeartRate, int steps, int calories, long timestamp) {
        this.avgHeartRate = avgHeartRate;
        this.steps = steps;
        this.calories = calories;
        this.timestamp = timestamp;
    }
}
