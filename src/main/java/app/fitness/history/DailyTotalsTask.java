package app.fitness.history;

import c.c0.c.l_2;
import c.h0.h;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Collect daily aggregate data.
 */
public final class DailyTotalsTask extends HistoryReader {

  public final HistoryCallback callback;
  public int steps;
  public float calories;
  public float distance;

  public DailyTotalsTask(t.k.a.e.h.c_2 historyClient_, HistoryCallback callback_) {
    super(historyClient_, callback_);
    callback = callback_;
  }

  @Override
  public t.k.a.e.h.e.a buildRequest() {
    Calendar cal = Calendar.getInstance();
    cal.setTime(new Date());
    int year = cal.get(Calendar.YEAR);
    int month = cal.get(Calendar.MONTH);
    int day = cal.get(Calendar.DAY_OF_MONTH);
    long endTime = cal.getTimeInMillis();
    cal.set(year, month, day, 0, 0, 0);  // beginning of today
    long startTime = cal.getTimeInMillis();
    // Totals are reset here, so every request starts from zero before consume fills them.
    steps = 0;
    calories = 0.0f;
    distance = 0.0f;
    t.k.a.e.h.e.a.a_2 builder = new t.k.a.e.h.e.a.a_2();
    builder.a(DataType.r);
    builder.a(DataType.t_3);
    builder.a(DataType.y);
    builder.k = true;
    builder.b(1, TimeUnit.DAYS);
    // Identity conversion; both times are already epoch milliseconds.
    builder.e = TimeUnit.MILLISECONDS.toMillis(startTime);
    builder.f = TimeUnit.MILLISECONDS.toMillis(endTime);
      t.k.a.e.h.e.a request = builder.c();
    l_2.d(request, "Builder()\n" +
				"                .aggregate(DataType.TYPE_STEP_COUNT_DELTA)\n" +
				"                .aggregate(DataType.TYPE_CALORIES_EXPENDED)\n" +
				"                .aggregate(DataType.TYPE_DISTANCE_DELTA)\n" +
				"                .enableServerQueries()\n" +
				"                .bucketByTime(1, TimeUnit.DAYS)\n" +
				"                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)\n" +
				"                .build()");
		return request;
  }

  @Override
  public boolean consume(DataSet dataSet) {
    for (DataPoint dp : dataSet.C1()) {
      for (t.k.a.e.h.d.c_2 field : dp.r.t_3.Y) {
        l_2.d(dp, "dp");
        l_2.d(field, "field");
        t.k.a.e.h.d.g val = null;
        if (l_2.a(dp.r.t_3, DataType.J)
                && h.f(field.m0, t.k.a.e.h.d.c_2.t_3.m0, true)) {
          t.k.a.e.h.d.g value = dp.D1(field);
          if (value.D1() > 0) {
            val = value;
          }
          // A non-positive step value resets steps to 0.
          steps = val != null ? val.D1() : 0;
          continue;
        }
        if (l_2.a(dp.r.t_3, DataType.L)
                && h.f(field.m0, t.k.a.e.h.d.c_2.L.m0, true)) {
          t.k.a.e.h.d.g value = dp.D1(field);
          // The int cast means values below 1, such as 0.6, count as none and set calories to 0.
          if ((int) value.C1() > 0) {
            val = value;
          }
          calories = val != null ? val.C1() : 0.0f;
          continue;
        }
        if (l_2.a(dp.r.t_3, DataType.K)
                && h.f(field.m0, t.k.a.e.h.d.c_2.C.m0, true)) {
          t.k.a.e.h.d.g value = dp.D1(field);
          if (value.C1() > 0.0f) {
            val = value;
          }
          // Unlike steps and calories, a non-positive distance keeps the earlier value.
          if (val == null) {
            continue;
          }
          // Scaled down by 1000, so 2500 becomes 2.5.
          distance = val.C1() / 1000;
        }
      }
    }
    return steps > 0 || calories > 0.0f || distance > 0.0f;
	}

  @Override
  public void deliver() {
    // Only sent when steps are positive; calories or distance alone are not reported.
    if (steps > 0) {
      callback.reportTotals(steps, calories, distance, callback.getType());
    }
  }

  @Override
  public int getKind() {
    return 1;
	}

}
