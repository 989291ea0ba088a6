/*
 * Suspend lambda that cancels the job of the coroutine scope it is invoked with; create stores
 * that scope, and invoke builds a fresh instance and runs it at once.
 */
package app.fitness.heartrate;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.JobKt;

@kotlin.coroutines.jvm.internal.DebugMetadata(c="com.norvolia.core.foreground.service.SCDService$stopService$1", f="SCDService.kt", l= {}, m="invokeSuspend")
public final class StopServiceContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
  // Receiver scope set by create; invokeSuspend casts it to CoroutineScope.
  public Object scope;
  
  public StopServiceContinuation(final kotlin.coroutines.Continuation<? super StopServiceContinuation> continuation) {
    super(2, (kotlin.coroutines.Continuation) continuation);
  }

  @Override
  public final kotlin.coroutines.Continuation<Unit> create(Object object, kotlin.coroutines.Continuation<?> continuation) {
    StopServiceContinuation created = new StopServiceContinuation((kotlin.coroutines.Continuation) continuation);
    created.scope = object;
    return (kotlin.coroutines.Continuation<Unit>) (kotlin.coroutines.Continuation) created;
  }

  @Override
  public Object invoke(Object v1, Object v2) {
    // Each invoke works on a new instance, so scope is never shared between calls.
    return ((StopServiceContinuation) (kotlin.coroutines.Continuation) this.create(v1, (kotlin.coroutines.Continuation) v2)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    // A failed prior result is rethrown before anything is cancelled.
    kotlin.ResultKt.throwOnFailure(result);
		// Cancelling through the context's job also stops every child coroutine of that scope.
		JobKt.cancel(((CoroutineScope) scope).getCoroutineContext(), (CancellationException)(new CancellationException()));
    Unit unit = Unit.INSTANCE;
    return unit;
  }

}
