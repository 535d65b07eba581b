/*
 * Stands in for the SDK's debug config server (the hosts of DebugConfigFetcher and
 * BindConfigSuspendLambda), beside the config server, on its port (ConfigServer.withDebugConfigs):
 * - GET /debug/configs/<appKey> answers {"versions": [...]}, the names of the config documents
 *   <version>.json in its folder, sorted;
 * - POST /debug/bind-config/<appKey> with a form whose "version" names one of them has the config
 *   server serve that document from then on (200); an unknown version gets 404, none 400.
 */
package pellevan.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * register adds both handlers to a server its owner creates and starts; a successful bind passes
 * the chosen file to the consumer, which ConfigServer uses to replace the document it serves,
 * while versions only lists the folder's current contents.
 */
final class DebugConfigServer {
    private final File folder;
    private final Consumer<File> bind;

    DebugConfigServer(File folder, Consumer<File> bind) {
        this.folder = folder;
        this.bind = bind;
    }

    void register(HttpServer server) {
        server.createContext("/debug/configs/", this::versions);
        server.createContext("/debug/bind-config/", this::bindConfig);
    }

    private void versions(HttpExchange exchange) throws IOException {
        try (exchange) {
            if (!exchange.getRequestMethod().equals("GET")) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            String[] names = folder.list((dir, name) -> name.endsWith(".json"));
            Arrays.sort(names);
            JsonArray versions = new JsonArray();
            for (String name : names) {
                versions.add(name.substring(0, name.length() - ".json".length()));
            }
            JsonObject answer = new JsonObject();
            answer.add("versions", versions);
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private void bindConfig(HttpExchange exchange) throws IOException {
        try (exchange) {
            if (!exchange.getRequestMethod().equals("POST")) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            String version = form.get("version");
            if (version == null || version.isEmpty()) {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            File document = new File(folder, version + ".json");
            if (version.contains("/") || !document.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            bind.accept(document);
            exchange.sendResponseHeaders(200, -1);
        }
    }
}
