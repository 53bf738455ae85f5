/*
 * Checks HSMUtil end to end against a keystore file built inside each test's temporary folder.
 * setUp runs once: it registers a security provider, makes a key pair and a self-signed
 * certificate, and encrypts the private key under KEY_PWD. keyStore() turns that material into a
 * keystore, saves it, and reloads it into a fresh instance, giving a "signer" key entry and a
 * "peer" certificate entry. Every test that needs a store calls keyStore() first, so tests share
 * only the static key material, never a keystore.
 */
package belnenia.pki.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyStoreException;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ncipher.provider.km.nCipherKM;

import belnenia.certificate.TestCerts;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.pkcs.EncPrivateKeyInfo;
import belnenia.pki.pkix.EnvelopedData;
import belnenia.pki.pkix.X509Certificate;

/**
 * B7: HSMUtil with its default keystore provider and type ("nCipherKM", "nCipher.sworld": the stand-in backed by a
 * PKCS12 file) and JeTS for the signatures and ciphers.
 */
public class HSMUtilTest {
    private static final String KEY_PWD = "key-pass1!";
    /**
     * Non-ASCII text encoded as UTF-8, so every round trip is checked on multibyte input.
     */
    private static final byte[] DATA = "HSM 테스트 데이터".getBytes(StandardCharsets.UTF_8);

    private static KeyPair keys;
    private static X509Certificate cert;
    /**
     * DER bytes of the encrypted private key, written to the key file and also passed straight to
     * sign(byte[], ...).
     */
    private static byte[] encKey;

    /**
     * Gives each test a fresh directory, so the fixed file names in keyStore() never clash between
     * tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void setUp() throws Exception {
        // Registered process-wide before any HSMUtil exists; Security.addProvider leaves the list
        // unchanged if a provider of that name is already installed.
        Security.addProvider(new nCipherKM());
        keys = TestCerts.keyPair();
        cert = TestCerts.selfSigned("CN=HSM Signer,O=TestCA,C=KR", keys, "1.2.410.200004.5.1.1.7");
        EncPrivateKeyInfo e = new EncPrivateKeyInfo(keys.getPrivate());
        // The key is encrypted under KEY_PWD, so importPrivateKey and sign(encKey, ...) must be
        // given that same password.
        e.encrypt(KEY_PWD.toCharArray(), AlgorithmID.pbes2WithSHAAndSEED_CBC, 1024, new SecureRandom());
        encKey = DERCoder.encode(e.toASN1());
    }

    private static HSMUtil util() {
        // Writer and reader in keyStore() both come from here with the same constructor argument,
        // so a store saved by one instance opens in the other.
        HSMUtil u = new HSMUtil("store-pass");
        // The signature and cipher provider is chosen separately from the keystore provider.
        u.setProvider("JeTS");
        return u;
    }

    /** A keystore with the key (from its encrypted key file) and certificate, saved and loaded again. */
    private HSMUtil keyStore() throws Exception {
        // The import methods take file paths, so the key and certificate are first written to
        // disk.
        File keyFile = tmp.newFile("signPri.key");
        File certFile = tmp.newFile("signCert.der");
        Files.write(keyFile.toPath(), encKey);
        Files.write(certFile.toPath(), cert.getEncoded());
        String ks = new File(tmp.getRoot(), "hsm.ks").getPath();

        HSMUtil u = util();
        u.createKeyStore(ks);
        u.importPrivateKey(keyFile.getPath(), KEY_PWD, certFile.getPath(), "signer", "entry-pass", false);
        try {
            // A second import under an existing alias is expected to throw KeyStoreException
            // instead of replacing the entry.
            u.importPrivateKey(keyFile.getPath(), KEY_PWD, certFile.getPath(), "signer", "entry-pass", false);
            fail();
        } catch (KeyStoreException e) {
        }
        // "peer" holds only the certificate, which verify and encrypt use by alias.
        u.importCertificate(certFile.getPath(), "peer", false);
        u.saveKeyStore(ks);

        // A fresh instance reads the saved file, so the tests check what was written rather than
        // the in-memory store.
        HSMUtil loaded = util();
        loaded.loadKeyStore(ks);
        List<?> aliases = Collections.list(loaded.aliases());
        // Exactly two aliases means the rejected duplicate import added nothing.
        assertEquals(2, aliases.size());
        assertTrue(aliases.contains("signer") && aliases.contains("peer"));
        return loaded;
    }

    @Test
    public void signVerifyEncryptDecrypt() throws Exception {
        HSMUtil u = keyStore();
        assertArrayEquals(cert.getEncoded(), u.getCertificate("signer"));
        assertArrayEquals(keys.getPrivate().getEncoded(), u.exportPrivateKey("signer", "entry-pass"));

        byte[] sig = u.sign("signer", "entry-pass", DATA);
        // The key-file overload must give identical bytes, so the signature depends only on key
        // and data, with no random padding.
        assertArrayEquals(sig, u.sign(encKey, KEY_PWD, DATA));
        assertTrue(u.verify("peer", sig, DATA));
        assertTrue(u.verify(cert.getEncoded(), sig, DATA));
        // A mismatch is reported as false rather than as an exception.
        assertFalse(u.verify("signer", sig, "other".getBytes(StandardCharsets.UTF_8)));

        byte[] enc = u.encrypt("peer", DATA);
        // Both entries come from one key pair, so data encrypted for "peer" decrypts with the
        // "signer" key.
        assertArrayEquals(DATA, u.decrypt("signer", "entry-pass", enc));
        try {
            u.sign(encKey, "wrong-pass1!", DATA);
            fail();
        } catch (GeneralSecurityException e) {
        }
    }

    @Test
    public void defaultCipherNameIsPkcs1V15Padding() throws Exception {
        HSMUtil u = keyStore();
        // Reports "RSA/ECB/PKCS1", and a JDK cipher using "RSA/ECB/PKCS1Padding" decrypts the
        // output, so the padding is PKCS#1 v1.5.
        assertEquals("RSA/ECB/PKCS1", u.getEncryptAlgorithm());
        Cipher jdk = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE");
        jdk.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        assertArrayEquals(DATA, jdk.doFinal(u.encrypt("peer", DATA)));
    }

    @Test
    public void decryptEnvelopeDataWith3DesAndSeed() throws Exception {
        HSMUtil u = keyStore();
        // null leaves the content cipher to EnvelopedData's default; the second pass asks for SEED
        // in CBC mode.
        for (AlgorithmID alg : new AlgorithmID[] { null, AlgorithmID.seed_CBC }) {
            EnvelopedData ed = new EnvelopedData(DATA, alg);
            ed.addRecipient(cert.getEncoded());
            byte[] der = ed.envelop();
            // The recipient may be named by alias or by encoded certificate, and both overloads
            // must recover DATA.
            assertArrayEquals(DATA, u.decryptEnvelopeData("signer", "entry-pass", der, "peer"));
            assertArrayEquals(DATA, u.decryptEnvelopeData("signer", "entry-pass", der, cert.getEncoded()));
        }
    }

    @Test
    public void refusesWithoutKeyStoreOrMissingFile() throws Exception {
        try {
            // Signing before any store is created or loaded throws KeyStoreException.
            util().sign("signer", "entry-pass", DATA);
            fail();
        } catch (KeyStoreException e) {
        }
        try {
            // A missing file is also reported as KeyStoreException.
            util().loadKeyStore(new File(tmp.getRoot(), "missing.ks").getPath());
            fail();
        } catch (KeyStoreException e) {
        }
    }
}
