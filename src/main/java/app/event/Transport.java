/*
 * Marker type for a transport of payloads of type T; it declares no methods.
 */
package app.event;

public interface Transport<T> {
}
