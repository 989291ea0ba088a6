// Stand-in for Google Fit's DataReadRequest: which types to aggregate, over which time, in which buckets.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DataReadRequest {
  public final List<DataType> aggregatedTypes;
  public final long startMillis;
  public final long endMillis;
  public final long bucketMillis;

  private DataReadRequest(Builder builder) {
    aggregatedTypes = builder.types;
    startMillis = builder.start;
    endMillis = builder.end;
    bucketMillis = builder.bucket;
  }

  public static final class Builder {
    private final List<DataType> types = new ArrayList<>();
    private long start;
    private long end;
    private long bucket;

    public Builder aggregate(DataType type) {
      types.add(type);
      return this;
    }

    public Builder bucketByTime(int duration, TimeUnit unit) {
      bucket = unit.toMillis(duration);
      return this;
    }

    /**
     * This stub ignores the call, while the public builder makes reads also query the Fitness
     * servers.
     */
    public Builder enableServerQueries() {
      return this;
    }

    public Builder setTimeRange(long startTime, long endTime, TimeUnit unit) {
      start = unit.toMillis(startTime);
      end = unit.toMillis(endTime);
      return this;
    }

    public DataReadRequest build() {
      // A request with no types passes here, while the public build rejects it.
      if (end <= start || bucket <= 0) throw new IllegalStateException("a time range and buckets are needed");
      return new DataReadRequest(this);
    }
  }
}
