/*
 * Describes one notification template and converts it into a JSON object with its name, body, a
 * headers object and a tags array. equals and hashCode use body, tags and headers, so a template
 * change shows up in the hash of a PushRegistration holding it.
 */
package app.push;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushTemplate {

    // template body
    public String body;

    // tags to use in the notification
    public Set<String> tags;

    // headers to use in the notification
    public Map<String, String> headers;

    public PushTemplate() {
        tags = new HashSet<>();
        headers = new HashMap<>();
    }

    /**
     * For example, name "a", body "b", header k=v and tag x give
     * {"name":"a","body":"b","headers":{"k":"v"},"tags":["x"]}. Tag order follows the set's
     * iteration order.
     */
    public static JSONObject toJson(String templateName, PushTemplate template) {
        JSONObject templateObject = new JSONObject();
        try {
            templateObject.put("name", templateName);
            // In org.json, putting a null value removes the key, so a template without a body has
            // no body entry.
            templateObject.put("body", template.body);

            // assemble headers and tags
            JSONObject headersObject = new JSONObject();
            // iterate over a copy of the headers
            for (Map.Entry<String, String> entry : new HashMap<>(template.headers).entrySet()) {
                headersObject.put(entry.getKey(), entry.getValue());
            }
            templateObject.put("headers", headersObject);

            JSONArray tagsArray = new JSONArray();
            Iterator<String> iterator = template.tags.iterator();
            while (iterator.hasNext()) {
                String tag = iterator.next();
                tagsArray.put(tag);
            }
            templateObject.put("tags", tagsArray);
        } catch (JSONException e) {
            // The exception is rethrown unchecked, so callers need no try block.
            throw new RuntimeException("Invalid template, unable to serialize", e);
        }
        return templateObject;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (other == this) {
            return true;
        }
        // This uses instanceof, unlike PushRegistration's exact class check, so a subclass
        // instance with equal fields counts as equal.
        if (!(other instanceof PushTemplate)) {
            return false;
        }

        PushTemplate otherPushTemplate = (PushTemplate) other;

        if (!Objects.equals(body, otherPushTemplate.body)) return false;
        if (!tags.equals(otherPushTemplate.tags)) return false;
        if (!headers.equals(otherPushTemplate.headers)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(body, tags, headers);
    }

}
