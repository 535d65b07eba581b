/*
 * Stands in for the sign-in service that SayKit.SayLogin opens (its login page, the answer to a
 * login's auth code, the player's profile page). It listens on 127.0.0.1:
 * - GET /login gives the login page, with a new auth code; its button hands the code to the SDK's
 *   dialog through the page's JS interface (SayKit.onLoggedIn), its close link calls SayKit.onClose.
 * - POST /auth with {"code": ..., "external_ids": ...} answers a code that it gave, once, with
 *   {"auth_id": ...}, a new id for each login, and keeps the external ids sent under that id;
 *   anything else gets 400.
 * - GET /profile?auth_id=... gives the profile page of a player it signed in, else 404.
 * Run alone: java pellevan.stubs.LoginServer [port]
 */
package pellevan.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class LoginServer implements AutoCloseable {
    private final HttpServer server;
    private final Set<String> codes = ConcurrentHashMap.newKeySet();
    private final Map<String, String> externalIds = new ConcurrentHashMap<>();

    public LoginServer(int port) throws IOException {
        this(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        server.start();
    }

    /** Serves on {@code server}, which its owner starts, beside other stand-ins. */
    public LoginServer(HttpServer server) {
        this.server = server;
        server.createContext("/login", exchange -> {
            String code = UUID.randomUUID().toString();
            codes.add(code);
            reply(exchange, 200, "text/html", "<html><body>"
                    + "<button onclick=\"SayKit.onLoggedIn('" + code + "')\">Log in</button>"
                    + "<a href=\"#\" onclick=\"SayKit.onClose()\">Close</a>"
                    + "</body></html>");
        });
        server.createContext("/auth", exchange -> {
            JsonObject request;
            try (InputStreamReader body = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                request = JsonParser.parseReader(body).getAsJsonObject();
            } catch (RuntimeException e) {
                reply(exchange, 400, "text/plain", "malformed request");
                return;
            }
            JsonElement code = request.get("code");
            if (code == null || !codes.remove(code.getAsString())) {
                reply(exchange, 400, "text/plain", "unknown code");
                return;
            }
            String authId = UUID.randomUUID().toString();
            JsonElement ids = request.get("external_ids");
            externalIds.put(authId, ids == null || ids.isJsonNull() ? "" : ids.getAsString());
            JsonObject answer = new JsonObject();
            answer.addProperty("auth_id", authId);
            reply(exchange, 200, "application/json", answer.toString());
        });
        server.createContext("/profile", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String authId = query != null && query.startsWith("auth_id=") ? query.substring(8) : "";
            if (externalIds.containsKey(authId)) {
                reply(exchange, 200, "text/html", "<html><body>Player " + authId + "</body></html>");
            } else {
                reply(exchange, 404, "text/plain", "unknown player");
            }
        });
    }

    /** Starts on a free port. */
    public LoginServer() throws IOException {
        this(0);
    }

    private static void reply(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The host to point the SDK at (no trailing slash). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The external ids sent with the login of each player it signed in, by auth id. */
    public Map<String, String> externalIds() {
        return Map.copyOf(externalIds);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        LoginServer server = new LoginServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Login server: " + server.url());
    }
}
