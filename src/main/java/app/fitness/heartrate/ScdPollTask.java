package app.fitness.heartrate;

import app.fitness.history.DailyTotalsTask;

import com.norvolia.core.foreground.service.SCDService;

import java.util.TimerTask;

import v.a.r0;

public final class ScdPollTask extends TimerTask {

	public final SCDService service;

  public ScdPollTask(SCDService this_) {
		super();
		service = this_;
  }

  @Override
  public void run() {
    if (service.sessionState != 2) cancel();
    t.k.a.e.h.c_2 historyClient = service.getFitnessClients().historyClient;
    // No history client means no poll for this tick.
    if (historyClient != null) {
      DailyTotalsTask dayTask = new DailyTotalsTask(historyClient, service.getHistoryCallback());
			c.a.a.a.w0.m.j1.c_2.Z0(service.scope, r0.d, null, new ScdFitnessCollector(service, dayTask, null), 2, null);
		}
	}

}
