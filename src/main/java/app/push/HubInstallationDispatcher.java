/*
 * The constructor parses the connection string once into endpoint, key name and key. dispatch then
 * builds the installation JSON from the registration's tags and templates and PUTs it, with an
 * Authorization header made by signature. The outcome is reported through the success callback or
 * the error handler.
 */
package app.push;

import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Saves a registration as an installation of the notification hub: a PUT of its
 * RegistrationPayload to the endpoint of the connection string, signed with its shared access key.
 * The setting norvolia.hub points the endpoint elsewhere (the hub replacement on this machine).
 */
public class HubInstallationDispatcher implements Dispatcher {
    public final String hubName;
    public final String endpoint;
    public String keyName;
    public String key;

    public HubInstallationDispatcher(Context context, String hubName, String connectionString) {
        this.hubName = hubName;
        String configured = null;
        // Each part is split at its first = only, so = padding at the end of the key stays in the
        // value.
        for (String part : connectionString.split(";")) {
            String[] pair = part.split("=", 2);
            if (pair[0].equals("Endpoint")) configured = pair[1].replace("sb://", "https://");
            if (pair[0].equals("SharedAccessKeyName")) keyName = pair[1];
            if (pair[0].equals("SharedAccessKey")) key = pair[1];
        }
        // A set property replaces the parsed endpoint. Trailing slashes are stripped so the paths
        // joined with "/" below get no double slash.
        endpoint = System.getProperty("norvolia.hub", configured).replaceAll("/+$", "");
    }

    @Override
    public void dispatch(PushRegistration registration, SuccessCallback callback, ErrorCallback errorHandler) {
        try {
            JSONObject templates = new JSONObject();
            // Each template is serialized together with its own name and stored under that name.
            for (Map.Entry<String, PushTemplate> entry : registration.templates.entrySet()) {
                templates.put(entry.getKey(), PushTemplate.toJson(entry.getKey(), entry.getValue()));
            }
            RegistrationPayload payload = new RegistrationPayload(registration, new JSONArray(registration.tags), templates);
            URL url = new URL(endpoint + "/" + hubName + "/installations/" + registration.installationId + "?api-version=2017-04");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            // The token is signed for endpoint/hubName, not for the full installation URL.
            connection.setRequestProperty("Authorization", signature(endpoint + "/" + hubName));
            try (OutputStream body = connection.getOutputStream()) {
                body.write(payload.toString().getBytes(StandardCharsets.UTF_8));
            }
            // getResponseCode sends the body and waits for the reply. Any status outside 200-299
            // becomes an IOException (201 passes, 404 fails), so it reaches the error handler the
            // same way as network errors.
            int status = connection.getResponseCode();
            connection.disconnect();
            if (status / 100 != 2) throw new IOException("the hub answered " + status);
            callback.onSuccess(registration);
        } catch (Exception e) {
            ((RegistrationManager.ErrorHandler) errorHandler).onError(e);
        }
    }

    /** The shared access signature of the hub's resource, valid for an hour. */
    private String signature(String resource) throws Exception {
        // The lowercased, URL-encoded resource is both signed and sent as sr, so the two stay
        // identical.
        String audience = URLEncoder.encode(resource.toLowerCase(), "UTF-8");
        // Expiry is in epoch seconds, one hour ahead: a current time of 1,700,000,000 s gives
        // se=1,700,003,600.
        long expiry = System.currentTimeMillis() / 1000 + 3600;
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        // The HMAC-SHA256 input is audience, newline, expiry. The key's UTF-8 bytes are used as
        // they stand, not Base64-decoded.
        byte[] signed = mac.doFinal((audience + "\n" + expiry).getBytes(StandardCharsets.UTF_8));
        // The signature is Base64 without line breaks, then URL-encoded so +, / and = survive
        // inside the token.
        return "SharedAccessSignature sr=" + audience + "&sig=" + URLEncoder.encode(Base64.encodeToString(signed, Base64.NO_WRAP), "UTF-8")
                + "&se=" + expiry + "&skn=" + keyName;
    }
}
