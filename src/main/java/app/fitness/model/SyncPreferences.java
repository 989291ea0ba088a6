/*
 * Mutable sync settings; excludedTypes starts as an immutable empty set, so it must be replaced
 * rather than added to.
 */
package app.fitness.model;

import java.util.Collections;
import java.util.Set;

public final class SyncPreferences {
    public Set<String> excludedTypes;
    public long lastSyncTime;
    public long lastFullSync;
    public boolean autoSync;
    public boolean notifyOnSync;

    public SyncPreferences() {
        excludedTypes = Collections.emptySet();
    }
}
