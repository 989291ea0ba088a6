/*
 * A JSON object filled once at construction. installationId, pushChannel and userId come from the
 * registration, tags and templates are the converted JSON values passed in, and platform is always
 * "GCM". The three inputs are also kept as fields.
 */
package app.push;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RegistrationPayload extends JSONObject {

    public final PushRegistration registration;
    public final JSONArray tags;
    public final JSONObject templates;

    public RegistrationPayload(PushRegistration registration, JSONArray tags, JSONObject templates) throws JSONException {
        this.registration = registration;
        this.tags = tags;
        this.templates = templates;
        // org.json drops a key whose value is null, so a registration without an installation id,
        // channel or user id gets no such key.
        this.put("installationId", registration.installationId);
        this.put("platform", "GCM");
        this.put("pushChannel", registration.pushChannel);
        this.put("tags", tags);
        this.put("templates", templates);
        this.put("userId", registration.userId);
    }
}
