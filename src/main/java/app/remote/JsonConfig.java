/*
 * A function object that tunes a kotlinx JSON builder. It makes parsing lenient, ignores unknown
 * keys in input, and leaves default-valued properties out when encoding. JsonInstaller uses it to
 * build the client's serializer.
 */
package app.remote;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlinx.serialization.json.JsonBuilder;

public final class JsonConfig extends Lambda implements Function1 {
    public static final JsonConfig INSTANCE = new JsonConfig();

    @Override
    public Object invoke(Object obj) {
        JsonBuilder jsonBuilder = (JsonBuilder) obj;
        jsonBuilder.setLenient(true);
        jsonBuilder.setIgnoreUnknownKeys(true);
        jsonBuilder.setEncodeDefaults(false);
        return Unit.INSTANCE;
    }

    public JsonConfig() {
        super(1);
    }
}
