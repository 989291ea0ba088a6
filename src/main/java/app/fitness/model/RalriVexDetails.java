/*
 * Mutable counters plus one float metric, with value equality over all six fields; equals and
 * hashCode agree because both treat fanMetric by its bit pattern rather than by ==.
 */
package app.fitness.model;

public final class RalriVexDetails {
  public int totalTapCount;
  public float fanMetric;
  public long totalPoints;
  public int waveCount;
  public int whistleEarned;
  public int whistleRedeemed;

  public RalriVexDetails(int totalTapCount, float fanMetric, long totalPoints,
      int waveCount, int whistleEarned, int whistleRedeemed) {
    this.totalTapCount = totalTapCount;
    this.fanMetric = fanMetric;
    this.totalPoints = totalPoints;
    this.waveCount = waveCount;
    this.whistleEarned = whistleEarned;
    this.whistleRedeemed = whistleRedeemed;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof RalriVexDetails)) {
      return false;
    } else {
      RalriVexDetails casted = (RalriVexDetails) other;
      if (this.totalTapCount != casted.totalTapCount) {
        return false;
      } else if (Float.compare(this.fanMetric, casted.fanMetric) != 0) {
        return false;
      } else if (this.totalPoints != casted.totalPoints) {
        return false;
      } else if (this.waveCount != casted.waveCount) {
        return false;
      } else if (this.whistleEarned != casted.whistleEarned) {
        return false;
      } else {
        return this.whistleRedeemed == casted.whistleRedeemed;
      }
    }
  }

  @Override
  public int hashCode() {
    int result = this.totalTapCount;
    // floatToIntBits folds in the float's IEEE 754 bits; for 1.0f that is 0x3F800000, or
    // 1065353216.
    result = result * 31 + Float.floatToIntBits(this.fanMetric);
    // Long.hashCode XORs the high and low halves of totalPoints, so a value above
    // Integer.MAX_VALUE still contributes its upper bits.
    result = result * 31 + Long.hashCode(this.totalPoints);
    result = result * 31 + this.waveCount;
    result = result * 31 + this.whistleEarned;
    result = result * 31 + this.whistleRedeemed;
    return result;
  }

  @Override
  public String toString() {
    return "RalriVexDetails(totalTapCount=" + this.totalTapCount + ", fanMetric=" + this.fanMetric + ", totalPoints=" + this.totalPoints + ", waveCount=" + this.waveCount + ", whistleEarned=" + this.whistleEarned + ", whistleRedeemed=" + this.whistleRedeemed + ')';
  }
}
