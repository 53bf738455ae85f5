/*
 * Before the tests, keytool creates a self-signed RSA server key and a trust store holding its
 * certificate, and the JVM's default trust settings are pointed at that store. TlsTestServer then
 * starts in a child JVM with a java.security override. It prints its port as the first line on
 * stdout, and every response begins with the request's method and path and the negotiated cipher
 * suite. NetworkClient is run with each client type, and its suite is checked against the allowed
 * list. HttpHelper tests swap the process-wide default SSLSocketFactory and put the saved one back
 * in finally, and stopServer ends the process and clears the properties.
 */
package com.zenvatra.saib.core.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * N1/N2 over https: NetworkClient with each cipher profile and HttpHelper.send, against
 * TlsTestServer in its own JVM with a self-signed certificate made here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, manifest = Config.NONE)
public class NetworkClientTlsTest {

    /**
     * Protects both the key store and the trust store, and is passed to the child on its command
     * line.
     */
    private static final String PASSWORD = "changeit";
    private static Process server;
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        File dir = Files.createTempDirectory("tls-test").toFile();
        File keys = new File(dir, "server.p12");
        File cert = new File(dir, "server.cer");
        File trust = new File(dir, "trust.p12");
        keytool("-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", PASSWORD);
        keytool("-exportcert", "-alias", "server", "-keystore", keys.getPath(), "-storepass", PASSWORD,
                "-file", cert.getPath());
        // The trust store receives only the exported certificate, not the private key.
        keytool("-importcert", "-noprompt", "-alias", "server", "-file", cert.getPath(),
                "-storetype", "PKCS12", "-keystore", trust.getPath(), "-storepass", PASSWORD);
        // The default trust manager reads these properties when it is first created, so they must
        // be set before any default SSL context exists.
        System.setProperty("javax.net.ssl.trustStore", trust.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        // keep the plain-RSA suites of the profiles usable whatever the JDK disables by default
        File security = new File(dir, "java.security");
        Files.write(security.toPath(), "jdk.tls.disabledAlgorithms=SSLv3, RC4, DES, NULL, anon\n".getBytes(StandardCharsets.US_ASCII));

        // Finds the class-path root by taking the class file's resource URL and cutting off the
        // class's relative path. For example,
        // ".../test-classes/com/zenvatra/saib/core/network/TlsTestServer.class" becomes
        // ".../test-classes/". This needs the class to be a plain file, not an entry in a jar.
        String name = TlsTestServer.class.getName().replace('.', '/') + ".class";
        URL classFile = ClassLoader.getSystemClassLoader().getResource(name);
        String classPath = new File(classFile.toURI()).getPath();
        classPath = classPath.substring(0, classPath.length() - name.length());
        // The child uses the same java binary. Its stderr is inherited so that failures show, and
        // its stdout stays piped for the port line.
        server = new ProcessBuilder(javaHome("java"), "-Djava.security.properties=" + security.getPath(),
                "-cp", classPath, TlsTestServer.class.getName(), keys.getPath(), PASSWORD)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Blocks until the child prints its port.
        String port = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.US_ASCII)).readLine();
        base = "https://127.0.0.1:" + port;
    }

    @AfterClass
    public static void stopServer() {
        // server is null when startServer failed before launching the process.
        if (server != null) {
            server.destroy();
        }
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.trustStoreType");
    }

    /**
     * Path to a tool in the running JVM's bin directory.
     */
    private static String javaHome(String tool) {
        return System.getProperty("java.home") + File.separator + "bin" + File.separator + tool;
    }

    private static void keytool(String... args) throws Exception {
        String[] cmd = new String[args.length + 1];
        cmd[0] = javaHome("keytool");
        System.arraycopy(args, 0, cmd, 1, args.length);
        // Output is read in full before waitFor, so that a full pipe cannot stall keytool, and a
        // nonzero exit throws with the subcommand name.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("keytool " + args[0] + " failed");
        }
    }

    private static void assertGetAndPost(String clientType, String... suites) throws Exception {
        NetworkClient client = NetworkClient.create(true, clientType);
        String got = client.getText(base + "/get", "", "", "Accept:*/*");
        assertTrue(clientType + ": " + got, got.startsWith("GET /get "));
        assertSuite(clientType, got, suites);
        got = client.postText(base + "/post", "a=1", "", "Accept:*/*");
        assertTrue(clientType + ": " + got, got.startsWith("POST /post ") && got.endsWith("\na=1"));
        assertSuite(clientType, got, suites);
    }

    private static void assertSuite(String clientType, String got, String[] suites) {
        // Takes the last space-separated word of the first line; "GET /get
        // TLS_RSA_WITH_AES_256_CBC_SHA\n..." yields the suite name.
        String suite = got.substring(got.lastIndexOf(' ', got.indexOf('\n')) + 1, got.indexOf('\n'));
        List<String> allowed = Arrays.asList(suites);
        // An empty list accepts any suite, which is how the default "" client type is checked.
        assertTrue(clientType + " used " + suite, allowed.isEmpty() || allowed.contains(suite));
    }

    @Test
    public void eachCipherProfileGetsAndPosts() throws Exception {
        assertGetAndPost("");
        assertGetAndPost("MZTIPM", "TLS_RSA_WITH_AES_256_CBC_SHA");
        assertGetAndPost("MIPTPM", "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA");
        assertGetAndPost("MBKDPM", "TLS_RSA_WITH_AES_256_CBC_SHA");
        String[] mixed = {"TLS_RSA_WITH_AES_128_CBC_SHA", "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA",
                "TLS_RSA_WITH_AES_256_CBC_SHA", "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA"};
        // MISSPM and MICAPM may negotiate any of the four suites.
        assertGetAndPost("MISSPM", mixed);
        assertGetAndPost("MICAPM", mixed);
    }

    @Test
    public void httpHelperSendsOverHttps() throws Exception {
        // a default factory made before the trust store was set would not trust the server
        SSLSocketFactory saved = HttpsURLConnection.getDefaultSSLSocketFactory();
        SSLContext context = SSLContext.getInstance("TLS");
        // Null trust managers mean the default factory, which reads the trust-store properties set
        // in startServer.
        context.init(null, null, null);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        try {
            String got = new HttpHelper().send(base + "/send", "POST", "b=2", null, "Accept:*/*");
            assertTrue(got, got.startsWith("POST /send ") && got.endsWith("\nb=2"));
            got = new HttpHelper().send(base + "/send", "PUT", "c=3", null, "");
            assertTrue(got, got.startsWith("PUT /send ") && got.endsWith("\nc=3"));
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(saved);
        }
    }

    @Test
    public void downloadFallbackLeavesTheProcessDefaultsAlone() throws Exception {
        // an empty answer, then a default factory that trusts no one, send downloadBytes on to its https fallback
        SSLSocketFactory saved = HttpsURLConnection.getDefaultSSLSocketFactory();
        // An empty PKCS12 store gives trust managers that accept no certificate.
        KeyStore empty = KeyStore.getInstance("PKCS12");
        empty.load(null, null);
        TrustManagerFactory none = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        none.init(empty);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, none.getTrustManagers(), null);
        SSLSocketFactory untrusting = context.getSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(untrusting);
        try {
            // The empty /empty answer sends downloadBytes down its fallback path, and afterwards
            // the default factory must still be the untrusting one and https.protocols still
            // unset.
            byte[] got = NetworkClient.create(true, "").downloadBytes(base + "/empty", "", "", "Accept:*/*");
            assertArrayEquals(new byte[0], got);
            assertSame(untrusting, HttpsURLConnection.getDefaultSSLSocketFactory());
            assertNull(System.getProperty("https.protocols"));
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(saved);
            // https.protocols is cleared in any case, so that a value set on a failing run does
            // not reach later tests.
            System.clearProperty("https.protocols");
        }
    }
}
