/*
 * Mutable aggregate state; the constructor fills profile, dashboard, sync preferences and an empty
 * item list, leaving user null.
 */
package app.fitness.model;

import com.norvolia.core.db.local.entity.User;

import java.util.Collections;
import java.util.List;

public final class HomeScreenState {
    public HealthProfile profile;
    public User user;
    public SyncPreferences syncPreferences;
    public Dashboard dashboard;
    public List<PhysicalActivity> items;

    public HomeScreenState() {
        this.profile = new HealthProfile();
        this.dashboard = new Dashboard();
        this.syncPreferences = new SyncPreferences();
        // Collections.emptyList() is immutable, so callers must replace items rather than add to
        // it.
        this.items = Collections.emptyList();
    }
}
