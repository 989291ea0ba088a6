/*
 * Empty listener interface; implementing it adds no methods to write.
 */
package app.callback;

public interface BondListener {
}
