/*
 * Generates a 2048-bit RSA key pair through the JeTS provider, builds a self-signed certificate
 * valid for one day from it, envelops a UTF-8 message to that certificate and opens the result
 * again. The one private key both signs the certificate and decrypts the envelope, so the round
 * trip needs no other key material.
 */
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import belnenia.crypto.provider.JeTS;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.Name;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.pkix.EnvelopedData;
import belnenia.pki.pkix.X509Certificate;

/**
 * Makes an RSA key and a self-signed certificate through JeTS, envelops a message to that
 * certificate (PKCS #7 EnvelopedData, SEED-CBC) and opens it again with the key.
 * Usage: EnvelopeMessage [message]
 */
public class EnvelopeMessage {

    public static void main(String[] args) throws Exception {
        // The provider must be installed before the lookup by the name "JeTS" below, or that
        // lookup fails.
        JeTS.installProvider();
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA", "JeTS");
        g.initialize(2048);
        KeyPair keys = g.generateKeyPair();

        // The same DN serves as issuer and subject, which makes the certificate self-signed; the
        // JDK principal's DER is decoded into the library's Name.
        Name dn = new Name(DERCoder.decode(new X500Principal("CN=Example,O=Belnenia,C=KR").getEncoded()));
        X509Certificate cert = new X509Certificate();
        cert.setSerialNumber(BigInteger.ONE);
        cert.setIssuerDN(dn);
        cert.setSubjectDN(dn);
        cert.setValidNotBefore(new Date());
        // 24 * 3600 * 1000 = 86,400,000 ms; the L keeps the product in long arithmetic before it
        // is added to the current time.
        cert.setValidNotAfter(new Date(System.currentTimeMillis() + 24L * 3600 * 1000));
        cert.setPublicKey(keys.getPublic());
        cert.sign(new AlgorithmID(new ObjectID("1.2.840.113549.1.1.11"), null), keys.getPrivate()); // sha256WithRSA
        cert.verify();
        System.out.println("certificate: " + cert.getSubjectDNStr());

        String message = args.length > 0 ? args[0] : "Hello, enveloped world";
        EnvelopedData out = new EnvelopedData(message.getBytes(StandardCharsets.UTF_8), AlgorithmID.seed_CBC);
        // The recipient is given as certificate DER, so the public key used for wrapping comes
        // from the certificate, not from the key pair directly.
        out.addRecipient(cert.getEncoded());
        byte[] der = out.envelop();
        System.out.println("enveloped: " + der.length + " bytes of DER");

        EnvelopedData in = new EnvelopedData(der);
        // The matching private key is set before getContent reads the content.
        in.setRecipientKey(keys.getPrivate());
        System.out.println("opened: " + new String(in.getContent(), StandardCharsets.UTF_8));
    }
}
