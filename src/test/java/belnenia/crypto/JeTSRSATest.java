/*
 * Checks the JeTS RSA provider against the JDK's SunRsaSign and SunJCE. Each cipher and signature
 * test produces data on one side and opens it on the other, using a single 1024-bit JDK key pair
 * made once for the class. JeTS names its padding with the PKCS #1 v1.5 block type, 1 or 2, in the
 * mode slot, and each type must agree with the JDK's RSA/ECB/PKCS1Padding. Other tests cover OAEP
 * and its refusal when the jets.approvedMode property is true, key sizes that are not multiples of
 * 256, and key encodings read back by the JDK and by the library.
 */
package belnenia.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;

import org.junit.BeforeClass;
import org.junit.Test;

import belnenia.crypto.provider.JeTS;
import belnenia.crypto.provider.rsa.RSAPrivateKey;
import belnenia.crypto.provider.rsa.RSAPublicKey;
import belnenia.pki.asn1.ASN1Info;

/**
 * B2: JeTS RSA services used the way the library's callers use them, checked against the JDK.
 */
public class JeTSRSATest {
    /**
     * Generated by the JDK, so the interop tests do not depend on JeTS key generation.
     */
    private static KeyPair jdkPair;
    /**
     * Non-ASCII text, so the UTF-8 bytes include multi-byte sequences.
     */
    private static final byte[] MSG = "RSA 메시지".getBytes(java.nio.charset.StandardCharsets.UTF_8);

    @BeforeClass
    public static void setUp() throws Exception {
        JeTS.installProvider();
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
        g.initialize(1024);
        jdkPair = g.generateKeyPair();
    }

    @Test
    public void pkcs1BlockType2EncryptsForTheJdkAndDecryptsFromIt() throws Exception {
        // Block type 2 with the public key is ordinary PKCS #1 v1.5 encryption, which the JDK's
        // PKCS1Padding decrypts with the private key.
        Cipher jets = Cipher.getInstance("RSA/2/PKCS1Padding", "JeTS");
        jets.init(Cipher.ENCRYPT_MODE, jdkPair.getPublic());
        byte[] ct = jets.doFinal(MSG);
        Cipher jdk = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE");
        jdk.init(Cipher.DECRYPT_MODE, jdkPair.getPrivate());
        assertArrayEquals(MSG, jdk.doFinal(ct));

        jdk.init(Cipher.ENCRYPT_MODE, jdkPair.getPublic());
        jets.init(Cipher.DECRYPT_MODE, jdkPair.getPrivate());
        assertArrayEquals(MSG, jets.doFinal(jdk.doFinal(MSG)));
    }

    @Test
    public void pkcs1BlockType1IsAPrivateKeyOperationTheJdkOpens() throws Exception {
        // Block type 1 pads under the private key, so the JDK decrypts the result with the public
        // key.
        Cipher jets = Cipher.getInstance("RSA/1/PKCS1Padding", "JeTS");
        jets.init(Cipher.ENCRYPT_MODE, jdkPair.getPrivate());
        byte[] ct = jets.doFinal(MSG);
        Cipher jdk = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE");
        jdk.init(Cipher.DECRYPT_MODE, jdkPair.getPublic());
        assertArrayEquals(MSG, jdk.doFinal(ct));

        // Block type 1 decrypts with the public key only, and type 2 encrypts with it only.
        try {
            jets.init(Cipher.DECRYPT_MODE, jdkPair.getPrivate());
            fail();
        } catch (InvalidKeyException expected) {
        }
        try {
            Cipher.getInstance("RSA/2/PKCS1Padding", "JeTS").init(Cipher.ENCRYPT_MODE, jdkPair.getPrivate());
            fail();
        } catch (InvalidKeyException expected) {
        }
        // A block of type 2, signed with the private key, is refused where type 1 was asked for.
        Cipher t2 = Cipher.getInstance("RSA/2/PKCS1Padding", "JeTS");
        t2.init(Cipher.ENCRYPT_MODE, jdkPair.getPublic());
        // NoPadding with the private key performs raw RSA, which exposes the type 2 block with its
        // leading bytes 0 and 2.
        Cipher noPad = Cipher.getInstance("RSA/ECB/NoPadding", "JeTS");
        noPad.init(Cipher.DECRYPT_MODE, jdkPair.getPrivate());
        byte[] block = noPad.doFinal(t2.doFinal(MSG));
        assertEquals(0, block[0]);
        assertEquals(2, block[1]);
        // Raw RSA with the private key over that same block builds a private-key block that
        // carries type 2 padding. A type 1 decrypt must reject it on the type byte.
        noPad.init(Cipher.ENCRYPT_MODE, jdkPair.getPrivate());
        Cipher t1 = Cipher.getInstance("RSA/1/PKCS1Padding", "JeTS");
        t1.init(Cipher.DECRYPT_MODE, jdkPair.getPublic());
        try {
            t1.doFinal(noPad.doFinal(block));
            fail();
        } catch (BadPaddingException expected) {
        }
    }

    @Test
    public void emptyMessagesEncryptToOneBlock() throws Exception {
        Cipher jets = Cipher.getInstance("RSA/2/PKCS1Padding", "JeTS");
        jets.init(Cipher.ENCRYPT_MODE, jdkPair.getPublic());
        Cipher jdk = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE");
        jdk.init(Cipher.DECRYPT_MODE, jdkPair.getPrivate());
        // An empty message still becomes one full block and decrypts to zero bytes.
        assertEquals(0, jdk.doFinal(jets.doFinal(new byte[0])).length);

        // JeTS's plain OAEP mode is paired with the JDK's OAEPWithSHA-1AndMGF1Padding, so the two
        // must agree on hash and mask function.
        jets = Cipher.getInstance("RSA/ECB/OAEP", "JeTS");
        jets.init(Cipher.ENCRYPT_MODE, jdkPair.getPublic());
        jdk = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding", "SunJCE");
        jdk.init(Cipher.DECRYPT_MODE, jdkPair.getPrivate());
        assertEquals(0, jdk.doFinal(jets.doFinal(new byte[0])).length);
    }

    @Test
    public void oaepRoundTripsWithTheJdkAndIsRefusedInApprovedMode() throws Exception {
        Cipher jets = Cipher.getInstance("RSA/ECB/OAEP", "JeTS");
        jets.init(Cipher.ENCRYPT_MODE, jdkPair.getPublic());
        byte[] ct = jets.doFinal(MSG);
        Cipher jdk = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding", "SunJCE");
        jdk.init(Cipher.DECRYPT_MODE, jdkPair.getPrivate());
        assertArrayEquals(MSG, jdk.doFinal(ct));
        jets.init(Cipher.DECRYPT_MODE, jdkPair.getPrivate());
        assertArrayEquals(MSG, jets.doFinal(ct));

        // Flipping one bit of the last ciphertext byte must fail the OAEP check with
        // BadPaddingException rather than return altered data.
        ct[ct.length - 1] ^= 1;
        try {
            jets.doFinal(ct);
            fail();
        } catch (BadPaddingException expected) {
        }

        // With the property set, even getting the OAEP cipher fails. The finally clears the
        // property so the remaining tests run in normal mode.
        System.setProperty("jets.approvedMode", "true");
        try {
            Cipher.getInstance("RSA/ECB/OAEP", "JeTS");
            fail("RSA-OAEP must be refused in approved mode");
        } catch (GeneralSecurityException expected) {
        } finally {
            System.clearProperty("jets.approvedMode");
        }
    }

    @Test
    public void signaturesInteroperateWithTheJdk() throws Exception {
        // Callers ask for the signature by its algorithm OID.
        Signature jets = Signature.getInstance("1.2.840.113549.1.1.11", "JeTS");
        jets.initSign(jdkPair.getPrivate());
        jets.update(MSG);
        byte[] sig = jets.sign();
        // The JDK verifies the signature as SHA256withRSA, so the OID name and the JDK name select
        // the same scheme.
        Signature jdk = Signature.getInstance("SHA256withRSA", "SunRsaSign");
        jdk.initVerify(jdkPair.getPublic());
        jdk.update(MSG);
        assertTrue(jdk.verify(sig));

        jdk.initSign(jdkPair.getPrivate());
        jdk.update(MSG);
        sig = jdk.sign();
        jets.initVerify(jdkPair.getPublic());
        jets.update(MSG);
        assertTrue(jets.verify(sig));

        // The same signature must fail over a different message.
        jets.initVerify(jdkPair.getPublic());
        jets.update("other".getBytes());
        assertFalse(jets.verify(sig));

        // A SHA-1 signature does not pass as SHA-256: the algorithm identifier is compared too.
        Signature sha1 = Signature.getInstance("SHA1withRSA", "JeTS");
        sha1.initSign(jdkPair.getPrivate());
        sha1.update(MSG);
        byte[] sig1 = sha1.sign();
        jdk = Signature.getInstance("SHA1withRSA", "SunRsaSign");
        jdk.initVerify(jdkPair.getPublic());
        jdk.update(MSG);
        // The JDK accepts sig1 first, so the false result below comes from the digest algorithm,
        // not from a broken signature.
        assertTrue(jdk.verify(sig1));
        jets.initVerify(jdkPair.getPublic());
        jets.update(MSG);
        assertFalse(jets.verify(sig1));
    }

    @Test(timeout = 60000)
    public void keySizesThatAreNotMultiplesOf256AreGenerated() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA", "JeTS");
        // A 1000-bit request must give a modulus of exactly 1000 bits. The test fails if
        // generation takes longer than 60 seconds.
        g.initialize(1000);
        assertEquals(1000, ((RSAPublicKey)g.generateKeyPair().getPublic()).getModulus().bitLength());
    }

    @Test
    public void generatedKeysEncodeAsPkcs8AndSpki() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA", "JeTS");
        g.initialize(1024);
        KeyPair kp = g.generateKeyPair();
        RSAPublicKey pub = (RSAPublicKey)kp.getPublic();
        RSAPrivateKey priv = (RSAPrivateKey)kp.getPrivate();
        assertEquals(1024, pub.getModulus().bitLength());
        // The public exponent of generated keys is 65537.
        assertEquals(BigInteger.valueOf(65537), pub.getPublicExponent());

        // The JDK's KeyFactory reads the SPKI and PKCS #8 encodings. Modulus, private exponent and
        // CRT coefficient must match, and the SPKI bytes must be identical.
        KeyFactory kf = KeyFactory.getInstance("RSA", "SunRsaSign");
        PublicKey jdkPub = kf.generatePublic(new X509EncodedKeySpec(pub.getEncoded()));
        RSAPrivateCrtKey jdkPriv = (RSAPrivateCrtKey)kf.generatePrivate(new PKCS8EncodedKeySpec(priv.getEncoded()));
        assertEquals(pub.getModulus(), ((java.security.interfaces.RSAPublicKey)jdkPub).getModulus());
        assertEquals(priv.getPrivateExponent(), jdkPriv.getPrivateExponent());
        assertEquals(priv.getCrtCoefficient(), jdkPriv.getCrtCoefficient());
        assertArrayEquals(pub.getEncoded(), jdkPub.getEncoded());

        // The other way: the JDK's encodings decode into this library's keys.
        PrivateKey p8 = jdkPair.getPrivate();
        // Decoding a JDK PKCS #8 key and encoding it again must give the same bytes.
        RSAPrivateKey back = new RSAPrivateKey(p8.getEncoded());
        assertArrayEquals(p8.getEncoded(), back.getEncoded());
        // A public key built from the JDK key object equals one built from its encoding, so equals
        // compares key values.
        assertEquals(new RSAPublicKey((java.security.interfaces.RSAPublicKey)jdkPair.getPublic()),
            new RSAPublicKey(jdkPair.getPublic().getEncoded()));

        // A bare RSAPrivateKey structure (PKCS #1) is read by parse(); the CRT operation matches
        // plain exponentiation.
        byte[] inner = (byte[])new ASN1Info(back.getEncoded()).getComponentAt(2).getValue();
        // Component 2 of the PKCS #8 sequence is the private-key octet string, and parse reads the
        // PKCS #1 structure inside it.
        RSAPrivateKey parsed = RSAPrivateKey.parse(inner);
        // MSG as an unsigned integer is far smaller than the 1024-bit modulus, so it is a valid
        // input for crypt.
        BigInteger m = new BigInteger(1, MSG);
        assertEquals(m.modPow(parsed.getPrivateExponent(), parsed.getModulus()), parsed.crypt(m));
        // Primes given smaller first are swapped and the CRT values recomputed.
        BigInteger p = parsed.getPrimeP(), q = parsed.getPrimeQ();
        // The three CRT fields are passed as zero, so the constructor must rebuild them from p and
        // q before crypt can match the parsed key.
        RSAPrivateKey swapped = new RSAPrivateKey(parsed.getModulus(), parsed.getPublicExponent(),
            parsed.getPrivateExponent(), p.min(q), p.max(q), BigInteger.ZERO, BigInteger.ZERO, BigInteger.ZERO);
        assertEquals(parsed.crypt(m), swapped.crypt(m));

        try {
            // A malformed public-key encoding must be refused with InvalidKeyException.
            new RSAPublicKey(new byte[] {0x30, 0x03, 0x02, 0x01, 0x01});
            fail();
        } catch (InvalidKeyException expected) {
        }
    }
}
