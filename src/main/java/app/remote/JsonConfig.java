package app.remote;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Holds no state, so the shared INSTANCE serves every caller. super(1) is the Function1 arity.
 */
public final class JsonConfig extends Lambda implements Function1 {
    public static final JsonConfig INSTANCE = new JsonConfig();

    @Override
    public Object invoke(Object obj) {
        v.b.n.d jsonBuilder = (v.b.n.d) obj;
        jsonBuilder.c_4 = true;
        jsonBuilder.b = true;
        jsonBuilder.a = false;
        return Unit.INSTANCE;
    }

    public JsonConfig() {
        super(1);
    }
}
