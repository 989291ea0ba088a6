/*
 * Handles a successful location lookup for the main view model. When a location is present, it
 * starts an update job on the IO dispatcher within the view model's scope. When there is none, it
 * falls back to requesting periodic location updates, which are delivered to the view model's own
 * callback through its location client.
 */
package app.viewmodel;

import android.location.Location;
import android.os.Looper;

import androidx.lifecycle.ViewModelKt;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * Success listener receiving a {@link Location}; requests location updates when none is available.
 */
public final class LocationSuccessListener implements OnSuccessListener<Location> {
  public final MainActivityVM host;

  public LocationSuccessListener(final MainActivityVM host) {
    this.host = host;
  }

  /**
   * launch always returns a non-null job when it runs, so the fallback branch is taken only when
   * the location is null.
   */
  @Override public final void onSuccess(Location o) {
    final MainActivityVM host = this.host;
    final Location location = (Location) o;

    /* Launch an asynchronous update operation job after we have the current location,
       otherwise request location updates. */
    if ((location != null
        ? BuildersKt.launch(ViewModelKt.getViewModelScope(host), Dispatchers.getIO(), CoroutineStart.DEFAULT,
            (scope, continuation) -> new LocationUpdateTask(host, location).invoke(continuation))
        : null) == null) {
      final FusedLocationProviderClient client = host.getLocationClient();
      // LocationRequest.create().apply { ... } with high-accuracy priority.
      final LocationRequest locationRequest = new LocationRequest();
      locationRequest.setWaitForAccurateLocation(true);
      final TimeUnit unit = TimeUnit.SECONDS;
      // 120 seconds converts to 120000 ms. The fastest interval is 60000 ms, so updates may arrive
      // as often as once a minute.
      final long intervalMillis = unit.toMillis(120L);
      locationRequest.setInterval(intervalMillis);
      final long fastestIntervalMillis = unit.toMillis(60L);
      locationRequest.setFastestInterval(fastestIntervalMillis);
      final long maxWaitMillis = unit.toMillis(120L);
      locationRequest.setMaxWaitTime(maxWaitMillis);
      locationRequest.setPriority(100);
      final LocationCallback callback = host.getLocationCallback();
      // With the main looper, the callback runs on the main thread.
      Looper looper = Looper.getMainLooper();
      // Register the callback for updates on the looper.
      client.requestLocationUpdates(locationRequest, callback, looper);
    }
  }
}
