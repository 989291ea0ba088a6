package app.fitness.settings;

import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;

import app.ralrivex.repository.TeamCategoryPreference;

public abstract class PreferenceLiveData<T> extends LiveData<T> {

  public final String key;
  public final SharedPreferences.OnSharedPreferenceChangeListener listener;
  public final SharedPreferences prefs;
  public final T value;

  public PreferenceLiveData(SharedPreferences sharedPrefs, String str, T defaultValue) {
    this.prefs = sharedPrefs;
    this.key = str;
    this.value = null;
    this.listener = new SettingsChangeListener(this);
  }

  @Override
  public void g() {
    // This cast limits working subclasses to TeamCategoryPreference.
    TeamCategoryPreference preference = (TeamCategoryPreference) this;
    k((T) preference.sharedPreferences.getString("TEAM_CATEGORY_KEY", null));
    this.prefs.registerOnSharedPreferenceChangeListener(this.listener);
  }

  @Override
  public void h() {
    this.prefs.unregisterOnSharedPreferenceChangeListener(this.listener);
  }
}
