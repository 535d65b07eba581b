/*
 * Stands in for the SDK's remote config server (the host of HttpUrlProvider.buildConfigUrl()).
 * Serves GET and POST /config/<appKey> (the "_" query parameter is ignored) with the config
 * document read from a data file at each request, stamping runtime.timestamp with the time of
 * the request (Unix seconds); a file that is not a JSON object is served as it is. A POST's body
 * is the SDK's common block (a JSON object); it is kept, and any other body is refused (400). Given a
 * localizations file (a JSON array of the game's localization files), it serves them with the config,
 * as its "localizations". Runs on 127.0.0.1; point the SDK at it with the system property
 * saykit.host=http://127.0.0.1:<port>. Given a folder of config documents (withDebugConfigs), it also
 * stands in for the debug config server (DebugConfigServer), whose bound version it serves then.
 * Run alone: java pellevan.stubs.ConfigServer <document.json> [port] [localizations.json] [debug-configs folder]
 */
package pellevan.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ConfigServer {
    private volatile File document;
    private final HttpServer server;
    private final List<JsonObject> commons = Collections.synchronizedList(new ArrayList<>());
    private volatile File localizations;

    public ConfigServer(File document, int port) throws IOException {
        this(document, HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
    }

    /** Serves on {@code server}, which its owner starts, beside other stand-ins. */
    public ConfigServer(File document, HttpServer server) {
        this.document = document;
        this.server = server;
        server.createContext("/config/", this::handle);
    }

    public ConfigServer start() {
        server.start();
        return this;
    }

    /** Serves the localization files of {@code file}, read at each request, with the config. */
    public ConfigServer withLocalizations(File file) {
        this.localizations = file;
        return this;
    }

    /** Also serves the debug config server's paths over the config documents in {@code folder} ({@link DebugConfigServer}). */
    public ConfigServer withDebugConfigs(File folder) {
        new DebugConfigServer(folder, bound -> this.document = bound).register(server);
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL to give the SDK's host setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (!path.matches("/config/[^/]+") || !(method.equals("GET") || method.equals("POST"))) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            if (method.equals("POST")) {
                try {
                    commons.add(JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject());
                } catch (RuntimeException e) {
                    exchange.sendResponseHeaders(400, -1);
                    return;
                }
            }
            File localizationsFile = localizations;
            String localizationsText = localizationsFile == null ? null : Files.readString(localizationsFile.toPath(), StandardCharsets.UTF_8);
            byte[] body = stamp(Files.readString(document.toPath(), StandardCharsets.UTF_8), localizationsText)
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** The common blocks posted so far, in order. */
    public List<JsonObject> commons() {
        synchronized (commons) {
            return new ArrayList<>(commons);
        }
    }

    private static String stamp(String text, String localizationsText) {
        JsonElement root;
        try {
            root = JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return text;
        }
        if (!root.isJsonObject()) {
            return text;
        }
        JsonObject doc = root.getAsJsonObject();
        if (doc.has("runtime") && doc.get("runtime").isJsonObject()) {
            doc.getAsJsonObject("runtime").addProperty("timestamp", System.currentTimeMillis() / 1000);
        }
        if (localizationsText != null) {
            doc.add("localizations", JsonParser.parseString(localizationsText));
        }
        return doc.toString();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        ConfigServer server = new ConfigServer(new File(args[0]), port);
        if (args.length > 2) {
            server.withLocalizations(new File(args[2]));
        }
        if (args.length > 3) {
            server.withDebugConfigs(new File(args[3]));
        }
        server.start();
        System.out.println("config server on " + server.url());
    }
}
