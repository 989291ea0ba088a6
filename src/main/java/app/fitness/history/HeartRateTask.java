package app.fitness.history;

import c.c0.c.l_2;
import c.h0.h;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Collect heart rate data.
 */
public final class HeartRateTask extends HistoryReader {

	public final HistoryCallback callback;

	public HeartRateTask(t.k.a.e.h.c_2 historyClient_, HistoryCallback callback_) {
		super(historyClient_, callback_);
		callback = callback_;
		DateFormat.getDateInstance();
	}

	@Override
	public t.k.a.e.h.e.a buildRequest() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		long endTime = cal.getTimeInMillis();
		cal.add(Calendar.MINUTE, -callback.getIntervalMinutes());
		long startTime = cal.getTimeInMillis();

		t.k.a.e.h.e.a.a_2 builder = new t.k.a.e.h.e.a.a_2();
		builder.a(DataType.w);
		builder.k = true;
		builder.b(callback.getIntervalMinutes(), TimeUnit.MINUTES);
		builder.e = TimeUnit.MILLISECONDS.toMillis(startTime);
		builder.f = TimeUnit.MILLISECONDS.toMillis(endTime);
		t.k.a.e.h.e.a request = builder.c();

		l_2.d(request, "Builder()\n" +
				"                .aggregate(DataType.TYPE_HEART_RATE_BPM)\n" +
				"                .enableServerQueries()\n" +
				"                .bucketByTime(callback.getIntervalMinutes(), TimeUnit.MINUTES)\n" +
				"                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)\n" +
				"                .build()");
		return request;
	}

	@Override
	public boolean consume(DataSet dataSet) {
		for (DataPoint dp : dataSet.C1()) {
			for (t.k.a.e.h.d.c_2 field : dp.r.t_3.Y) {
				if (l_2.a(dp.r.t_3, DataType.O)
						&& h.f(field.m0, t.k.a.e.h.d.c_2.W.m0, true)) {
					t.k.a.e.h.d.g val = dp.D1(field);
					callback.reportHeartRate((int) val.C1(), callback.getType());
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public void deliver() {
	}

	@Override
	public int getKind() {
		return 2;
	}

}
