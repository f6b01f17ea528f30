import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * Serves the tests' web pages from 127.0.0.1 on a free port.
 */
class Pages {
    /**
     * One server is shared by every test and started on the first call. A path can be served only
     * once: createContext throws IllegalArgumentException for a path it already has.
     */
    static HttpServer server;

    /** Serves the body at the path and returns its address. */
    static String serve(String path, String body) throws IOException {
        return serve(path, body, 0);
    }

    /** Serves the body a character at a time, pausing between characters. */
    static synchronized String serve(String path, final String body, final long pauseMillis) throws IOException {
        if (server == null) {
            // Port 0 lets the system pick a free port, and backlog 0 takes the system default.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // A cached pool keeps a slow, paused response from holding up other requests.
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        server.createContext(path, exchange -> {
            // ISO-8859-1 gives one byte per character, so the length sent in the header matches
            // the body.
            byte[] bytes = body.getBytes("ISO-8859-1");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < bytes.length; i++) {
                    out.write(bytes[i]);
                    if (pauseMillis > 0) {
                        // Flushing sends each byte before the pause, so the client receives the
                        // page slowly.
                        out.flush();
                        Thread.sleep(pauseMillis);
                    }
                }
            } catch (InterruptedException e) {
            }
        });
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }
}
