package app.remote;

import b.a.c.r_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ContentTypeInstaller extends Lambda implements Function1 {
    public static final ContentTypeInstaller INSTANCE = new ContentTypeInstaller();

    @Override
    public Object invoke(Object obj) {
        b.a.a.n.d requestBuilder = (b.a.a.n.d) obj;
        r_2 contentTypeCompanion = r_2.a;
        b.a.c.e.a application = b.a.c.e.a.a;
        // For every builder passed in, hands the Content-Type header name and b.a.c.e.a.b to g0.
        t.s.c.d.g0(requestBuilder, "Content-Type", b.a.c.e.a.b);
        return Unit.INSTANCE;
    }

    public ContentTypeInstaller() {
        super(1);
    }
}
