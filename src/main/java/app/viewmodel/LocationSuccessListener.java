package app.viewmodel;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;

import java.util.concurrent.TimeUnit;

import t.k.a.e.e.n.m.d1;
import t.k.a.e.e.n.m.j;
import t.k.a.e.e.n.m.o_2;
import t.k.a.e.e.n.m.p0;
import t.k.a.e.e.n.m.q0;
import t.k.a.e.e.n.m.s0;
import t.k.a.e.e.n.m.t0;
import t.k.a.e.j.k.q_2;

import v.a.r0;

/**
 * Success listener receiving a {@link Location}; requests location updates when none is available.
 */
public final class LocationSuccessListener implements t.k.a.e.q.f {
  public final MainActivityVM host;

  public LocationSuccessListener(final MainActivityVM host) {
    this.host = host;
  }

  /**
   * The result may be null; a null location leads to a request for location updates instead.
   */
  @Override public final void a(Object o) {
    final MainActivityVM host = this.host;
    final Location location = (Location) o;

    /* Launch an asynchronous update operation job after we have the current location,
       otherwise request location updates. */
    if ((location != null
        ? c.a.a.a.w0.m.j1.c_2.Z0(n.i.b.e.N(host), r0.d, null, new LocationUpdateTask(host, location, null), 2, null)
        : null) == null) {
      // Reached when there is no location, or when launching the update task gives null.
      final t.k.a.e.k.a client = host.locationClient;
      // Inlined LocationRequest.create().apply { ... } with high-accuracy priority.
      final LocationRequest locationRequest = new LocationRequest();
      locationRequest.z = true;
      final TimeUnit unit = TimeUnit.SECONDS;
      final long intervalMillis = unit.toMillis(120L);
      LocationRequest.C1(intervalMillis);
      locationRequest.s = intervalMillis;
      // While the fastest interval has not been set explicitly, it follows the interval at one
      // sixth: 120000 ms gives 20000 ms.
      if (!locationRequest.u) {
        locationRequest.t_3 = (long) (intervalMillis / 6.0);
      }
      final long fastestIntervalMillis = unit.toMillis(60L);
      LocationRequest.C1(fastestIntervalMillis);
      // Marks the fastest interval as explicit and replaces the derived 20000 ms with 60000 ms.
      locationRequest.u = true;
      locationRequest.t_3 = fastestIntervalMillis;
      final long maxWaitMillis = unit.toMillis(120L);
      LocationRequest.C1(maxWaitMillis);
      locationRequest.y = maxWaitMillis;
      // 100 is LocationRequest.PRIORITY_HIGH_ACCURACY.
      locationRequest.r = 100;
      final t.k.a.e.k.b_2 callback = host.locationCallback;
      Looper looper = Looper.getMainLooper();

      // Register the callback for updates on the looper.
      final q_2 wrappedRequest = new q_2(locationRequest, q_2.r, null, false, false, false, null, false, false, null, Long.MAX_VALUE);
      // Falls back to the calling thread's looper, which must exist or the check throws.
      if (looper == null) {
        t.k.a.e.c.a.p(Looper.myLooper() != null,
            "Can't create handler inside thread that has not called Looper.prepare()");
        looper = Looper.myLooper();
      }
      final String listenerType = t.k.a.e.k.b_2.class.getSimpleName();
      t.k.a.e.c.a.n(callback, "Listener must not be null");
      t.k.a.e.c.a.n(looper, "Looper must not be null");
      t.k.a.e.c.a.n(listenerType, "Listener type must not be null");
      // The register and unregister functions share this holder, so both act on the same callback
      // and looper.
      final j holder = new j<>(looper, callback, listenerType);
      final t.k.a.e.k.e unregisterFunction = new t.k.a.e.k.e(client, holder);
      final t.k.a.e.k.d registerFunction = new t.k.a.e.k.d(client, unregisterFunction, callback, null, wrappedRequest, holder);
      final o_2 registration = new o_2<>();
      registration.a = registerFunction;
      registration.b = unregisterFunction;
      registration.c = holder;
      registration.d = 2436;
      t.k.a.e.c.a.f(true, "Must set register function");
      t.k.a.e.c.a.f(registration.b != null, "Must set unregister function");
      t.k.a.e.c.a.f(registration.c != null, "Must set holder");
      final j.a key = registration.c.c;
      t.k.a.e.c.a.n(key, "Key must not be null");
      final j registeredHolder = registration.c;
      // The same method key goes to both the register method and the manager.
      final int methodKey = registration.d;
      final s0 registerMethod = new s0(registration, registeredHolder, null, true, methodKey);
      final t0 unregisterMethod = new t0(registration, key);
      final Runnable runnable = t.k.a.e.e.n.m.r0.r;
      t.k.a.e.c.a.n(registeredHolder.c, "Listener has already been released.");
      t.k.a.e.c.a.n(key, "Listener has already been released.");
      final t.k.a.e.e.n.m.g manager = client.j;
      final t.k.a.e.q.j<Void> completion = new t.k.a.e.q.j<>();
      manager.b(completion, methodKey, client);
      final d1 operation = new d1(new q0(registerMethod, unregisterMethod, runnable), completion);
      final Handler handler = manager.I;
      // The registration is posted to the manager's handler, so it runs on that handler's thread
      // and not during this call.
      handler.sendMessage(handler.obtainMessage(8, new p0(operation, manager.D.get(), client)));
    }
  }
}
