package app.fitness.heartrate;

@c.a0.k.a.e(c="com.norvolia.core.foreground.service.FitnessService", 
				f="FitnessService.kt", l= {658}, m="storeSCD")
public final class StoreScdContinuation extends c.a0.k.a.c_2 {

  public final FitnessService service;
  public int label;
  public Object result;

  // Holds the FitnessService so a resumed call can re-enter storeSCD.
  public StoreScdContinuation(FitnessService this_, c.a0.d<? super StoreScdContinuation> completion) {
    super((c.a0.d) completion);
		service = this_;
  }

	@Override
	public final Object g(Object result) {
		this.result = result;
		label |= Integer.MIN_VALUE;
		return FitnessService.accessStoreScd(service, this);
	}


}
