/*
 * Carries the suspended state of FitnessService's storeSCD, namely its result and step label, and
 * re-enters that function through accessStoreScd when resumed.
 */
package app.fitness.heartrate;

@kotlin.coroutines.jvm.internal.DebugMetadata(c="com.norvolia.core.foreground.service.FitnessService", 
				f="FitnessService.kt", l= {658}, m="storeSCD")
public final class StoreScdContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

  public final FitnessService service;
  public int label;
  public Object result;

  public StoreScdContinuation(FitnessService this_, kotlin.coroutines.Continuation<? super StoreScdContinuation> completion) {
    super((kotlin.coroutines.Continuation) completion);
		service = this_;
  }

	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		// The sign bit tells accessStoreScd that this is a resume, so it continues from label.
		label |= Integer.MIN_VALUE;
		return FitnessService.accessStoreScd(service, this);
	}


}
