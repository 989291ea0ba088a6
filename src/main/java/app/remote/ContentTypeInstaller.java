/*
 * A shared function object that Ktor applies to outgoing request builders, stamping each request
 * as JSON. Passing anything other than an HttpRequestBuilder fails with a ClassCastException at
 * the cast.
 */
package app.remote;

import io.ktor.client.request.HttpRequestBuilder;
import io.ktor.client.request.UtilsKt;
import io.ktor.http.ContentType;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ContentTypeInstaller extends Lambda implements Function1 {
    public static final ContentTypeInstaller INSTANCE = new ContentTypeInstaller();

    @Override
    public Object invoke(Object obj) {
        HttpRequestBuilder requestBuilder = (HttpRequestBuilder) obj;
        // For every builder passed in, sets the Content-Type header to application/json.
        UtilsKt.header(requestBuilder, "Content-Type", ContentType.Application.INSTANCE.getJson());
        return Unit.INSTANCE;
    }

    public ContentTypeInstaller() {
        // The 1 is the function's arity: invoke takes one argument.
        super(1);
    }
}
