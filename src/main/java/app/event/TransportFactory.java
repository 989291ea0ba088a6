/*
 * Creates typed transports by name, each paired with a transformer that turns a payload into
 * bytes. The second method also takes an explicit encoding.
 */
package app.event;

public interface TransportFactory {
      @Deprecated
      <T> Transport<T> getTransport(
          String transportName,
          Class<T> payloadClass,
          Transformer<T, byte[]> payloadTransformer);

      <T> Transport<T> getTransportWithEncoding(
          String transportName,
          Class<T> payloadType,
          Encoding encoding,
          Transformer<T, byte[]> payloadTransformer);
}
