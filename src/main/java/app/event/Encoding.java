/*
 * Immutable value type that names an encoding. Two instances are equal exactly when their names
 * are equal. The constructor rejects a null name, so equals and hashCode can use name without null
 * checks.
 */
package app.event;

public final class Encoding {
  public final String name;

  public Encoding(String name) {
    if (name == null) {
      throw new NullPointerException("name is null");
    }
    this.name = name;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Encoding) {
      Encoding that = (Encoding) o;
      return this.name.equals(that.name);
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= name.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "Encoding{"
        + "name=\"" + name + "\""
        + "}";
  }
}
