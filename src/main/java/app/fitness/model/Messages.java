/*
 * Mutable message record holding JSON as a plain string, with value equality over id, sync time
 * and text; a null textJson is allowed and hashes to 0 through Objects.hashCode.
 */
package app.fitness.model;

import java.util.Objects;

public final class Messages {
  public int id;
  public long lastSynced;
  public String textJson;

  public Messages(int id, long lastSynced, String textJson) {
    this.id = id;
    this.lastSynced = lastSynced;
    this.textJson = textJson;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof Messages)) {
      return false;
    } else {
      Messages casted = (Messages) other;
      if (this.id != casted.id) {
        return false;
      } else if (this.lastSynced != casted.lastSynced) {
        return false;
      } else {
        // The JSON is compared as text, so two payloads that differ only in whitespace or key
        // order are not equal.
        return Objects.equals(this.textJson, casted.textJson);
      }
    }
  }

  @Override
  public int hashCode() {
    // Example: id 2, lastSynced 0 and a null textJson give (2 * 31 + 0) * 31 + 0 = 1922.
    int result = id;
    result = result * 31 + Long.hashCode(lastSynced);
    result = result * 31 + Objects.hashCode(textJson);
    return result;
  }

  @Override
  public String toString() {
    return "Messages(id=" + this.id + ", lastSynced=" + this.lastSynced + ", textJson=" + this.textJson + ')';
  }
}
