/*
 * Holds the suspended state of FitnessService's getContentText, namely the resumed result, the
 * step label and the saved session data, and re-enters that function through accessGetContentText
 * when resumed.
 */
package app.fitness.heartrate;

@kotlin.coroutines.jvm.internal.DebugMetadata(c="com.norvolia.core.foreground.service.FitnessService", 
				f="FitnessService.kt", l= {695}, m="getContentText")
public final class ContentTextContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public Object result;
    public int label;
    public final FitnessService service;

    public ContentTextContinuation(FitnessService this_, kotlin.coroutines.Continuation<? super ContentTextContinuation> completion) {
      super((kotlin.coroutines.Continuation) completion);
			service = this_;
    }

    public Object sessionData;

    @Override
    public final Object invokeSuspend(Object result) {
      this.result = result;
      // Setting the sign bit of label marks a resume, so the callee reuses this object and
      // continues from its saved step.
      label |= Integer.MIN_VALUE;
      return FitnessService.accessGetContentText(service, this);
    }

}
