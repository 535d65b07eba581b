/*
 * Stands in for the SDK's events server (where AnalyticsEventsSender posts the batches of
 * events). It listens on 127.0.0.1, takes each posted batch, decompresses it as the SDK sends it
 * (the batch's common block, then the events, as gzip members one after the other), keeps its
 * common block and its events and answers with the text the
 * run sets: "ok" (the default), "off", or anything else, which the SDK takes as a failure.
 * Run alone: java pellevan.stubs.EventsServer [port]
 */
package pellevan.stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonStreamParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

public final class EventsServer implements AutoCloseable {
    private final HttpServer server;
    private final List<List<JsonObject>> batches = Collections.synchronizedList(new ArrayList<>());
    private final List<JsonObject> commons = Collections.synchronizedList(new ArrayList<>());
    private volatile String answer = "ok";

    public EventsServer(int port) throws IOException {
        this(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        server.start();
    }

    /** Serves on {@code server}, which its owner starts, beside other stand-ins (at its root). */
    public EventsServer(HttpServer server) {
        this.server = server;
        server.createContext("/", exchange -> {
            List<JsonObject> events = new ArrayList<>();
            JsonObject common;
            try (InputStream body = new GZIPInputStream(exchange.getRequestBody())) {
                JsonStreamParser parser = new JsonStreamParser(new InputStreamReader(body, StandardCharsets.UTF_8));
                common = parser.next().getAsJsonObject();
                while (parser.hasNext()) {
                    events.add(parser.next().getAsJsonObject());
                }
            }
            commons.add(common);
            batches.add(events);
            byte[] reply = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
    }

    /** Starts on a free port. */
    public EventsServer() throws IOException {
        this(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /** The batches received so far, each as its list of events. */
    public List<List<JsonObject>> batches() {
        synchronized (batches) {
            return new ArrayList<>(batches);
        }
    }

    /** The common block of each batch received so far. */
    public List<JsonObject> commons() {
        synchronized (commons) {
            return new ArrayList<>(commons);
        }
    }

    /** Every event received so far, in order. */
    public List<JsonObject> events() {
        List<JsonObject> all = new ArrayList<>();
        for (List<JsonObject> batch : batches()) {
            all.addAll(batch);
        }
        return all;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        EventsServer server = new EventsServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Events server: " + server.url());
    }
}
