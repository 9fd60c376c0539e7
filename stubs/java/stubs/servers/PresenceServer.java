// Stand-in for the ticket services the Presence SDK (com.dranotix.presencesdk) asks for members and
// transfers: its requests name the services' hosts, and the SDK's queue sends them to the server of
// the setting presence_sdk_server_url (port 8784) with the same path and query:
//   GET /tmx/v1/member/account/details.json     the signed-in member (header Access-Token-Host, or
//                                               Access-Token-Archtics), as host_member_info or
//                                               archtics_member_info
//   POST /oauth/token, /acctmgr-oauth/token     signs in the member that sign-in.properties names for
//                                               that page (host, team account) with a new token:
//                                               {"access_token", "refresh_token", "expires_in"}
//   GET /oauth/token/{token}, /acctmgr-oauth/token/{token}
//                                               the member a token stands for: {"umember_token": id}
//   GET /api/v1/member/{id}                     that member (header X-Auth-Token of the same member)
//   GET /tmx/v1/transfers.json?eventId=E        the member's transfers of an event, or of orders
//       /tmx/v1/transfers.json?orderIds[]=A&... ({"transfers": [...]}, header Access-Token-*)
//   POST /tmx/v1/transfers.json                 creates a transfer of the member's tickets of an event
//                                               ({"event_id", "order_id", "tickets": [labels]}), keeps
//                                               it with its URL and answers it; 409 when a ticket is
//                                               not the member's or already in a pending transfer
//   DELETE /tmx/v1/transfers/{transferId}.json  cancels a transfer: {"transfer_id", "status"}
//   GET /tmx/v1/tickets.json                    the member's tickets ({"tickets": [...]}), those of a
//                                               pending transfer with its id and "TRANSFER PENDING"
// It serves the files under stubs/data/presence/:
//   sessions.properties   the access tokens it accepts, each to the member it was issued to
//   sign-in.properties    the member signed in on each sign-in page, the tokens' lifetime in seconds
//   members/<id>.json     one member each: member_id, first_name, email
//   tickets/<id>.json     one member's tickets: event, its name and date, order, seat, barcode
//   transfers/<id>.json   one transfer each: transfer_id, member_id, event_id, order_id, tickets
// Tokens it issues and transfers created or cancelled are kept while it runs.
// Any other path answers 404; a missing or unknown token 401.
// Run: java -cp target/classes stubs.servers.PresenceServer [port (8784)] [data dir]
package stubs.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class PresenceServer {
  private static final String ACCOUNT_DETAILS = "/tmx/v1/member/account/details.json";
  private static final String TRANSFERS = "/tmx/v1/transfers";
  private static final String TICKETS = "/tmx/v1/tickets.json";
  private static final Pattern TOKEN_PATH = Pattern.compile("/(oauth|acctmgr-oauth)/token/[^/]+");
  private static final Pattern SIGN_IN_PATH = Pattern.compile("/(oauth|acctmgr-oauth)/token");
  private static final String MEMBER_PATH = "/api/v1/member/";

  private final Path dataDir;
  private final Properties sessions = new Properties();
  private final Properties signIn = new Properties();
  /** Every transfer by its id, in the order made: those of the data, then those members create. */
  private final Map<String, JsonObject> transfers = new LinkedHashMap<>();

  private PresenceServer(Path dataDir) throws IOException {
    this.dataDir = dataDir;
    try (Reader reader = Files.newBufferedReader(dataDir.resolve("sessions.properties"))) {
      sessions.load(reader);
    }
    try (Reader reader = Files.newBufferedReader(dataDir.resolve("sign-in.properties"))) {
      signIn.load(reader);
    }
    try (Stream<Path> files = Files.list(dataDir.resolve("transfers"))) {
      for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".json")).sorted()::iterator) {
        JsonObject transfer = JsonParser.parseString(read(file)).getAsJsonObject();
        transfers.put(transfer.get("transfer_id").getAsString(), transfer);
      }
    }
  }

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8784;
    Path data = Paths.get(args.length > 1 ? args[1] : "stubs/data/presence");
    HttpServer server = start(port, data);
    System.out.println("Presence services on http://127.0.0.1:" + server.getAddress().getPort());
  }

  /** Binds 127.0.0.1:port (0 = any free port) and serves dataDir; stop it with server.stop(0). */
  public static HttpServer start(int port, Path dataDir) throws IOException {
    PresenceServer state = new PresenceServer(dataDir);
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", exchange -> {
      try {
        synchronized (state) {
          state.answer(exchange);
        }
      } finally {
        exchange.close();
      }
    });
    server.start();
    return server;
  }

  private void answer(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    String method = exchange.getRequestMethod();
    if (method.equals("DELETE") && path.startsWith(TRANSFERS + "/") && path.endsWith(".json")) {
      String member = member(exchange, "Access-Token-Host", "Access-Token-Archtics");
      String id = path.substring(TRANSFERS.length() + 1, path.length() - ".json".length());
      JsonObject transfer = transfers.get(id);
      if (member == null) {
        send(exchange, 401, "{\"error\":\"Invalid access token\"}");
      } else if (transfer == null || !member.equals(transfer.get("member_id").getAsString())) {
        send(exchange, 404, "{\"error\":\"Transfer not found\"}");
      } else {
        transfer.addProperty("status", "CANCELLED");
        System.out.println("Presence server: transfer " + id + " of " + member + " cancelled");
        send(exchange, 200, "{\"transfer_id\":\"" + id + "\",\"status\":\"CANCELLED\"}");
      }
    } else if (method.equals("POST") && SIGN_IN_PATH.matcher(path).matches()) {
      String member = signIn.getProperty(path.substring(1, path.lastIndexOf('/')));
      String token = "session-" + path.substring(1, path.lastIndexOf('/')) + "-" + member + "-" + (sessions.size() + 1);
      sessions.setProperty(token, member);
      System.out.println("Presence server: signed in " + member + " at " + path + " with " + token);
      JsonObject reply = new JsonObject();
      reply.addProperty("access_token", token);
      reply.addProperty("refresh_token", "refresh-" + token);
      reply.addProperty("expires_in", Integer.parseInt(signIn.getProperty("expires_in")));
      send(exchange, 200, reply.toString());
    } else if (method.equals("POST") && path.equals(TRANSFERS + ".json")) {
      String member = member(exchange, "Access-Token-Host", "Access-Token-Archtics");
      if (member == null) {
        send(exchange, 401, "{\"error\":\"Invalid access token\"}");
        return;
      }
      JsonObject request;
      try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
        request = JsonParser.parseReader(reader).getAsJsonObject();
      }
      JsonArray tickets = tickets(member);
      for (JsonElement wanted : request.getAsJsonArray("tickets")) {
        JsonObject ticket = find(tickets, request.get("order_id").getAsString(), wanted.getAsJsonObject());
        if (ticket == null || !ticket.get("event_id").getAsString().equals(request.get("event_id").getAsString())
            || ticket.has("transfer_id")) {
          send(exchange, 409, "{\"error\":\"Ticket not available\"}");
          return;
        }
      }
      int number = 501 + transfers.size();
      while (transfers.containsKey("t" + number)) number++;
      String id = "t" + number;
      JsonObject transfer = new JsonObject();
      transfer.addProperty("transfer_id", id);
      transfer.addProperty("member_id", member);
      transfer.add("event_id", request.get("event_id"));
      transfer.add("order_id", request.get("order_id"));
      transfer.add("tickets", request.get("tickets"));
      transfer.addProperty("url", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/transfers/" + id);
      transfers.put(id, transfer);
      System.out.println("Presence server: transfer " + id + " of " + member + "'s "
          + request.getAsJsonArray("tickets").size() + " tickets of " + request.get("event_id").getAsString()
          + " at " + transfer.get("url").getAsString());
      send(exchange, 200, transfer.toString());
    } else if (!method.equals("GET")) {
      send(exchange, 405, "{\"error\":\"Method not allowed\"}");
    } else if (path.equals(ACCOUNT_DETAILS)) {
      String host = sessions.getProperty(String.valueOf(exchange.getRequestHeaders().getFirst("Access-Token-Host")));
      String archtics = sessions.getProperty(String.valueOf(exchange.getRequestHeaders().getFirst("Access-Token-Archtics")));
      if (host != null) {
        sendMember(exchange, host, "host_member_info");
      } else if (archtics != null) {
        sendMember(exchange, archtics, "archtics_member_info");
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
        sendMember(exchange, id, null);
      }
    } else if (path.equals(TRANSFERS + ".json")) {
      String member = member(exchange, "Access-Token-Host", "Access-Token-Archtics");
      if (member == null) {
        send(exchange, 401, "{\"error\":\"Invalid access token\"}");
      } else {
        send(exchange, 200, "{\"transfers\":" + transfers(member, exchange.getRequestURI().getRawQuery()) + "}");
      }
    } else if (path.equals(TICKETS)) {
      String member = member(exchange, "Access-Token-Host", "Access-Token-Archtics");
      if (member == null) {
        send(exchange, 401, "{\"error\":\"Invalid access token\"}");
      } else {
        JsonObject reply = new JsonObject();
        reply.add("tickets", tickets(member));
        send(exchange, 200, reply.toString());
      }
    } else {
      send(exchange, 404, "{\"error\":\"Not found\"}");
    }
  }

  /** The member of the first of the headers that carries a known token, or null. */
  private String member(HttpExchange exchange, String... headers) {
    for (String header : headers) {
      String member = sessions.getProperty(String.valueOf(exchange.getRequestHeaders().getFirst(header)));
      if (member != null) return member;
    }
    return null;
  }

  /** The member's file as it is, or wrapped in {"key": ...}; 404 when there is none. */
  private void sendMember(HttpExchange exchange, String id, String key) throws IOException {
    Path file = dataDir.resolve("members").resolve(id + ".json");
    if (id.contains("/") || !Files.isRegularFile(file)) {
      send(exchange, 404, "{\"error\":\"Member not found\"}");
    } else {
      send(exchange, 200, key == null ? read(file) : "{\"" + key + "\":" + read(file) + "}");
    }
  }

  /** The member's tickets (none without a file); those of a pending transfer carry its id and status. */
  private JsonArray tickets(String member) throws IOException {
    Path file = dataDir.resolve("tickets").resolve(member + ".json");
    if (!Files.isRegularFile(file)) return new JsonArray();
    JsonArray tickets = JsonParser.parseString(read(file)).getAsJsonObject().getAsJsonArray("tickets");
    for (JsonObject transfer : transfers.values()) {
      if (!transfer.get("member_id").getAsString().equals(member) || transfer.has("status")) continue;
      for (JsonElement label : transfer.getAsJsonArray("tickets")) {
        JsonObject ticket = find(tickets, transfer.get("order_id").getAsString(), label.getAsJsonObject());
        if (ticket != null) {
          ticket.add("transfer_id", transfer.get("transfer_id"));
          ticket.addProperty("transfer_status", "TRANSFER PENDING");
        }
      }
    }
    return tickets;
  }

  /** The ticket of the order with the label's seat, section and row (compared ignoring case), or null. */
  private static JsonObject find(JsonArray tickets, String orderId, JsonObject label) {
    for (JsonElement element : tickets) {
      JsonObject ticket = element.getAsJsonObject();
      boolean same = ticket.get("order_id").getAsString().equals(orderId);
      for (String key : new String[]{"seat_label", "section_label", "row_label"}) {
        same &= label.has(key) && ticket.get(key).getAsString().equalsIgnoreCase(label.get(key).getAsString());
      }
      if (same) return ticket;
    }
    return null;
  }

  /** The member's pending transfers of the query's event (eventId=) or of its orders (orderIds[]=). */
  private JsonArray transfers(String member, String query) throws IOException {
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
    JsonArray found = new JsonArray();
    for (JsonObject transfer : transfers.values()) {
      if (!transfer.get("member_id").getAsString().equals(member) || transfer.has("status")) continue;
      for (int i = 0; i < keys.size(); i++) {
        if (transfer.get(keys.get(i)).getAsString().equals(values.get(i))) {
          found.add(transfer);
          break;
        }
      }
    }
    return found;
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
