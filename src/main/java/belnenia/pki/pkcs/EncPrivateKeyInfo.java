/*
 * Holds a PKCS #8 private key in encrypted form (algorithm plus ciphertext), as a plain
 * PrivateKey, or both, and converts between them. Decoding fills encAlgorithm and encryptedData;
 * decrypt picks the PBES2 or the PKCS #12 PBE path by OID and stores the recovered key. encrypt
 * takes that stored key, draws a fresh salt (and for PBES2 an IV) from the caller's SecureRandom,
 * and replaces the encrypted form. toASN1 needs encryptedData, so an instance built from a key
 * must be encrypted before encoding.
 */
package belnenia.pki.pkcs;

import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;

import belnenia.crypto.provider.key.PBEKeyBMP;
import belnenia.crypto.provider.rsa.RSAPrivateKey;
import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.asn1.ASN1Structure;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.OctetString;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.util.JetsErrorException;

/**
 * PKCS #8 EncryptedPrivateKeyInfo: SEQUENCE { encryptionAlgorithm AlgorithmIdentifier,
 * encryptedData OCTET STRING }.
 *
 * 지원하는 암호화 방식:
 * <ul>
 * <li>PKCS #12 PBE (pbeWithSHAAnd3-KeyTripleDES-CBC, pbeWithSHAAnd40BitRC2-CBC), 파라미터
 * SEQUENCE { salt OCTET STRING, iterations INTEGER }, "JeTS"로 처리한다.</li>
 * <li>PBES2 (PKCS #5 v2.0): 키 유도는 PBKDF2(HMAC-SHA1, 또는 prf 가 hmacWithSHA256), 암호화는 SEED-CBC 또는
 * DES-EDE3-CBC (파라미터 IV). 비밀번호는 문자열이면 UTF-8 바이트열로 쓴다.</li>
 * </ul>
 * 복호화한 개인키는 기억해 두며, {@link #encrypt}는 그 개인키(또는 생성자로 받은 개인키)를 새로 암호화한다.
 */
public class EncPrivateKeyInfo implements ASN1Structure {

    private static final String PBES2 = "1.2.840.113549.1.5.13";
    private static final String PBKDF2 = "1.2.840.113549.1.5.12";
    private static final String HMAC_SHA256 = "1.2.840.113549.2.9";

    /** 새로 암호화할 때 쓰는 salt 의 길이 */
    private static final int SALT_LENGTH = 8;

    private AlgorithmID encAlgorithm;
    private byte[] encryptedData;

    /** 암호화하기 전의 개인키 (개인키로 만든 경우, 또는 복호화한 뒤) */
    private PrivateKey privateKey;

    /**
     * DER 부호화된 EncryptedPrivateKeyInfo 를 푼다. 형식이 틀리면 JetsErrorException.
     */
    public EncPrivateKeyInfo(byte[] encoded) {
        // ASN1Exception is rethrown as the unchecked JetsErrorException, so the decoding
        // constructors declare no checked exception.
        try {
            decode(new ASN1Info(encoded).toASN1());
        } catch (ASN1Exception e) {
            throw new JetsErrorException(e);
        }
    }

    public EncPrivateKeyInfo(InputStream is) {
        try {
            decode(new ASN1Info(is).toASN1());
        } catch (ASN1Exception e) {
            throw new JetsErrorException(e);
        }
    }

    /**
     * 암호화할 개인키로 만든다.
     */
    public EncPrivateKeyInfo(PrivateKey key) {
        privateKey = key;
    }

    /**
     * 비밀번호로 복호화한 개인키. 틀린 비밀번호는 GeneralSecurityException(BadPadding 또는 InvalidKey)이다.
     */
    public PrivateKey decrypt(char[] password) throws GeneralSecurityException {
        // An instance built from a PrivateKey and not yet encrypted returns that key and ignores
        // the password.
        if (encryptedData == null)
            return privateKey;
        // PBES2 derives its key from bytes, so the chars become UTF-8 bytes; the PKCS #12 path
        // instead wraps the chars in a PBEKeyBMP.
        if (isPBES2(encAlgorithm))
            return decryptPBES2(toBytes(password));
        return decryptPKCS12(new PBEKeyBMP(password));
    }

    /**
     * 바이트열 비밀번호로 복호화한다. PBES2 는 바이트열을 그대로 쓰고, PKCS #12 PBE 는 UTF-8 로 읽은 문자열을 쓴다.
     */
    public PrivateKey decrypt(byte[] password) throws GeneralSecurityException {
        if (encryptedData == null)
            return privateKey;
        if (isPBES2(encAlgorithm))
            return decryptPBES2(password);
        return decryptPKCS12(new PBEKeyBMP(toChars(password)));
    }

    private PrivateKey decryptPKCS12(PBEKeyBMP key) throws GeneralSecurityException {
        PBEParameterSpec spec;
        try {
            ASN1 param = encAlgorithm.getParameter();
            // The parameter must be SEQUENCE { salt, iterations }; any failure reading it,
            // including a cast error, is reported as an unsupported algorithm.
            spec = new PBEParameterSpec((byte[]) param.getComponentAt(0).getValue(),
                ((BigInteger) param.getComponentAt(1).getValue()).intValue());
        } catch (Exception e) {
            throw unsupported(encAlgorithm);
        }
        Cipher c = Cipher.getInstance(encAlgorithm.getOID(), "JeTS");
        c.init(Cipher.DECRYPT_MODE, key, spec);
        // The decrypted PKCS #8 bytes become the stored privateKey, so a later encrypt can
        // re-encrypt it under a new password.
        return keep(c.doFinal(encryptedData));
    }

    private PrivateKey decryptPBES2(byte[] password) throws GeneralSecurityException {
        ASN1 kdfParam;
        AlgorithmID scheme;
        byte[] iv;
        try {
            ASN1 param = encAlgorithm.getParameter();
            // PBES2 parameters are read as SEQUENCE { keyDerivationFunc, encryptionScheme }, and
            // the scheme's parameter value is taken as the IV bytes.
            AlgorithmID kdf = new AlgorithmID(param.getComponentAt(0));
            scheme = new AlgorithmID(param.getComponentAt(1));
            // This NoSuchAlgorithmException is not matched by the multi-catch below, so it reaches
            // the caller naming the KDF's OID rather than the PBES2 OID.
            if (!PBKDF2.equals(kdf.getOID()))
                throw unsupported(kdf);
            kdfParam = kdf.getParameter();
            iv = (byte[]) scheme.getParameter().getValue();
        } catch (ASN1Exception | RuntimeException e) {
            throw unsupported(encAlgorithm);
        }
        Cipher c = pbes2Cipher(Cipher.DECRYPT_MODE, password, kdfParam, scheme, iv);
        return keep(c.doFinal(encryptedData));
    }

    private PrivateKey keep(byte[] pkcs8) throws InvalidKeyException {
        privateKey = new RSAPrivateKey(pkcs8);
        return privateKey;
    }

    /**
     * PBKDF2 로 키를 유도해 암호화 방식(SEED-CBC 등)의 Cipher 를 만든다.
     */
    private static Cipher pbes2Cipher(int mode, byte[] password, ASN1 kdfParam, AlgorithmID scheme, byte[] iv)
            throws GeneralSecurityException {
        byte[] salt;
        int iter;
        // Default key length in bytes: 24 when the scheme's name is DESede, otherwise 16; an
        // INTEGER among the PBKDF2 parameters overrides it.
        int keyLength = scheme.getName().equals("DESede") ? 24 : 16;
        boolean sha256 = false;
        try {
            salt = (byte[]) kdfParam.getComponentAt(0).getValue();
            iter = ((BigInteger) kdfParam.getComponentAt(1).getValue()).intValue();
            // Components after salt and iteration count are told apart by type: an INTEGER is
            // keyLength in bytes, anything else is read as the prf, and only the HMAC_SHA256 OID
            // selects SHA-256. E.g. {salt, 2048} with DESede gives SHA-1 and 24 bytes; {salt,
            // 2048, 32, HMAC_SHA256 prf} gives SHA-256 and 32 bytes.
            for (int i = 2; i < kdfParam.countComponents(); i++) {
                ASN1 opt = kdfParam.getComponentAt(i);
                if (opt instanceof INTEGER)
                    keyLength = ((BigInteger) opt.getValue()).intValue();
                else
                    sha256 = HMAC_SHA256.equals(new AlgorithmID(opt).getOID());
            }
        } catch (ASN1Exception | RuntimeException e) {
            throw new NoSuchAlgorithmException("PBKDF2 파라미터 형식이 틀렸습니다.");
        }
        PKCS5S2ParametersGenerator gen = new PKCS5S2ParametersGenerator(sha256 ? new SHA256Digest() : new SHA1Digest());
        gen.init(password, salt, iter);
        // keyLength is in bytes, so it is multiplied by 8 for the generator's bit count; the key
        // is labelled with the scheme's name while the Cipher is requested by its implementation
        // name.
        Key key = new SecretKeySpec(((KeyParameter) gen.generateDerivedParameters(keyLength * 8)).getKey(), scheme.getName());
        Cipher c = Cipher.getInstance(scheme.getImplName(), "JeTS");
        c.init(mode, key, new IvParameterSpec(iv));
        return c;
    }

    /**
     * 개인키를 비밀번호로 암호화한다. salt (와 IV)는 random 에서 새로 만든다.
     *
     * @param algorithm PBES2 ({@link AlgorithmID#pbes2WithSHAAndSEED_CBC}; 파라미터가 있으면 그 암호화 방식과 prf 를
     *                  따른다) 또는 PKCS #12 PBE 알고리즘
     */
    public void encrypt(char[] password, AlgorithmID algorithm, int iterations, SecureRandom random)
            throws GeneralSecurityException {
        if (isPBES2(algorithm))
            encryptPBES2(toBytes(password), algorithm, iterations, random);
        else
            encryptPKCS12(new PBEKeyBMP(password), algorithm, iterations, random);
    }

    public void encrypt(byte[] password, AlgorithmID algorithm, int iterations, SecureRandom random)
            throws GeneralSecurityException {
        if (isPBES2(algorithm))
            encryptPBES2(password, algorithm, iterations, random);
        else
            encryptPKCS12(new PBEKeyBMP(toChars(password)), algorithm, iterations, random);
    }

    private void encryptPKCS12(PBEKeyBMP key, AlgorithmID algorithm, int iterations, SecureRandom random)
            throws GeneralSecurityException {
        // A fresh 8-byte salt on every call means encrypting the same key twice yields different
        // ciphertext.
        byte[] salt = new byte[SALT_LENGTH];
        random.nextBytes(salt);
        Cipher c = Cipher.getInstance(algorithm.getOID(), "JeTS");
        c.init(Cipher.ENCRYPT_MODE, key, new PBEParameterSpec(salt, iterations));
        byte[] enc = c.doFinal(plainKey());
        SEQUENCE param = new SEQUENCE();
        param.addComponent(new OctetString(salt));
        param.addComponent(new INTEGER(iterations));
        // The stored parameters are SEQUENCE { salt, iterations }, the layout decryptPKCS12 reads
        // back.
        setEncrypted(new AlgorithmID(new ObjectID(algorithm.getOID()), param), enc);
    }

    private void encryptPBES2(byte[] password, AlgorithmID algorithm, int iterations, SecureRandom random)
            throws GeneralSecurityException {
        // With no parameters on the given AlgorithmID, seed_CBC is used with no prf, so
        // pbes2Cipher falls back to SHA-1.
        AlgorithmID scheme = AlgorithmID.seed_CBC;
        ASN1 prf = null;
        try {
            // 기존 파라미터의 암호화 방식과 prf 를 그대로 쓴다.
            ASN1 old = algorithm.getParameter();
            if (old != null) {
                scheme = new AlgorithmID(old.getComponentAt(1));
                ASN1 oldKdf = new AlgorithmID(old.getComponentAt(0)).getParameter();
                // Only a prf is carried over: when the old KDF parameters have more than two
                // components and the last is not an INTEGER, that last one is reused. An old
                // keyLength is not copied, so the key length returns to the scheme default.
                ASN1 last = oldKdf.getComponentAt(oldKdf.countComponents() - 1);
                if (oldKdf.countComponents() > 2 && !(last instanceof INTEGER))
                    prf = last;
            }
        } catch (ASN1Exception | RuntimeException e) {
            throw unsupported(algorithm);
        }
        byte[] salt = new byte[SALT_LENGTH];
        random.nextBytes(salt);
        SEQUENCE kdfParam = new SEQUENCE();
        kdfParam.addComponent(new OctetString(salt));
        kdfParam.addComponent(new INTEGER(iterations));
        if (prf != null)
            kdfParam.addComponent(prf);

        // This first Cipher only supplies the block size for the IV; pbes2Cipher needs that IV to
        // build the keyed Cipher that replaces it.
        Cipher c = Cipher.getInstance(scheme.getImplName(), "JeTS");
        byte[] iv = new byte[c.getBlockSize()];
        random.nextBytes(iv);
        c = pbes2Cipher(Cipher.ENCRYPT_MODE, password, kdfParam, scheme, iv);
        byte[] enc = c.doFinal(plainKey());

        // Builds SEQUENCE { PBKDF2 with kdfParam, scheme OID with the IV as OCTET STRING }, the
        // layout decryptPBES2 parses.
        SEQUENCE param = new SEQUENCE();
        param.addComponent(new AlgorithmID(new ObjectID(PBKDF2), kdfParam).toASN1());
        param.addComponent(new AlgorithmID(new ObjectID(scheme.getOID()), new OctetString(iv)).toASN1());
        setEncrypted(new AlgorithmID(new ObjectID(PBES2), param), enc);
    }

    private byte[] plainKey() throws InvalidKeyException {
        if (privateKey == null)
            throw new InvalidKeyException("암호화할 개인키가 없습니다. 먼저 복호화하십시오.");
        return privateKey.getEncoded();
    }

    /**
     * Runs only after doFinal succeeded, so a failed encrypt, including plainKey finding no key,
     * leaves the previous encrypted form intact.
     */
    private void setEncrypted(AlgorithmID algorithm, byte[] enc) {
        encAlgorithm = algorithm;
        encryptedData = enc;
    }

    /**
     * 개인키의 암호화 알고리즘(파라미터 포함). 아직 암호화하지 않았으면 null.
     */
    public AlgorithmID getEncryptionAlgorithm() {
        return encAlgorithm;
    }

    private static boolean isPBES2(AlgorithmID algorithm) {
        return PBES2.equals(algorithm.getOID());
    }

    private static byte[] toBytes(char[] password) {
        return new String(password).getBytes(StandardCharsets.UTF_8);
    }

    private static char[] toChars(byte[] password) {
        return new String(password, StandardCharsets.UTF_8).toCharArray();
    }

    private static NoSuchAlgorithmException unsupported(AlgorithmID algorithm) {
        return new NoSuchAlgorithmException("지원하지 않는 개인키 암호화 방식입니다: " + algorithm.getOID());
    }

    public ASN1 toASN1() throws ASN1Exception {
        if (encryptedData == null)
            throw new ASN1Exception("개인키가 아직 암호화되지 않았습니다.");
        SEQUENCE seq = new SEQUENCE();
        seq.addComponent(encAlgorithm.toASN1());
        seq.addComponent(new OctetString(encryptedData));
        return seq;
    }

    public void decode(ASN1 asn) throws ASN1Exception {
        // Reads SEQUENCE { algorithm, OCTET STRING } by position; the algorithm parameters are
        // checked only later, by decrypt.
        encAlgorithm = new AlgorithmID(asn.getComponentAt(0));
        encryptedData = (byte[]) asn.getComponentAt(1).getValue();
    }
}
