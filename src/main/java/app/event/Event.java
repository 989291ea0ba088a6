/*
 * Abstract event that carries an optional integer code, a payload and a priority.
 */
package app.event;

public abstract class Event<T> {

  public abstract Integer getCode();

  public abstract T getPayload();

  public abstract Priority getPriority();
}
