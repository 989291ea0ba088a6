/*
 * Immutable event with a required payload and priority. The code argument is not stored, so
 * getCode returns null for every instance. Equality and hashing go through the fields in a fixed
 * order, so equal events hash alike.
 */
package app.event;

public final class EventImpl<T> extends Event<T> {
  public final T payload;
  public final Priority priority;

  public EventImpl(
      Integer code,
      T payload,
      Priority priority) {

    if (payload == null) {
      throw new NullPointerException("Null payload");
    }
    this.payload = payload;
    if (priority == null) {
      throw new NullPointerException("Null priority");
    }
    this.priority = priority;
  }

  @Override
  public Integer getCode() {
    return null;
  }

  @Override
  public T getPayload() {
    return payload;
  }

  @Override
  public Priority getPriority() {
    return priority;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any Event implementation, but matches only one whose code is null and whose payload
    // and priority are equal.
    if (o instanceof Event) {
      Event<?> that = (Event<?>) o;
      return (that.getCode() == null)
          && (this.payload.equals(that.getPayload()))
          && (this.priority.equals(that.getPriority()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is mixed in by multiplying by 1000003 and then XORing in that field's hash.
    int h = 1;
    h *= 1000003;
    // The code is always null and contributes 0.
    h *= 1000003;
      h ^= payload.hashCode();
    h *= 1000003;

      h ^= priority.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "Event{"
        + "code=" + null + ", "
        + "payload=" + payload + ", "
        + "priority=" + priority
        + "}";
  }
}
