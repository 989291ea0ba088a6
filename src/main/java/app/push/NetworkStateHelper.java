/*
 * Registers one default-network callback when constructed. Each onAvailable is passed to every
 * listener in the list at that moment. The static instance is not set here.
 */
package app.push;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells its listeners each time the device gets a network. */
public class NetworkStateHelper {
    public static NetworkStateHelper instance;

    public interface Listener {
        void onNetworkAvailable();
    }

    /**
     * Copy-on-write lets listeners be added while the callback thread iterates over a snapshot.
     */
    public final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public NetworkStateHelper(Context context) {
        context.getSystemService(ConnectivityManager.class).registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                for (Listener listener : listeners) listener.onNetworkAvailable();
            }
        });
    }
}
