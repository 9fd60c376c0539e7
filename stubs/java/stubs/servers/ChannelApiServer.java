// Stand-in for the 360-video channel API that com.syrevel.vp360 reads (GET /api/channels,
// GET /api/channels/{id}, header X-API-Key) and for the host of its thumbnails and video files.
// It serves the files under stubs/data/channels/:
//   api-key.txt       the one key it accepts
//   channel/<id>.json one channel each: id, name, thumbUrl and its videos (title, description,
//                     thumbUrl, url); "{base}" in a file becomes http://<Host header of the request>
//   media/<file>      thumbnails and videos, served at /media/<file> without a key
// The port speaks plain http and, as the video details' downloader asks for its thumbnail with the
// scheme made https, TLS too: a connection that opens with a TLS handshake goes to the same
// handlers over https, with a certificate for 127.0.0.1 made at start (tls() lets a client trust it).
// Run: java -cp target/classes stubs.servers.ChannelApiServer [port (8781)] [data dir]
package stubs.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class ChannelApiServer {
  private static final String CHANNELS_PATH = "/api/channels";

  private static SSLContext tls;

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8781;
    Path data = Paths.get(args.length > 1 ? args[1] : "stubs/data/channels");
    ServerSocket server = start(port, data);
    System.out.println("Channel API on http://127.0.0.1:" + server.getLocalPort());
  }

  /**
   * Binds 127.0.0.1:port (0 = any free port) and serves dataDir over http and https; closing the
   * returned socket stops it.
   */
  public static ServerSocket start(int port, Path dataDir) throws IOException {
    HttpServer plain = serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0), dataDir);
    HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    secure.setHttpsConfigurator(new HttpsConfigurator(tls()));
    serve(secure, dataDir);
    ServerSocket front = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    Thread accept = new Thread(() -> {
      try {
        while (true) {
          Socket client = front.accept();
          PushbackInputStream in = new PushbackInputStream(client.getInputStream());
          int first = in.read();
          if (first < 0) {
            client.close();
            continue;
          }
          in.unread(first);
          // A TLS connection opens with a handshake record (0x16).
          Socket back = new Socket("127.0.0.1", (first == 0x16 ? secure : plain).getAddress().getPort());
          pump(in, back.getOutputStream(), back);
          pump(back.getInputStream(), client.getOutputStream(), client);
        }
      } catch (IOException closed) {
        plain.stop(0);
        secure.stop(0);
      }
    });
    accept.setDaemon(true);
    accept.start();
    return front;
  }

  private static void pump(InputStream from, OutputStream to, Socket toSocket) {
    Thread thread = new Thread(() -> {
      try (Socket closing = toSocket) {
        byte[] buffer = new byte[8192];
        for (int n; (n = from.read(buffer)) > 0; ) to.write(buffer, 0, n);
      } catch (IOException ended) {
        // one side closed
      }
    });
    thread.setDaemon(true);
    thread.start();
  }

  /** The TLS of the https side: a key and certificate for 127.0.0.1 made once with the JDK's keytool. */
  public static synchronized SSLContext tls() throws IOException {
    if (tls != null) return tls;
    try {
      Path store = Files.createTempDirectory("channels").resolve("tls.p12");
      char[] password = "stand-in".toCharArray();
      Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
          "-genkeypair", "-alias", "channels", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
          "-validity", "365", "-storetype", "PKCS12", "-keystore", store.toString(),
          "-storepass", "stand-in", "-keypass", "stand-in").inheritIO().start();
      if (keytool.waitFor() != 0) throw new IOException("keytool failed");
      KeyStore keys = KeyStore.getInstance("PKCS12");
      try (InputStream in = Files.newInputStream(store)) {
        keys.load(in, password);
      }
      KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
      trusted.load(null, null);
      trusted.setCertificateEntry("channels", keys.getCertificate("channels"));
      KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      keyManagers.init(keys, password);
      TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      trustManagers.init(trusted);
      SSLContext context = SSLContext.getInstance("TLS");
      context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
      // Sets up the TLS classes now: under Robolectric a security provider installed later (Conscrypt)
      // can't give them the elliptic-curve parameters they list on first use.
      context.createSSLEngine();
      return tls = context;
    } catch (GeneralSecurityException | InterruptedException e) {
      throw new IOException(e);
    }
  }

  private static <T extends HttpServer> T serve(T server, Path dataDir) throws IOException {
    String apiKey = new String(Files.readAllBytes(dataDir.resolve("api-key.txt")), StandardCharsets.UTF_8).trim();
    server.createContext("/api/", exchange -> {
      try {
        if (!"GET".equals(exchange.getRequestMethod())) {
          send(exchange, 405, "{\"error\":\"Method not allowed\"}");
        } else if (!apiKey.equals(exchange.getRequestHeaders().getFirst("X-API-Key"))) {
          send(exchange, 401, "{\"error\":\"Invalid API key\"}");
        } else {
          answerChannels(exchange, dataDir.resolve("channel"));
        }
      } finally {
        exchange.close();
      }
    });
    server.createContext("/media/", exchange -> {
      try {
        String name = exchange.getRequestURI().getPath().substring("/media/".length());
        Path file = dataDir.resolve("media").resolve(name);
        if (name.isEmpty() || name.contains("/") || !Files.isRegularFile(file)) {
          send(exchange, 404, "{\"error\":\"Not found\"}");
          return;
        }
        byte[] body = Files.readAllBytes(file);
        String type = Files.probeContentType(file);
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
          out.write(body);
        }
      } finally {
        exchange.close();
      }
    });
    server.start();
    return server;
  }

  /** GET /api/channels lists every channel file; GET /api/channels/{id} answers one of them. */
  private static void answerChannels(HttpExchange exchange, Path channelDir) throws IOException {
    String path = exchange.getRequestURI().getPath();
    String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
    if (path.equals(CHANNELS_PATH) || path.equals(CHANNELS_PATH + "/")) {
      List<String> channels = new ArrayList<>();
      try (Stream<Path> files = Files.list(channelDir)) {
        for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".json")).sorted()::iterator) {
          channels.add(read(file, base));
        }
      }
      send(exchange, 200, "{\"channels\":[" + String.join(",", channels) + "]}");
    } else if (path.startsWith(CHANNELS_PATH + "/")) {
      String id = path.substring(CHANNELS_PATH.length() + 1);
      Path file = channelDir.resolve(id + ".json");
      if (id.contains("/") || !Files.isRegularFile(file)) {
        send(exchange, 404, "{\"error\":\"Channel not found\"}");
      } else {
        send(exchange, 200, "{\"channel\":" + read(file, base) + "}");
      }
    } else {
      send(exchange, 404, "{\"error\":\"Not found\"}");
    }
  }

  private static String read(Path file, String base) throws IOException {
    return new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace("{base}", base);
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
