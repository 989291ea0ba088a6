/*
 * Reads the average heart rate over the callback's last interval from the fitness history.
 * buildRequest asks for one bucket covering that many minutes up to now; consume reports the first
 * average it finds straight to the callback, so deliver has nothing left to do. getKind returns 2.
 */
package app.fitness.history;

import com.google.android.gms.fitness.HistoryClient;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Value;
import com.google.android.gms.fitness.request.DataReadRequest;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Collect heart rate data.
 */
public final class HeartRateTask extends HistoryReader {

	public final HistoryCallback callback;

	public HeartRateTask(HistoryClient historyClient_, HistoryCallback callback_) {
		super(historyClient_, callback_);
		callback = callback_;
		DateFormat.getDateInstance();
	}

	@Override
	public DataReadRequest buildRequest() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		long endTime = cal.getTimeInMillis();
		// With an interval of 15 at 14:30, the range runs from 14:15 to 14:30, and the equal
		// bucket size gives a single bucket.
		cal.add(Calendar.MINUTE, -callback.getIntervalMinutes());
		long startTime = cal.getTimeInMillis();

		DataReadRequest.Builder builder = new DataReadRequest.Builder();
		builder.aggregate(DataType.TYPE_HEART_RATE_BPM);
		builder.enableServerQueries();
		builder.bucketByTime(callback.getIntervalMinutes(), TimeUnit.MINUTES);
		builder.setTimeRange(TimeUnit.MILLISECONDS.toMillis(startTime),
		        TimeUnit.MILLISECONDS.toMillis(endTime), TimeUnit.MILLISECONDS);
		DataReadRequest request = builder.build();

		return request;
	}

	@Override
	public boolean consume(DataSet dataSet) {
		for (DataPoint dp : dataSet.getDataPoints()) {
			for (Field field : dp.getDataType().getFields()) {
				if (dp.getDataType().equals(DataType.AGGREGATE_HEART_RATE_SUMMARY)
						&& field.getName().equalsIgnoreCase(Field.FIELD_AVERAGE.getName())) {
					Value val = dp.getValue(field);
					// The average is truncated, so 72.8 bpm is reported as 72.
					callback.reportHeartRate((int) val.asFloat(), callback.getType());
					// Returning here means only the first matching data point is reported.
					return true;
				}
			}
		}

		// False when no data point holds an average, for example when the data set is empty.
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
