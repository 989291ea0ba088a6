package app.fitness.model;

import java.util.Objects;

/**
 * Timestamps and payload strings are fixed at construction, but commonJson and lastSynced can
 * change. All nine fields feed equals and hashCode, so changing either mutable field while the
 * object sits in a hash-based collection changes its hash.
 */
public final class FitnessActivity {
    public final long id;
    public final int activityType;
    public final String activitySCD;
    public final String activityHR;
    public final String activityBP;
    public String commonJson;
    public final long start;
    public final long end;
    public Long lastSynced;

    public FitnessActivity(long id, int activityType, String activitySCD, String activityHR, String activityBP, String commonJson, long start, long end, Long lastSynced) {
        this.id = id;
        this.activityType = activityType;
        this.activitySCD = activitySCD;
        this.activityHR = activityHR;
        this.activityBP = activityBP;
        this.commonJson = commonJson;
        this.start = start;
        this.end = end;
        this.lastSynced = lastSynced;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FitnessActivity)) return false;

        FitnessActivity casted = (FitnessActivity) other;

        if (this.id != casted.id) return false;
        if (this.activityType != casted.activityType) return false;
        if (!Objects.equals(this.activitySCD, casted.activitySCD)) return false;
        if (!Objects.equals(this.activityHR, casted.activityHR)) return false;
        if (!Objects.equals(this.activityBP, casted.activityBP)) return false;
        if (!Objects.equals(this.commonJson, casted.commonJson)) return false;
        if (this.start != casted.start) return false;
        if (this.end != casted.end) return false;
        // lastSynced is boxed. Two nulls count as equal here.
        return Objects.equals(this.lastSynced, casted.lastSynced);
    }

    @Override
    public int hashCode() {
        int result = Long.hashCode(id);
        result = 31 * result + activityType;
        // A null string hashes to 0, consistent with Objects.equals treating two nulls as equal.
        result = 31 * result + (activitySCD != null ? activitySCD.hashCode() : 0);
        result = 31 * result + (activityHR != null ? activityHR.hashCode() : 0);
        result = 31 * result + (activityBP != null ? activityBP.hashCode() : 0);
        result = 31 * result + (commonJson != null ? commonJson.hashCode() : 0);
        result = 31 * result + Long.hashCode(start);
        result = 31 * result + Long.hashCode(end);
        result = 31 * result + (lastSynced != null ? lastSynced.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "FitnessActivity(id=" + this.id + ", activityType=" + this.activityType + ", activitySCD=" + this.activitySCD + ", activityHR=" + this.activityHR + ", activityBP=" + this.activityBP + ", commonJson=" + this.commonJson + ", start=" + this.start + ", end=" + this.end + ", lastSynced=" + this.lastSynced + ')';
    }
}
