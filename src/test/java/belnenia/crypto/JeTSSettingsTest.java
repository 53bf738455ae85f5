package belnenia.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.Set;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import belnenia.crypto.provider.JeTS;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.Name;

/**
 * B2: JeTS's settings come from a properties file, system properties override them, and the CA
 * certificate and trust anchor look-ups read the configured directories.
 */
public class JeTSSettingsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void backToDefaults() throws Exception {
        System.clearProperty("jets.type");
        JeTS.installProvider(tmp.newFile("empty.properties").getPath());
    }

    @Test
    public void settingsFileCaCertificatesAndTrustAnchors() throws Exception {
        byte[] der;
        try (InputStream in = getClass().getResourceAsStream("/belnenia/pki/asn1/cert.der")) {
            der = in.readAllBytes();
        }
        File caDir = tmp.newFolder("ca");
        Files.write(new File(caDir, "ca.der").toPath(), der);
        Files.write(new File(caDir, "notes.txt").toPath(), "not a certificate".getBytes());
        File anchorDir = tmp.newFolder("anchors");
        Files.write(new File(anchorDir, "root.der").toPath(), der);
        File conf = tmp.newFile("jets.properties");
        Files.write(conf.toPath(), ("jets.type=server\njets.crl.overlapTime=30\n"
            + "jets.ca.certDir=" + caDir.getPath().replace('\\', '/') + "\n"
            + "jets.trustAnchorDir=" + anchorDir.getPath().replace('\\', '/') + "\n").getBytes());

        JeTS.installProvider(conf.getPath());
        assertEquals(JeTS.SERVER_TYPE, JeTS.getType());
        assertEquals(30, Integer.parseInt(JeTS.getCRLOverlapTime()));
        System.setProperty("jets.type", "client");
        assertNotEquals(JeTS.SERVER_TYPE, JeTS.getType());

        // The DN as the library writes it, reached here through the JDK's parse of the subject.
        X509Certificate cert = (X509Certificate)CertificateFactory.getInstance("X.509")
            .generateCertificate(new ByteArrayInputStream(der));
        String dn = new Name(DERCoder.decode(cert.getSubjectX500Principal().getEncoded())).getName();
        assertArrayEquals(der, JeTS.getCert(dn));
        try {
            JeTS.getCert("CN=nobody,C=KR");
            fail();
        } catch (CertificateException expected) {
        }

        Set anchors = JeTS.getTAnchorSet();
        assertEquals(1, anchors.size());
        assertEquals(cert, ((TrustAnchor)anchors.iterator().next()).getTrustedCert());

        // Without a setting there is no anchor, so path validation has nothing to trust.
        JeTS.installProvider(tmp.newFile("none.properties").getPath());
        assertEquals(0, JeTS.getTAnchorSet().size());
        assertEquals(null, JeTS.getCRLCacheDir());
    }
}
