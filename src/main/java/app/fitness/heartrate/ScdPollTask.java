/*
 * Timer task that polls daily totals while the service's sessionState is 2: each run builds a
 * DailyTotalsTask for the history callback and launches an ScdFitnessCollector with it in the
 * service's scope.
 */
package app.fitness.heartrate;

import app.fitness.history.DailyTotalsTask;

import com.norvolia.core.foreground.service.SCDService;

import java.util.TimerTask;

public final class ScdPollTask extends TimerTask {

	public final SCDService service;

  public ScdPollTask(SCDService this_) {
		super();
		service = this_;
  }

  @Override
  public void run() {
    // Any other state cancels this timer task for good.
    if (service.sessionState != 2) {
      cancel();
      return;
    }
    com.google.android.gms.fitness.HistoryClient historyClient = service.getFitnessClients().historyClient;
    // A run without a history client starts nothing.
    if (historyClient != null) {
      DailyTotalsTask dayTask = new DailyTotalsTask(historyClient, service.getHistoryCallback());
			new ScdFitnessCollector(service, dayTask).launchIn(service.getScope());
		}
	}

}
