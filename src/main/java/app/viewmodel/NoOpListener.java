package app.viewmodel;

/**
 * A completion listener that does nothing.
 */
public final class NoOpListener implements t.k.a.e.q.d {
  /**
   * Holds no state, so one shared instance serves every caller.
   */
  public final static NoOpListener instance = new NoOpListener();

  @Override final public void a(t.k.a.e.q.i task) {
  }
}
