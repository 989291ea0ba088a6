/*
 * Immutable address, port and timestamp triple; equals and hashCode are not overridden, so two
 * instances are equal only when they are the same object.
 */
package app.fitness.model;

public final class ServerEndpoint {
    public final String address;
    public final int port;
    public final long timestamp;

    public ServerEndpoint(String address, int port, long timestamp) {
        this.address = address;
        this.port = port;
        this.timestamp = timestamp;
    }
}
