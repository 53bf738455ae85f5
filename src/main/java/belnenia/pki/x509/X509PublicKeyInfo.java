/*
 * Holds a SubjectPublicKeyInfo: an algorithm identifier plus a subclass-specific key value carried
 * in the BIT STRING. The public constructors turn DER bytes, a stream or an ASN.1 object into a
 * call to init. init reads the algorithm, hands the raw key bytes to the subclass's decode, then
 * rebuilds the whole encoding through createPublicKeyInfo, so getEncoded returns that rebuilt
 * form. The static getPublicKey chooses an implementation by algorithm OID.
 */
package belnenia.pki.x509;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import belnenia.crypto.provider.rsa.RSAPublicKey;
import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.BitString;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.util.JetsErrorException;

/**
 * X.509 SubjectPublicKeyInfo: SEQUENCE { algorithm AlgorithmIdentifier, subjectPublicKey BIT STRING }.
 * 하위 클래스는 BIT STRING 안의 키 값을 decode/encode 한다.
 */
public abstract class X509PublicKeyInfo implements PublicKey {
    private static final long serialVersionUID = 1L;

    protected AlgorithmID alg;
    /** SubjectPublicKeyInfo 전체의 DER */
    private byte[] encoded;

    /**
     * Leaves alg and encoded unset. A subclass using this constructor must set alg and call
     * createPublicKeyInfo before getEncoded, or the clone there throws NullPointerException.
     */
    protected X509PublicKeyInfo() {
    }

    public X509PublicKeyInfo(byte[] encoded) throws InvalidKeyException {
        try {
            init(new ASN1Info(encoded).toASN1());
        } catch (ASN1Exception e) {
            throw new InvalidKeyException("SubjectPublicKeyInfo 가 아닙니다: " + e);
        }
    }

    public X509PublicKeyInfo(ASN1 spki) throws InvalidKeyException {
        init(spki);
    }

    public X509PublicKeyInfo(InputStream is) throws IOException, InvalidKeyException {
        try {
            init(new ASN1Info(is).toASN1());
        } catch (ASN1Exception e) {
            throw new InvalidKeyException("SubjectPublicKeyInfo 가 아닙니다: " + e);
        }
    }

    private void init(ASN1 spki) throws InvalidKeyException {
        try {
            alg = new AlgorithmID(spki.getComponentAt(0));
            // decode runs while this superclass constructor is still executing, before the
            // subclass's field initializers and constructor body have run.
            decode((byte[])spki.getComponentAt(1).getValue());
        } catch (ASN1Exception e) {
            throw new InvalidKeyException("SubjectPublicKeyInfo 가 아닙니다: " + e);
        }
        // Called only after decode has succeeded, so encode() is invoked on the key state that
        // decode stored.
        createPublicKeyInfo();
    }

    /**
     * Builds the encoding from alg and encode(); subclasses call it once both are set.
     */
    protected void createPublicKeyInfo() {
        try {
            SEQUENCE seq = new SEQUENCE();
            seq.addComponent(alg.toASN1());
            seq.addComponent(new BitString(encode()));
            encoded = new ASN1Info(seq).toByteArray();
        } catch (ASN1Exception e) {
            throw new JetsErrorException(e);
        }
    }

    protected abstract void decode(byte[] keyBytes) throws InvalidKeyException;

    protected abstract byte[] encode();

    /**
     * An RSA key becomes this library's RSAPublicKey; any other algorithm is handed to the
     * installed providers' KeyFactory for its algorithm OID.
     */
    public static PublicKey getPublicKey(ASN1 spki) throws InvalidKeyException {
        try {
            AlgorithmID id = new AlgorithmID(spki.getComponentAt(0));
            if (id.getOID().equals(AlgorithmID.rsaEncryption.getOID()))
                return new RSAPublicKey(spki);
            // Other keys are re-encoded to DER because X509EncodedKeySpec takes the whole
            // SubjectPublicKeyInfo bytes. The OID string is passed as the KeyFactory algorithm
            // name, so this works only when an installed provider accepts that OID as an alias.
            byte[] der = new ASN1Info(spki).toByteArray();
            return KeyFactory.getInstance(id.getOID()).generatePublic(new X509EncodedKeySpec(der));
        } catch (InvalidKeyException e) {
            // An InvalidKeyException from RSAPublicKey passes through unchanged. Every other
            // failure, such as an unknown algorithm or a rejected key spec, becomes an
            // InvalidKeyException that carries the original as text.
            throw e;
        } catch (Exception e) {
            throw new InvalidKeyException("지원되지 않는 공개키입니다: " + e);
        }
    }

    public byte[] getEncoded() {
        return encoded.clone();
    }

    public String getFormat() {
        return "X.509";
    }
}
