/*
 * Gives registrations an installation id that stays the same across calls. The id is read from
 * private shared preferences, or generated as a random UUID and saved there on first use.
 */
package app.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvolia.core.R;

import java.util.UUID;

public class InstallationIdProvider implements Enricher {

    public final SharedPreferences preferences;

    public InstallationIdProvider(Context context) {
        this.preferences = context.getSharedPreferences(
                context.getString(R.string.installation_enrichment_file_key),
                Context.MODE_PRIVATE);
    }

    @Override
    public void enrich(PushRegistration registration) {
        // An id already set on the registration is kept, and preferences are not read.
        if (registration.installationId == null) {
            String installationId = preferences.getString("installationId", null);
            if (installationId == null) {
                installationId = UUID.randomUUID().toString();
                // apply saves in the background but updates the in-memory preferences at once. So
                // the next call reads this id back instead of making a new one.
                preferences.edit().putString("installationId", installationId).apply();

            }
            registration.installationId = installationId;
        }
    }
}
