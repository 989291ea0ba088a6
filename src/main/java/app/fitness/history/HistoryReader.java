package app.fitness.history;

import com.google.android.gms.fitness.HistoryClient;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;

/**
 * One Google Fit history read: the subclass builds the request and takes each data set of the
 * answer, then reports what it took to its listener. A failed read reaches HeartRateFailureListener.
 */
public abstract class HistoryReader {
  public final HistoryClient historyClient;
  public final HistoryCallback listener;

  public HistoryReader(HistoryClient historyClient, HistoryCallback listener) {
    this.historyClient = historyClient;
    this.listener = listener;
  }

  public abstract DataReadRequest buildRequest();

  /** Takes one data set of the answer; true when it held a value. */
  public abstract boolean consume(DataSet dataSet);

  public abstract void deliver();

  public abstract int getKind();

  public Task<DataReadResponse> read() {
    return historyClient.readData(buildRequest())
        .addOnSuccessListener(response -> {
          for (Bucket bucket : response.getBuckets()) {
            for (DataSet dataSet : bucket.getDataSets()) {
              consume(dataSet);
            }
          }
          deliver();
        })
        .addOnFailureListener(new HeartRateFailureListener(this));
  }
}
