// Stand-in for Google Fit's HistoryClient (play-services-fitness isn't served here): readData
// answers from an in-memory store that a caller fills with record(...), bucketed by time and
// aggregated as the request asks (steps, calories and distance summed, heart rate averaged).
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Value;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryClient {
  private static final List<Object[]> STORE = Collections.synchronizedList(new ArrayList<>());
  private static String failure;

  /** Stores one reading of a raw type (steps, kcal, metres or bpm) at the given time. */
  public static void record(DataType type, long timeMillis, float value) {
    STORE.add(new Object[] {type, timeMillis, value});
  }

  /** Makes every later read fail with this reason, or succeed again with null. */
  public static void failReads(String reason) {
    failure = reason;
  }

  public Task<DataReadResponse> readData(DataReadRequest request) {
    if (failure != null) return Tasks.forException(new IllegalStateException(failure));
    List<Bucket> buckets = new ArrayList<>();
    for (long start = request.startMillis; start < request.endMillis; start += request.bucketMillis) {
      long end = Math.min(start + request.bucketMillis, request.endMillis);
      List<DataSet> sets = new ArrayList<>();
      for (DataType type : request.aggregatedTypes) {
        List<Float> values = new ArrayList<>();
        synchronized (STORE) {
          for (Object[] reading : STORE) {
            long time = (Long) reading[1];
            if (reading[0] == type && time >= start && time <= end) values.add((Float) reading[2]);
          }
        }
        sets.add(new DataSet(aggregateOf(type), aggregate(type, values)));
      }
      buckets.add(new Bucket(sets));
    }
    return Tasks.forResult(new DataReadResponse(buckets));
  }

  private static DataType aggregateOf(DataType type) {
    if (type == DataType.TYPE_STEP_COUNT_DELTA) return DataType.AGGREGATE_STEP_COUNT_DELTA;
    if (type == DataType.TYPE_CALORIES_EXPENDED) return DataType.AGGREGATE_CALORIES_EXPENDED;
    if (type == DataType.TYPE_DISTANCE_DELTA) return DataType.AGGREGATE_DISTANCE_DELTA;
    return DataType.AGGREGATE_HEART_RATE_SUMMARY;
  }

  private static List<DataPoint> aggregate(DataType type, List<Float> values) {
    if (values.isEmpty()) return Collections.emptyList();
    float sum = 0;
    float max = Float.NEGATIVE_INFINITY;
    float min = Float.POSITIVE_INFINITY;
    for (float value : values) {
      sum += value;
      max = Math.max(max, value);
      min = Math.min(min, value);
    }
    Map<Field, Value> fields = new HashMap<>();
    if (type == DataType.TYPE_HEART_RATE_BPM) {
      fields.put(Field.FIELD_AVERAGE, new Value(sum / values.size()));
      fields.put(Field.FIELD_MAX, new Value(max));
      fields.put(Field.FIELD_MIN, new Value(min));
    } else {
      fields.put(aggregateOf(type).getFields().get(0), new Value(sum));
    }
    return Collections.singletonList(new DataPoint(aggregateOf(type), fields));
  }
}
