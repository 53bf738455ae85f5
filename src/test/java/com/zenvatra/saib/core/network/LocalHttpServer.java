/*
 * A test HTTP server built on the JDK's com.sun.net.httpserver, bound to a free loopback port,
 * with one handler that chooses its reply by request path. Tests create one per test, build
 * addresses with url() and call stop() afterwards. A cached thread pool serves requests, so a
 * /slow request does not hold up others. emptyHits counts /empty requests, so a test can see how
 * often a client retried.
 */
package com.zenvatra.saib.core.network;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test-only HTTP server on 127.0.0.1. "/" echoes the request line, headers and body;
 * /login sets JSESSIONID, /redirect answers 302 to /, /bytes and /empty answer fixed bodies,
 * /slow answers after two seconds, /missing answers 404.
 */
class LocalHttpServer implements HttpHandler {

    /**
     * Fixed body for /bytes; tests compare downloads against this same array.
     */
    static final byte[] BYTES = {0, 1, (byte) 0xff, 0x41};

    /**
     * Atomic because handle runs on pool threads while the test thread reads the count.
     */
    final AtomicInteger emptyHits = new AtomicInteger();
    private final HttpServer server;

    LocalHttpServer() throws IOException {
        // Port 0 picks a free port, and a backlog of 0 asks HttpServer for the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The "/" context matches every path, so handle sees all requests.
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        // The request body is read in full for every path, and only the echo uses it.
        byte[] body = readAll(ex.getRequestBody());
        int status = 200;
        byte[] out;
        if (path.equals("/login")) {
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=abc; Path=/");
            out = "ok".getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/redirect")) {
            ex.getResponseHeaders().add("Location", "/");
            status = 302;
            out = "moved".getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/bytes")) {
            out = BYTES;
        } else if (path.equals("/empty")) {
            emptyHits.incrementAndGet();
            out = new byte[0];
        } else if (path.equals("/slow")) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException ignored) {
            }
            out = "late".getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/missing")) {
            status = 404;
            out = "nope".getBytes(StandardCharsets.UTF_8);
        } else {
            out = echo(ex, body);
        }
        // Every response carries this header, which NetworkClientTest looks for among the response
        // headers.
        ex.getResponseHeaders().add("X-Reply", "done");
        // A length of -1 tells HttpExchange there is no body, while 0 would mean chunked, so
        // /empty answers with no body at all.
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    static byte[] echo(HttpExchange ex, byte[] body) {
        // Builds the method, a space, the URI with its query, then the headers sorted by name, a
        // blank line and the body. Headers has already normalised names to one capital letter
        // followed by lower case, which is why tests expect "X-mail", and several values for one
        // name are joined by commas.
        StringBuilder sb = new StringBuilder(ex.getRequestMethod()).append(' ').append(ex.getRequestURI()).append('\n');
        Headers headers = ex.getRequestHeaders();
        for (Map.Entry<String, List<String>> h : new TreeMap<String, List<String>>(headers).entrySet()) {
            sb.append(h.getKey()).append(": ").append(String.join(",", h.getValue())).append('\n');
        }
        sb.append('\n').append(new String(body, StandardCharsets.UTF_8));
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    static byte[] readAll(InputStream in) throws IOException {
        // Reads to the end of the stream in 1024-byte chunks.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int n;
        while ((n = in.read(b)) != -1) {
            bos.write(b, 0, n);
        }
        return bos.toByteArray();
    }
}
