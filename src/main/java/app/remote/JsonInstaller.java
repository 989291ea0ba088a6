package app.remote;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

/**
 * Edits the client config it was built with, so each holder needs its own instance.
 */
public final class JsonInstaller extends Lambda implements Function1 {
    public final b.a.a.h<b.a.a.m.p.c_2> clientHolder;

    @Override
    public Object invoke(Object obj) {
        b.a.a.a.b.c_2.a featureConfig = (b.a.a.a.b.c_2.a) obj;
        featureConfig.a_4 = new b.a.a.a.b.a.a(c.a.a.a.w0.m.j1.c_2.j(null, JsonConfig.INSTANCE, 1));
        b.a.a.h<b.a.a.m.p.c_2> clientConfig = this.clientHolder;
        EngineConfig engineConfig = EngineConfig.INSTANCE;
        // Fails fast on a null holder before its delegate is touched.
        Objects.requireNonNull(clientConfig);
        // Chains the existing engine block with the timeout block.
        b.a.a.g combinedBlock = new b.a.a.g((Function1) clientConfig.e.getValue(clientConfig, b.a.a.h.a_4[0]), engineConfig);
        ReadWriteProperty delegate = clientConfig.e;
        KProperty<?>[] properties = b.a.a.h.a_4;
        delegate.setValue(clientConfig, properties[0], combinedBlock);
        return Unit.INSTANCE;
    }

    public JsonInstaller(b.a.a.h<b.a.a.m.p.c_2> clientConfig) {
        super(1);
        this.clientHolder = clientConfig;
    }
}
