// Stand-in for the ticket services the Presence SDK (com.dranotix.presencesdk) asks for members and
// transfers: its requests name the services' hosts, and the SDK's queue sends them to the server of
// the setting presence_sdk_server_url (port 8784) with the same path and query:
//   GET /tmx/v1/member/account/details.json     the signed-in member (header Access-Token-Host, or
//                                               Access-Token-Archtics), as host_member_info or
//                                               archtics_member_info
//   GET /oauth/token/{token}, /acctmgr-oauth/token/{token}
//                                               the member a token stands for: {"umember_token": id}
//   GET /api/v1/member/{id}                     that member (header X-Auth-Token of the same member)
//   GET /tmx/v1/transfers.json?eventId=E        the member's transfers of an event, or of orders
//       /tmx/v1/transfers.json?orderIds[]=A&... ({"transfers": [...]}, header Access-Token-*)
//   DELETE /tmx/v1/transfers/{transferId}.json  cancels a transfer: {"transfer_id", "status"}
// It serves the files under stubs/data/presence/:
//   sessions.properties   the access tokens it accepts, each to the member it was issued to
//   members/<id>.json     one member each: member_id, first_name, email
//   transfers/<id>.json   one transfer each: transfer_id, member_id, event_id, order_id, tickets
// Any other path answers 404; a missing or unknown token 401.
// Run: java -cp target/classes stubs.servers.PresenceServer [port (8784)] [data dir]
package stubs.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class PresenceServer {
  private static final String ACCOUNT_DETAILS = "/tmx/v1/member/account/details.json";
  private static final String TRANSFERS = "/tmx/v1/transfers";
  private static final Pattern TOKEN_PATH = Pattern.compile("/(oauth|acctmgr-oauth)/token/[^/]+");
  private static final String MEMBER_PATH = "/api/v1/member/";

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8784;
    Path data = Paths.get(args.length > 1 ? args[1] : "stubs/data/presence");
    HttpServer server = start(port, data);
    System.out.println("Presence services on http://127.0.0.1:" + server.getAddress().getPort());
  }

  /** Binds 127.0.0.1:port (0 = any free port) and serves dataDir; stop it with server.stop(0). */
  public static HttpServer start(int port, Path dataDir) throws IOException {
    Properties sessions = new Properties();
    try (Reader reader = Files.newBufferedReader(dataDir.resolve("sessions.properties"))) {
      sessions.load(reader);
    }
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", exchange -> {
      try {
        answer(exchange, dataDir, sessions);
      } finally {
        exchange.close();
      }
    });
    server.start();
    return server;
  }

  private static void answer(HttpExchange exchange, Path dataDir, Properties sessions) throws IOException {
    String path = exchange.getRequestURI().getPath();
    String method = exchange.getRequestMethod();
    if (method.equals("DELETE") && path.startsWith(TRANSFERS + "/") && path.endsWith(".json")) {
      String member = member(exchange, sessions, "Access-Token-Host", "Access-Token-Archtics");
      String id = path.substring(TRANSFERS.length() + 1, path.length() - ".json".length());
      Path file = dataDir.resolve("transfers").resolve(id + ".json");
      if (member == null) {
        send(exchange, 401, "{\"error\":\"Invalid access token\"}");
      } else if (id.contains("/") || !Files.isRegularFile(file) || !has(read(file), "member_id", member)) {
        send(exchange, 404, "{\"error\":\"Transfer not found\"}");
      } else {
        send(exchange, 200, "{\"transfer_id\":\"" + id + "\",\"status\":\"CANCELLED\"}");
      }
    } else if (!method.equals("GET")) {
      send(exchange, 405, "{\"error\":\"Method not allowed\"}");
    } else if (path.equals(ACCOUNT_DETAILS)) {
      String host = sessions.getProperty(String.valueOf(exchange.getRequestHeaders().getFirst("Access-Token-Host")));
      String archtics = sessions.getProperty(String.valueOf(exchange.getRequestHeaders().getFirst("Access-Token-Archtics")));
      if (host != null) {
        sendMember(exchange, dataDir, host, "host_member_info");
      } else if (archtics != null) {
        sendMember(exchange, dataDir, archtics, "archtics_member_info");
      } else {
        send(exchange, 401, "{\"error\":\"Invalid access token\"}");
      }
    } else if (TOKEN_PATH.matcher(path).matches()) {
      String member = sessions.getProperty(path.substring(path.lastIndexOf('/') + 1));
      if (member == null) {
        send(exchange, 401, "{\"error\":\"Invalid token\"}");
      } else {
        send(exchange, 200, "{\"umember_token\":\"" + member + "\"}");
      }
    } else if (path.startsWith(MEMBER_PATH)) {
      String id = path.substring(MEMBER_PATH.length());
      if (!id.equals(sessions.getProperty(String.valueOf(exchange.getRequestHeaders().getFirst("X-Auth-Token"))))) {
        send(exchange, 401, "{\"error\":\"Invalid access token\"}");
      } else {
        sendMember(exchange, dataDir, id, null);
      }
    } else if (path.equals(TRANSFERS + ".json")) {
      String member = member(exchange, sessions, "Access-Token-Host", "Access-Token-Archtics");
      if (member == null) {
        send(exchange, 401, "{\"error\":\"Invalid access token\"}");
      } else {
        send(exchange, 200, "{\"transfers\":[" + String.join(",", transfers(dataDir, member,
            exchange.getRequestURI().getRawQuery())) + "]}");
      }
    } else {
      send(exchange, 404, "{\"error\":\"Not found\"}");
    }
  }

  /** The member of the first of the headers that carries a known token, or null. */
  private static String member(HttpExchange exchange, Properties sessions, String... headers) {
    for (String header : headers) {
      String member = sessions.getProperty(String.valueOf(exchange.getRequestHeaders().getFirst(header)));
      if (member != null) return member;
    }
    return null;
  }

  /** The member's file as it is, or wrapped in {"key": ...}; 404 when there is none. */
  private static void sendMember(HttpExchange exchange, Path dataDir, String id, String key) throws IOException {
    Path file = dataDir.resolve("members").resolve(id + ".json");
    if (id.contains("/") || !Files.isRegularFile(file)) {
      send(exchange, 404, "{\"error\":\"Member not found\"}");
    } else {
      send(exchange, 200, key == null ? read(file) : "{\"" + key + "\":" + read(file) + "}");
    }
  }

  /** The member's transfers of the query's event (eventId=) or of its orders (orderIds[]=). */
  private static List<String> transfers(Path dataDir, String member, String query) throws IOException {
    List<String> keys = new ArrayList<>();
    List<String> values = new ArrayList<>();
    for (String pair : query == null ? new String[0] : query.split("&")) {
      int eq = pair.indexOf('=');
      if (eq < 0) continue;
      String name = URLDecoder.decode(pair.substring(0, eq), "UTF-8");
      if (name.equals("eventId") || name.equals("orderIds[]")) {
        keys.add(name.equals("eventId") ? "event_id" : "order_id");
        values.add(URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
      }
    }
    List<String> found = new ArrayList<>();
    try (Stream<Path> files = Files.list(dataDir.resolve("transfers"))) {
      for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".json")).sorted()::iterator) {
        String transfer = read(file);
        if (!has(transfer, "member_id", member)) continue;
        for (int i = 0; i < keys.size(); i++) {
          if (has(transfer, keys.get(i), values.get(i))) {
            found.add(transfer);
            break;
          }
        }
      }
    }
    return found;
  }

  /** Whether the JSON text holds "key": "value". */
  private static boolean has(String json, String key, String value) {
    return Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\"" + Pattern.quote(value) + "\"").matcher(json).find();
  }

  private static String read(Path file) throws IOException {
    return new String(Files.readAllBytes(file), StandardCharsets.UTF_8).trim();
  }

  private static void send(HttpExchange exchange, int status, String json) throws IOException {
    byte[] body = json.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    exchange.sendResponseHeaders(status, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }
}
