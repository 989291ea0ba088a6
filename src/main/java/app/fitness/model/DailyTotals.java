/*
 * Mutable per-day totals; the boxed dayId starts as null and the counters start at zero.
 */
package app.fitness.model;

public final class DailyTotals {
    public Integer dayId;
    public int steps;
    public int calories;
    public int distance;
    public int activeMinutes;
    public long lastUpdated;
}
