/*
 * Heart-rate reading with value equality over all five fields; only lastSynced is mutable, and
 * changing it after the object is placed in a hash-based collection changes its hash code.
 */
package app.fitness.model;

import java.util.Objects;

public final class FitnessHR {
    public final long id;
    public final int deviceType;
    public final int heartRate;
    public final long lastUpdated;
    /**
     * Nullable; Objects.equals treats two nulls as equal, and the hash step maps null to 0.
     */
    public Long lastSynced;

    public FitnessHR(long id, int deviceType, int heartRate, long lastUpdated, Long lastSynced) {
        this.id = id;
        this.deviceType = deviceType;
        this.heartRate = heartRate;
        this.lastUpdated = lastUpdated;
        this.lastSynced = lastSynced;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FitnessHR)) return false;

        FitnessHR casted = (FitnessHR) other;

        if (this.id != casted.id) return false;
        if (this.deviceType != casted.deviceType) return false;
        if (this.heartRate != casted.heartRate) return false;
        if (this.lastUpdated != casted.lastUpdated) return false;
        return Objects.equals(this.lastSynced, casted.lastSynced);
    }

    @Override
    public int hashCode() {
        // Example: id 0, deviceType 1 and heartRate 70 give 0, then 31 * 0 + 1 = 1, then 31 * 1 +
        // 70 = 101 before lastUpdated and lastSynced are folded in.
        int result = Long.hashCode(id);
        result = 31 * result + deviceType;
        result = 31 * result + heartRate;
        result = 31 * result + Long.hashCode(lastUpdated);
        result = 31 * result + (lastSynced != null ? lastSynced.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "FitnessHR(id=" + this.id + ", deviceType=" + this.deviceType + ", heartRate=" + this.heartRate + ", lastUpdated=" + this.lastUpdated + ", lastSynced=" + this.lastSynced + ')';
    }
}
