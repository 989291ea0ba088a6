/*
 * Logs the numeric HTTP status of a response to the Android debug log under the tag "HTTP
 * status:". It works through two call paths. On the coroutine path, create() binds the response to
 * a fresh instance and invokeSuspend then logs it. On the direct path, invoke logs the response it
 * is handed. StatusLoggerInstaller registers one instance as the response observer.
 */
package app.remote;

import android.util.Log;

import io.ktor.client.statement.HttpResponse;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.norvolia.core.remote.KtorClientKt$getHttpClient$1$3$1", f = "KtorClient.kt", l = {}, m = "invokeSuspend")
public final class HttpStatusLogger extends SuspendLambda implements Function2<Object, Object, Object> {
    // Only create() sets this. invokeSuspend casts it, so a null value fails at the getStatus() call.
    public Object response;

    @Override
    public final Object invokeSuspend(Object result) {
        // If the resumed result is a failure, this rethrows its exception, so the status is logged
        // only on successful resumption.
        ResultKt.throwOnFailure(result);
        Log.d("HTTP status:", String.valueOf(((HttpResponse) this.response).getStatus().getValue()));
        return Unit.INSTANCE;
    }

    // The direct call path logs the same status value without going through create(), so response is
    // left untouched.
    @Override
    public Object invoke(Object obj, Object obj2) {
        HttpResponse httpResponse = (HttpResponse) obj;
        Continuation continuation = (Continuation) obj2;
        if (continuation != null) {
            continuation.getContext();
        }
        Unit unit = Unit.INSTANCE;
        Log.d("HTTP status:", String.valueOf(httpResponse.getStatus().getValue()));
        return unit;
    }

    public HttpStatusLogger(Continuation<? super HttpStatusLogger> continuation) {
        super(2, (Continuation) continuation);
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Each call yields a separate instance, so concurrent responses never share the response
        // field.
        HttpStatusLogger logger = new HttpStatusLogger((Continuation) continuation);
        logger.response = obj;
        return (Continuation<Unit>) (Continuation) logger;
    }
}
