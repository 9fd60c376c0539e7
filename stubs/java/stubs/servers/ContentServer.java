// Stands in for the app's content server (config_base_url): the XML feeds of the home cards list,
// its sources, the cards' own feeds and the inline ads, served by path from stubs/data/content.
package stubs.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * GET /cards/home.xml answers stubs/data/content/cards/home.xml; a path with no file under that
 * folder answers 404. The folder is found from the working directory (the project's root).
 */
public final class ContentServer
{
    private static final Path ROOT = Paths.get("stubs", "data", "content").toAbsolutePath().normalize();

    private final HttpServer server;

    private ContentServer(HttpServer server)
    {
        this.server = server;
    }

    /**
     * Serves on 127.0.0.1 at the port (0: any free one) until stop.
     */
    public static ContentServer start(int port) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ContentServer::serve);
        server.start();
        return new ContentServer(server);
    }

    public int getPort()
    {
        return server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    private static void serve(HttpExchange exchange) throws IOException
    {
        Path file = ROOT.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!file.startsWith(ROOT) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /**
     * Arguments: the port, 8780 (the app's config_base_url) when none is given.
     */
    public static void main(String[] args) throws IOException
    {
        ContentServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8780);
        System.out.println("Content server on http://127.0.0.1:" + server.getPort() + "/ serving " + ROOT);
    }
}
