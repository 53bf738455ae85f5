/*
 * Builds RSA keys with the JeTS provider and self-signed certificates through the library's
 * X509Certificate, so the tests need no fixture files. Issuer and subject are the same Name,
 * validity runs from one day before now to thirty days after, and the pair's own private key signs
 * the certificate.
 */
package belnenia.certificate;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.PolicyInformation;

import belnenia.crypto.provider.JeTS;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.Name;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.pkix.X509Certificate;
import belnenia.pki.x509.exts.CertificatePolicies;

/** JeTS key pairs and self-signed certificates (with one certificate policy, or none for a null OID) made at test time. */
public final class TestCerts {
    private static final long DAY = 24L * 3600 * 1000;

    private TestCerts() {
    }

    public static KeyPair keyPair() throws Exception {
        // The provider is installed on every call, so keyPair works from any test without a
        // separate setup step.
        JeTS.installProvider();
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA", "JeTS");
        g.initialize(1024);
        return g.generateKeyPair();
    }

    public static X509Certificate selfSigned(String dn, KeyPair keys, String policyOid) throws Exception {
        // The JDK's X500Principal encodes the DN text, which is then decoded into the library's
        // Name.
        Name name = new Name(DERCoder.decode(new X500Principal(dn).getEncoded()));
        X509Certificate c = new X509Certificate();
        c.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
        c.setIssuerDN(name);
        c.setSubjectDN(name);
        long now = System.currentTimeMillis();
        c.setValidNotBefore(new Date(now - DAY));
        c.setValidNotAfter(new Date(now + 30 * DAY));
        c.setPublicKey(keys.getPublic());
        if (policyOid != null) {
            CertificatePolicies cp = new CertificatePolicies();
            // Bouncy Castle encodes the policy extension, and that DER is read into the library's
            // CertificatePolicies.
            cp.init(DERCoder.decode(new org.bouncycastle.asn1.x509.CertificatePolicies(
                new PolicyInformation(new ASN1ObjectIdentifier(policyOid))).getEncoded()));
            c.addExtension(cp);
        }
        c.sign(new AlgorithmID(new ObjectID("1.2.840.113549.1.1.11"), null), keys.getPrivate());
        // Parses the signed encoding again, so callers get a certificate built from DER, as one
        // read from disk would be.
        return new X509Certificate(c.getEncoded());
    }
}
