/*
 * Default values shared by the observers, taken from the app-wide constants.
 */
package app.activity.observers;

import app.config.AppConstants;

/**
 * Default values.
 */
public class Defaults {
  public static final Long DEFAULT_DURATION = AppConstants.DEFAULT_DURATION;
}
