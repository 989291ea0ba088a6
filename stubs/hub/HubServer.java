// Replacement of the notification hub service, which can't be had here: a plain HTTP server on
// 127.0.0.1 that stores the installations the app PUTs to /{hub}/installations/{id}, when they
// carry a shared access signature, and reads them back.
package hub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HubServer {
  private final HttpServer server;
  /** "hub/installationId" to the installation stored. */
  private final Map<String, JSONObject> installations = new ConcurrentHashMap<>();

  public HubServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", this::handle);
  }

  /** Starts serving; returns the endpoint to point the hub setting at. */
  public String start() {
    server.start();
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  /** The installations stored for the hub. */
  public List<JSONObject> installations(String hub) {
    List<JSONObject> stored = new ArrayList<>();
    installations.forEach((key, installation) -> {
      if (key.startsWith(hub + "/")) stored.add(installation);
    });
    return stored;
  }

  private void handle(HttpExchange exchange) throws IOException {
    String[] path = exchange.getRequestURI().getPath().split("/");
    String authorization = exchange.getRequestHeaders().getFirst("Authorization");
    int status = 404;
    if (path.length == 4 && path[2].equals("installations") && exchange.getRequestMethod().equals("PUT")) {
      if (authorization == null || !authorization.startsWith("SharedAccessSignature ")) {
        status = 401;
      } else {
        try {
          installations.put(path[1] + "/" + path[3], new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
          status = 200;
        } catch (JSONException e) {
          status = 400;
        }
      }
    }
    exchange.sendResponseHeaders(status, -1);
    exchange.close();
  }
}
