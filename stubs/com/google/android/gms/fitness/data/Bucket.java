// Stand-in for Google Fit's Bucket: the aggregated data sets of one time bucket.
package com.google.android.gms.fitness.data;

import java.util.List;

public final class Bucket {
  private final List<DataSet> dataSets;

  public Bucket(List<DataSet> dataSets) {
    this.dataSets = dataSets;
  }

  public List<DataSet> getDataSets() {
    return dataSets;
  }
}
