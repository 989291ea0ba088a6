// Replacement of the app's REST backend (service.example, points.example, portal.example), which
// can't be had here: a plain HTTP server on 127.0.0.1 with an in-memory store. It answers every call
// the app makes with what the app reads, computed from what was sent to it: a token that signs in
// gets a stable sid, fan-engagement totals read back are the ones posted, and a deactivated user's
// token is refused (401). Teams and players come from a small catalog the store starts with.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BackendServer {
  private final HttpServer server;

  /** Sign-in token to the user's sid. */
  private final Map<String, Long> sids = new HashMap<>();
  private final Map<Long, JSONObject> profiles = new HashMap<>();
  private final Set<Long> deactivated = new HashSet<>();
  /** "sid/team" to the latest fan-engagement upload. */
  private final Map<String, JSONObject> engagements = new HashMap<>();
  private final Map<Long, JSONArray> teamPlayers = new HashMap<>();
  private final JSONArray teams = new JSONArray();
  /** Every body posted, by path. */
  private final Map<String, List<String>> posted = new HashMap<>();
  private long nextSid = 1001;
  private long nextWorkout = 1;

  public BackendServer() throws IOException {
    addTeam(7, "Reds", "Ava Stone", "Ben Carter", "Cleo Diaz");
    addTeam(8, "Blues", "Dan Evans", "Eli Frost", "Fay Green");
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", this::handle);
  }

  private void addTeam(long id, String name, String... players) {
    teams.put(new JSONObject(Map.of("teamid", id, "teamname", name)));
    JSONArray list = new JSONArray();
    for (int i = 0; i < players.length; i++) {
      list.put(new JSONObject(Map.of("playerid", id * 100 + i + 1, "playername", players[i], "url", "")));
    }
    teamPlayers.put(id, list);
  }

  /** Starts serving; returns the base URL to point the app's backend setting at. */
  public String start() {
    server.start();
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  /** The bodies posted to this path, oldest first. */
  public synchronized List<String> posted(String path) {
    return new ArrayList<>(posted.getOrDefault(path, Collections.emptyList()));
  }

  private synchronized void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    if (exchange.getRequestMethod().equals("POST")) posted.computeIfAbsent(path, k -> new ArrayList<>()).add(body);
    String auth = exchange.getRequestHeaders().getFirst("Authorization");
    String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
    Long sid = token == null ? null : sids.get(token);
    if (sid != null && deactivated.contains(sid)) {
      send(exchange, 401, answer(null, 401, "user deactivated"));
      return;
    }
    try {
      switch (path) {
        case "/api/Login/ValidateSignIn": {
          if (token == null) {
            send(exchange, 401, answer(null, 401, "token required"));
            return;
          }
          long id = signIn(token);
          JSONObject request = new JSONObject(body);
          profiles.get(id).put("displayname", request.optString("displayname"));
          send(exchange, 200, answer(new JSONObject().put("userSignUpId", id), 200, "OK"));
          return;
        }
        case "/api/User/GetAllUserDetailsByIdToken": {
          if (token == null) {
            send(exchange, 401, answer(null, 401, "token required"));
            return;
          }
          JSONObject profile = profiles.get(signIn(token));
          send(exchange, 200, answer(result(new JSONArray().put(profile)), 200, "OK"));
          return;
        }
        case "/api/User/DeactiveUser":
          deactivated.add(Long.parseLong(query.get("sid")));
          send(exchange, 200, answer(null, 200, "OK"));
          return;
        case "/api/TeamDetails/GetAllTeams":
          send(exchange, 200, answer(result(teams), 200, "OK"));
          return;
        case "/api/TeamDetails/GetTeamPlayersData": {
          JSONArray players = teamPlayers.get(Long.parseLong(query.get("teamId")));
          send(exchange, 200, answer(result(players == null ? new JSONArray() : players), 200, "OK"));
          return;
        }
        case "/api/FanEngagement/CreateFanEngagement":
          if (sid == null) {
            send(exchange, 401, answer(null, 401, "sign in first"));
            return;
          }
          engage(sid, new JSONObject(body));
          send(exchange, 200, answer(null, 200, "OK"));
          return;
        case "/api/FanEngagement/CreateOfflineFanEngagement": {
          JSONArray uploads = new JSONArray(body);
          for (int i = 0; i < uploads.length(); i++) engage(uploads.getJSONObject(i).getLong("sid"), uploads.getJSONObject(i));
          send(exchange, 200, answer(null, 200, "OK"));
          return;
        }
        case "/api/Dashboard/GetFEDetailsByTeamId": {
          if (sid == null) {
            send(exchange, 401, answer(null, 401, "sign in first"));
            return;
          }
          JSONObject latest = engagements.get(sid + "/" + query.get("teamId"));
          JSONArray details = new JSONArray();
          if (latest != null) {
            details.put(new JSONObject().put("tapcounts", latest.optInt("tapcounts")).put("wavecounts", latest.optInt("wavecounts"))
                .put("whistlesredeemed", latest.optInt("whistlesredeemed")).put("whistlecounts", latest.optInt("whistlecounts"))
                .put("fescore", latest.optDouble("fescore", 0)).put("points", latest.getLong("points")));
          }
          send(exchange, 200, answer(result(details), 200, "OK"));
          return;
        }
        case "/api/Fitness/CreateUserStateActivities":
        case "/api/Fitness/CreateUserFitness":
          new JSONObject(body);
          send(exchange, 200, answer(null, 200, "OK"));
          return;
        case "/api/Fitness/CreateWorkout":
          new JSONObject(body);
          send(exchange, 200, answer(new JSONObject().put("id", nextWorkout++), 200, "OK"));
          return;
        case "/api/PointsMaster/GetRnRPointStatus":
          send(exchange, 200, answer(new JSONObject().put("referedsid", query.get("referedsid"))
              .put("receiverid", query.get("receiverid")), 200, "OK"));
          return;
        default:
          send(exchange, 404, answer(null, 404, "no such call " + path));
      }
    } catch (JSONException | RuntimeException e) {
      send(exchange, 400, answer(null, 400, String.valueOf(e.getMessage())));
    }
  }

  private long signIn(String token) throws JSONException {
    Long sid = sids.get(token);
    if (sid == null) {
      sid = nextSid++;
      sids.put(token, sid);
      profiles.put(sid, new JSONObject().put("sid", sid));
    }
    return sid;
  }

  /** Keeps an upload as the user's latest for its team, with the points its counts earn. */
  private void engage(long sid, JSONObject upload) throws JSONException {
    upload.put("points", upload.optLong("tapcounts") + upload.optLong("wavecounts") + upload.optLong("whistlesredeemed"));
    engagements.put(sid + "/" + upload.optLong("teamcheered"), upload);
  }

  private static JSONObject result(JSONArray list) throws JSONException {
    return new JSONObject().put("result", list);
  }

  private static JSONObject answer(JSONObject response, int status, String message) {
    try {
      return new JSONObject().put("response", response == null ? JSONObject.NULL : response).put("statuscode", status)
          .put("message", message);
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
  }

  private static Map<String, String> query(String raw) {
    Map<String, String> values = new HashMap<>();
    if (raw == null) return values;
    for (String pair : raw.split("&")) {
      String[] parts = pair.split("=", 2);
      values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
    }
    return values;
  }

  private static void send(HttpExchange exchange, int status, JSONObject json) throws IOException {
    byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
