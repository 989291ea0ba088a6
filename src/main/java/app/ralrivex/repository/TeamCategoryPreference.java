/*
 * Live preference value for the team category string stored under TEAM_CATEGORY_KEY, defaulting to
 * null, which also keeps its SharedPreferences reference.
 */
package app.ralrivex.repository;

import android.content.SharedPreferences;

import app.fitness.settings.PreferenceLiveData;

public final class TeamCategoryPreference extends PreferenceLiveData<String> {
    public TeamCategoryPreference(SharedPreferences sp) {
        super(sp, "TEAM_CATEGORY_KEY", null);
        this.preferences = sp;
    }

    public final SharedPreferences preferences;
}
