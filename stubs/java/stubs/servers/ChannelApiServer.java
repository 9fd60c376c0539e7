// Stand-in for the 360-video channel API that com.syrevel.vp360 reads (GET /api/channels,
// GET /api/channels/{id}, header X-API-Key) and for the host of its thumbnails and video files.
// It serves the files under stubs/data/channels/:
//   api-key.txt       the one key it accepts
//   channel/<id>.json one channel each: id, name, thumbUrl and its videos (title, description,
//                     thumbUrl, url); "{base}" in a file becomes http://<Host header of the request>
//   media/<file>      thumbnails and videos, served at /media/<file> without a key
// Run: java -cp target/classes stubs.servers.ChannelApiServer [port (8781)] [data dir]
package stubs.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class ChannelApiServer {
  private static final String CHANNELS_PATH = "/api/channels";

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8781;
    Path data = Paths.get(args.length > 1 ? args[1] : "stubs/data/channels");
    HttpServer server = start(port, data);
    System.out.println("Channel API on http://127.0.0.1:" + server.getAddress().getPort());
  }

  /** Binds 127.0.0.1:port (0 = any free port) and serves dataDir; stop it with server.stop(0). */
  public static HttpServer start(int port, Path dataDir) throws IOException {
    String apiKey = new String(Files.readAllBytes(dataDir.resolve("api-key.txt")), StandardCharsets.UTF_8).trim();
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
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
