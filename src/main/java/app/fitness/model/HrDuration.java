/*
 * Pairs a heart rate with a duration, with equality and hashing over both; both fields are
 * mutable, so changing either after insertion into a hash-based collection changes its hash.
 */
package app.fitness.model;

public final class HrDuration {
    public int heartRate;
    public long duration;

    public HrDuration(int heartRate, long duration) {
        this.heartRate = heartRate;
        this.duration = duration;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof HrDuration)) return false;

        HrDuration casted = (HrDuration) other;
        if (this.heartRate != casted.heartRate) return false;
        return this.duration == casted.duration;
    }

    @Override
    public int hashCode() {
        // Example: heartRate 80 and duration 60 give 31 * 80 + 60 = 2540.
        int result = this.heartRate;
        result = 31 * result + Long.hashCode(this.duration);
        return result;
    }

    @Override
    public String toString() {
        return "HrDuration(heartRate=" + this.heartRate + ", duration=" + this.duration + ')';
    }
}
