/*
 * Carries the inputs of a PKCS #12 key derivation from caller to deriver. The constructor stores
 * every argument unchanged and each getter returns the stored value, so the password and salt
 * arrays are the caller's own arrays, not copies: clearing the password array after use also
 * clears what this spec returns.
 */
package belnenia.crypto.spec;

import java.security.spec.AlgorithmParameterSpec;

/**
 * PKCS #12 키 유도 매개변수 (RFC 7292 Appendix B)
 */
public class PKCS12ParameterSpec implements AlgorithmParameterSpec {
    /** 1 = 키, 2 = IV, 3 = MAC 키 */
    private int id;
    private char[] password;
    private byte[] salt;
    private int iterationCount;
    /** 유도할 바이트 수 */
    private int keyLength;
    /** "SHA1" 또는 "MD5" */
    private String messageDigest;
    /** 유도된 키에 붙일 알고리즘 이름 */
    private String encAlgorithm;

    /**
     * Nothing is validated here; null arrays and zero or negative counts and lengths are kept
     * exactly as given.
     */
    public PKCS12ParameterSpec(int id, char[] password, byte[] salt, int iterationCount, int keyLength,
            String messageDigest, String encAlgorithm) {
        this.id = id;
        this.password = password;
        this.salt = salt;
        this.iterationCount = iterationCount;
        this.keyLength = keyLength;
        this.messageDigest = messageDigest;
        this.encAlgorithm = encAlgorithm;
    }

    public int getId() {
        return id;
    }

    public char[] getPassword() {
        return password;
    }

    public byte[] getSalt() {
        return salt;
    }

    public int getIterationCount() {
        return iterationCount;
    }

    public int getKeyLength() {
        return keyLength;
    }

    public String getMessageDigest() {
        return messageDigest;
    }

    public String getEncAlgorithm() {
        return encAlgorithm;
    }
}
