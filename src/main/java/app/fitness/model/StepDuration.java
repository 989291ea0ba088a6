/*
 * Mutable steps, calories, distance and duration with value equality over all four; changing any
 * field after the object is put in a hash-based collection changes its hash.
 */
package app.fitness.model;

public final class StepDuration {
    public int steps;
    public long duration;
    public float calories;
    public float distance;

    /**
     * The argument order is steps, calories, distance, duration, which differs from the field
     * order, where duration comes second.
     */
    public StepDuration(int steps, float calories, float distance, long duration) {
        this.steps = steps;
        this.calories = calories;
        this.distance = distance;
        this.duration = duration;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof StepDuration)) return false;

        StepDuration casted = (StepDuration) other;
        if (this.steps != casted.steps) return false;
        // Float.compare keeps equals in step with the floatToIntBits values used in hashCode,
        // including for NaN and signed zero.
        if (Float.compare(this.calories, casted.calories) != 0) return false;
        if (Float.compare(this.distance, casted.distance) != 0) return false;
        return this.duration == casted.duration;
    }

    @Override
    public int hashCode() {
        int result = this.steps;
        result = 31 * result + Float.floatToIntBits(this.calories);
        result = 31 * result + Float.floatToIntBits(this.distance);
        result = 31 * result + Long.hashCode(this.duration);
        return result;
    }

    @Override
    public String toString() {
        return "StepDuration(steps=" + this.steps + ", calories=" + this.calories + ", distance=" + this.distance + ", duration=" + this.duration + ')';
    }
}
