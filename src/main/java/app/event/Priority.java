/*
 * Priority levels for an event; EventImpl rejects a null priority, so every event has one.
 */
package app.event;

public enum Priority {
  DEFAULT,
  VERY_LOW,
  HIGHEST
}
