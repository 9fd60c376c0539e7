// Stand-in for the ticketing service that com.dranotix.amgr.sdk calls (TmRealDataProvider,
// TmWebClient): sign-in, the member, their events and tickets, ticket barcodes, pending items and
// the service's texts, under any path prefix (the SDK's apiUrl, e.g. http://127.0.0.1:8783/api/v1).
// Every call needs the X-Api-Key of api-key.txt; member calls need the X-Session-Id that sign-in
// gave for that member. It serves the files under stubs/data/tickets/:
//   api-key.txt                 the one key it accepts
//   accounts.txt                the members who may sign in: "username<TAB>password<TAB>member_id"
//   accountlink.txt             members whose account must be linked before selling: "member_id<TAB>code"
//   member/<m>.json             the member
//   event/<e>.json              an event
//   inventory/<m>/<e>.json      the member's sections (rows, tickets) for event e
//   pending/<m>/<kind>.json     the member's invites, transfers or postings (none if absent)
//   text/<name>.json            termsofuse, mergetags, passwordpolicy, transferpolicy
//   images/<file>               event pictures, served at .../images/<file> without a key
// Errors answer the service's error body {"status_code","description","errors":[{"error_code"}]}.
// Account calls keep their state while it runs: a password reset gives the member a temporary
// password (its mail is printed on stdout), a password change replaces it, PUT /session moves the
// session to a related account of its member, and a linked account stays linked.
// Run: java -cp target/classes stubs.servers.TicketServer [port (8783)] [data dir]
package stubs.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

public class TicketServer {
  private static final Pattern MEMBER_PATH = Pattern.compile("/member/([^/]+)(/.*)?");
  private static final Pattern DATETIME = Pattern.compile("\"datetime\"\\s*:\\s*\"([^\"]+)\"");

  private final Path data;
  private final String apiKey;
  private final Map<String, String> sessions = new ConcurrentHashMap<>();
  /** Passwords set while running (reset or change), by username; they replace accounts.txt's. */
  private final Map<String, String> passwords = new ConcurrentHashMap<>();
  /** Whether a username's password is a temporary one, once a reset or change has set it. */
  private final Map<String, Boolean> temporary = new ConcurrentHashMap<>();
  /** Members whose account link has been validated. */
  private final Set<String> linked = ConcurrentHashMap.newKeySet();

  private TicketServer(Path data) throws IOException {
    this.data = data;
    this.apiKey = read(data.resolve("api-key.txt")).trim();
  }

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8783;
    Path data = Paths.get(args.length > 1 ? args[1] : "stubs/data/tickets");
    HttpServer server = start(port, data);
    System.out.println("Ticket service on http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1");
  }

  /** Binds 127.0.0.1:port (0 = any free port) and serves dataDir; stop it with server.stop(0). */
  public static HttpServer start(int port, Path dataDir) throws IOException {
    TicketServer service = new TicketServer(dataDir);
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", exchange -> {
      try {
        service.answer(exchange);
      } catch (RuntimeException e) {
        send(exchange, 500, error(500, 0, "Server error: " + e));
      } finally {
        exchange.close();
      }
    });
    server.start();
    return server;
  }

  private void answer(HttpExchange exchange) throws IOException {
    String method = exchange.getRequestMethod();
    String path = exchange.getRequestURI().getPath();
    String query = exchange.getRequestURI().getRawQuery();
    int barcodes = path.indexOf("/barcodes/");
    if (barcodes >= 0 && "GET".equals(method)) {
      sendBarcode(exchange, path.substring(barcodes + "/barcodes/".length()).replace(".png", ""));
      return;
    }
    int images = path.indexOf("/images/");
    if (images >= 0 && "GET".equals(method)) {
      sendImage(exchange, path.substring(images + "/images/".length()));
      return;
    }
    if (!apiKey.equals(exchange.getRequestHeaders().getFirst("X-Api-Key"))) {
      send(exchange, 401, error(401, 4005, "Unknown API key"));
      return;
    }
    // Everything before the first service path is the client's prefix (e.g. /api/v1).
    String route = route(path);
    if (route == null) {
      send(exchange, 404, error(404, 4001, "Not found"));
      return;
    }
    String session = exchange.getRequestHeaders().getFirst("X-Session-Id");
    if (answerAccount(exchange, method, route, query, session)) return;
    if (route.equals("/session")) {
      if ("POST".equals(method)) {
        signIn(exchange);
      } else if ("DELETE".equals(method)) {
        sessions.remove(session == null ? "" : session);
        send(exchange, 204, "");
      } else {
        send(exchange, 405, "");
      }
      return;
    }
    if (route.startsWith("/text/") || route.equals("/member/password/policy") || route.startsWith("/transfer/policy")) {
      String name = route.equals("/member/password/policy") ? "passwordpolicy"
          : route.startsWith("/transfer/policy") ? "transferpolicy" : route.substring("/text/".length());
      sendFile(exchange, data.resolve("text").resolve(name + ".json"));
      return;
    }
    if (route.startsWith("/render/ticket")) {
      String member = first(query, "member_id");
      if (!signedIn(exchange, session, member)) return;
      sendRenderData(exchange, member, all(query, "ticket_id[]"));
      return;
    }
    Matcher m = MEMBER_PATH.matcher(route);
    if (!m.matches()) {
      send(exchange, 404, error(404, 4001, "Not found"));
      return;
    }
    String member = m.group(1);
    String rest = m.group(2) == null ? "" : m.group(2);
    if (!signedIn(exchange, session, member)) return;
    if (!"GET".equals(method)) {
      send(exchange, 405, "");
    } else if (rest.isEmpty()) {
      sendMember(exchange, member);
    } else if (rest.equals("/inventory/events")) {
      List<String> events = new ArrayList<>();
      for (String id : eventIdsByDate(member)) events.add(event(id));
      send(exchange, 200, "{\"events\":[" + String.join(",", events) + "],\"links\":{}}");
    } else if (rest.equals("/inventory/search")) {
      List<String> ids = "next".equals(first(query, "filter")) ? nextEventId(member) : all(query, "event_id[]");
      if (ids.isEmpty()) {
        send(exchange, 404, error(404, 3002, "No events"));
        return;
      }
      List<String> items = new ArrayList<>();
      for (String id : ids) {
        Path sections = inventory(member).resolve(id + ".json");
        if (Files.isRegularFile(sections)) {
          items.add("{\"event\":" + event(id) + ",\"sections\":" + read(sections).trim() + "}");
        }
      }
      send(exchange, 200, "{\"inventory_items\":[" + String.join(",", items) + "],\"links\":{}}");
    } else if (rest.startsWith("/inventory/event/")) {
      String id = rest.substring("/inventory/event/".length());
      if (Files.isRegularFile(inventory(member).resolve(id + ".json"))) {
        send(exchange, 200, event(id));
      } else {
        send(exchange, 404, error(404, 4001, "No such event"));
      }
    } else if (rest.equals("/transfer/invites") || rest.equals("/transfers") || rest.equals("/postings")) {
      String kind = rest.equals("/transfer/invites") ? "invites" : rest.substring(1);
      Path file = data.resolve("pending").resolve(member).resolve(kind + ".json");
      send(exchange, 200, Files.isRegularFile(file) ? read(file) : "{\"" + kind + "\":[]}");
    } else {
      send(exchange, 404, error(404, 4001, "Not found"));
    }
  }

  /** The service path of a request: from the first /session, /member, /text, /render or /transfer on. */
  private static String route(String path) {
    Matcher m = Pattern.compile("/(session|member|text|render|transfer)(/|$)").matcher(path);
    return m.find() ? path.substring(m.start()) : null;
  }

  private void signIn(HttpExchange exchange) throws IOException {
    String body = readBody(exchange.getRequestBody());
    String username = jsonString(body, "username");
    String password = jsonString(body, "password");
    for (String line : read(data.resolve("accounts.txt")).split("\n")) {
      String[] account = line.trim().split("\t");
      if (account.length == 3 && account[0].equalsIgnoreCase(username) && password(account).equals(password)) {
        String session = UUID.randomUUID().toString();
        sessions.put(session, account[2]);
        send(exchange, 200, "{\"session_id\":\"" + session + "\",\"member_id\":\"" + account[2] + "\",\"success\":true}");
        return;
      }
    }
    send(exchange, 401, error(401, 7000, "Invalid username or password"));
  }

  /**
   * The account calls: password reset (DELETE /member/password?username=), password change
   * (PUT /member/{m}/password), switch account (PUT /session) and account link
   * (GET and POST /member/{m}/posting/accountlink). False for any other request.
   */
  private boolean answerAccount(HttpExchange exchange, String method, String route, String query, String session)
      throws IOException {
    Matcher m = MEMBER_PATH.matcher(route);
    String member = m.matches() ? m.group(1) : null;
    String rest = m.matches() && m.group(2) != null ? m.group(2) : "";
    if (route.equals("/member/password") && "DELETE".equals(method)) {
      resetPassword(exchange, first(query, "username"));
    } else if (route.equals("/session") && "PUT".equals(method)) {
      switchAccount(exchange, session);
    } else if (member != null && rest.equals("/password") && "PUT".equals(method)) {
      if (signedIn(exchange, session, member)) changePassword(exchange, member);
    } else if (member != null && rest.equals("/posting/accountlink") && ("GET".equals(method) || "POST".equals(method))) {
      if (signedIn(exchange, session, member)) accountLink(exchange, method, member);
    } else {
      return false;
    }
    return true;
  }

  /** Gives the account a temporary password and mails it (prints it); 404 for an unknown username. */
  private void resetPassword(HttpExchange exchange, String username) throws IOException {
    String[] account = account(username, 0);
    if (account == null) {
      send(exchange, 404, error(404, 4001, "No account for " + username));
      return;
    }
    String password = UUID.randomUUID().toString().substring(0, 8);
    passwords.put(account[0], password);
    temporary.put(account[0], true);
    System.out.println("Ticket service: mail to " + account[0] + ": your temporary password is " + password);
    send(exchange, 204, "");
  }

  /** Replaces the member's password when the current one matches; it is no longer temporary. */
  private void changePassword(HttpExchange exchange, String member) throws IOException {
    String body = readBody(exchange.getRequestBody());
    String[] account = account(member, 2);
    if (account == null) {
      send(exchange, 404, error(404, 4001, "No account for member " + member));
    } else if (!password(account).equals(jsonString(body, "current"))) {
      send(exchange, 400, error(400, 7000, "The current password does not match"));
    } else {
      passwords.put(account[0], jsonString(body, "new"));
      temporary.put(account[0], false);
      send(exchange, 204, "");
    }
  }

  /** Moves the session to a related account of its member (member_related_accounts of its file). */
  private void switchAccount(HttpExchange exchange, String session) throws IOException {
    String current = session == null ? null : sessions.get(session);
    if (current == null) {
      send(exchange, 401, error(401, 20, "Session expired"));
      return;
    }
    String target = jsonString(readBody(exchange.getRequestBody()), "member_id");
    Path file = data.resolve("member").resolve(current + ".json");
    Pattern related = Pattern.compile("\\{[^{}]*\"member_id\"\\s*:\\s*\"" + Pattern.quote(target) + "\"[^{}]*\\}");
    String relatedAccounts = Files.isRegularFile(file) ? read(file).replaceFirst("(?s)^.*\"member_related_accounts\"", "") : "";
    if (target.isEmpty() || !relatedAccounts.startsWith(":") || !related.matcher(relatedAccounts).find()) {
      send(exchange, 404, error(404, 4001, "No related account " + target));
      return;
    }
    sessions.put(session, target);
    send(exchange, 200, "{\"session_id\":\"" + session + "\",\"member_id\":\"" + target + "\"}");
  }

  /**
   * GET: whether the member must still validate the account link (mailing the code when so).
   * POST: validates the typed validation_code; a wrong code answers 400.
   */
  private void accountLink(HttpExchange exchange, String method, String member) throws IOException {
    String code = null;
    Path file = data.resolve("accountlink.txt");
    for (String line : Files.isRegularFile(file) ? read(file).split("\n") : new String[0]) {
      String[] link = line.trim().split("\t");
      if (link.length == 2 && link[0].equals(member)) code = link[1];
    }
    boolean required = code != null && !linked.contains(member);
    if ("GET".equals(method)) {
      if (required) System.out.println("Ticket service: mail to member " + member + ": your account link code is " + code);
      send(exchange, 200, "{\"is_validation_required\":" + required + "}");
    } else if (!required || code.equalsIgnoreCase(jsonString(readBody(exchange.getRequestBody()), "validation_code").trim())) {
      linked.add(member);
      send(exchange, 204, "");
    } else {
      send(exchange, 400, error(400, 5004, "Invalid validation code"));
    }
  }

  /** The member's file, with is_using_temporary_password as the account's password now is. */
  private void sendMember(HttpExchange exchange, String member) throws IOException {
    Path file = data.resolve("member").resolve(member + ".json");
    String[] account = account(member, 2);
    Boolean isTemporary = account == null ? null : temporary.get(account[0]);
    if (!Files.isRegularFile(file) || isTemporary == null) {
      sendFile(exchange, file);
      return;
    }
    send(exchange, 200, read(file).replaceFirst("(\"is_using_temporary_password\"\\s*:\\s*)(true|false)", "$1" + isTemporary));
  }

  /** The line of accounts.txt whose column (0 username, 2 member id) is value, or null. */
  private String[] account(String value, int column) throws IOException {
    for (String line : read(data.resolve("accounts.txt")).split("\n")) {
      String[] account = line.trim().split("\t");
      if (account.length == 3 && value != null && account[column].equalsIgnoreCase(value)) return account;
    }
    return null;
  }

  /** The account's password: the one set while running, else accounts.txt's. */
  private String password(String[] account) {
    return passwords.getOrDefault(account[0], account[1]);
  }

  /** Answers 401 with code 20 (session expired) unless the session belongs to the member. */
  private boolean signedIn(HttpExchange exchange, String session, String member) throws IOException {
    if (session != null && member != null && member.equals(sessions.get(session))) {
      return true;
    }
    send(exchange, 401, error(401, 20, "Session expired"));
    return false;
  }

  private Path inventory(String member) {
    return data.resolve("inventory").resolve(member);
  }

  private String event(String id) throws IOException {
    return read(data.resolve("event").resolve(id + ".json")).trim();
  }

  /** The member's events, earliest first. */
  private List<String> eventIdsByDate(String member) throws IOException {
    if (!Files.isDirectory(inventory(member))) return new ArrayList<>();
    List<String> ids;
    try (Stream<Path> files = Files.list(inventory(member))) {
      ids = files.map(p -> p.getFileName().toString().replace(".json", "")).collect(Collectors.toList());
    }
    List<Object[]> dated = new ArrayList<>();
    for (String id : ids) dated.add(new Object[] {id, eventDate(id)});
    dated.sort((a, b) -> ((Date) a[1]).compareTo((Date) b[1]));
    return dated.stream().map(d -> (String) d[0]).collect(Collectors.toList());
  }

  /** The first of the member's events that has not started yet (none if all are over). */
  private List<String> nextEventId(String member) throws IOException {
    List<String> next = new ArrayList<>();
    Date now = new Date();
    for (String id : eventIdsByDate(member)) {
      if (!eventDate(id).before(now)) {
        next.add(id);
        break;
      }
    }
    return next;
  }

  private Date eventDate(String id) throws IOException {
    Matcher m = DATETIME.matcher(event(id));
    try {
      return m.find() ? new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(m.group(1)) : new Date(0);
    } catch (ParseException e) {
      return new Date(0);
    }
  }

  /** Render data for the member's tickets: the event they belong to and a barcode for each. */
  private void sendRenderData(HttpExchange exchange, String member, List<String> ticketIds) throws IOException {
    String eventId = null;
    List<String> items = new ArrayList<>();
    for (String ticketId : ticketIds) {
      String owner = eventOfTicket(member, ticketId);
      if (owner == null) {
        send(exchange, 404, error(404, 4001, "Not your ticket: " + ticketId));
        return;
      }
      eventId = eventId == null ? owner : eventId;
      items.add("{\"ticket_id\":\"" + ticketId + "\",\"barcode\":\"" + barcodeNumber(ticketId)
          + "\",\"is_deferred_delivery\":false,\"_links\":{\"barcode\":{\"href\":\"/barcodes/" + ticketId + ".png\"}}}");
    }
    send(exchange, 200, "{\"event\":{\"event_id\":\"" + eventId + "\"},\"ticket_render_data_line_items\":["
        + String.join(",", items) + "]}");
  }

  private String eventOfTicket(String member, String ticketId) throws IOException {
    Pattern ticket = Pattern.compile("\"ticket_id\"\\s*:\\s*\"" + Pattern.quote(ticketId) + "\"");
    for (String id : eventIdsByDate(member)) {
      if (ticket.matcher(read(inventory(member).resolve(id + ".json"))).find()) return id;
    }
    return null;
  }

  /** A 16-digit barcode number drawn from the ticket id. */
  private static String barcodeNumber(String ticketId) {
    long value = Math.abs((long) ticketId.hashCode() * 2654435761L) % 10_000_000_000_000_000L;
    return String.format(Locale.US, "%016d", value);
  }

  private void sendImage(HttpExchange exchange, String name) throws IOException {
    Path file = data.resolve("images").resolve(name);
    if (name.isEmpty() || name.contains("/") || !Files.isRegularFile(file)) {
      send(exchange, 404, error(404, 4001, "Not found"));
      return;
    }
    byte[] body = Files.readAllBytes(file);
    exchange.getResponseHeaders().set("Content-Type", "image/png");
    exchange.sendResponseHeaders(200, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  /** A bar image of the ticket's barcode number: one bar width per digit. */
  private static void sendBarcode(HttpExchange exchange, String ticketId) throws IOException {
    String digits = barcodeNumber(ticketId);
    BufferedImage image = new BufferedImage(4 * 16 * 4, 80, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, image.getWidth(), image.getHeight());
    g.setColor(Color.BLACK);
    int x = 0;
    for (char c : digits.toCharArray()) {
      int width = 1 + (c - '0') % 4;
      g.fillRect(x, 0, width * 2, image.getHeight());
      x += 4 * 4;
    }
    g.dispose();
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(image, "png", png);
    exchange.getResponseHeaders().set("Content-Type", "image/png");
    exchange.sendResponseHeaders(200, png.size());
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(png.toByteArray());
    }
  }

  private static String jsonString(String json, String key) {
    Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
    return m.find() ? m.group(1).replace("\\\"", "\"").replace("\\\\", "\\") : "";
  }

  private static List<String> all(String query, String name) {
    List<String> values = new ArrayList<>();
    if (query == null) return values;
    for (String pair : query.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
        values.add(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
      }
    }
    return values;
  }

  private static String first(String query, String name) {
    List<String> values = all(query, name);
    return values.isEmpty() ? null : values.get(0);
  }

  private static String error(int status, int code, String description) {
    return "{\"status_code\":" + status + ",\"description\":\"" + description + "\",\"errors\":[{\"error_code\":"
        + code + ",\"description\":\"" + description + "\"}]}";
  }

  private static void sendFile(HttpExchange exchange, Path file) throws IOException {
    if (Files.isRegularFile(file)) {
      send(exchange, 200, read(file));
    } else {
      send(exchange, 404, error(404, 4001, "Not found"));
    }
  }

  private static void send(HttpExchange exchange, int status, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    if (bytes.length == 0) {
      exchange.sendResponseHeaders(status, -1);
      return;
    }
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  private static String readBody(InputStream in) throws IOException {
    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
  }

  private static String read(Path file) throws IOException {
    return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
  }
}
