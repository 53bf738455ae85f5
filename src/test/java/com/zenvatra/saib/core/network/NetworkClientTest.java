/*
 * Robolectric tests, with no manifest, of NetworkClient's text, header, byte and timeout calls
 * against LocalHttpServer. The fourth argument of every call is a header string of "@"-separated
 * name:value entries, which may also hold directives such as COOKIE: and REDIRECT:. Each test gets
 * a fresh client from create(true, ""), and its httpClient field exposes the cookie store and
 * connection params. The server's echo shows what was actually sent.
 */
package com.zenvatra.saib.core.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import org.apache.http.params.HttpConnectionParams;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.zenvatra.saib.core.HexUtil;

/** N1: NetworkClient over http against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, manifest = Config.NONE)
public class NetworkClientTest {

    private LocalHttpServer server;
    private NetworkClient client;

    @Before
    public void setUp() throws Exception {
        server = new LocalHttpServer();
        client = NetworkClient.create(true, "");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void postStoresSessionCookieAndGetMergesItWithInputCookies() throws Exception {
        // /login's Set-Cookie lands in the client's own cookie store.
        assertEquals("ok", client.postText(server.url("/login"), "id=1", "", "Accept:*/*"));
        assertEquals("JSESSIONID", client.httpClient.getCookieStore().getCookies().get(0).getName());

        // The expected line carries the input's JSESSIONID value rather than the stored one, and
        // puts it before k=v.
        String echoed = client.getText(server.url("/"), "", "", "COOKIE:k=v; JSESSIONID=mine");
        assertTrue(echoed, echoed.contains("Cookie: JSESSIONID=mine;k=v;\n"));
        // the store is emptied once its cookies went out in the header
        assertTrue(client.httpClient.getCookieStore().getCookies().isEmpty());
    }

    @Test
    public void cookieWithoutValueIsRefused() throws Exception {
        // A cookie entry with an empty name or value, or without "=", fails the whole call with
        // this text, and getWithHeaders returns null instead.
        assertEquals("ERROR: inputCookie datas null", client.getText(server.url("/"), "", "", "COOKIE:k="));
        assertNull(client.getWithHeaders(server.url("/"), "", "", "COOKIE:k="));
        assertEquals("ERROR: inputCookie datas null", client.postText(server.url("/"), "x", "", "COOKIE:=v"));
        assertEquals("ERROR: inputCookie datas null", client.getText(server.url("/"), "", "", "COOKIE:k=v; flag"));
    }

    @Test
    public void headerSyntaxAndRedirects() throws Exception {
        // A header value may contain further colons, as 12:30 shows, and the KWIC_KWIC sequence is
        // expected to arrive as "@". By default the 302 is followed, so the echo shows a GET of
        // "/".
        String[] got = client.getWithHeaders(server.url("/redirect"), "", "",
                "X-Mail:aKWIC_KWICb.com@X-Time: 12:30");
        assertTrue(got[0], got[0].startsWith("GET /\n"));
        assertTrue(got[0], got[0].contains("X-mail: a@b.com\n"));
        assertTrue(got[0], got[0].contains("X-time: 12:30\n"));
        // The second element lists response headers as "name:value" lines, with the name as the
        // server normalised it.
        assertTrue(got[1], got[1].contains("X-reply:done\r\n"));

        // REDIRECT:NO, also accepted as "no", stops redirect following, so the 302 body and its
        // Location header come back.
        got = client.getWithHeaders(server.url("/redirect"), "", "", "REDIRECT:NO");
        assertEquals("moved", got[0]);
        assertTrue(got[1], got[1].contains("Location:/\r\n"));

        got = client.postWithHeaders(server.url("/redirect"), "a=b", "", "REDIRECT:no@X-A:1");
        assertEquals("moved", got[0]);

        got = client.postWithHeaders(server.url("/"), "a=b", "", "X-A:1");
        assertTrue(got[0], got[0].startsWith("POST /\n"));
        assertTrue(got[0], got[0].contains("X-a: 1\n"));
        assertTrue(got[0], got[0].endsWith("\na=b"));

        // The server decodes the body as UTF-8, so a non-ASCII body sent with an empty charset is
        // expected to arrive intact.
        got = client.postWithHeaders(server.url("/"), "\uD55C\uAE00", "", "X-A:1");
        assertTrue(got[0], got[0].endsWith("\n\uD55C\uAE00"));
    }

    @Test
    public void encode1PostsAFormEncodedBody() throws Exception {
        // After ENCODE1:, "|^|" separates alternating names and values, which are form-encoded: "1
        // 2" becomes "1+2" and "x&y" becomes "x%26y". With an odd count, as in the second call,
        // the last name gets an empty value (b=).
        String echoed = client.postText(server.url("/"), "ENCODE1:a|^|1 2|^|b|^|x&y", "UTF-8", "X-A:1");
        assertTrue(echoed, echoed.startsWith("POST /\n"));
        assertTrue(echoed, echoed.contains("X-a: 1\n"));
        assertTrue(echoed, echoed.endsWith("\na=1+2&b=x%26y"));
        echoed = client.postText(server.url("/"), "ENCODE1:a|^|1|^|b", "", "X-A:1");
        assertTrue(echoed, echoed.endsWith("\na=1&b="));
    }

    @Test
    public void decodedTextAndBytes() throws Exception {
        // getDecodedText returns the body as lowercase hex.
        assertEquals("0001ff41", client.getDecodedText(server.url("/bytes"), "", "", "Accept:*/*"));
        String hex = client.getDecodedText(server.url("/"), "", "", "X-Time: 12:30");
        assertTrue(hex, hex.contains(HexUtil.toHexString("X-time: 12:30\n".getBytes(StandardCharsets.UTF_8))));
        assertArrayEquals(LocalHttpServer.BYTES, client.downloadBytes(server.url("/bytes"), "", "", "Accept:*/*"));
        assertArrayEquals(LocalHttpServer.BYTES, client.postBytes(server.url("/bytes"), "q", "", "Accept:*/*"));
        // postBytes gives null for an empty body, whereas downloadBytes in the next test returns
        // an empty array.
        assertNull(client.postBytes(server.url("/empty"), "q", "", "Accept:*/*"));
    }

    @Test
    public void emptyDownloadFallsBackOnUrlConnection() throws Exception {
        // An empty answer makes downloadBytes ask again through URLConnection, so the server
        // counts two hits and the result is a zero-length array.
        byte[] got = client.downloadBytes(server.url("/empty"), "", "", "Accept:*/*");
        assertEquals(0, got.length);
        assertEquals(2, server.emptyHits.get());
    }

    @Test
    public void timeouts() throws Exception {
        try {
            // A 300 ms timeout against /slow's two-second delay surfaces as SocketTimeoutException
            // rather than as an error string.
            client.getTextWithTimeout(server.url("/slow"), "", "", "Accept:*/*", 300);
            fail("no timeout");
        } catch (SocketTimeoutException expected) {
        }
        try {
            client.postTextWithTimeout(server.url("/slow"), "x", "", "Accept:*/*", 300);
            fail("no timeout");
        } catch (SocketTimeoutException expected) {
        }
        // every post puts the default timeouts back
        assertEquals(NetworkClient.CONNECT_TIMEOUT, HttpConnectionParams.getConnectionTimeout(client.httpClient.getParams()));
        // The read timeout expected afterwards is the literal 90000.
        assertEquals(90000, HttpConnectionParams.getSoTimeout(client.httpClient.getParams()));
    }
}
