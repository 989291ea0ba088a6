/*
 * Immutable id and value pair with value-based equality, so two instances with the same id and
 * value compare equal and hash alike.
 */
package app.fitness.model;

import java.util.Objects;

public final class ConstantsConfig {
    public final String id;
    public final long value;

    public ConstantsConfig(String id, long value) {
        this.id = id;
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ConstantsConfig)) {
            return false;
        } else {
            ConstantsConfig casted = (ConstantsConfig) other;
            if (!Objects.equals(this.id, casted.id)) {
                return false;
            } else {
                return this.value == casted.value;
            }
        }
    }

    @Override
    public int hashCode() {
        // hashCode needs a non-null id: id.hashCode() throws NullPointerException on null, while
        // equals accepts null ids through Objects.equals.
        int result = id.hashCode();
        // Long.hashCode folds the high and low 32 bits together; for value 5 that gives 5, so the
        // result is id.hashCode() * 31 + 5.
        result = result * 31 + Long.hashCode(value);
        return result;
    }

    @Override
    public String toString() {
        return "ConstantsConfig(id=" + this.id + ", value=" + this.value + ')';
    }
}
