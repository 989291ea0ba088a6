package app.push;

/** Registers the app with the hub again once the network is back. */
public class NetworkStateListener implements NetworkStateHelper.Listener {
    public final PushHub manager;

    public NetworkStateListener(PushHub manager) {
        this.manager = manager;
    }

    @Override
    public void onNetworkAvailable() {
        manager.beginInstallationUpdate();
    }
}
