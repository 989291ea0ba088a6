/*
 * Completion listener that ignores the finished task, for calls whose outcome is not needed.
 */
package app.viewmodel;

/**
 * A completion listener that does nothing.
 */
public final class NoOpListener implements com.google.android.gms.tasks.OnCompleteListener<Void> {
  public final static NoOpListener instance = new NoOpListener();

  @Override final public void onComplete(com.google.android.gms.tasks.Task<Void> task) {
  }
}
