/*
 * Holds one push registration: channel, tags, named templates, installation id, user id and
 * registration time. equals and hashCode cover all six fields. ThrottledDispatcher stores the hash
 * of an accepted registration and drops a later one with the same hash within its throttle window.
 */
package app.push;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class PushRegistration {

    public String pushChannel;

    public Set<String> tags;

    public Map<String, PushTemplate> templates;

    public String installationId;

    public String userId;

    public Date registeredAt;

    public PushRegistration() {
        // tags and templates start empty rather than null because equals calls their equals
        // directly. If either is set to null, equals throws NullPointerException.
        tags = new HashSet<>();
        templates = new HashMap<>();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // This requires an exact class match, so a subclass instance never equals a
        // PushRegistration.
        if (o == null || PushRegistration.class != o.getClass()) return false;
        PushRegistration that = (PushRegistration) o;
        if (!Objects.equals(this.pushChannel, that.pushChannel)) return false;
        if (!this.tags.equals(that.tags)) return false;
        if (!this.templates.equals(that.templates)) return false;
        if (!Objects.equals(this.installationId, that.installationId)) return false;
        if (!Objects.equals(this.userId, that.userId)) return false;
        if (!Objects.equals(this.registeredAt, that.registeredAt)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // The templates map's hash includes each PushTemplate's hash, so changing a template body
        // changes this value.
        return Objects.hash(pushChannel, tags, templates, installationId, userId, registeredAt);
    }
}
