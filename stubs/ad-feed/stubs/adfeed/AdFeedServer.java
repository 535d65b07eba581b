// Stand-in for the ad config feed server (the HTTPS host behind AdSettings.configUrl, which the
// SDK reads through AdConfigTransport). It serves one feed file, read afresh on every request, over
// HTTPS from 127.0.0.1 on a free port, and refuses every other path (404) and method (405). Its
// certificate (CN and SAN 127.0.0.1) is made when it starts, with the JDK's keytool, in a temporary
// folder; trust() gives the SSL context a client needs to trust it, trustStore() a trust store file
// holding it. Started with host(), it serves the feed at its own path only and hands its server to
// the other stand-ins (server()), so that all are served from one HTTPS host.
package stubs.adfeed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class AdFeedServer implements Closeable {
    private static final char[] PASSWORD = "ad-feed".toCharArray();

    private final Path feed;
    private final String servedPath;
    private final HttpsServer server;
    private final SSLContext trust;
    private final KeyStore trusted;
    /** One line per request: status and path, e.g. "404 /missing.json". */
    public final List<String> log = new CopyOnWriteArrayList<>();

    private AdFeedServer(Path feed, String servedPath, String context) throws Exception {
        this.feed = feed;
        this.servedPath = servedPath;
        KeyStore keys = certificate();
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(keyManagers.getKeyManagers(), null, null);

        trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("ad-feed", keys.getCertificate("ad-feed"));
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(trusted);
        trust = SSLContext.getInstance("TLS");
        trust.init(null, trustManagers.getTrustManagers(), null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        server.createContext(context, this::handle);
        server.start();
    }

    /** Starts serving feed at https://127.0.0.1:PORT + servedPath (the path of the SDK's feed URL). */
    public static AdFeedServer start(Path feed, String servedPath) throws Exception {
        return new AdFeedServer(feed, servedPath, "/");
    }

    /** As start, but other paths are left to the stand-ins that register on server(). */
    public static AdFeedServer host(Path feed, String servedPath) throws Exception {
        return new AdFeedServer(feed, servedPath, servedPath);
    }

    public HttpsServer server() {
        return server;
    }

    /** A PKCS12 trust store file (password "ad-feed") holding the server's certificate. */
    public Path trustStore() throws Exception {
        Path file = Files.createTempFile("ad-feed-trust", ".p12");
        file.toFile().deleteOnExit();
        try (OutputStream out = Files.newOutputStream(file)) {
            trusted.store(out, PASSWORD);
        }
        return file;
    }

    /** The address of a file name on this server; only the feed's own name is served. */
    public String url(String fileName) {
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/" + fileName;
    }

    /** The server's address, for the SDK's host setting. */
    public String url() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    public SSLContext trust() {
        return trust;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        int status;
        if (!"GET".equals(exchange.getRequestMethod())) {
            status = 405;
        } else if (!path.equals(servedPath) || !Files.isRegularFile(feed)) {
            status = 404;
        } else {
            body = Files.readAllBytes(feed);
            status = 200;
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        log.add(status + " " + path);
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static KeyStore certificate() throws Exception {
        Path folder = Files.createTempDirectory("ad-feed");
        Path store = folder.resolve("ad-feed.p12");
        Process keytool = new ProcessBuilder(
            Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
            "-genkeypair", "-alias", "ad-feed", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
            "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
            "-keystore", store.toString(), "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD)
        ).redirectErrorStream(true).start();
        String output = new String(keytool.getInputStream().readAllBytes());
        if (keytool.waitFor() != 0) throw new IllegalStateException("keytool failed: " + output);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, PASSWORD);
        }
        Files.delete(store);
        Files.delete(folder);
        return keys;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
