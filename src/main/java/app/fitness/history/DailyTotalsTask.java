/*
 * Reads today's step, calorie and distance totals from the fitness history. buildRequest resets
 * the fields and asks for one daily bucket from midnight to now; consume fills the fields from the
 * returned data set; deliver reports them through the callback. getKind returns 1, which
 * HeartRateFailureListener passes to setRateLimit on failure.
 */
package app.fitness.history;

import com.google.android.gms.fitness.HistoryClient;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Value;
import com.google.android.gms.fitness.request.DataReadRequest;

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

  public DailyTotalsTask(HistoryClient historyClient_, HistoryCallback callback_) {
    super(historyClient_, callback_);
    callback = callback_;
  }

  @Override
  public DataReadRequest buildRequest() {
    Calendar cal = Calendar.getInstance();
    cal.setTime(new Date());
    int year = cal.get(Calendar.YEAR);
    int month = cal.get(Calendar.MONTH);
    int day = cal.get(Calendar.DAY_OF_MONTH);
    long endTime = cal.getTimeInMillis();
    // Hours, minutes and seconds are zeroed, so a request made at 14:30 covers today from 00:00 to
    // 14:30.
    cal.set(year, month, day, 0, 0, 0);  // beginning of today
    long startTime = cal.getTimeInMillis();
    // Totals are cleared for each request because consume writes only the fields it finds.
    steps = 0;
    calories = 0.0f;
    distance = 0.0f;
    DataReadRequest.Builder builder = new DataReadRequest.Builder();
    builder.aggregate(DataType.TYPE_STEP_COUNT_DELTA);
    builder.aggregate(DataType.TYPE_CALORIES_EXPENDED);
    builder.aggregate(DataType.TYPE_DISTANCE_DELTA);
    builder.enableServerQueries();
    builder.bucketByTime(1, TimeUnit.DAYS);
    // Calling toMillis on MILLISECONDS returns the value unchanged.
    builder.setTimeRange(TimeUnit.MILLISECONDS.toMillis(startTime),
            TimeUnit.MILLISECONDS.toMillis(endTime), TimeUnit.MILLISECONDS);
      DataReadRequest request = builder.build();
		return request;
  }

  @Override
  public boolean consume(DataSet dataSet) {
    for (DataPoint dp : dataSet.getDataPoints()) {
      for (Field field : dp.getDataType().getFields()) {
        Value val = null;
        if (dp.getDataType().equals(DataType.AGGREGATE_STEP_COUNT_DELTA)
                && field.getName().equalsIgnoreCase(Field.FIELD_STEPS.getName())) {
          Value value = dp.getValue(field);
          if (value.asInt() > 0) {
            val = value;
          }
          steps = val != null ? val.asInt() : 0;
          continue;
        }
        if (dp.getDataType().equals(DataType.AGGREGATE_CALORIES_EXPENDED)
                && field.getName().equalsIgnoreCase(Field.FIELD_CALORIES.getName())) {
          Value value = dp.getValue(field);
          // The int cast drops fractions, so 0.7 calories counts as zero and calories is set to 0.
          if ((int) value.asFloat() > 0) {
            val = value;
          }
          calories = val != null ? val.asFloat() : 0.0f;
          continue;
        }
        if (dp.getDataType().equals(DataType.AGGREGATE_DISTANCE_DELTA)
                && field.getName().equalsIgnoreCase(Field.FIELD_DISTANCE.getName())) {
          Value value = dp.getValue(field);
          if (value.asFloat() > 0.0f) {
            val = value;
          }
          // A non-positive distance leaves the previous value in place, unlike steps and calories,
          // which are set to 0.
          if (val == null) {
            continue;
          }
          // Divides the metre value by 1000, so 2500 becomes 2.5.
          distance = val.asFloat() / 1000;
        }
      }
    }
    // True when any total is positive.
    return steps > 0 || calories > 0.0f || distance > 0.0f;
	}

  @Override
  public void deliver() {
    // Totals are reported only when steps are positive, so calories or distance alone are never
    // sent.
    if (steps > 0) {
      callback.reportTotals(steps, calories, distance, callback.getType());
    }
  }

  @Override
  public int getKind() {
    return 1;
	}

}
