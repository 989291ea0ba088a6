/*
 * Pushes preference changes into its owning PreferenceLiveData, but only for the owner's key, by
 * re-reading TEAM_CATEGORY_KEY.
 */
package app.fitness.settings;

import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import app.ralrivex.repository.TeamCategoryPreference;

public final class SettingsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

  public final PreferenceLiveData owner;

  public SettingsChangeListener(PreferenceLiveData instance) {
    this.owner = instance;
  }

  public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    PreferenceLiveData liveData = this.owner;
    // The null-safe comparison ignores changes to every other key, and SharedPreferences calls
    // this on the main thread, which setValue requires.
    if (Intrinsics.areEqual(key, liveData.key)) {
      TeamCategoryPreference preference = (TeamCategoryPreference) liveData;
      liveData.setValue(preference.preferences.getString("TEAM_CATEGORY_KEY", null));
    }
  }
}
