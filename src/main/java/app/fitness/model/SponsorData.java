/*
 * Immutable sponsor entry of an id, two URL strings and a location id, with value equality over
 * all four fields.
 */
package app.fitness.model;

import java.util.Objects;

public final class SponsorData {
    public final int id;
    public final String imageUrl;
    public final String clickUrl;
    public final int locationId;

    public SponsorData(int id, String imageUrl, String clickUrl, int locationId) {
        this.id = id;
        this.imageUrl = imageUrl;
        this.clickUrl = clickUrl;
        this.locationId = locationId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SponsorData)) return false;

        SponsorData casted = (SponsorData) other;
        if (this.id != casted.id) return false;
        // Either URL may be null; Objects.equals treats two nulls as equal and Objects.hashCode
        // maps null to 0, keeping equals and hashCode consistent.
        if (!Objects.equals(this.imageUrl, casted.imageUrl)) return false;
        if (!Objects.equals(this.clickUrl, casted.clickUrl)) return false;
        return this.locationId == casted.locationId;
    }

    @Override
    public int hashCode() {
        // Integer.hashCode returns the int unchanged; example: id 3, both URLs null and locationId
        // 7 give ((3 * 31 + 0) * 31 + 0) * 31 + 7 = 89380.
        int result = Integer.hashCode(this.id);
        result = 31 * result + Objects.hashCode(this.imageUrl);
        result = 31 * result + Objects.hashCode(this.clickUrl);
        result = 31 * result + Integer.hashCode(this.locationId);
        return result;
    }

    @Override
    public String toString() {
        return "SponsorData(id=" + this.id + ", imageUrl=" + this.imageUrl + ", clickUrl=" + this.clickUrl + ", locationId=" + this.locationId + ')';
    }
}
