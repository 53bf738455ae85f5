/*
 * Creates and checks single-signer PKCS #7 SignedData over a byte array. For signing, setsignCert
 * supplies the signer material; then either sign decrypts the PKCS #8 key and finishes in one
 * call, or getTBS and makeSignedData split the work so the signature value is computed elsewhere.
 * Both paths go through newSigner, which sets the certificate list and one SignerInfo with
 * contentType and messageDigest attributes. For reading, the byte-array constructor decodes the
 * ContentInfo, and verify checks every SignerInfo against the carried certificates through
 * SignerCheck.
 */
package belnenia.pki.pkix;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SignatureException;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.asn1.ASN1Type;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.Attribute;
import belnenia.pki.asn1.ConSpec;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.OctetString;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.asn1.SET;
import belnenia.pki.pkcs.EncPrivateKeyInfo;
import belnenia.pki.pkcs.IssuerAndSerialNumber;
import belnenia.pki.pkcs.PKCSException;
import belnenia.pki.pkcs.SignerCheck;
import belnenia.pki.pkcs.SignerInfo;

/**
 * PKCS#7 : SignedData. 서명자 하나가 contentType과 messageDigest 인증속성에 서명하고, 서명자 인증서를 담는다.
 * 부호화하면 ContentInfo(signedData)로 감싼다.
 *
 * 서명은 개인키로 바로 하거나(sign), 두 단계로 한다: getTBS로 서명할 인증속성의 DER을 얻어 밖에서 서명하고,
 * makeSignedData로 그 서명값을 넣는다.
 */
public class SignedData {
	/**
	 * Written as the outer ContentInfo type and checked first by decode.
	 */
	private static final ObjectID signedData = new ObjectID("1.2.840.113549.1.7.2");

	private byte[] content;
	/**
	 * Defaults to attached content; decode never changes it.
	 */
	private boolean includeContent = true;

	private byte[] sign_cert;
	private byte[] sign_key;
	private String sign_pwd;

	private X509Certificate[] certificates;
	private SignerInfo[] signerInfos;

	/**
	 * 서명할 내용으로 만든다.
	 * @param content 내용
	 * @param includeContent false이면 내용을 담지 않는다 (분리 서명)
	 */
	public SignedData(byte[] content, boolean includeContent) {
		this.content = content;
		this.includeContent = includeContent;
	}

	/**
	 * 부호화된 서명 데이터를 푼다.
	 */
	public SignedData(byte[] encoded) throws PKCSException {
		try {
			decode(new ASN1Info(encoded).toASN1());
		} catch (ASN1Exception e) {
			throw new PKCSException(e.getMessage());
		}
	}

	/**
	 * 서명자 인증서와 암호화된 개인키(PKCS#8), 그 비밀번호. 두 단계 서명에서는 키와 비밀번호가 null이다.
	 */
	public void setsignCert(byte[] sign_cert, byte[] sign_key, String sign_pwd) {
		this.sign_cert = sign_cert;
		this.sign_key = sign_key;
		this.sign_pwd = sign_pwd;
	}

	/**
	 * 두 단계 서명의 첫 단계: 서명할 바이트열(인증속성 SET의 DER)을 얻는다. 그 서명값을 makeSignedData에 넘긴다.
	 * @param digestAlg 다이제스트 알고리듬
	 */
	public byte[] getTBS(AlgorithmID digestAlg) throws ASN1Exception, PKCSException, GeneralSecurityException, IOException {
		// A null key means the SignerInfo is given no private key, so the signature value has to
		// come from makeSignedData.
		newSigner(digestAlg, null);
		SignerInfo si = signerInfos[0];
		si.makeTBS();
		// The encoding built here is discarded; only the SignerInfo's to-be-signed bytes are
		// returned.
		DERCoder.encode(toASN1());
		return si.getTBS();
	}

	/**
	 * 개인키로 SHA-1 서명하여 부호화한다.
	 */
	public byte[] sign() throws ASN1Exception, PKCSException, GeneralSecurityException, IOException {
		// Both the encrypted key and its password are needed to recover the private key.
		if (sign_key == null || sign_pwd == null)
			throw new PKCSException("서명자의 개인키가 설정되지 않았습니다.");
		PrivateKey key = new EncPrivateKeyInfo(sign_key).decrypt(sign_pwd.toCharArray());
		// This path fixes the digest algorithm to SHA-1, while getTBS takes it as a parameter.
		newSigner(AlgorithmID.sha1, key);
		return DERCoder.encode(toASN1());
	}

	/**
	 * 두 단계 서명의 둘째 단계: getTBS로 얻은 바이트열의 서명값을 넣어 부호화한다.
	 * @param token 서명값
	 */
	public byte[] makeSignedData(byte[] token) throws ASN1Exception, PKCSException, NoSuchAlgorithmException {
		// signerInfos is set only by newSigner or decode, so null here means getTBS has not run on
		// this object.
		if (signerInfos == null)
			throw new PKCSException("getTBS를 먼저 호출해야 합니다.");
		// Reuses the SignerInfo prepared by getTBS, so its messageDigest attribute still has to
		// match content when the result is verified.
		signerInfos[0].setEncryptedDigest(token);
		return DERCoder.encode(toASN1());
	}

	private void newSigner(AlgorithmID digestAlg, PrivateKey key) throws GeneralSecurityException, PKCSException {
		if (sign_cert == null)
			throw new PKCSException("서명자의 인증서가 설정되지 않았습니다.");
		// Each call parses the certificate again and replaces both certificates and signerInfos,
		// so the signing side only ever holds one signer.
		X509Certificate cert = new X509Certificate(sign_cert);
		certificates = new X509Certificate[] { cert };

		// The messageDigest attribute holds the hash of the whole content under the chosen
		// algorithm, which is exactly what SignerCheck.checkDigest later recomputes and compares.
		byte[] md = MessageDigest.getInstance(digestAlg.getName(), "JeTS").digest(content);
		Attribute[] attrs = {
			new Attribute(ObjectID.contentType, new ASN1[] { ObjectID.pkcs7_data }),
			new Attribute(ObjectID.messageDigest, new ASN1[] { new OctetString(md) }) };
		SignerInfo si = new SignerInfo(new IssuerAndSerialNumber(cert), digestAlg, key);
		si.setAuthAttrs(attrs);
		signerInfos = new SignerInfo[] { si };
	}

	/**
	 * 각 서명자의 서명을 검증하고 서명자 인증서들을 돌려준다.
	 */
	public X509Certificate[] verify() throws PKCSException, GeneralSecurityException {
		// A detached signature decodes with content null, so it cannot be verified by this method.
		if (content == null)
			throw new PKCSException("서명된 내용이 없습니다.");
		if (signerInfos == null || signerInfos.length == 0)
			throw new PKCSException("서명자 정보가 없습니다.");
		X509Certificate[] signers = new X509Certificate[signerInfos.length];
		for (int i = 0; i < signerInfos.length; i++) {
			// Each signer's certificate must be among those carried in the message, otherwise
			// PKCSException ends the loop.
			signers[i] = SignerCheck.findCertificate(signerInfos[i].getIssuerAndSerialNumber(), certificates);
			byte[] digest = signerInfos[i].getDigest(signers[i].getPublicKey());
			SignerCheck.checkDigest(signerInfos[i], content, digest);
		}
		return signers;
	}

	public byte[] getContent() {
		return content;
	}

	private ASN1 toASN1() {
		// Writes version 1, the first signer's digest algorithm as the only entry, the data
		// ContentInfo with the content under [0] only when includeContent is true, the
		// certificates under [0] and the signer SET, all wrapped in ContentInfo(signedData).
		SEQUENCE sd = new SEQUENCE();
		sd.addComponent(new INTEGER(1));
		sd.addComponent(new SET(new AlgorithmID[] { signerInfos[0].getDigestAlgorithm() }));
		SEQUENCE ci = new SEQUENCE();
		ci.addComponent(ObjectID.pkcs7_data);
		if (includeContent)
			ci.addComponent(new ConSpec(0, new OctetString(content)));
		sd.addComponent(ci);
		sd.addComponent(SignerCheck.encodeCertificates(certificates));
		sd.addComponent(new SET(signerInfos));

		SEQUENCE outer = new SEQUENCE();
		outer.addComponent(signedData);
		outer.addComponent(new ConSpec(0, sd));
		return outer;
	}

	private void decode(ASN1 asn) throws ASN1Exception {
		// Stops before any field changes when component 0 is not the signedData OID.
		if (!signedData.equals(asn.getComponentAt(0)))
			throw new ASN1Exception("서명 데이터(signedData)가 아닙니다.");
		// The [0] wrapper's value is the inner SEQUENCE; its index 1, the digestAlgorithms SET, is
		// never read.
		ASN1 sd = (ASN1)asn.getComponentAt(1).getValue();
		ASN1 ci = sd.getComponentAt(2);
		content = null;
		// Only a ContentInfo with a second element carries content, an OCTET STRING inside a [0]
		// wrapper; a detached signature leaves content null.
		if (ci.countComponents() > 1)
			content = (byte[])((ASN1)ci.getComponentAt(1).getValue()).getValue();
		// Optional tagged fields from index 3 are stepped over until the signer SET is reached;
		// only tag 0 is kept as certificates, and with no tag 0, certificates stays null.
		int i = 3;
		for (; sd.getComponentAt(i).instanceOf(ASN1Type.ConSpec); i++) {
			ConSpec cs = (ConSpec)sd.getComponentAt(i);
			if (cs.getAsn1Type().getTagNumber() == 0)
				certificates = SignerCheck.decodeCertificates(cs);
		}
		signerInfos = (SignerInfo[])SEQUENCE.parse(sd.getComponentAt(i), SignerInfo.class);
	}
}
