package belnenia.pki.pkix;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.PrivateKey;

import javax.crypto.Cipher;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Structure;
import belnenia.pki.asn1.ASN1Type;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.ConSpec;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.OctetString;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.pkcs.IssuerAndSerialNumber;

/**
 * 봉투 데이터의 수신자 정보
 *
<pre>
      RecipientInfo ::= SEQUENCE {
        version Version,                          -- 0, 또는 2 (CMS)
        rid RecipientIdentifier,
        keyEncryptionAlgorithm KeyEncryptionAlgorithmIdentifier,
        encryptedKey EncryptedKey }
      RecipientIdentifier ::= CHOICE {
        issuerAndSerialNumber IssuerAndSerialNumber,     -- version 0
        subjectKeyIdentifier [0] SubjectKeyIdentifier }  -- version 2
      EncryptedKey ::= OCTET STRING
</pre>
 */
public class RecipientInfo implements ASN1Structure {
	private int version;
	private IssuerAndSerialNumber issuerAndSerial;
	private OctetString subjectKeyId;
	private AlgorithmID keyEncAlgorithm;
	private byte[] encryptedKey;

	/**
	 * 대칭키를 암호화할 수신자 인증서. 만든 객체에만 있다.
	 */
	private X509Certificate cert;

	/**
	 * 봉투 데이터의 대칭키를 인증서의 공개키로 암호화할 수신자를 만든다.
	 * @param cert 수신자 인증서
	 * @param keyEncAlg 키 암호화 알고리듬
	 */
	public RecipientInfo(X509Certificate cert, AlgorithmID keyEncAlg) {
		this(cert, keyEncAlg, null);
	}

	/**
	 * 이미 암호화된 대칭키를 가진 수신자를 만든다.
	 * @param encryptedKey 수신자의 공개키로 암호화된 대칭키
	 */
	public RecipientInfo(X509Certificate cert, AlgorithmID keyEncAlg, byte[] encryptedKey) {
		this.cert = cert;
		this.issuerAndSerial = new IssuerAndSerialNumber(cert);
		this.keyEncAlgorithm = keyEncAlg;
		this.encryptedKey = encryptedKey;
	}

	public RecipientInfo(ASN1 asn) throws ASN1Exception {
		decode(asn);
	}

	/**
	 * 대칭키를 수신자의 공개키로 암호화한다. 이미 암호화된 대칭키를 받은 수신자는 그대로 둔다.
	 */
	public void encryptKey(Key symKey) throws GeneralSecurityException {
		if (encryptedKey != null)
			return;
		Cipher c = Cipher.getInstance(keyEncAlgorithm.getImplName(), "JeTS");
		c.init(Cipher.ENCRYPT_MODE, cert.getPublicKey());
		encryptedKey = c.doFinal(symKey.getEncoded());
	}

	/**
	 * 암호화된 대칭키를 수신자의 개인키로 복호화한다.
	 */
	public byte[] decryptKey(PrivateKey key) throws GeneralSecurityException {
		Cipher c = Cipher.getInstance(keyEncAlgorithm.getImplName(), "JeTS");
		c.init(Cipher.DECRYPT_MODE, key);
		return c.doFinal(encryptedKey);
	}

	public int getVersion() {
		return version;
	}

	/**
	 * version 0 수신자의 발급자 이름과 일련번호. version 2이면 null.
	 */
	public IssuerAndSerialNumber getIssuerAndSerialNumber() {
		return issuerAndSerial;
	}

	/**
	 * version 2 수신자의 주체 키 식별자. version 0이면 null.
	 */
	public OctetString getSubjectKeyIdentifier() {
		return subjectKeyId;
	}

	public byte[] getEncryptedKey() {
		return encryptedKey;
	}

	public ASN1 toASN1() throws ASN1Exception {
		SEQUENCE seq = new SEQUENCE();
		seq.addComponent(new INTEGER(version));
		if (subjectKeyId != null)
			seq.addComponent(new ConSpec(0, subjectKeyId, true));
		else
			seq.addComponent(issuerAndSerial.toASN1());
		seq.addComponent(keyEncAlgorithm.toASN1());
		seq.addComponent(new OctetString(encryptedKey));
		return seq;
	}

	public void decode(ASN1 asn) throws ASN1Exception {
		try {
			version = ((BigInteger)asn.getComponentAt(0).getValue()).intValue();
			ASN1 rid = asn.getComponentAt(1);
			issuerAndSerial = null;
			subjectKeyId = null;
			if (rid.instanceOf(ASN1Type.ConSpec)) {
				((ConSpec)rid).setImplicitTag(ASN1Type.OctetString);
				subjectKeyId = (OctetString)rid.getValue();
			} else {
				issuerAndSerial = new IssuerAndSerialNumber(rid);
			}
			keyEncAlgorithm = new AlgorithmID(asn.getComponentAt(2));
			encryptedKey = (byte[])asn.getComponentAt(3).getValue();
		} catch (ASN1Exception e) {
			throw e;
		} catch (Exception e) {
			throw new ASN1Exception(e.toString());
		}
	}
}
