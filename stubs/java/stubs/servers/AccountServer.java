// Stands in for the app's account server (account_base_url): the profile segments it keeps per
// device and per signed-in user (favourite players, the web page token, names), the segmentation
// token that sums a profile up, and a plain sign-up / sign-in. It starts from the accounts in
// stubs/data/accounts/users.xml and keeps what the app stores in memory while it runs.
//
// Answers are XML; a profile segment is <Profile Segment First Last ProfileImage><Value Key Value/>...
//   GET  /profile/segment/{segment}?device=ID   the device's segment (devices have no names)
//   POST /profile/segment/{segment}?device=ID   form key=value&...: sets those values, answers the segment
//   GET  /profile2/{segment}, POST /profile2/{segment}   the same for the user whose session the
//        header "Authorization: Bearer <session>" names; the segment "" is the user's main profile
//   GET  /segmentation/token?device=ID          <SegmentationToken Token/>: the user's (with a session)
//        or the device's segments, encoded
//   POST /auth/signup (form first, last, email, password), POST /auth/signin (form email, password)
//        a new session: the user's main profile with a Session attribute
// A segment named INVISION that is read without a "token" value is issued one (the web page token).
// A posted "image_url" (an uploaded picture's address, "" for none) becomes the ProfileImage.
// Failures answer <Error Message/> with 400 (missing field), 401 (no session or wrong password),
// 404 (unknown path) or 409 (email already registered).
// Run: java -cp target/classes stubs.servers.AccountServer [port (8782)] [data dir]
package stubs.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

public final class AccountServer {
    private static final String WEB_TOKEN_SEGMENT = "INVISION";
    private static final String WEB_TOKEN_KEY = "token";

    /** A device or a user: names (users only) and the values of each segment. */
    private static final class Owner {
        final String id;
        String first = "";
        String last = "";
        String profileImage = "";
        String password;
        final Map<String, Map<String, String>> segments = new TreeMap<>();

        Owner(String id) {
            this.id = id;
        }

        Map<String, String> segment(String name) {
            return segments.computeIfAbsent(name, n -> new TreeMap<>());
        }
    }

    private final Map<String, Owner> devices = new HashMap<>();
    private final Map<String, Owner> usersByEmail = new HashMap<>();
    private final Map<String, Owner> sessions = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final HttpServer server;

    private AccountServer(HttpServer server) {
        this.server = server;
    }

    /** Binds 127.0.0.1:port (0 = any free port) with the accounts of dataDir/users.xml, until stop. */
    public static AccountServer start(int port, Path dataDir) throws Exception {
        AccountServer accounts = new AccountServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        accounts.load(dataDir.resolve("users.xml"));
        accounts.server.createContext("/", accounts::serve);
        accounts.server.start();
        return accounts;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void load(Path users) throws Exception {
        NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(users.toFile())
                .getElementsByTagName("User");
        for (int i = 0; i < list.getLength(); i++) {
            Element user = (Element) list.item(i);
            Owner owner = new Owner("user " + user.getAttribute("Email"));
            owner.first = user.getAttribute("First");
            owner.last = user.getAttribute("Last");
            owner.profileImage = user.getAttribute("ProfileImage");
            owner.password = user.getAttribute("Password");
            NodeList segments = user.getElementsByTagName("Segment");
            for (int s = 0; s < segments.getLength(); s++) {
                Element segment = (Element) segments.item(s);
                NodeList values = segment.getElementsByTagName("Value");
                for (int v = 0; v < values.getLength(); v++) {
                    Element value = (Element) values.item(v);
                    owner.segment(segment.getAttribute("Name")).put(value.getAttribute("Key"), value.getAttribute("Value"));
                }
            }
            usersByEmail.put(user.getAttribute("Email"), owner);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            boolean post = "POST".equals(exchange.getRequestMethod());
            if (path.startsWith("/profile/image")) {
                image(exchange, path, post);
                return;
            }
            Map<String, String> body = post ? form(read(exchange.getRequestBody())) : new HashMap<>();
            synchronized (this) {
                if (path.startsWith("/profile/segment/")) {
                    String device = query.getOrDefault("device", "");
                    Owner owner = devices.computeIfAbsent(device, id -> new Owner("device '" + id + "'"));
                    segment(exchange, owner, URLDecoder.decode(path.substring("/profile/segment/".length()), "UTF-8"), post, body);
                } else if (path.startsWith("/profile2/")) {
                    Owner user = sessionUser(exchange);
                    if (user == null) {
                        error(exchange, 401, "Not signed in");
                    } else {
                        segment(exchange, user, URLDecoder.decode(path.substring("/profile2/".length()), "UTF-8"), post, body);
                    }
                } else if (path.equals("/segmentation/token")) {
                    Owner owner = sessionUser(exchange);
                    if (owner == null) {
                        owner = devices.computeIfAbsent(query.getOrDefault("device", ""), id -> new Owner("device '" + id + "'"));
                    }
                    System.out.println("Account server: segmentation token for " + owner.id);
                    send(exchange, 200, "<SegmentationToken Token=\"" + segmentationToken(owner) + "\"/>");
                } else if (path.equals("/auth/signup") && post) {
                    signUp(exchange, body);
                } else if (path.equals("/auth/signin") && post) {
                    signIn(exchange, body);
                } else {
                    error(exchange, 404, "No such request");
                }
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * POST /profile/image: a signed-in user's picture (the body), kept while the server runs;
     * answers <Image Url/>. GET /profile/image/{id}.png: that picture.
     */
    private synchronized void image(HttpExchange exchange, String path, boolean post) throws IOException {
        if (post) {
            Owner user = sessionUser(exchange);
            if (user == null) {
                error(exchange, 401, "Not signed in");
                return;
            }
            String id = UUID.randomUUID().toString().replace("-", "");
            images.put(id, exchange.getRequestBody().readAllBytes());
            System.out.println("Account server: picture " + id + " from " + user.id);
            send(exchange, 200, "<Image Url=\"http://" + exchange.getRequestHeaders().getFirst("Host")
                    + "/profile/image/" + id + ".png\"/>");
            return;
        }
        byte[] png = images.get(path.substring(path.lastIndexOf('/') + 1).replace(".png", ""));
        if (png == null) {
            error(exchange, 404, "No such picture");
        } else {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
        }
    }

    /** Answers the owner's segment, after setting the posted values in it. */
    private void segment(HttpExchange exchange, Owner owner, String name, boolean post, Map<String, String> values) throws IOException {
        Map<String, String> segment = owner.segment(name);
        if (post) {
            segment.putAll(values);
            owner.profileImage = values.getOrDefault("image_url", owner.profileImage);
            System.out.println("Account server: " + owner.id + " segment '" + name + "' now " + segment);
        }
        if (name.equals(WEB_TOKEN_SEGMENT) && segment.getOrDefault(WEB_TOKEN_KEY, "").isEmpty()) {
            segment.put(WEB_TOKEN_KEY, UUID.randomUUID().toString().replace("-", ""));
            System.out.println("Account server: issued web token " + segment.get(WEB_TOKEN_KEY) + " to " + owner.id);
        }
        send(exchange, 200, profile(owner, name, ""));
    }

    private void signUp(HttpExchange exchange, Map<String, String> form) throws IOException {
        String email = form.getOrDefault("email", "");
        if (form.getOrDefault("first", "").isEmpty() || email.isEmpty() || form.getOrDefault("password", "").isEmpty()) {
            error(exchange, 400, "First name, email and password are required");
        } else if (usersByEmail.containsKey(email)) {
            error(exchange, 409, "An account with this email already exists");
        } else {
            Owner user = new Owner("user " + email);
            user.first = form.get("first");
            user.last = form.getOrDefault("last", "");
            user.password = form.get("password");
            usersByEmail.put(email, user);
            System.out.println("Account server: signed up " + user.id + " (" + user.first + " " + user.last + ")");
            startSession(exchange, user);
        }
    }

    private void signIn(HttpExchange exchange, Map<String, String> form) throws IOException {
        Owner user = usersByEmail.get(form.getOrDefault("email", ""));
        if (user == null || !user.password.equals(form.getOrDefault("password", ""))) {
            error(exchange, 401, "Wrong email or password");
        } else {
            startSession(exchange, user);
        }
    }

    private void startSession(HttpExchange exchange, Owner user) throws IOException {
        String session = UUID.randomUUID().toString();
        sessions.put(session, user);
        System.out.println("Account server: session for " + user.id);
        send(exchange, 200, profile(user, "", session));
    }

    private Owner sessionUser(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        return authorization == null || !authorization.startsWith("Bearer ") ? null : sessions.get(authorization.substring(7));
    }

    /** The owner and the values of each segment, "owner|segment.key=value|...", Base64 (URL-safe). */
    private static String segmentationToken(Owner owner) {
        StringBuilder text = new StringBuilder(owner.id);
        for (Map.Entry<String, Map<String, String>> segment : owner.segments.entrySet()) {
            for (Map.Entry<String, String> value : segment.getValue().entrySet()) {
                text.append('|').append(segment.getKey()).append('.').append(value.getKey()).append('=').append(value.getValue());
            }
        }
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String profile(Owner owner, String name, String session) {
        StringBuilder xml = new StringBuilder("<Profile Segment=\"").append(escape(name))
                .append("\" First=\"").append(escape(owner.first)).append("\" Last=\"").append(escape(owner.last))
                .append("\" ProfileImage=\"").append(escape(owner.profileImage)).append('"');
        if (!session.isEmpty()) {
            xml.append(" Session=\"").append(session).append('"');
        }
        xml.append('>');
        for (Map.Entry<String, String> value : owner.segment(name).entrySet()) {
            xml.append("<Value Key=\"").append(escape(value.getKey())).append("\" Value=\"").append(escape(value.getValue())).append("\"/>");
        }
        return xml.append("</Profile>").toString();
    }

    private static void error(HttpExchange exchange, int status, String message) throws IOException {
        send(exchange, status, "<Error Message=\"" + escape(message) + "\"/>");
    }

    private static void send(HttpExchange exchange, int status, String xml) throws IOException {
        byte[] body = xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> values = new LinkedHashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int equals = pair.indexOf('=');
                String key = equals < 0 ? pair : pair.substring(0, equals);
                values.put(URLDecoder.decode(key, "UTF-8"), equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    public static void main(String[] args) throws Exception {
        AccountServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8782,
                Paths.get(args.length > 1 ? args[1] : "stubs/data/accounts"));
        System.out.println("Account server on http://127.0.0.1:" + server.getPort() + "/");
    }
}
