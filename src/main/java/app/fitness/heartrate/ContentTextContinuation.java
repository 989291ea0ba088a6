package app.fitness.heartrate;

@c.a0.k.a.e(c="com.norvolia.core.foreground.service.FitnessService", 
				f="FitnessService.kt", l= {695}, m="getContentText")
public final class ContentTextContinuation extends c.a0.k.a.c_2 {

    public Object result;
    public int label;
    public final FitnessService service;

    // Holds the FitnessService so a resumed call can be routed back into getContentText.
    public ContentTextContinuation(FitnessService this_, c.a0.d<? super ContentTextContinuation> completion) {
      super((c.a0.d) completion);
			service = this_;
    }

    public Object sessionData;

    @Override
    public final Object g(Object result) {
      this.result = result;
      label |= Integer.MIN_VALUE;
      return FitnessService.accessGetContentText(service, this);
    }

}
