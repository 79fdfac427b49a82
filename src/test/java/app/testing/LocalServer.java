package app.testing;

import com.cyrano.openbox.OpenBoxApplication;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * A web server on this machine for the tests. start() points every host setting of the
 * Application at it; call it in a @BeforeClass (or a static initializer), before Robolectric creates
 * the Application for the test, so that the Application's own inits pick the settings up.
 */
public final class LocalServer {
    /** The settings that take a base URL ("http://127.0.0.1:port"). */
    private static final String[] URL_SETTINGS = {OpenBoxApplication.GATEWAY_SETTING,
            OpenBoxApplication.CHANNEL_SERVER_SETTING, OpenBoxApplication.API_SETTING,
            OpenBoxApplication.VOD_SETTING, OpenBoxApplication.OSS_SETTING, OpenBoxApplication.IMAGE_UPLOAD_SETTING};
    private final HttpServer server;

    private LocalServer(HttpServer server) {
        this.server = server;
    }

    public static LocalServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        LocalServer local = new LocalServer(server);
        String base = local.base();
        for (String setting : URL_SETTINGS) {
            System.setProperty(setting, base);
        }
        System.setProperty(OpenBoxApplication.LOG_HOST_SETTING, "127.0.0.1:" + server.getAddress().getPort());
        System.setProperty(OpenBoxApplication.PASSPORT_SETTING, base + "/");
        return local;
    }

    /** "http://127.0.0.1:port" */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Serves path (and everything under it) with handler, in place of any earlier handler. */
    public void handle(String path, HttpHandler handler) {
        try {
            server.removeContext(path);
        } catch (IllegalArgumentException notThere) {
            // first handler for this path
        }
        server.createContext(path, handler);
    }

    /** Serves path with a fixed 200 answer. */
    public void reply(String path, String contentType, String body) {
        handle(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", contentType);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
    }

    /** Stops the server and clears the settings, so later tests keep the placeholder hosts. */
    public void stop() {
        server.stop(0);
        for (String setting : URL_SETTINGS) {
            System.clearProperty(setting);
        }
        System.clearProperty(OpenBoxApplication.LOG_HOST_SETTING);
        System.clearProperty(OpenBoxApplication.PASSPORT_SETTING);
    }
}
