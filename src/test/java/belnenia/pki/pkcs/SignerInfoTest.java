/*
 * Checks SignerInfo, which signs while it is being encoded. It either asks its digest provider and
 * signs with the private key it holds, or, in the two-step form, writes a placeholder until an
 * externally made signature is set. Each check re-parses the encoding and recovers the signed
 * digest with the public key. One RSA key pair and one IssuerAndSerialNumber, made once in setUp,
 * are shared by every test. The last test covers SigningCertificate and SigningCertificateV2 with
 * and without IssuerSerial.
 */
package belnenia.pki.pkcs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.SignatureException;

import javax.security.auth.x500.X500Principal;

import org.junit.BeforeClass;
import org.junit.Test;

import belnenia.crypto.provider.JeTS;
import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.Attribute;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.asn1.SET;
import belnenia.pki.pkix.X509Certificate;

/**
 * B5: SignerInfo signs through its notifier while being DER-encoded, and its two-step external signing;
 * SigningCertificate(V2) with IssuerSerial.
 */
public class SignerInfoTest {
    private static final byte[] CONTENT = "서명할 내용".getBytes(StandardCharsets.UTF_8);
    private static KeyPair keys;
    private static IssuerAndSerialNumber ias;

    @BeforeClass
    public static void setUp() throws Exception {
        JeTS.installProvider();
        // A 1024-bit RSA pair from the JeTS provider, made once and reused by every test.
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA", "JeTS");
        g.initialize(1024);
        keys = g.generateKeyPair();
        // The SEQUENCE holds the issuer name, DER-decoded from a JDK X500Principal, followed by
        // serial 77.
        SEQUENCE s = new SEQUENCE();
        s.addComponent(DERCoder.decode(new X500Principal("CN=Signer,O=Belnenia,C=KR").getEncoded()));
        s.addComponent(new INTEGER(BigInteger.valueOf(77)));
        ias = new IssuerAndSerialNumber(s);
    }

    private static byte[] sha1(byte[] b) throws Exception {
        return MessageDigest.getInstance("SHA-1").digest(b);
    }

    /**
     * Signing happens during encoding, so this round trip both signs and returns a fresh
     * SignerInfo parsed from the bytes.
     */
    private static SignerInfo reparse(SignerInfo si) throws Exception {
        return new SignerInfo(DERCoder.decode(DERCoder.encode(si.toASN1())));
    }

    @Test
    public void signsThroughNotifierAndVerifies() throws Exception {
        // Without authenticated attributes the signature covers the content digest.
        SignerInfo plain = new SignerInfo(ias, AlgorithmID.sha1, keys.getPrivate());
        // The lambda ignores its argument and always returns the SHA-1 of CONTENT.
        plain.digestProvider = a -> sha1(CONTENT);
        SignerInfo back = reparse(plain);
        assertNull(back.getAuthAttrs());
        // getDigest undoes the RSA signature with the public key; with no attributes it yields the
        // content digest itself.
        assertArrayEquals(sha1(CONTENT), back.getDigest(keys.getPublic()));
        assertEquals(BigInteger.valueOf(77), back.getIssuerAndSerialNumber().getSerialNumber());
        // an empty attribute array is left out, and the signature covers the content digest
        SignerInfo empty = new SignerInfo(ias, AlgorithmID.sha1, keys.getPrivate());
        empty.setAuthAttrs(new Attribute[0]);
        empty.digestProvider = a -> sha1(CONTENT);
        back = reparse(empty);
        assertNull(back.getAuthAttrs());
        SignerCheck.checkDigest(back, CONTENT, back.getDigest(keys.getPublic()));

        // With them, messageDigest is added and filled by the notifier, and the signature covers the attribute SET.
        SignerInfo si = new SignerInfo(ias, AlgorithmID.sha1, keys.getPrivate());
        si.setAuthAttrs(new Attribute[] { new Attribute(ObjectID.contentType, new ASN1[] { ObjectID.pkcs7_data }) });
        si.digestProvider = a -> sha1(CONTENT);
        back = reparse(si);
        Attribute[] attrs = back.getAuthAttrs();
        // The two attributes are contentType and the messageDigest added during encoding.
        assertEquals(2, attrs.length);
        // The signed value is the SHA-1 of the DER-encoded attribute SET, not of the content.
        assertArrayEquals(sha1(DERCoder.encode(new SET(attrs))), back.getDigest(keys.getPublic()));
        SignerCheck.checkDigest(back, CONTENT, back.getDigest(keys.getPublic()));
        try {
            // Other content has a different digest from the one messageDigest holds, so the check
            // must throw SignatureException.
            SignerCheck.checkDigest(back, "다른 내용".getBytes(StandardCharsets.UTF_8), back.getDigest(keys.getPublic()));
            fail();
        } catch (SignatureException e) {
        }
        // A second encoding reuses the stored signature and does not add messageDigest again.
        assertArrayEquals(DERCoder.encode(si.toASN1()), DERCoder.encode(si.toASN1()));
        assertEquals(2, si.getAuthAttrs().length);
    }

    @Test
    public void twoStepExternalSigning() throws Exception {
        // This SignerInfo has no private key, so it cannot sign during encoding; makeTBS prepares
        // the bytes to be signed instead.
        SignerInfo si = new SignerInfo(ias, AlgorithmID.sha1);
        si.setAuthAttrs(new Attribute[] { new Attribute(ObjectID.contentType, new ASN1[] { ObjectID.pkcs7_data }) });
        si.digestProvider = a -> sha1(CONTENT);
        si.makeTBS();
        SignerInfo placeholder = reparse(si);
        // Until a signature is set, encoding writes this fixed placeholder as the encrypted
        // digest.
        assertArrayEquals("this is a not ED".getBytes(), placeholder.getEncryptedDigest());
        // These are the bytes the external signer must sign.
        byte[] tbs = si.getTBS();

        // The TBS is signed outside, here by the JDK's own RSA signature.
        Signature jdk = Signature.getInstance("SHA1withRSA", "SunRsaSign");
        jdk.initSign(keys.getPrivate());
        jdk.update(tbs);
        si.setEncryptedDigest(jdk.sign());

        SignerInfo back = reparse(si);
        // SHA1withRSA hashes the TBS itself, so the recovered digest is the SHA-1 of those bytes.
        assertArrayEquals(sha1(tbs), back.getDigest(keys.getPublic()));
        SignerCheck.checkDigest(back, CONTENT, back.getDigest(keys.getPublic()));
    }

    @Test
    public void signingCertificatesWithIssuerSerial() throws Exception {
        X509Certificate cert;
        try (InputStream in = getClass().getResourceAsStream("/belnenia/pki/asn1/cert.der")) {
            cert = new X509Certificate(in.readAllBytes());
        }
        SigningCertificate sc = new SigningCertificate();
        // Passing true also writes IssuerSerial, as the component counts below show for the V2
        // form.
        sc.addCerts(cert, true);
        ASN1 asn = sc.toASN1();
        // The path is certs, then the first ESSCertID, then certHash; the hash must be the SHA-1
        // of the whole certificate encoding.
        assertArrayEquals(sha1(cert.getEncoded()), (byte[]) asn.getComponentAt(0).getComponentAt(0).getComponentAt(0).getValue());
        SigningCertificate back = new SigningCertificate(DERCoder.decode(DERCoder.encode(asn)));
        assertTrue(back.equals(sc));
        // A SigningCertificate built from the certificate alone must not equal one that carries
        // IssuerSerial.
        assertFalse(back.equals(new SigningCertificate(cert)));

        // V2: SHA-256 is the DEFAULT and is left out; another algorithm is written.
        SigningCertificateV2 v2 = new SigningCertificateV2(
            new AlgorithmID(new ObjectID("2.16.840.1.101.3.4.2.1"), null), cert, true);
        // The default SHA-256 is left out, so the entry holds only the hash and IssuerSerial.
        ASN1 entry = v2.toASN1().getComponentAt(0).getComponentAt(0);
        assertEquals(2, entry.countComponents());
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(cert.getEncoded()),
            (byte[]) entry.getComponentAt(0).getValue());
        assertTrue(new SigningCertificateV2(DERCoder.decode(DERCoder.encode(v2.toASN1()))).equals(v2));

        SigningCertificateV2 sha1Back = new SigningCertificateV2(DERCoder.decode(DERCoder.encode(
            new SigningCertificateV2(AlgorithmID.sha1, cert).toASN1())));
        // With SHA-1 the algorithm is written, so the same kind of entry has three components.
        assertEquals(3, new SigningCertificateV2(AlgorithmID.sha1, cert, true).toASN1()
            .getComponentAt(0).getComponentAt(0).countComponents());
        assertTrue(sha1Back.equals(new SigningCertificateV2(AlgorithmID.sha1, cert)));
        assertFalse(sha1Back.equals(v2));
        // Without an algorithm, the certificate's own signature hash (SHA-256 here) is used.
        assertTrue(new SigningCertificateV2(cert).equals(new SigningCertificateV2(
            new AlgorithmID(new ObjectID("2.16.840.1.101.3.4.2.1"), null), cert)));
    }
}
