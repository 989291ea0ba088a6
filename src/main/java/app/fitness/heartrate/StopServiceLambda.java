package app.fitness.heartrate;

import c.c0.b.p_2;
import c.w_2;

import com.norvolia.core.foreground.service.SCDService;

import java.util.concurrent.CancellationException;

@c.a0.k.a.e(c="com.norvolia.core.foreground.service.SCDService$stopService$2", f="SCDService.kt", l= {}, m="invokeSuspend")
public final class StopServiceLambda extends c.a0.k.a.i implements p_2 {

    public final SCDService service;

    public StopServiceLambda(SCDService this_, c.a0.d<? super StopServiceLambda> completion) {
      super(2, (c.a0.d) completion);
			service = this_;
    }

    @Override
    public final c.a0.d<w_2> d(Object receiver, c.a0.d<?> completion) {
      return (c.a0.d<w_2>) (c.a0.d) new StopServiceLambda(service, (c.a0.d) completion);
    }

    @Override
    public Object invoke(Object receiver, Object completion) {
      return ((StopServiceLambda) (c.a0.d) d(receiver, (c.a0.d) completion)).g(c.w_2.a);
    }

		@Override
		public final Object g(Object result) {
			b.e.y.a.J3(result);
			c.a.a.a.w0.m.j1.c_2.O(service.scope.e(), new CancellationException());
			return c.w_2.a;
		}

}
