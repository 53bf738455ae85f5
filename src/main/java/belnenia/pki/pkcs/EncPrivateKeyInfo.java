package belnenia.pki.pkcs;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;

import javax.crypto.Cipher;
import javax.crypto.spec.PBEParameterSpec;

import belnenia.crypto.provider.key.PBEKeyBMP;
import belnenia.crypto.provider.rsa.RSAPrivateKey;
import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.asn1.ASN1Structure;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.OctetString;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.util.JetsErrorException;

/**
 * PKCS #8 EncryptedPrivateKeyInfo: SEQUENCE { encryptionAlgorithm AlgorithmIdentifier,
 * encryptedData OCTET STRING }.
 *
 * decrypt 는 PKCS #12 PBE 알고리즘(pbeWithSHAAnd3-KeyTripleDES-CBC, pbeWithSHAAnd40BitRC2-CBC,
 * 파라미터 SEQUENCE { salt OCTET STRING, iterations INTEGER })을 "JeTS"로 풀어 RSA 개인키를 돌려준다.
 */
public class EncPrivateKeyInfo implements ASN1Structure {

    private AlgorithmID encAlgorithm;
    private byte[] encryptedData;

    /** 암호화하기 전의 개인키 (개인키로 만든 경우) */
    private PrivateKey privateKey;

    /**
     * DER 부호화된 EncryptedPrivateKeyInfo 를 푼다. 형식이 틀리면 JetsErrorException.
     */
    public EncPrivateKeyInfo(byte[] encoded) {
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
        if (encryptedData == null)
            return privateKey;
        PBEParameterSpec spec;
        try {
            ASN1 param = encAlgorithm.getParameter();
            spec = new PBEParameterSpec((byte[]) param.getComponentAt(0).getValue(),
                ((BigInteger) param.getComponentAt(1).getValue()).intValue());
        } catch (Exception e) {
            throw new NoSuchAlgorithmException("지원하지 않는 개인키 암호화 방식입니다: " + encAlgorithm.getOID());
        }
        Cipher c = Cipher.getInstance(encAlgorithm.getOID(), "JeTS");
        c.init(Cipher.DECRYPT_MODE, new PBEKeyBMP(password), spec);
        return new RSAPrivateKey(c.doFinal(encryptedData));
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
        encAlgorithm = new AlgorithmID(asn.getComponentAt(0));
        encryptedData = (byte[]) asn.getComponentAt(1).getValue();
    }
}
