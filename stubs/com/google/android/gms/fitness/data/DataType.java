// Stand-in for Google Fit's DataType: the raw types an app records and the aggregates read back.
package com.google.android.gms.fitness.data;

import java.util.Arrays;
import java.util.List;

public final class DataType {
  public static final DataType AGGREGATE_STEP_COUNT_DELTA = new DataType("com.google.step_count.delta", Field.FIELD_STEPS);
  public static final DataType AGGREGATE_CALORIES_EXPENDED = new DataType("com.google.calories.expended", Field.FIELD_CALORIES);
  public static final DataType AGGREGATE_DISTANCE_DELTA = new DataType("com.google.distance.delta", Field.FIELD_DISTANCE);
  public static final DataType AGGREGATE_HEART_RATE_SUMMARY =
      new DataType("com.google.heart_rate.summary", Field.FIELD_AVERAGE, Field.FIELD_MAX, Field.FIELD_MIN);
  /**
   * These raw types are separate objects from the aggregates above, even where the names match,
   * and no equals override exists, unlike the public DataType, whose equals compares name and
   * fields.
   */
  public static final DataType TYPE_STEP_COUNT_DELTA = new DataType("com.google.step_count.delta", Field.FIELD_STEPS);
  public static final DataType TYPE_CALORIES_EXPENDED = new DataType("com.google.calories.expended", Field.FIELD_CALORIES);
  public static final DataType TYPE_DISTANCE_DELTA = new DataType("com.google.distance.delta", Field.FIELD_DISTANCE);
  public static final DataType TYPE_HEART_RATE_BPM = new DataType("com.google.heart_rate.bpm", Field.FIELD_BPM);

  private final String name;
  private final List<Field> fields;

  private DataType(String name, Field... fields) {
    this.name = name;
    this.fields = Arrays.asList(fields);
  }

  public String getName() {
    return name;
  }

  public List<Field> getFields() {
    return fields;
  }
}
