package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Base {@link Binder} stub that is also an {@link IInterface}.
 */
public class ServiceStub extends Binder implements IInterface {
    @Override
    public IBinder asBinder() {
        return this;
    }
}
