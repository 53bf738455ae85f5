/*
 * Runs HDDStorage end to end against a fresh temporary folder in each test. One pair of keys and
 * one self-signed certificate are made once for the class. Every test then starts from a root that
 * holds that certificate (type 2001) with its sign key (2002) and km key (2004). The tests read
 * those files back, decrypt them, filter them by policy, rewrite them and delete them. Key files
 * are also opened directly with the JDK and Bouncy Castle, so the format on disk is checked apart
 * from the library's own decryption. IStorage holds static policy conditions and loaded state,
 * which are reset after each test.
 */
package belnenia.certificate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.PBES2Parameters;
import org.bouncycastle.asn1.pkcs.PBKDF2Params;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import belnenia.certificate.media.HDDStorage;
import belnenia.certificate.media.IStorage;
import belnenia.certificate.wrapper.FileSystemPrivateKeyContainer;
import belnenia.pki.exception.CertPasswordFormatException;
import belnenia.pki.pkcs.EncPrivateKeyInfo;
import belnenia.pki.pkix.X509Certificate;

/** B6: certificates and encrypted keys on disk under root/O/USER/subjectDN, through HDDStorage and IStorage. */
public class HDDStorageTest {
    /**
     * Policy OID written into the shared certificate. The filter tests load that certificate only
     * while this OID is among the conditions.
     */
    private static final String POLICY = "1.2.410.200004.5.1.1.7";
    /**
     * Both passwords pass the library's password format check, which "short1!" fails in
     * changePasswordRewritesBothKeys.
     */
    private static final String PWD = "first-pass1!";
    private static final String NEW_PWD = "second-pass2#";

    /**
     * Shared by every test. sign signs the certificate and is saved as type 2002; km is saved as
     * 2004 and also signs the policy-free certificate.
     */
    private static KeyPair sign, km;
    private static X509Certificate cert;
    private static String dn;

    /**
     * Gives each test its own empty directory, removed afterwards, so files saved in one test
     * never appear in another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String root;
    private IStorage storage;

    @BeforeClass
    public static void keys() throws Exception {
        sign = TestCerts.keyPair();
        km = TestCerts.keyPair();
        // dn is taken back from the parsed certificate, so dir() and every lookup use the DN text
        // as the certificate reports it.
        cert = TestCerts.selfSigned("CN=Hong Gildong,OU=personal,O=TestCA,C=KR", sign, POLICY);
        dn = cert.getSubjectDNStr();
    }

    /** An empty root is loaded first (it sets the root the save methods write under); then a certificate and both keys. */
    @Before
    public void save() throws Exception {
        root = tmp.getRoot().getAbsolutePath();
        storage = HDDStorage.createInstance();
        storage.loadCerts(root);
        assertEquals(0, storage.getCertsCount());
        assertTrue(storage.saveCert(dn, 2001, cert));
        assertTrue(storage.savePrivateKeyWithEncryption(dn, 2002, sign.getPrivate(), PWD));
        assertTrue(storage.savePrivateKeyWithEncryption(dn, 2004, km.getPrivate(), PWD));
        // The reload after saving makes the storage list the new certificate, so each test starts
        // with getCertsCount() equal to 1.
        storage.loadCerts(root);
    }

    @After
    public void resetStatics() {
        // Policy conditions and the loaded certificate are static in IStorage, so without this
        // reset a filter set in one test would hide certificates in later ones.
        IStorage.setPolicyConditions(new ArrayList<String>());
        IStorage.unloadCert();
    }

    /**
     * Folder the storage writes for the shared certificate: the O value TestCA, then USER, then
     * the full subject DN as the folder name.
     */
    private File dir() {
        return new File(root, "TestCA/USER/" + dn);
    }

    @Test
    public void savedCertificateAndKeysLoadBack() throws Exception {
        assertTrue(new File(dir(), "signCert.der").isFile());
        assertEquals(1, storage.getCertsCount());
        // The lookup is given the DN in lower case and still finds it, so contains ignores case.
        assertTrue(storage.contains(dn.toLowerCase()));
        assertEquals(dn, storage.getCertInfoList().get(0).getSubjectDNStr());
        assertArrayEquals(cert.getEncoded(), storage.getCert(dn, 2001).getEncoded());
        // Type 2003 was never saved, so getCert returns null instead of throwing.
        assertNull(storage.getCert(dn, 2003));
        assertEquals(new File(dir(), "kmPri.key").getAbsolutePath(), storage.getPath(dn, 2004));

        // Keys read from disk come back as FileSystemPrivateKeyContainer. decrypt accepts the
        // password as chars here and as UTF-8 bytes for the km key below.
        FileSystemPrivateKeyContainer key = (FileSystemPrivateKeyContainer) storage.getEncPrivateKey(dn, 2002);
        assertEquals("1.2.840.113549.1.5.13", key.getEncryptionAlgorithm().getOID());
        assertArrayEquals(sign.getPrivate().getEncoded(), key.decrypt(PWD.toCharArray()).getEncoded());
        assertArrayEquals(km.getPrivate().getEncoded(),
            ((FileSystemPrivateKeyContainer) storage.getEncPrivateKey(dn, 2004)).decrypt(PWD.getBytes("UTF-8")).getEncoded());
        // A wrong password must raise GeneralSecurityException rather than return a key.
        try {
            key.decrypt("wrong-pass1!".toCharArray());
            fail();
        } catch (GeneralSecurityException e) {
        }
    }

    /** The key file is PBES2: PBKDF2-HMAC-SHA1 (1024 rounds), SEED-CBC; opened here with the JDK's PBKDF2 and BC's SEED. */
    @Test
    public void keyFileIsPbes2WithSeedCbc() throws Exception {
        // Parses the raw file as ASN.1 EncryptedPrivateKeyInfo without the library, so a change to
        // the file layout fails here even if the library could still read it.
        EncryptedPrivateKeyInfo epki = EncryptedPrivateKeyInfo.getInstance(Files.readAllBytes(new File(dir(), "signPri.key").toPath()));
        PBES2Parameters p = PBES2Parameters.getInstance(epki.getEncryptionAlgorithm().getParameters());
        PBKDF2Params kdf = PBKDF2Params.getInstance(p.getKeyDerivationFunc().getParameters());
        assertEquals(1024, kdf.getIterationCount().intValue());
        assertEquals("1.2.410.200004.1.4", p.getEncryptionScheme().getAlgorithm().getId());
        // Derives a 128-bit key from the stored salt and 1024 rounds. The IV is the octet string
        // held as the encryption scheme's parameters.
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
            .generateSecret(new PBEKeySpec(PWD.toCharArray(), kdf.getSalt(), 1024, 128)).getEncoded();
        // A Bouncy Castle provider instance is passed straight to getInstance, so it is never
        // installed globally.
        Cipher seed = Cipher.getInstance("SEED/CBC/PKCS5Padding", new BouncyCastleProvider());
        seed.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "SEED"),
            new IvParameterSpec(ASN1OctetString.getInstance(p.getEncryptionScheme().getParameters()).getOctets()));
        // The plaintext must equal the PKCS #8 encoding of the sign key byte for byte.
        assertArrayEquals(sign.getPrivate().getEncoded(), seed.doFinal(epki.getEncryptedData()));
    }

    @Test
    public void storagesByAccessFlagsAndPolicyFilter() throws Exception {
        // This anonymous subclass grants only READABLE, so it matches read requests but not
        // read-and-write ones.
        IStorage readOnly = new HDDStorage() {
            public String getID() {
                return "ReadOnlyHDD";
            }

            public int getAccessibility() {
                return READABLE;
            }
        };
        // Clears the loaded state, then installs two storages that both read the same root.
        IStorage.unloadCert();
        IStorage.installStorage(readOnly);
        IStorage.installStorage(HDDStorage.createInstance());
        IStorage.loadCert(root);
        assertEquals(2, IStorage.getGrantedStorageList(IStorage.READABLE).size());
        // Asking for READABLE | WRITABLE keeps only storages that grant both bits, so the
        // read-only storage drops out and the plain HDDStorage is left.
        List<IStorage> writable = IStorage.getGrantedStorageList(IStorage.READABLE | IStorage.WRITABLE);
        assertEquals(1, writable.size());
        assertEquals(HDDStorage.ID, writable.get(0).getID());
        assertEquals(dn, writable.get(0).getCertInfoList().get(0).getSubjectDNStr());
        // The read-only storage still loaded the certificate from root; the two storages differ
        // only in write access.
        assertEquals(1, IStorage.getStorageWithID("ReadOnlyHDD").getCertsCount());

        // With a condition list holding only another OID, the reload finds no matching
        // certificate.
        IStorage.setPolicyConditions(new ArrayList<String>(Arrays.asList("1.2.410.200004.5.2.1.2")));
        IStorage.loadCert(root);
        assertEquals(0, IStorage.getStorageWithID(HDDStorage.ID).getCertsCount());
        // addPolicyConditions appends POLICY to the existing list, and the certificate loads
        // again, so matching one listed OID is enough.
        IStorage.addPolicyConditions(POLICY);
        IStorage.loadCert(root);
        assertEquals(1, IStorage.getStorageWithID(HDDStorage.ID).getCertsCount());
    }

    /** A certificate without a policy extension is skipped by the filter; the others still load. */
    @Test
    public void policyFilterSkipsACertificateWithoutPolicies() throws Exception {
        // Made with km and without a policy extension, and saved under its own DN, so root now
        // holds two certificate folders and both load while no condition is set.
        X509Certificate noPolicy = TestCerts.selfSigned("CN=No Policy,O=TestCA,C=KR", km, null);
        assertTrue(storage.saveCert(noPolicy.getSubjectDNStr(), 2001, noPolicy));
        storage.loadCerts(root);
        assertEquals(2, storage.getCertsCount());

        // Once a condition is set, the certificate that has no policies is dropped and the shared
        // one is the only certificate left.
        IStorage.setPolicyConditions(new ArrayList<String>(Arrays.asList(POLICY)));
        storage.loadCerts(root);
        assertEquals(1, storage.getCertsCount());
        assertEquals(dn, storage.getCertInfoList().get(0).getSubjectDNStr());
    }

    @Test
    public void changePasswordRewritesBothKeys() throws Exception {
        // Rewrites both stored keys under the new password. Each key must then refuse the old
        // password and still carry the PBES2 OID.
        storage.changePassword(dn, PWD, NEW_PWD);
        for (int type : new int[] { 2002, 2004 }) {
            FileSystemPrivateKeyContainer key = (FileSystemPrivateKeyContainer) storage.getEncPrivateKey(dn, type);
            try {
                key.decrypt(PWD.toCharArray());
                fail();
            } catch (GeneralSecurityException e) {
            }
            assertEquals("1.2.840.113549.1.5.13", key.getEncryptionAlgorithm().getOID());
            key.decrypt(NEW_PWD.toCharArray());
        }
        try {
            // A new password that fails the format check raises CertPasswordFormatException.
            storage.changePassword(dn, NEW_PWD.getBytes("UTF-8"), "short1!".getBytes("UTF-8"));
            fail();
        } catch (CertPasswordFormatException e) {
        }
        try {
            // A wrong old password raises GeneralSecurityException. The decrypt that follows shows
            // that neither failed change rewrote the sign key, which still opens with NEW_PWD.
            storage.changePassword(dn, "wrong-pass1!", PWD);
            fail();
        } catch (GeneralSecurityException e) {
        }
        ((FileSystemPrivateKeyContainer) storage.getEncPrivateKey(dn, 2002)).decrypt(NEW_PWD.toCharArray());
        try {
            // A DN with no stored keys fails the same way as a wrong password.
            storage.changePassword("cn=nobody", NEW_PWD.getBytes("UTF-8"), PWD.getBytes("UTF-8"));
            fail();
        } catch (GeneralSecurityException e) {
        }
    }

    /** A key file in PKCS #12 PBE (3DES, written by the JDK) keeps its scheme through a password change. */
    @Test
    public void changePasswordKeepsPkcs12Scheme() throws Exception {
        // Builds an encrypted key file with the JDK's PKCS #12 PBE (8-byte random salt, 2048
        // rounds) and stores it as type 2002 in place of the PBES2 file.
        byte[] salt = new byte[8];
        new SecureRandom().nextBytes(salt);
        Cipher c = Cipher.getInstance("PBEWithSHA1AndDESede", "SunJCE");
        c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("PBEWithSHA1AndDESede", "SunJCE")
            .generateSecret(new PBEKeySpec(PWD.toCharArray())), new PBEParameterSpec(salt, 2048));
        byte[] file = new javax.crypto.EncryptedPrivateKeyInfo(c.getParameters(), c.doFinal(sign.getPrivate().getEncoded())).getEncoded();
        storage.savePrivateKey(dn, 2002, new FileSystemPrivateKeyContainer(new EncPrivateKeyInfo(file)));

        // After the change, the JDK must still see PBEWithSHA1AndDESede and open the rewritten
        // file with NEW_PWD, so the scheme is kept rather than switched to PBES2.
        storage.changePassword(dn, PWD.getBytes("UTF-8"), NEW_PWD.getBytes("UTF-8"));
        javax.crypto.EncryptedPrivateKeyInfo rewritten = new javax.crypto.EncryptedPrivateKeyInfo(
            Files.readAllBytes(new File(dir(), "signPri.key").toPath()));
        assertEquals("PBEWithSHA1AndDESede", rewritten.getAlgName());
        assertArrayEquals(sign.getPrivate().getEncoded(), rewritten.getKeySpec(SecretKeyFactory
            .getInstance("PBEWithSHA1AndDESede", "SunJCE").generateSecret(new PBEKeySpec(NEW_PWD.toCharArray()))).getEncoded());
    }

    @Test
    public void deleteCert() throws Exception {
        // Deleting removes the whole DN folder. After the reload the DN is gone and the key lookup
        // gives null, and a second delete returns false rather than throwing.
        assertTrue(storage.deleteCert(dn));
        assertFalse(dir().exists());
        storage.loadCerts(root);
        assertFalse(storage.contains(dn));
        assertNull(storage.getEncPrivateKey(dn, 2002));
        assertFalse(storage.deleteCert(dn));
    }

    @Test
    public void namesLeavingTheRootAreRefused() throws Exception {
        // Each DN would put ".." or a slash into a folder name under root, either through the
        // subject DN itself or through the O value used as the organisation folder.
        String[] dns = { "..", "cn=x,o=..", "cn=a/b,o=TestCA", "cn=x,o=a/../.." };
        for (String bad : dns) {
            try {
                storage.savePrivateKeyWithEncryption(bad, 2002, sign.getPrivate(), PWD);
                fail(bad);
            } catch (IOException e) {
            }
            try {
                storage.deleteCert(bad);
                fail(bad);
            } catch (IOException e) {
            }
        }
        try {
            storage.saveCaPubs("..", new byte[] { 1 });
            fail();
        } catch (IOException e) {
        }
        // Root must still hold only the TestCA folder from setup, which shows that no refused call
        // left a file or folder behind.
        assertEquals(1, tmp.getRoot().list().length);
    }
}
