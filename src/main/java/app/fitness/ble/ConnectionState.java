/*
 * Models the band connection as a closed set of states: two stateless singletons, Waiting and
 * Idle, plus two value holders. StatusValue wraps a ProgressStatus and HeartRateValue carries a
 * rate with an optional timestamp, and both compare, hash and print by value.
 */
package app.fitness.ble;

import kotlin.jvm.internal.Intrinsics;

public abstract class ConnectionState {
  public ConnectionState() {
  }

  /**
   * Subclasses call this form with null, and it only delegates to the no-argument constructor.
   */
  public ConnectionState(kotlin.jvm.internal.DefaultConstructorMarker marker) {
    this();
  }

  public static final class Waiting extends ConnectionState {

    /**
     * One shared instance that has no equals override and so compares by identity.
     */
    public static final Waiting INSTANCE = new Waiting();

    public Waiting() {
      super(null);
    }
  }

  public static final class Idle extends ConnectionState {

    public static final Idle INSTANCE = new Idle();

    public Idle() {
      super(null);
    }
  }

  public static final class StatusValue extends ConnectionState {

    public final ProgressStatus status;

    public StatusValue(ProgressStatus progressStatus) {
      super(null);
      this.status = progressStatus;
    }

    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (!(obj instanceof StatusValue)) {
        return false;
      }
      // ProgressStatus is an enum, so identity comparison is enough.
      return this.status == ((StatusValue) obj).status;
    }

    public int hashCode() {
      return this.status.hashCode();
    }

    public String toString() {
      StringBuilder builder = new StringBuilder("Status(status=");
      builder.append(this.status);
      builder.append(')');
      return builder.toString();
    }
  }

  public static final class HeartRateValue extends ConnectionState {

    public final int heartRate;
    public final Long timestamp;

    public HeartRateValue(int heartRate, Long timestamp) {
      super(null);
      this.heartRate = heartRate;
      this.timestamp = timestamp;
    }

    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (!(obj instanceof HeartRateValue)) {
        return false;
      }
      HeartRateValue heartRateValue = (HeartRateValue) obj;
      if (this.heartRate != heartRateValue.heartRate) {
        return false;
      }
      // Null-safe comparison, so two values with null timestamps and the same rate are equal.
      return Intrinsics.areEqual(this.timestamp, heartRateValue.timestamp);
    }

    public int hashCode() {
      // Example: rate 70 with a null timestamp gives 70 * 31 + 0 = 2170.
      int i = this.heartRate * 31;
      Long l = this.timestamp;
      return i + (l == null ? 0 : l.hashCode());
    }

    public String toString() {
      StringBuilder builder = new StringBuilder("HeartRateValue(heartRate=");
      builder.append(this.heartRate);
      builder.append(", timestamp=");
      builder.append(this.timestamp);
      builder.append(')');
      return builder.toString();
    }
  }
}
