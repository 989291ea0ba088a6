/*
 * Callback that receives an exception reported by an operation.
 */
package app.event;

public interface ErrorCallback {
  void onError(Exception err);
}
