package app.fitness.model;

import java.util.Objects;

/**
 * lastSynced is the only mutable field. It feeds equals and hashCode, so updating it changes the
 * object's hash.
 */
public final class FitnessSCD {
    public final long id;
    public final int deviceType;
    public final int steps;
    public final float calories;
    public final float distance;
    public final int distanceUnit;
    public final int totalSteps;
    public final long lastUpdated;
    public Long lastSynced;

    // New record with id 0, device type 1 and distance unit 1, not yet synced.
    public FitnessSCD(int steps, int totalSteps, float calories, float distance, long lastUpdated) {
        // The arguments are reordered for the full constructor. For example, FitnessSCD(100, 5000,
        // 4.2f, 0.07f, t) gives steps 100, calories 4.2, distance 0.07, totalSteps 5000.
        // lastSynced is 0L, not null, so this record is unequal to one with a null lastSynced.
        this(0L, 1, steps, calories, distance, 1, totalSteps, lastUpdated, 0L);
    }

    public FitnessSCD(long id, int deviceType, int steps, float calories, float distance, int distanceUnit, int totalSteps, long lastUpdated, Long lastSynced) {
        this.id = id;
        this.deviceType = deviceType;
        this.steps = steps;
        this.calories = calories;
        this.distance = distance;
        this.distanceUnit = distanceUnit;
        this.totalSteps = totalSteps;
        this.lastUpdated = lastUpdated;
        this.lastSynced = lastSynced;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FitnessSCD)) return false;

        FitnessSCD casted = (FitnessSCD) other;
        if (this.id != casted.id) return false;
        if (this.deviceType != casted.deviceType) return false;
        if (this.steps != casted.steps) return false;
        // Float.compare treats NaN as equal to NaN and 0.0f as unequal to -0.0f. This agrees with
        // floatToIntBits in hashCode.
        if (Float.compare(this.calories, casted.calories) != 0) return false;
        if (Float.compare(this.distance, casted.distance) != 0) return false;
        if (this.distanceUnit != casted.distanceUnit) return false;
        if (this.totalSteps != casted.totalSteps) return false;
        if (this.lastUpdated != casted.lastUpdated) return false;
        return Objects.equals(this.lastSynced, casted.lastSynced);
    }

    @Override
    public int hashCode() {
        int result = Long.hashCode(id);
        result = 31 * result + deviceType;
        result = 31 * result + steps;
        result = 31 * result + Float.floatToIntBits(calories);
        result = 31 * result + Float.floatToIntBits(distance);
        result = 31 * result + distanceUnit;
        result = 31 * result + totalSteps;
        result = 31 * result + Long.hashCode(lastUpdated);
        result = 31 * result + (lastSynced != null ? lastSynced.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "FitnessSCD(id=" + this.id + ", deviceType=" + this.deviceType + ", steps=" + this.steps + ", calories=" + this.calories + ", distance=" + this.distance + ", distanceUnit=" + this.distanceUnit + ", totalSteps=" + this.totalSteps + ", lastUpdated=" + this.lastUpdated + ", lastSynced=" + this.lastSynced + ')';
    }
}
