/*
 * A function object that tunes a kotlinx JSON builder: parsing is lenient, unknown keys are
 * ignored, and properties left at their defaults are omitted when encoding.
 */
package app.remote.repository;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlinx.serialization.json.JsonBuilder;

public final class ApiJsonConfig extends Lambda implements Function1 {
    public static final ApiJsonConfig INSTANCE = new ApiJsonConfig();

    @Override
    public Object invoke(Object obj) {
        JsonBuilder jsonBuilder = (JsonBuilder) obj;
        jsonBuilder.setLenient(true);
        jsonBuilder.setIgnoreUnknownKeys(true);
        jsonBuilder.setEncodeDefaults(false);
        return Unit.INSTANCE;
    }

    public ApiJsonConfig() {
        super(1);
    }
}
