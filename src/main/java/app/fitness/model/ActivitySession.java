/*
 * Mutable holder for one activity session; the boxed sessionId stays null after the no-argument
 * constructor and is set from an int by the other.
 */
package app.fitness.model;

public final class ActivitySession {
    public Integer sessionId;
    public int activityType;
    public int steps;
    public long startTime;

    public ActivitySession() {
    }

    public ActivitySession(int sessionId, int activityType, int steps, long startTime) {
        this.sessionId = sessionId;
        this.activityType = activityType;
        this.steps = steps;
        this.startTime = startTime;
    }
}
