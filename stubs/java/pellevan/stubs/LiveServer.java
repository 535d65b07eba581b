/*
 * Stands in for the game's live server (where LiveRequestsManagerImpl posts the game's live
 * requests, a JSON object of name: body pairs). It listens on 127.0.0.1 and answers each request
 * under its name with the body it was sent, as an echo.
 * Run alone: java pellevan.stubs.LiveServer [port]
 */
package pellevan.stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class LiveServer implements AutoCloseable {
    private final HttpServer server;

    public LiveServer(int port) throws IOException {
        this(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        server.start();
    }

    /** Serves on {@code server}, which its owner starts, beside other stand-ins. */
    public LiveServer(HttpServer server) {
        this.server = server;
        server.createContext("/live/request", exchange -> {
            JsonObject requests = JsonParser.parseReader(
                new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject answers = new JsonObject();
            for (Map.Entry<String, com.google.gson.JsonElement> request : requests.entrySet()) {
                answers.add(request.getKey(), request.getValue());
            }
            byte[] reply = answers.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
    }

    /** Starts on a free port. */
    public LiveServer() throws IOException {
        this(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        LiveServer server = new LiveServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("live server on " + server.url());
    }
}
