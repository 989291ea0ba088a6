package app.fitness.heartrate;

import c.c0.b.p_2;
import c.w_2;

import java.util.concurrent.CancellationException;

import v.a.g0;

@c.a0.k.a.e(c="com.norvolia.core.foreground.service.SCDService$stopService$1", f="SCDService.kt", l= {}, m="invokeSuspend")
public final class StopServiceContinuation extends c.a0.k.a.i implements p_2 {
  public Object scope;
  
  public StopServiceContinuation(final c.a0.d<? super StopServiceContinuation> continuation) {
    super(2, (c.a0.d) continuation);
  }

  @Override
  public final c.a0.d<w_2> d(Object object, c.a0.d<?> continuation) {
    StopServiceContinuation created = new StopServiceContinuation((c.a0.d) continuation);
    created.scope = object;
    return (c.a0.d<w_2>) (c.a0.d) created;
  }

  @Override
  public Object invoke(Object v1, Object v2) {
    return ((StopServiceContinuation) (c.a0.d) this.d(v1, (c.a0.d) v2)).g(c.w_2.a);
  }

  @Override
  public final Object g(Object result) {
    b.e.y.a.J3(result);
		c.a.a.a.w0.m.j1.c_2.O(((g0) scope).e(), (CancellationException)(new CancellationException()));
    w_2 unit = c.w_2.a;
    return unit;
  }

}
