package app.ipc;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Base {@link IInterface} implementation wrapping a remote {@link IBinder}.
 */
public class InterfaceProxy implements IInterface {
  /**
   * The remote interface that we mean to communicate with.
   */
  public final IBinder remote;

  /**
   * The interface descriptor.
   */
  public final String descriptor;

  /**
   * Instantiate a new proxy around a remote {@link IBinder}.
   * @param remote The other process's {@link IBinder}.
   * @param descriptor The interface descriptor.
   */
  public InterfaceProxy(final IBinder remote, final String descriptor) {
    // Neither the binder nor the descriptor is checked for null.
    this.remote = remote;
    this.descriptor = descriptor;
  }

  /**
   * Get the underlying {@link IBinder}.
   * @return The underlying {@link IBinder}.
   */
  @Override public final IBinder asBinder() {
    // Returns the wrapped remote binder itself, so callers reach the other process directly.
    return remote;
  }
}
