/*
 * Loads a key from a PKCS12 file into a TLS context and starts an HTTPS server on a free loopback
 * port. One handler serves every path and echoes the request line, the negotiated cipher suite and
 * the body. The chosen port goes to stdout, and the main thread then blocks on stdin; reaching end
 * of input stops the server.
 */
package com.zenvatra.saib.core.network;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Test-only HTTPS server, run in its own JVM (an HTTPS server inside the Robolectric sandbox
 * resets its connections). Args: PKCS12 key store, password. Listens on 127.0.0.1, TLS 1.2 only,
 * prints its port and answers "METHOD path cipher-suite" and the request body (nothing on /empty)
 * until stdin closes.
 */
public class TlsTestServer {

    public static void main(String[] args) throws Exception {
        // The same password opens the store file and its key entries, so kmf.init reuses it.
        char[] password = args[1].toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[0])) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext context = SSLContext.getInstance("TLS");
        // Null trust managers and random source take provider defaults; no client certificate is
        // requested.
        context.init(kmf.getKeyManagers(), null, null);

        // Port 0 lets the OS choose, which is why the real port is read back and printed below.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context) {
            @Override
            public void configure(HttpsParameters params) {
                params.setProtocols(new String[] {"TLSv1.2"});
                // Enabling every supported suite, not only the defaults, widens what a client may
                // negotiate.
                params.setCipherSuites(context.getSupportedSSLParameters().getCipherSuites());
            }
        });
        server.createContext("/", ex -> {
            byte[] body = LocalHttpServer.readAll(ex.getRequestBody());
            String head = ex.getRequestMethod() + " " + ex.getRequestURI() + " "
                    + ((HttpsExchange) ex).getSSLSession().getCipherSuite() + "\n";
            // Example: POST /a with body "x" yields "POST /a <suite>\nx".
            byte[] out = (head + new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            // Only the path is compared, so /empty?q=1 is also emptied.
            if ("/empty".equals(ex.getRequestURI().getPath())) {
                out = new byte[0];
            }
            // For /empty the length is 0, which HttpServer treats as chunked encoding rather than
            // Content-Length 0.
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        System.out.println(server.getAddress().getPort());
        // Flush so the reader gets the port at once when stdout is piped.
        System.out.flush();
        // Any bytes read are discarded.
        while (System.in.read() != -1) {
        }
        server.stop(0);
    }
}
