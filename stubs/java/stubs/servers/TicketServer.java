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
//   transfer/<t>.json           offers made before the server starts (the body a transfer posts, plus
//                               transfer_id and member_id, the sender)
//   posting/<p>.json            tickets listed for sale before it starts (the body a posting posts, plus
//                               posting_id and member_id)
//   sales/<e>.json              recent sales of event e's seats, for the price guide
//   text/postingpolicy.json     the resale rules: price bounds as percents of each ticket's price, pricing
//                               methods, buyer's price formula (its addend in cents), payout methods, seat
//                               descriptions
//   text/<name>.json            termsofuse, mergetags, passwordpolicy, transferpolicy
//   images/<file>               event pictures, served at .../images/<file> without a key
// While it runs it keeps offers, listings and tickets that changed hands: a transfer marks its tickets
// pending and appears in the sender's transfers and the recipient's invites (by email), cancel undoes
// it, accepting moves the tickets to the recipient; a posting marks its tickets posted at its price and
// appears in the member's postings and the price guide; editing and deleting it change or undo that.
// Errors answer the service's error body {"status_code","description","errors":[{"error_code"}]}.
// Account calls keep their state while it runs: a password reset gives the member a temporary
// password (its mail is printed on stdout), a password change replaces it, PUT /session moves the
// session to a related account of its member, and a linked account stays linked.
// Run: java -cp target/classes stubs.servers.TicketServer [port (8783)] [data dir]
package stubs.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.util.LinkedHashMap;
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
  // Offers and listings by id, tickets given away by accepted offers ("event/ticket" -> member id) and
  // payout preferences saved, while the server runs.
  private final Map<String, JsonObject> transfers = new LinkedHashMap<>();
  private final Map<String, JsonObject> postings = new LinkedHashMap<>();
  private final Map<String, String> owners = new ConcurrentHashMap<>();
  private final Map<String, JsonObject> payouts = new ConcurrentHashMap<>();
  private int nextId = 1;
  private int nextPostingId = 1;
  /** Passwords set while running (reset or change), by username; they replace accounts.txt's. */
  private final Map<String, String> passwords = new ConcurrentHashMap<>();
  /** Whether a username's password is a temporary one, once a reset or change has set it. */
  private final Map<String, Boolean> temporary = new ConcurrentHashMap<>();
  /** Members whose account link has been validated. */
  private final Set<String> linked = ConcurrentHashMap.newKeySet();

  private TicketServer(Path data) throws IOException {
    this.data = data;
    this.apiKey = read(data.resolve("api-key.txt")).trim();
    for (JsonObject offer : readAll(data.resolve("transfer"))) transfers.put(offer.get("transfer_id").getAsString(), offer);
    for (JsonObject posting : readAll(data.resolve("posting"))) {
      postings.put(posting.get("posting_id").getAsString(), posting);
      nextPostingId = Math.max(nextPostingId, posting.get("posting_id").getAsInt() + 1);
    }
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
        send(exchange, 405, error(405, 4006, "Method not allowed"));
      }
      return;
    }
    if (answerOffersAndPrices(exchange, method, route, query, session)) return;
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
    if (answerTransfersAndPostings(exchange, method, member, rest, query)) return;
    if (!"GET".equals(method)) {
      send(exchange, 405, error(405, 4006, "Method not allowed"));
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
        JsonArray sections = sections(member, id);
        if (sections.size() > 0) {
          items.add("{\"event\":" + event(id) + ",\"sections\":" + sections + "}");
        }
      }
      send(exchange, 200, "{\"inventory_items\":[" + String.join(",", items) + "],\"links\":{}}");
    } else if (rest.startsWith("/inventory/event/")) {
      String id = rest.substring("/inventory/event/".length());
      if (sections(member, id).size() > 0) {
        send(exchange, 200, event(id));
      } else {
        send(exchange, 404, error(404, 4001, "No such event"));
      }
    } else {
      send(exchange, 404, error(404, 4001, "Not found"));
    }
  }

  /**
   * Offers and prices outside a member's path: the transfer policy of events, accepting or declining an
   * invite, and the price guide. Answers nothing (false) for any other route.
   */
  private synchronized boolean answerOffersAndPrices(HttpExchange exchange, String method, String route, String query,
      String session) throws IOException {
    boolean policy = route.equals("/transfer/policy");
    boolean invite = route.startsWith("/transfer/invite/");
    boolean guide = route.equals("/posting/priceguide/active") || route.equals("/posting/priceguide/recent");
    if (!policy && !invite && !guide) return false;
    String member = session == null ? null : sessions.get(session);
    if (!signedIn(exchange, session, member)) return true;
    if (!(invite ? "PATCH" : "GET").equals(method)) {
      send(exchange, 405, error(405, 4006, "Method not allowed"));
    } else if (policy) {
      JsonArray policies = new JsonArray();
      for (String id : all(query, "event_id[]")) {
        JsonObject one = new JsonObject();
        one.addProperty("expiration_datetime", eventDatetime(id));
        policies.add(one);
      }
      send(exchange, 200, "{\"transfer_policies\":" + policies + "}");
    } else if (invite) {
      JsonObject offer = transfers.get(route.substring("/transfer/invite/".length()));
      if (offer == null || !jsonString(read(data.resolve("member").resolve(member + ".json")), "email")
          .equalsIgnoreCase(offer.getAsJsonObject("recipient").get("email").getAsString())) {
        send(exchange, 404, error(404, 4001, "No such invite"));
        return true;
      }
      String state = jsonString(readBody(exchange.getRequestBody()), "state");
      if (!state.equals("accepted") && !state.equals("declined")) {
        send(exchange, 400, error(400, 4000, "State must be accepted or declined"));
        return true;
      }
      transfers.remove(offer.get("transfer_id").getAsString());
      if (state.equals("accepted")) {
        String eventId = offer.getAsJsonObject("event").get("event_id").getAsString();
        for (String ticketId : ticketIds(offer)) owners.put(eventId + "/" + ticketId, member);
      }
      send(exchange, 204, "");
    } else {
      String eventId = first(query, "event_id");
      String section = first(query, "section");
      JsonArray lines = new JsonArray();
      if (route.endsWith("/recent")) {
        Path sales = data.resolve("sales").resolve(eventId + ".json");
        if (Files.isRegularFile(sales)) {
          for (JsonElement sale : JsonParser.parseString(read(sales)).getAsJsonArray()) {
            if (sale.getAsJsonObject().get("section").getAsString().equals(section)) lines.add(sale);
          }
        }
      } else {
        for (JsonObject posting : postings.values()) {
          if (!posting.getAsJsonObject("event").get("event_id").getAsString().equals(eventId)) continue;
          for (JsonElement s : listedSections(posting)) {
            if (!s.getAsJsonObject().get("section_name").getAsString().equals(section)) continue;
            for (JsonElement r : s.getAsJsonObject().getAsJsonArray("rows")) {
              JsonObject line = new JsonObject();
              line.addProperty("section", section);
              line.addProperty("row", r.getAsJsonObject().get("row_name").getAsString());
              line.addProperty("quantity", r.getAsJsonObject().getAsJsonArray("tickets").size());
              line.addProperty("price", buyerPrice(posting.getAsJsonObject("payout_price").get("value").getAsInt()));
              line.add("datetime", posting.get("add_datetime"));
              lines.add(line);
            }
          }
        }
      }
      send(exchange, 200, "{\"posting_price_guide_line_items\":" + lines + "}");
    }
    return true;
  }

  /**
   * The member's transfers, invites, postings, posting policy and payout preference. Answers nothing
   * (false) for the member's other paths.
   */
  private synchronized boolean answerTransfersAndPostings(HttpExchange exchange, String method, String member,
      String rest, String query) throws IOException {
    if (rest.equals("/transfer/invites") && "GET".equals(method)) {
      String email = jsonString(read(data.resolve("member").resolve(member + ".json")), "email");
      JsonArray invites = new JsonArray();
      for (JsonObject offer : transfers.values()) {
        if (offer.getAsJsonObject("recipient").get("email").getAsString().equalsIgnoreCase(email)) {
          invites.add(offerItem(offer));
        }
      }
      send(exchange, 200, "{\"invites\":" + invites + "}");
    } else if (rest.equals("/transfers") && "GET".equals(method)) {
      JsonArray items = new JsonArray();
      for (JsonObject offer : transfers.values()) {
        if (offer.get("member_id").getAsString().equals(member)) items.add(offerItem(offer));
      }
      send(exchange, 200, "{\"transfers\":" + items + "}");
    } else if (rest.equals("/postings") && "GET".equals(method)) {
      JsonArray items = new JsonArray();
      for (JsonObject posting : postings.values()) {
        if (posting.get("member_id").getAsString().equals(member)) items.add(listing(posting));
      }
      send(exchange, 200, "{\"postings\":" + items + "}");
    } else if (rest.equals("/transfer") && "POST".equals(method)) {
      JsonObject offer = JsonParser.parseString(readBody(exchange.getRequestBody())).getAsJsonObject();
      JsonObject recipient = offer.getAsJsonObject("recipient");
      if (recipient == null || !recipient.has("email") || recipient.get("email").getAsString().isEmpty()) {
        send(exchange, 400, error(400, 4000, "The recipient needs an email"));
        return true;
      }
      String eventId = offer.getAsJsonObject("event").get("event_id").getAsString();
      if (!freeTickets(exchange, member, eventId, ticketIds(offer))) return true;
      String id = "T" + nextId++;
      offer.addProperty("transfer_id", id);
      offer.addProperty("member_id", member);
      offer.addProperty("expiration_datetime", eventDatetime(eventId));
      transfers.put(id, offer);
      send(exchange, 201, "{\"transfer_id\":\"" + id + "\",\"success\":true}");
    } else if (rest.startsWith("/transfer/") && !rest.equals("/transfer/invites")) {
      JsonObject offer = transfers.get(rest.substring("/transfer/".length()));
      if (!"DELETE".equals(method)) {
        send(exchange, 405, error(405, 4006, "Method not allowed"));
      } else if (offer == null || !offer.get("member_id").getAsString().equals(member)) {
        send(exchange, 404, error(404, 4001, "No such transfer"));
      } else {
        transfers.remove(offer.get("transfer_id").getAsString());
        send(exchange, 204, "");
      }
    } else if (rest.equals("/posting/policy") && "GET".equals(method)) {
      sendPostingPolicy(exchange, member, all(query, "ticket_id[]"));
    } else if (rest.equals("/posting/payoutpreference")) {
      if ("GET".equals(method)) {
        send(exchange, 200, payoutPreference(member).toString());
      } else if ("PATCH".equals(method)) {
        JsonObject preference = payoutPreference(member);
        for (Map.Entry<String, JsonElement> field
            : JsonParser.parseString(readBody(exchange.getRequestBody())).getAsJsonObject().entrySet()) {
          preference.add(field.getKey(), field.getValue());
        }
        payouts.put(member, preference);
        send(exchange, 204, "");
      } else {
        send(exchange, 405, error(405, 4006, "Method not allowed"));
      }
    } else if (rest.equals("/posting") || rest.matches("/posting/\\d+")) {
      answerPosting(exchange, method, member, rest.equals("/posting") ? null : rest.substring("/posting/".length()));
    } else {
      return false;
    }
    return true;
  }

  /** POST lists tickets for sale; GET, PUT and DELETE read, change and withdraw the member's listing. */
  private void answerPosting(HttpExchange exchange, String method, String member, String id) throws IOException {
    JsonObject posting = id == null ? null : postings.get(id);
    if (id == null ? !"POST".equals(method) : !List.of("GET", "PUT", "DELETE").contains(method)) {
      send(exchange, 405, error(405, 4006, "Method not allowed"));
    } else if (id != null && (posting == null || !posting.get("member_id").getAsString().equals(member))) {
      send(exchange, 404, error(404, 4001, "No such posting"));
    } else if ("GET".equals(method)) {
      send(exchange, 200, listing(posting).toString());
    } else if ("DELETE".equals(method)) {
      postings.remove(posting.get("posting_id").getAsString());
      send(exchange, 204, "");
    } else {
      JsonObject body = JsonParser.parseString(readBody(exchange.getRequestBody())).getAsJsonObject();
      boolean created = "POST".equals(method);
      String eventId = (created ? body : posting).getAsJsonObject("event").get("event_id").getAsString();
      List<String> tickets = ticketIds(created ? body : posting);
      if (created && !freeTickets(exchange, member, eventId, tickets)) return;
      int price = body.getAsJsonObject("payout_price").get("value").getAsInt();
      for (String ticketId : tickets) {
        int[] bounds = priceBounds(ticket(sections(member, eventId), ticketId));
        if (price < bounds[0] || price > bounds[1]) {
          send(exchange, 400, error(400, 6001, String.format(Locale.US,
              "The price must be between %.2f and %.2f", bounds[0] / 100.0, bounds[1] / 100.0)));
          return;
        }
      }
      if (created) {
        posting = body;
        posting.addProperty("posting_id", nextPostingId++);
        posting.addProperty("member_id", member);
        posting.addProperty("add_datetime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date()));
        postings.put(posting.get("posting_id").getAsString(), posting);
      } else {
        for (Map.Entry<String, JsonElement> field : body.entrySet()) {
          if (!field.getKey().equals("posting_id") && !field.getKey().equals("event")) {
            posting.add(field.getKey(), field.getValue());
          }
        }
      }
      send(exchange, created ? 201 : 200,
          "{\"posting_id\":" + posting.get("posting_id").getAsInt() + ",\"success\":true}");
    }
  }

  /** Answers 404 or 409 with the service's error unless each ticket is the member's and has no pending action. */
  private boolean freeTickets(HttpExchange exchange, String member, String eventId, List<String> ticketIds)
      throws IOException {
    JsonArray sections = sections(member, eventId);
    if (ticketIds.isEmpty()) {
      send(exchange, 400, error(400, 4000, "No tickets"));
      return false;
    }
    for (String ticketId : ticketIds) {
      JsonObject ticket = ticket(sections, ticketId);
      if (ticket == null) {
        send(exchange, 404, error(404, 4001, "Not your ticket: " + ticketId));
        return false;
      }
      if (!ticket.get("pending_action").isJsonNull()) {
        send(exchange, 409, error(409, 5002, "Ticket " + ticketId + " already has a pending action"));
        return false;
      }
    }
    return true;
  }

  /** One group policy per row of the given tickets, with price bounds from text/postingpolicy.json. */
  private void sendPostingPolicy(HttpExchange exchange, String member, List<String> ticketIds) throws IOException {
    JsonObject rules = JsonParser.parseString(read(data.resolve("text").resolve("postingpolicy.json"))).getAsJsonObject();
    Map<String, JsonObject> groups = new LinkedHashMap<>();
    for (String ticketId : ticketIds) {
      String eventId = eventOfTicket(member, ticketId);
      if (eventId == null) {
        send(exchange, 404, error(404, 4001, "Not your ticket: " + ticketId));
        return;
      }
      JsonObject ticket = ticket(sections(member, eventId), ticketId);
      JsonObject group = groups.get(eventId + "/" + ticketId.substring(0, ticketId.lastIndexOf('.')));
      if (group == null) {
        int[] bounds = priceBounds(ticket);
        JsonObject policy = new JsonObject();
        policy.add("minimum_price", amount(bounds[0], ticket));
        policy.add("maximum_price", amount(bounds[1], ticket));
        policy.add("pricing_methods", rules.get("pricing_methods"));
        policy.add("price_formula", rules.get("price_formula"));
        group = new JsonObject();
        group.add("ticket_ids", new JsonArray());
        group.add("posting_policy", policy);
        group.add("expiration_cutoff", rules.get("expiration_cutoff"));
        group.add("seat_descriptions", rules.get("seat_descriptions"));
        groups.put(eventId + "/" + ticketId.substring(0, ticketId.lastIndexOf('.')), group);
      }
      group.getAsJsonArray("ticket_ids").add(ticketId);
    }
    JsonArray all = new JsonArray();
    groups.values().forEach(all::add);
    send(exchange, 200, "{\"allowed_payout_methods\":" + rules.get("allowed_payout_methods")
        + ",\"posting_group_policies\":" + all + "}");
  }

  /** The lowest and highest payout a ticket may be listed at: percents of its price. */
  private int[] priceBounds(JsonObject ticket) throws IOException {
    JsonObject rules = JsonParser.parseString(read(data.resolve("text").resolve("postingpolicy.json"))).getAsJsonObject();
    int price = ticket.getAsJsonObject("price").get("value").getAsInt();
    return new int[] {price * rules.get("minimum_percent").getAsInt() / 100,
        price * rules.get("maximum_percent").getAsInt() / 100};
  }

  /** What a buyer pays for a payout, by the policy's price formula, rounded up to the dollar. */
  private int buyerPrice(int payout) throws IOException {
    JsonObject formula = JsonParser.parseString(read(data.resolve("text").resolve("postingpolicy.json")))
        .getAsJsonObject().getAsJsonObject("price_formula");
    double cents = payout * formula.get("multiplier").getAsDouble() + formula.get("addend").getAsDouble();
    return (int) Math.ceil(cents / 100) * 100;
  }

  private static JsonObject amount(int value, JsonObject ticket) {
    JsonObject amount = new JsonObject();
    amount.addProperty("value", value);
    amount.add("currency", ticket.getAsJsonObject("price").get("currency"));
    return amount;
  }

  /** The stored payout preference, or the member's name with the first payout method the policy allows. */
  private JsonObject payoutPreference(String member) throws IOException {
    if (payouts.containsKey(member)) return payouts.get(member);
    JsonObject person = JsonParser.parseString(read(data.resolve("member").resolve(member + ".json"))).getAsJsonObject();
    JsonObject rules = JsonParser.parseString(read(data.resolve("text").resolve("postingpolicy.json"))).getAsJsonObject();
    JsonObject preference = new JsonObject();
    preference.add("first_name", person.get("first_name"));
    preference.add("last_name", person.get("last_name"));
    preference.add("payout_method", rules.getAsJsonArray("allowed_payout_methods").get(0));
    return preference;
  }

  /** An offer as the pending lists show it: event, sender, note, expiry and the offered seats. */
  private JsonObject offerItem(JsonObject offer) throws IOException {
    String sender = offer.get("member_id").getAsString();
    JsonObject person = JsonParser.parseString(read(data.resolve("member").resolve(sender + ".json"))).getAsJsonObject();
    JsonObject from = new JsonObject();
    for (String key : new String[] {"first_name", "last_name", "email"}) from.add(key, person.get(key));
    String eventId = offer.getAsJsonObject("event").get("event_id").getAsString();
    JsonObject item = new JsonObject();
    item.add("transfer_id", offer.get("transfer_id"));
    item.add("note", offer.get("note"));
    item.add("sender", from);
    item.addProperty("expiration_datetime", eventDatetime(eventId));
    item.add("event", JsonParser.parseString(event(eventId)));
    item.add("sections", only(sections(sender, eventId), ticketIds(offer)));
    return item;
  }

  /** A posting as the service returns it: the stored fields, the whole event and the listed seats. */
  private JsonObject listing(JsonObject posting) throws IOException {
    JsonObject item = posting.deepCopy();
    item.remove("member_id");
    item.add("event", JsonParser.parseString(event(posting.getAsJsonObject("event").get("event_id").getAsString())));
    item.add("sections", listedSections(posting));
    item.addProperty("status", "active");
    return item;
  }

  private JsonArray listedSections(JsonObject posting) throws IOException {
    String eventId = posting.getAsJsonObject("event").get("event_id").getAsString();
    return only(sections(posting.get("member_id").getAsString(), eventId), ticketIds(posting));
  }

  /**
   * The member's sections of an event as they stand: the tickets of every member's inventory file of the
   * event that are now theirs (their own less those given away, plus those received), each with its
   * pending action.
   */
  private JsonArray sections(String member, String eventId) throws IOException {
    JsonArray result = new JsonArray();
    Path inventories = data.resolve("inventory");
    if (!Files.isDirectory(inventories)) return result;
    List<Path> holders;
    try (Stream<Path> dirs = Files.list(inventories)) {
      holders = dirs.sorted().collect(Collectors.toList());
    }
    for (Path holder : holders) {
      Path file = holder.resolve(eventId + ".json");
      if (!Files.isRegularFile(file)) continue;
      String original = holder.getFileName().toString();
      for (JsonElement section : JsonParser.parseString(read(file)).getAsJsonArray()) {
        for (JsonElement row : section.getAsJsonObject().getAsJsonArray("rows")) {
          for (JsonElement ticket : row.getAsJsonObject().getAsJsonArray("tickets")) {
            String ticketId = ticket.getAsJsonObject().get("ticket_id").getAsString();
            if (!owners.getOrDefault(eventId + "/" + ticketId, original).equals(member)) continue;
            JsonObject copy = ticket.getAsJsonObject().deepCopy();
            copy.add("pending_action", pendingAction(ticketId));
            rowOf(result, section.getAsJsonObject(), row.getAsJsonObject()).add(copy);
          }
        }
      }
    }
    return result;
  }

  /** The tickets array of the section's row in result, added (without tickets) if missing. */
  private static JsonArray rowOf(JsonArray result, JsonObject section, JsonObject row) {
    JsonObject s = null;
    for (JsonElement e : result) {
      if (e.getAsJsonObject().get("section_name").equals(section.get("section_name"))) s = e.getAsJsonObject();
    }
    if (s == null) {
      s = section.deepCopy();
      s.add("rows", new JsonArray());
      result.add(s);
    }
    for (JsonElement e : s.getAsJsonArray("rows")) {
      if (e.getAsJsonObject().get("row_name").equals(row.get("row_name"))) {
        return e.getAsJsonObject().getAsJsonArray("tickets");
      }
    }
    JsonObject r = row.deepCopy();
    r.add("tickets", new JsonArray());
    s.getAsJsonArray("rows").add(r);
    return r.getAsJsonArray("tickets");
  }

  /** The sections holding just the given tickets. */
  private static JsonArray only(JsonArray sections, List<String> ticketIds) {
    JsonArray result = new JsonArray();
    for (JsonElement section : sections) {
      for (JsonElement row : section.getAsJsonObject().getAsJsonArray("rows")) {
        for (JsonElement ticket : row.getAsJsonObject().getAsJsonArray("tickets")) {
          if (ticketIds.contains(ticket.getAsJsonObject().get("ticket_id").getAsString())) {
            rowOf(result, section.getAsJsonObject(), row.getAsJsonObject()).add(ticket);
          }
        }
      }
    }
    return result;
  }

  private static JsonObject ticket(JsonArray sections, String ticketId) {
    JsonArray found = only(sections, List.of(ticketId));
    return found.size() == 0 ? null : found.get(0).getAsJsonObject().getAsJsonArray("rows").get(0)
        .getAsJsonObject().getAsJsonArray("tickets").get(0).getAsJsonObject();
  }

  /** The ticket ids of a transfer's or posting's sections. */
  private static List<String> ticketIds(JsonObject body) {
    List<String> ids = new ArrayList<>();
    if (!body.has("sections") || !body.get("sections").isJsonArray()) return ids;
    for (JsonElement section : body.getAsJsonArray("sections")) {
      for (JsonElement row : section.getAsJsonObject().getAsJsonArray("rows")) {
        for (JsonElement ticket : row.getAsJsonObject().getAsJsonArray("tickets")) {
          ids.add(ticket.getAsJsonObject().get("ticket_id").getAsString());
        }
      }
    }
    return ids;
  }

  /** The pending offer or listing of a ticket, as the ticket's pending_action (JSON null if none). */
  private JsonElement pendingAction(String ticketId) throws IOException {
    for (JsonObject offer : transfers.values()) {
      if (!ticketIds(offer).contains(ticketId)) continue;
      JsonObject recipient = offer.getAsJsonObject("recipient");
      JsonObject action = new JsonObject();
      action.addProperty("type", "transfer");
      action.addProperty("state", "pending");
      action.add("action_id", offer.get("transfer_id"));
      action.add("recipient_first_name", recipient.get("first_name"));
      action.add("recipient_last_name", recipient.get("last_name"));
      action.add("recipient_email", recipient.get("email"));
      action.addProperty("expiration_datetime", eventDatetime(offer.getAsJsonObject("event").get("event_id").getAsString()));
      return action;
    }
    for (JsonObject posting : postings.values()) {
      if (!ticketIds(posting).contains(ticketId)) continue;
      JsonObject action = new JsonObject();
      action.addProperty("type", "posting");
      action.addProperty("state", "pending");
      action.addProperty("action_id", posting.get("posting_id").getAsString());
      action.add("posted_price", posting.get("payout_price"));
      return action;
    }
    return JsonNull.INSTANCE;
  }

  private String eventDatetime(String eventId) throws IOException {
    Matcher m = DATETIME.matcher(event(eventId));
    return m.find() ? m.group(1) : "";
  }

  /** The JSON files of a folder, by name (none if it is missing). */
  private static List<JsonObject> readAll(Path dir) throws IOException {
    List<JsonObject> all = new ArrayList<>();
    if (!Files.isDirectory(dir)) return all;
    List<Path> files;
    try (Stream<Path> list = Files.list(dir)) {
      files = list.filter(p -> p.toString().endsWith(".json")).sorted().collect(Collectors.toList());
    }
    for (Path file : files) all.add(JsonParser.parseString(read(file)).getAsJsonObject());
    return all;
  }

  /** The service path of a request: from the first /session, /member, /text, /render, /transfer or /posting on. */
  private static String route(String path) {
    Matcher m = Pattern.compile("/(session|member|text|render|transfer|posting)(/|$)").matcher(path);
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

  /** The member's events where they hold seats, earliest first: of their inventory and of tickets given to them. */
  private List<String> eventIdsByDate(String member) throws IOException {
    List<String> ids = new ArrayList<>();
    if (Files.isDirectory(inventory(member))) {
      try (Stream<Path> files = Files.list(inventory(member))) {
        ids = files.map(p -> p.getFileName().toString().replace(".json", "")).collect(Collectors.toList());
      }
    }
    for (Map.Entry<String, String> moved : owners.entrySet()) {
      String id = moved.getKey().substring(0, moved.getKey().indexOf('/'));
      if (moved.getValue().equals(member) && !ids.contains(id)) ids.add(id);
    }
    List<Object[]> dated = new ArrayList<>();
    for (String id : ids) if (sections(member, id).size() > 0) dated.add(new Object[] {id, eventDate(id)});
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
      if (ticket.matcher(sections(member, id).toString()).find()) return id;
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
