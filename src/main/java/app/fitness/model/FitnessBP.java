/*
 * Blood-pressure reading with value equality over all six fields; every field but lastSynced is
 * final, so setting lastSynced changes both equals and hashCode of an existing instance, including
 * one already stored in a hash-based collection.
 */
package app.fitness.model;

import java.util.Objects;

public final class FitnessBP {
    public final long id;
    public final int deviceType;
    public final int systolic;
    public final int diastolic;
    public final long lastUpdated;
    /**
     * Nullable and mutable; a null here equals only another null in equals and contributes 0 to
     * hashCode.
     */
    public Long lastSynced;

    public FitnessBP(long id, int deviceType, int systolic, int diastolic, long lastUpdated, Long lastSynced) {
        this.id = id;
        this.deviceType = deviceType;
        this.systolic = systolic;
        this.diastolic = diastolic;
        this.lastUpdated = lastUpdated;
        this.lastSynced = lastSynced;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FitnessBP)) return false;

        FitnessBP casted = (FitnessBP) other;

        // Compares fields in declaration order and returns false at the first mismatch.
        if (this.id != casted.id) return false;
        if (this.deviceType != casted.deviceType) return false;
        if (this.systolic != casted.systolic) return false;
        if (this.diastolic != casted.diastolic) return false;
        if (this.lastUpdated != casted.lastUpdated) return false;
        return Objects.equals(this.lastSynced, casted.lastSynced);
    }

    @Override
    public int hashCode() {
        // Folds each field in with a multiplier of 31; example with id 1 and deviceType 2:
        // Long.hashCode(1) is 1, so the running value after deviceType is 31 * 1 + 2 = 33.
        int result = Long.hashCode(id);
        result = 31 * result + deviceType;
        result = 31 * result + systolic;
        result = 31 * result + diastolic;
        result = 31 * result + Long.hashCode(lastUpdated);
        result = 31 * result + (lastSynced != null ? lastSynced.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "FitnessBP(id=" + this.id + ", deviceType=" + this.deviceType + ", systolic=" + this.systolic + ", diastolic=" + this.diastolic + ", lastUpdated=" + this.lastUpdated + ", lastSynced=" + this.lastSynced + ')';
    }
}
