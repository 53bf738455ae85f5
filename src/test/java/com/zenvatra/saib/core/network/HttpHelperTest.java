/*
 * Tests HttpHelper's static fetch and its instance send and sendWithHeaders, against
 * LocalHttpServer and a raw socket server that echoes the exact request bytes. The raw server
 * exists so that tests can check request lines, header lines and the Cookie header byte for byte.
 * HttpHelper.sessionCookie is static and carries a cookie from one request to the next, so setUp
 * empties it before each test.
 */
package com.zenvatra.saib.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.zenvatra.saib.core.util.ErrorCode;

/** N2: HttpHelper fetch/send/sendWithHeaders against servers on 127.0.0.1. */
public class HttpHelperTest {

    private LocalHttpServer server;
    /**
     * Only set by tests that call startRawServer, hence the null check in tearDown.
     */
    private ServerSocket raw;

    @Before
    public void setUp() throws Exception {
        server = new LocalHttpServer();
        HttpHelper.sessionCookie = "";
    }

    @After
    public void tearDown() throws IOException {
        server.stop();
        if (raw != null) {
            raw.close();
        }
    }

    @Test
    public void fetchReturnsBodyOrErrorCode() throws Exception {
        // fetch returns a String body on success and an ErrorCode constant otherwise.
        // LocalHttpServer's echo starts with the method and the URI including its query.
        assertTrue(((String) HttpHelper.fetch(server.url("/?q=1"))).startsWith("GET /?q=1\n"));
        // A 404 and a refused connection both give TES00300, while a URL without a scheme gives
        // TES00200.
        assertEquals(ErrorCode.ERR_MAMSG_TES00300, HttpHelper.fetch(server.url("/missing")));
        assertEquals(ErrorCode.ERR_MAMSG_TES00200, HttpHelper.fetch("no-scheme/path"));
        int closedPort;
        // Binding to port 0 and closing at once yields a port that nothing listens on.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = s.getLocalPort();
        }
        assertEquals(ErrorCode.ERR_MAMSG_TES00300, HttpHelper.fetch("http://127.0.0.1:" + closedPort + "/"));
    }

    @Test
    public void sendKeepsJsessionIdForTheNextRequestOnly() throws Exception {
        String url = startRawServer();
        HttpHelper helper = new HttpHelper();

        // Headers in the last argument are separated by "@". The part Bad:x:y is expected not to
        // be sent at all.
        String first = helper.send(url, "POST", "a=1", null, "X-A: 1@Bad:x:y");
        assertTrue(first, first.startsWith("POST / HTTP/1.1\r\n"));
        assertTrue(first, first.contains("\r\nX-A: 1\r\n"));
        assertFalse(first, first.contains("Bad"));
        // The first request carries no Cookie because sessionCookie starts empty. The reply's
        // Set-Cookie then leaves "JSESSIONID=abc;", the value up to and including its semicolon.
        assertFalse(first, first.contains("Cookie:"));
        assertTrue(first, first.endsWith("\r\n\r\na=1"));
        assertEquals("JSESSIONID=abc;", HttpHelper.sessionCookie);

        // The second request sends the stored cookie and empties sessionCookie, so the third
        // request goes without one: a cookie is used for the next request only.
        String[] second = helper.sendWithHeaders(url, "GET", "", null, "");
        assertTrue(second[0], second[0].startsWith("GET / HTTP/1.1\r\n"));
        assertTrue(second[0], second[0].contains("\r\nCookie: JSESSIONID=abc;\r\n"));
        // The second element lists response headers as name:value lines. The status line appears
        // under the null key, as in HttpURLConnection's header fields.
        assertTrue(second[1], second[1].contains("null:HTTP/1.1 200 OK\r\n"));
        assertTrue(second[1], second[1].contains("Set-Cookie:JSESSIONID=abc; Path=/"));
        assertEquals("", HttpHelper.sessionCookie);

        assertFalse(helper.send(url, "GET", "", null, "").contains("Cookie:"));
    }

    @Test
    public void sendReturnsTheErrorBody() {
        // On a 404, send returns the error body itself.
        assertEquals("nope", new HttpHelper().send(server.url("/missing"), "GET", "", null, ""));
    }

    @Test
    public void sendWithABodyToAClosedPortReturnsNull() throws Exception {
        int closedPort;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = s.getLocalPort();
        }
        // With a body to send, a refused connection makes send return null.
        assertNull(new HttpHelper().send("http://127.0.0.1:" + closedPort + "/", "POST", "a=1", null, ""));
    }

    /** Answers every request with its own head and body, and a Set-Cookie header spelled so. */
    private String startRawServer() throws IOException {
        // Bound to loopback on a free port, with a backlog of 10.
        raw = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            // The loop ends once tearDown closes the socket. The resulting accept failure is
            // swallowed, and the loop test then sees the socket closed.
            while (!raw.isClosed()) {
                try (Socket s = raw.accept()) {
                    byte[] echo = readRequest(s.getInputStream());
                    OutputStream os = s.getOutputStream();
                    // Content-Length and Connection: close let the client read exactly the echoed
                    // bytes and then finish.
                    os.write(("HTTP/1.1 200 OK\r\nSet-Cookie: JSESSIONID=abc; Path=/\r\nContent-Length: " + echo.length
                            + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    os.write(echo);
                    os.flush();
                } catch (IOException ignored) {
                }
            }
        });
        // A daemon thread cannot keep the JVM alive after the tests end.
        t.setDaemon(true);
        t.start();
        return "http://127.0.0.1:" + raw.getLocalPort() + "/";
    }

    /**
     * Reads one byte at a time up to the blank line, so that nothing past the head is consumed,
     * then reads Content-Length more bytes; for "Content-Length: 3", substring(15) gives " 3",
     * which is 3. With no such header the body is taken as empty.
     */
    private static byte[] readRequest(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            head.write(c);
            if (head.toString("US-ASCII").endsWith("\r\n\r\n")) {
                break;
            }
        }
        String text = head.toString("US-ASCII");
        int length = 0;
        for (String line : text.split("\r\n")) {
            if (line.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        for (int i = 0; i < length; i++) {
            head.write(in.read());
        }
        return head.toByteArray();
    }
}
