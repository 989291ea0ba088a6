/*
 * Suspend lambda that cancels the job of the SCDService scope when run; unlike
 * StopServiceContinuation, it takes the scope from the captured service and ignores the receiver
 * passed to create or invoke.
 */
package app.fitness.heartrate;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

import com.norvolia.core.foreground.service.SCDService;

import java.util.concurrent.CancellationException;

@kotlin.coroutines.jvm.internal.DebugMetadata(c="com.norvolia.core.foreground.service.SCDService$stopService$2", f="SCDService.kt", l= {}, m="invokeSuspend")
public final class StopServiceLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {

    public final SCDService service;

    public StopServiceLambda(SCDService this_, kotlin.coroutines.Continuation<? super StopServiceLambda> completion) {
      super(2, (kotlin.coroutines.Continuation) completion);
			service = this_;
    }

    @Override
    public final kotlin.coroutines.Continuation<Unit> create(Object receiver, kotlin.coroutines.Continuation<?> completion) {
      // The copy keeps the same service, so every instance cancels that one scope.
      return (kotlin.coroutines.Continuation<Unit>) (kotlin.coroutines.Continuation) new StopServiceLambda(service, (kotlin.coroutines.Continuation) completion);
    }

    @Override
    public Object invoke(Object receiver, Object completion) {
      // Runs the fresh copy with Unit, and the lambda finishes without suspending.
      return ((StopServiceLambda) (kotlin.coroutines.Continuation) create(receiver, (kotlin.coroutines.Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

		@Override
		public final Object invokeSuspend(Object result) {
			kotlin.ResultKt.throwOnFailure(result);
			// After any failed result has been rethrown, this cancels the coroutines in the
			// service's scope with a plain CancellationException.
			kotlinx.coroutines.JobKt.cancel(service.getScope().getCoroutineContext(), new CancellationException());
			return Unit.INSTANCE;
		}

}
