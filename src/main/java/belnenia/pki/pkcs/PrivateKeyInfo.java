/*
 * Base for PKCS #8 private keys. Each parsing constructor reads the outer SEQUENCE, hands the
 * privateKey OCTET STRING contents to the subclass's decode, and then re-encodes through
 * createPrivateKeyInfo, so getEncoded returns rebuilt DER rather than the input bytes. Subclasses
 * that build a key themselves use the protected constructor, set keyalg and their own key state,
 * and then call createPrivateKeyInfo. getEncoded reads only the encoded field, so that call must
 * come first.
 */
package belnenia.pki.pkcs;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.PrivateKey;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.OctetString;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.util.JetsErrorException;

/**
 * PKCS #8 PrivateKeyInfo: SEQUENCE { version INTEGER, privateKeyAlgorithm AlgorithmIdentifier,
 * privateKey OCTET STRING, attributes [0] OPTIONAL }. 하위 클래스는 OCTET STRING 안의 키 값을
 * decode/encode 한다.
 */
public abstract class PrivateKeyInfo implements PrivateKey {
    private static final long serialVersionUID = 1L;

    /**
     * Read from component 1 and written back unchanged into the rebuilt encoding.
     */
    protected AlgorithmID keyalg;
    /** PrivateKeyInfo 전체의 DER */
    private byte[] encoded;

    protected PrivateKeyInfo() {
    }

    public PrivateKeyInfo(byte[] encoded) throws InvalidKeyException {
        try {
            // Parse failures become InvalidKeyException, so every constructor reports a malformed
            // structure in the same way.
            init(new ASN1Info(encoded).toASN1());
        } catch (ASN1Exception e) {
            throw new InvalidKeyException("PrivateKeyInfo 가 아닙니다: " + e);
        }
    }

    public PrivateKeyInfo(ASN1 pki) throws InvalidKeyException {
        init(pki);
    }

    public PrivateKeyInfo(InputStream is) throws IOException, InvalidKeyException {
        try {
            init(new ASN1Info(is).toASN1());
        } catch (ASN1Exception e) {
            throw new InvalidKeyException("PrivateKeyInfo 가 아닙니다: " + e);
        }
    }

    /**
     * The version and any attributes are not kept; the encoding is rebuilt with version 0.
     */
    private void init(ASN1 pki) throws InvalidKeyException {
        try {
            // Indexes follow the PrivateKeyInfo layout: 1 is the algorithm and 2 is the privateKey
            // OCTET STRING.
            keyalg = new AlgorithmID(pki.getComponentAt(1));
            Object value = pki.getComponentAt(2).getValue();
            // A value that is not a byte array means component 2 was not an OCTET STRING; checking
            // before the cast reports this as InvalidKeyException instead of ClassCastException.
            if (!(value instanceof byte[])) {
                throw new InvalidKeyException("PrivateKeyInfo 가 아닙니다: privateKey 가 OCTET STRING 이 아닙니다");
            }
            decode((byte[])value);
        } catch (ASN1Exception e) {
            throw new InvalidKeyException("PrivateKeyInfo 가 아닙니다: " + e);
        }
        // Runs after decode so that encode() can read the key state the subclass has just set.
        createPrivateKeyInfo();
    }

    /**
     * Builds the encoding from keyalg and encode(); subclasses call it once both are set.
     */
    protected void createPrivateKeyInfo() {
        try {
            SEQUENCE seq = new SEQUENCE();
            seq.addComponent(new INTEGER(0));
            seq.addComponent(keyalg.toASN1());
            seq.addComponent(new OctetString(encode()));
            // Wrapping ASN1Exception in an unchecked exception lets this method declare no checked
            // exceptions, so subclass constructors can call it without a try block.
            encoded = new ASN1Info(seq).toByteArray();
        } catch (ASN1Exception e) {
            throw new JetsErrorException(e);
        }
    }

    /**
     * Receives the raw OCTET STRING contents; encode must return bytes in the same form, because
     * createPrivateKeyInfo puts them in the same position.
     */
    protected abstract void decode(byte[] keyBytes) throws InvalidKeyException;

    protected abstract byte[] encode();

    public byte[] getEncoded() {
        // A copy is returned so callers cannot change the stored encoding; encoded is null until
        // createPrivateKeyInfo has run.
        return encoded.clone();
    }

    public String getFormat() {
        return "PKCS#8";
    }
}
