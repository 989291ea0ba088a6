/*
 * A LiveData that follows a SharedPreferences entry only while it has active observers. onActive
 * loads the current value and registers a SettingsChangeListener, and onInactive unregisters it.
 * The load casts this object to TeamCategoryPreference and reads TEAM_CATEGORY_KEY, so the code
 * expects that subclass.
 */
package app.fitness.settings;

import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;

import app.ralrivex.repository.TeamCategoryPreference;

public abstract class PreferenceLiveData<T> extends MutableLiveData<T> {

  public final String key;
  public final SharedPreferences.OnSharedPreferenceChangeListener listener;
  public final SharedPreferences prefs;
  public final T value;

  public PreferenceLiveData(SharedPreferences sharedPrefs, String str, T defaultValue) {
    this.prefs = sharedPrefs;
    this.key = str;
    this.value = defaultValue;
    this.listener = new SettingsChangeListener(this);
  }

  @Override
  protected void onActive() {
    TeamCategoryPreference preference = (TeamCategoryPreference) this;
    // The value is loaded before the listener is registered, so observers get the stored value as
    // soon as they become active.
    setValue((T) preference.preferences.getString("TEAM_CATEGORY_KEY", null));
    this.prefs.registerOnSharedPreferenceChangeListener(this.listener);
  }

  @Override
  protected void onInactive() {
    // Once inactive, preference changes no longer reach this LiveData until onActive runs again.
    this.prefs.unregisterOnSharedPreferenceChangeListener(this.listener);
  }
}
