package belnenia.pki.pkix;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.asn1.ASN1Structure;
import belnenia.pki.asn1.ASN1Type;
import belnenia.pki.asn1.AccessDescription;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.BitString;
import belnenia.pki.asn1.ChoiceOfTime;
import belnenia.pki.asn1.ConSpec;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.DistributionPoint;
import belnenia.pki.asn1.GeneralName;
import belnenia.pki.asn1.GeneralNames;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.KisaName;
import belnenia.pki.asn1.Name;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.PolicyInfo;
import belnenia.pki.asn1.PolicyQualifierInfo;
import belnenia.pki.asn1.PrintableString;
import belnenia.pki.asn1.RDN;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.asn1.VirtualID;
import belnenia.pki.util.BlockUtil;
import belnenia.pki.util.JetsUtil;
import belnenia.pki.x509.X509BasicExtension;
import belnenia.pki.x509.X509ExtensionException;
import belnenia.pki.x509.X509ExtensionInitException;
import belnenia.pki.x509.X509Extensions;
import belnenia.pki.x509.X509PublicKeyInfo;
import belnenia.pki.x509.exts.AuthorityInfoAccess;
import belnenia.pki.x509.exts.AuthorityKeyID;
import belnenia.pki.x509.exts.BasicConstraints;
import belnenia.pki.x509.exts.CRLDistributionPoints;
import belnenia.pki.x509.exts.CertificatePolicies;
import belnenia.pki.x509.exts.ExtendedKeyUsage;
import belnenia.pki.x509.exts.KeyUsage;
import belnenia.pki.x509.exts.PolicyConstraints;
import belnenia.pki.x509.exts.SubjectAltName;
import belnenia.pki.x509.exts.SubjectKeyID;
import belnenia.pkix.util.Ldap;

/**
 * 이 클래스는 X.509 형식 인증서의 구현 클래스로,
 * 인증서의 ASN.1구조를 분석해서 필드별로 저장하고, X.509인증서 관련 메소드를 제공하는
 * 클래스이다.
 */
public class X509Certificate
	extends java.security.cert.X509Certificate
	implements Serializable, ASN1Structure {
	/**
	 * Serialize 시 사용될 고유 ID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Signature 서명자
	 */
	private Signature signer;

	/**
	 * ASN.1 -> TBSCertificate
	 */
	private transient ASN1Info tbsCertificate;

	/**
	 * X.509 인증서 분석 정보
	 */
	private transient ASN1Info certInfo;

	/**
	 * Version Number
	 */
	private int version;

	/**
	 * 일련번호
	 */
	private BigInteger serialNumber;

	/**
	 * 발급자
	 */
	private Name issuerName;

	/**
	 * 유효기간 시작시각
	 */
	private ChoiceOfTime notBefore;

	/**
	 * 유효기간 종료시각
	 */
	private ChoiceOfTime notAfter;

	/**
	 * 서명 알고리즘
	 */
	private AlgorithmID sigAlgorithm;

	/**
	 * 소유자
	 */
	private Name subjectName;

	/**
	 * 발급자 고유번호
	 */
	private BigInteger issuerUniqueId;

	/**
	 * 소유자 고유번호
	 */
	private BigInteger subjectUniqueId;

	/**
	 * 공개키
	 */
	private PublicKey subjectPublicKey;

	/**
	 * 확장 필드
	 */
	private X509Extensions extensions;

	/**
	 * 정책
	 */
	private PolicyInfo[] pInfos;

	/**
	 * CPS_URI 등
	 */
	private PolicyQualifierInfo[] qInfos;

	/**
	 * 정책
	 */
	private CertificatePolicies certPolicies;

	/**
	 * Virtual ID Hash Algorithm OID
	 */
	private AlgorithmID vidHashOID;

	/**
	 * 인증서 정책 OID
	 */
	private ArrayList oids;

	/**
	 * CPS URI
	 */
	private ArrayList cpsUri;

	/**
	 * 유저가볼 내용
	 */
	private ArrayList userNotice;

	/**
	 * 소유자 키 식별자
	 */
	private SubjectKeyID subjectKeyId;

	/**
	 * 발급자 키 식별자
	 */
	private AuthorityKeyID authorityKeyId;

	/**
	 * CRL 주소
	 */
	private String crlDp;

	/**
	 * OCSP 주소
	 */
	private ArrayList ocspUris;

	/**
	 * X509Certificate 객체를 생성한다.
	 */
	public X509Certificate() {
		// New certificates start as v3. buildTbs may change this to 2 if unique IDs are set but no
		// extensions are present.
		version = 3; // 기본은 v3
		certInfo = new ASN1Info();
	}

	/**
	 * LDAP에 접속하여 dn에 해당하는 인증서가 있는지 검색한다.
	 * 찾은 인증서를 리턴한다.
	 *
	 * @param ldapURL String
	 * @param dn String
	 * @throws ASN1Exception
	 * @throws CertificateException
	 * @return X509Certificate[]
	 */
	public X509Certificate[] getCertFromLDAP(String ldapURL, String dn)
		throws ASN1Exception, CertificateException,
		UnsupportedEncodingException {
		return Ldap.getCertFromLDAP(ldapURL, dn);
	}

	/**
	 * 인증서를 읽어와서 초기화 하는 객체를 생성한다.
	 * @param is InputStream 인증서의 input stream->사용자가 수동으로 닫아야 한다.
	 * @throws IOException
	 * @throws CertificateException
	 */
	public X509Certificate(InputStream is) throws IOException, CertificateException {
		// The version starts at 1 here, but parseTbs overwrites it from the encoded field.
		version = 1;
		decode(is);
	}

	/**
	 * 인증서를 읽어와서 초기화 하는 객체를 생성한다.
	 * @param b SEQUENCE OF Certificate의 바이트열
	 */
	public X509Certificate(byte[] b) throws CertificateException {
		version = 1;
		try {
			certInfo = new ASN1Info(b);
			if (certInfo != null) {
				parseTbs();
			}
		} catch (ASN1Exception ae) {
			throw new CertificateException(ae.toString());
		} catch (X509ExtensionException xe) {
			throw new CertificateException(xe.toString());
		}
	}

	/**
	 * 한국 실명확인서비스의 인증서에서 RealName을 추출한다.
	 */
	public String getRealName() throws ASN1Exception, X509ExtensionException {
		SubjectAltName san = (SubjectAltName)getExtension(SubjectAltName.oid);
		if (san == null) {
			throw new X509ExtensionException("SubjectAltName 정보가 없습니다.");
		}
		Enumeration names = san.getNames().getNames();
		String realName = null;
		while (names.hasMoreElements()) {
			GeneralName g = (GeneralName)names.nextElement();
			// Only otherName (type 0) entries carry the real name. The first non-null KisaName
			// wins, and the result is null if none is found.
			if (g.getType() != GeneralName.otherName) {
				continue;
			}
			KisaName kisaName = (KisaName)g.getName();
			if (kisaName != null) {
				realName = kisaName.getName();
				break;
			}
		}
		return realName;
	}

	/**
	 * 인증서를 풀어서 필드별로 저장할 메모리를 할당한다.
	 * @param a ASN1 SEQUENCE OF Certificate ASN1 객체
	 */
	public void decode(ASN1 a) throws ASN1Exception {
		certInfo = new ASN1Info(a);
		if (certInfo != null) {
			try {
				parseTbs();
			} catch (Exception e) {
				// Every failure during parsing, including certificate and extension errors, is
				// rewrapped as ASN1Exception.
				throw new ASN1Exception(e.toString());
			}
		}
	}

	/**
	 * 인증서를 읽어와서 초기화 하는 메소드
	 * @param is InputStream
	 * @throws IOException
	 * @throws RuntimeException
	 */
	public void decode(InputStream is) throws IOException, CertificateException {
		try {
			certInfo = new ASN1Info(is);
			parseTbs();
		} catch (ASN1Exception ae) {
			throw new CertificateException(ae.toString());
		} catch (X509ExtensionException xe) {
			// In this overload, extension failures surface as RuntimeException. The byte[]
			// constructor reports them as CertificateException instead.
			throw new RuntimeException(xe.getMessage());
		}
	}

	/**
	 * 바이트열로 된 주민등록번호와 VID 바이트열로부터 생성한 ASN1Info를 이용하여 VID를 검증한다.
	 * @param idn byte[] 주민등록번호
	 * @param vid byte[] VID BIT STRING
	 * @return boolean
	 * @throws ASN1Exception
	 * @throws X509ExtensionException
	 * @throws NoSuchAlgorithmException
	 */
	public boolean VerifyIDN(byte[] idn, byte[] vid) throws ASN1Exception,
		X509ExtensionException, NoSuchAlgorithmException {
		SEQUENCE idVidSeq = new SEQUENCE();
		PrintableString idStr = new PrintableString(idn);
		BitString vidBits = new BitString(vid);
		idVidSeq.addComponent(idStr);
		idVidSeq.addComponent(vidBits);
		ASN1Info asn1Info = new ASN1Info(idVidSeq);

		// The caller's idn array is zeroed once it has been encoded, so it cannot be reused after
		// this call. The String overload cannot clear its argument this way.
		java.util.Arrays.fill(idn, (byte)0);
		idStr.setValueNull();

		return VerifyIDN(asn1Info);
	}

	/**
	 * 주민등록번호와 VID로 구성된 ASN1Info 객체로 VID를 검증한다.
	 * @param asn1Info ASN1Info
	 * @return boolean
	 * @throws NoSuchAlgorithmException
	 * @throws X509ExtensionException
	 * @throws ASN1Exception
	 */
	private boolean VerifyIDN(ASN1Info asn1Info) throws
		NoSuchAlgorithmException,
		X509ExtensionException, ASN1Exception {
		// getVID must run first because it sets vidHashOID, which the next line uses to choose the
		// digest.
		byte[] vid = getVID();
		if (vid == null || vidHashOID == null) {
			return false;
		}
		// The algorithm is whichever one the certificate's VID names.
		MessageDigest md = MessageDigest.getInstance(vidHashOID.getName());
		// The DER encoding of SEQUENCE { PrintableString id, BIT STRING vid } is hashed twice. The
		// result must equal the VID stored in the certificate.
		byte[] vidP = md.digest(asn1Info.toByteArray());
		md.reset();

		// The encoded ID is cleared right after the first digest, so only digests of it are kept.
		asn1Info.setValueNull();
		vidP = md.digest(vidP);

		// The digest's length sets how many bytes of the certificate's VID are compared.
		if (vid.length < vidP.length) {
			return false;
		}
		for (int i = 0; i < vidP.length; i++) {
			if (vidP[i] != vid[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * String으로된 주민등록번호와 바이트열로 된 VID로부터 생성한 ASN1Info를 이용하여 VID를 검증한다.
	 * @param idn String 주민등록번호
	 * @param vid byte[] VID BIT STRING
	 * @return boolean
	 * @throws ASN1Exception
	 * @throws X509ExtensionException
	 * @throws NoSuchAlgorithmException
	 */
	public boolean VerifyIDN(String idn, byte[] vid) throws ASN1Exception,
		X509ExtensionException, NoSuchAlgorithmException {
		SEQUENCE idVidSeq = new SEQUENCE();
		PrintableString idStr = new PrintableString(idn);
		BitString vidBits = new BitString(vid);
		idVidSeq.addComponent(idStr);
		idVidSeq.addComponent(vidBits);
		ASN1Info asn1Info = new ASN1Info(idVidSeq);

		return VerifyIDN(asn1Info);
	}

	/**
	 * 주어진 실명이 인증서의 실명과 일치하는지 검증한다.
	 * @param id String
	 * @return boolean
	 * @throws ASN1Exception
	 * @throws X509ExtensionException
	 * @throws NoSuchAlgorithmException
	 */
	public boolean VerifyRealName(String id) throws ASN1Exception,
		X509ExtensionException, NoSuchAlgorithmException {
		try {
			// Both names are compared as EUC-KR bytes. If that charset is unavailable, the result
			// is false.
			String realName = getRealName();
			if (realName != null && BlockUtil.equals(realName.getBytes("EUCKR"),
				id.getBytes("EUCKR"))) {
				return true;
			}
		} catch (UnsupportedEncodingException e) {
		}
		return false;
	}

	/**
	 * 인증서의 유효일자를 확인한다.
	 * @exception CertificateExpiredException 인증서의 유효기간이 지났다.
	 * @exception CertificateNotYetValidException 인증서의 유효기간에 도달하지 않음.
	 */
	public void checkValidity() throws CertificateExpiredException,
		CertificateNotYetValidException {
		checkValidity(new Date());
	}

	/**
	 * 인증서의 유효일자를 체크한다.
	 * @param date java.util.Date 검증할 기준 일시
	 * @exception CertificateExpiredException 인증서의 유효기간이 지났다.
	 * @exception CertificateNotYetValidException 인증서의 유효기간에 도달하지 않음.
	 */
	public void checkValidity(Date date) throws CertificateExpiredException,
		CertificateNotYetValidException {
		// Both bounds are inclusive, so a date exactly equal to notBefore or notAfter passes.
		if (date.before(notBefore.getDate())) {
			throw new CertificateNotYetValidException();
		}
		if (date.after(notAfter.getDate())) {
			throw new CertificateExpiredException();
		}
	}

	/**
	 * 인증서에 정의된 policy constraint 확장(extension)필드를 가져온다.
	 * 만일 PolicyConstraint필드가 없으면 null을 반환한다.
	 *
	 * @return belnenia.pki.x509.exts.PolicyConstraints
	 * @throws X509ExtensionInitException
	 */
	public PolicyConstraints getPolicyConstraints() throws
		X509ExtensionInitException {
		if (extensions == null) {
			return null;
		}
		return (PolicyConstraints)extensions.
			getExtension(PolicyConstraints.oid);
	}

	/**
	 * 인증서에 정의된 basic constraints 확장필드의 constraint path수를 가져온다.
	 * 만일, BasicConstraints 필드가 없거나 오류가 발생하면 -1을 반환한다.
	 *
	 * @return int
	 */
	public int getBasicConstraints() {
		if (extensions == null) {
			return -1;
		}
		try {
			BasicConstraints bc = (BasicConstraints)extensions.getExtension(
				BasicConstraints.oid);
			if (bc == null) {
				return -1;
			}

			// This returns -1 both when the extension is missing and when reading it fails, so -1
			// does not tell the two cases apart.
			return bc.getPLC();
		} catch (Exception e) {
		}
		return -1;
	}

	/**
	 * Basic Constraint 확장필드를 객체를 생성해서 반환한다.
	 * BasicConstraint 확장필드가 없다면 null이 반환되는 경우도 있다.
	 * @return belnenia.pki.x509.exts.BasicConstraints
	 * @throws X509ExtensionInitException
	 */
	public BasicConstraints getBasicConstraintsExt() throws
		X509ExtensionInitException {
		return (BasicConstraints)getExtension(BasicConstraints.oid);
	}

	/**
	 * 인증서에 정의되어 있는 사용용도별 사용목적(keyPurposeIDs)을 반환한다.
	 * @exception CertificateParsingException
	 * @return List
	 */
	public List getExtendedKeyUsage() throws CertificateParsingException {
		ExtendedKeyUsage eku = null;
		try {
			eku = (ExtendedKeyUsage)getExtension(ExtendedKeyUsage.oid);
			if (eku == null) {
				return null;
			}
		} catch (X509ExtensionInitException e1) {
			throw new CertificateParsingException(e1.toString());
		}
		return Collections.unmodifiableList(Arrays.asList(eku.getKeyPurposeIDs()));
	}

	/**
	 * 발급자 DN을 가져온다.
	 * @return java.security.Principal
	 */
	public Principal getIssuerDN() {
		return issuerName;
	}

	public String getIssuerDNStr() {
		return issuerName.getName();
	}

	/**
	 * 발급자 고유번호가 없다면 null을 반환한다.
	 * @return boolean[]
	 */
	public boolean[] getIssuerUniqueID() {
		if (issuerUniqueId == null) {
			return null;
		}
		return bitStringToBooleans(issuerUniqueId.toString(2));
	}

	/**
	 * 인증서에 정의된 키용도 정보값(Key Usage)를 반환한다.
	 * 키용도 확장 필드가 없다면 null을 반환하는 경우도 있다.
	 * @return boolean[]
	 */
	public boolean[] getKeyUsage() {
		if (extensions == null) {
			return null;
		}
		try {
			KeyUsage ku = (KeyUsage)extensions.getExtension(KeyUsage.oid);
			if (ku != null) {
				return ku.toBooleans();
			}
		} catch (Exception e) {}
		return null;
	}

	/**
	 * KeyUsage 확장필드를 리턴한다.
	 * @return belnenia.pki.x509.exts.KeyUsage
	 */
	public KeyUsage getKeyUsageExt() {
		KeyUsage ku = null;
		try {
			ku = (KeyUsage)getExtension(KeyUsage.oid);
		} catch (Exception e) {
		}
		return ku;
	}

	/**
	 * 유효 기간이 종료되는 시간을 반환한다.
	 * @return java.util.Date
	 */
	public Date getNotAfter() {
		return notAfter.getDate();
	}

	/**
	 * 유효 기간이 시작되는 시간을 반환한다.
	 * @return java.util.Date
	 */
	public Date getNotBefore() {
		return notBefore.getDate();
	}

	/**
	 * 일련번호를 반환한다.
	 * @return java.math.BigInteger
	 */
	public BigInteger getSerialNumber() {
		return serialNumber;
	}

	/**
	 * 인증서를 구성할 때 사용된 서명 알고리즘의 이름(ex. SHA1withRSA)을 반환한다.
	 * @return String
	 */
	public String getSigAlgName() {
		return sigAlgorithm.getName();
	}

	/**
	 * 인증서를 구성할 때 사용된 서명 알고리즘의 OID를 반환한다.
	 * @return String
	 */
	public String getSigAlgOID() {
		return sigAlgorithm.getOID();
	}

	/**
	 * 인증서를 구성할 때 사용된 서명 알고리즘의 파라미터를 Byte Array 형태로 반환한다.
	 * @return byte[]
	 */
	public byte[] getSigAlgParams() {
		try {
			ASN1 param = sigAlgorithm.getParameter();
			if (param == null) {
				return null;
			}
			return new ASN1Info(param).toByteArray();
		} catch (ASN1Exception e) {
			throw new RuntimeException(e.toString());
		}
	}

	/**
	 * 인증서의 실제 서명값을 반환한다.
	 * @return byte[]
	 */
	public byte[] getSignature() {
		try {
			// Index 2 of the certificate sequence is the signature BIT STRING.
			BitString data = (BitString)certInfo.getComponentAt(2);
			return (byte[])data.getValue();
		} catch (ASN1Exception ase) {
			throw new RuntimeException(ase.toString());
		}
	}

	/**
	 * 인증서의 SubjectAltName정보를 반환한다.
	 * @throws CertificateParsingException
	 */
	public Collection getSubjectAlternativeNames() throws
		CertificateParsingException {
		Enumeration enumeration = null;
		try {
			// The result is null, not an empty collection, when the certificate has no
			// SubjectAltName.
			if (getSubjectAltName() == null) {
				return null;
			}
			enumeration = getSubjectAltName().getNames().getNames();
		} catch (X509ExtensionInitException ex) {
			throw new CertificateParsingException(ex.toString());
		} catch (ASN1Exception as) {
			throw new CertificateParsingException(as.toString());
		}

		Collection result = new ArrayList();
		while (enumeration.hasMoreElements()) {
			GeneralName next = (GeneralName)enumeration.nextElement();
			List name = new ArrayList();
			// Each entry is a list whose first element is the Integer GeneralName type. Types 0 to
			// 8 add the name as the second element, while any other type leaves a one-element
			// list.
			name.add(new Integer(next.getType()));

			switch (next.getType()) {
				case GeneralName.otherName:
				case GeneralName.x400Address:
				case GeneralName.ediPartyName:
					name.add(next.getName());
					break;
				case GeneralName.rfc822Name:
				case GeneralName.dNSName:
				case GeneralName.uniformResourceIdentifier:
					name.add(next.getName());
					break;
				case GeneralName.directoryName:
					name.add(next.getName());
					break;
				case GeneralName.iPAddress:
					name.add(next.getName());
					break;
				case GeneralName.registeredID:
					name.add(next.getName());
					break;
				default:
					break;
			}
			result.add(name);
		}
		return result;
	}

	/**
	 * 인증서의 SubjectAltName 확장필드를 반환한다.
	 * @return belnenia.pki.x509.exts.SubjectAltName
	 */
	public SubjectAltName getSubjectAltName() throws X509ExtensionInitException,
		ASN1Exception {
		return (SubjectAltName)getExtension(SubjectAltName.oid);
	}

	/**
	 * 소유자 DN을 반환한다.
	 * @return java.security.Principal
	 */
	public Principal getSubjectDN() {
		return subjectName;
	}

	public String getSubjectDNStr() {
		return subjectName.getName();
	}

	/**
	 * 소유자 고유번호를 반환한다.
	 * 소유자 고유번호가 없다면 null을 반환한다.
	 *
	 * @return boolean[]
	 */
	public boolean[] getSubjectUniqueID() {
		if (subjectUniqueId == null) {
			return null;
		}
		return bitStringToBooleans(subjectUniqueId.toString(2));
	}

	/**
	 * TBSCertificate 부분만 ASN.1 DER인코딩하여 반환한다.
	 * @return byte[]
	 */
	public byte[] getTBSCertificate() throws CertificateEncodingException {
		try {
			if (certInfo != null && certInfo.countComponents() > 0) {
				// Once decoded or signed, the stored TBS bytes are returned. Setters called
				// after decoding or signing are therefore not reflected here until sign runs
				// again.
				return certInfo.getFirstSequence();
			}
			buildTbs();
			return tbsCertificate.toByteArray();
		} catch (ASN1Exception ae) {
			throw new CertificateEncodingException(ae.toString());
		}

	}

	/**
	 * 인증서 버전 번호를 반환한다.
	 * @return int
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * Virtual ID를 반환한다.(실명확인서비스 사용시)
	 *
	 * @return byte[]
	 * @throws X509ExtensionException
	 */
	public byte[] getVID() throws ASN1Exception,
		X509ExtensionException {
		SubjectAltName san = (SubjectAltName)getExtension(SubjectAltName.oid);
		if (san == null) {
			throw new X509ExtensionException("SubjectAltName 정보가 없습니다.");
		}
		Enumeration names = san.getNames().getNames();
		byte[] vid = null;
		// Every otherName (type 0) entry is visited and the last one wins. Each is cast to
		// KisaName carrying a VirtualID. If there is no type-0 entry, the method returns null
		// without throwing.
		while (names.hasMoreElements()) {
			GeneralName g = (GeneralName)names.nextElement();
			if (g.getType() != GeneralName.otherName) {
				continue;
			}
			KisaName kisaName = (KisaName)g.getName();
			VirtualID virtualId = (VirtualID)kisaName.getInfo().getValue();

			vidHashOID = virtualId.getHashAlg();
			vid = virtualId.getVirtualID();
			if (vid == null) {
				throw new X509ExtensionException("VID 정보가 없습니다");
			}
		}

		return vid;

	}

	/**
	 * 인증서를 DER포맷으로 변환한다.
	 * @return byte[]
	 */
	public byte[] getEncoded() throws CertificateEncodingException {
		return toByteArray();
	}

	/**
	 * 객체의 정보들로 인증서를 구성하고 첨부된 Key정보로 서명을 수행한다.
	 *
	 * @param alg Signature Algorithm
	 * @param key Signature Private Key
	 */
	public void sign(AlgorithmID alg, PrivateKey key) throws
		CertificateException, InvalidKeyException,
		NoSuchAlgorithmException {
		// sigAlgorithm must be set before buildTbs because the TBS contains the algorithm and
		// buildTbs rejects a null one.
		this.sigAlgorithm = alg;
		this.signer = (Signature)this.sigAlgorithm.getInstance();
		buildTbs();
		this.signer.initSign(key);
		try {
			// The signature covers exactly the DER bytes of the TBS just built, so no field may
			// change between buildTbs and this call.
			this.signer.update(tbsCertificate.toByteArray());
			BitString signature = new BitString(this.signer.sign());

			// The outer structure is SEQUENCE { tbsCertificate, signatureAlgorithm, signatureValue
			// }. getSignature and verify read index 2 of it.
			SEQUENCE certSequence = new SEQUENCE();
			certSequence.addComponent(tbsCertificate.toASN1());
			// The algorithm appears both inside the TBS and as the second component of the outer
			// certificate.
			certSequence.addComponent(this.sigAlgorithm.toASN1());
			certSequence.addComponent(signature);

			certInfo = new ASN1Info(certSequence);
		} catch (belnenia.pki.asn1.ASN1Exception ae) {
			throw new CertificateException(ae.getMessage());
		} catch (java.security.SignatureException se) {
			throw new CertificateException(se.getMessage());
		}

	}

	/**
	 * 자신의 공개키(인증서에 첨부된) 로 인증서의 서명을 검증한다.
	 * @throws NoSuchProviderException
	 * @throws SignatureException
	 */
	public void verify() throws CertificateException,
		NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException,
		SignatureException {
		verify(subjectPublicKey);
	}

	/**
	 * 주어진 Provider(없으면 디폴트 JeTS Provider)를 이용하여 해당 공개키로 인증서의 서명을 검증한다.
	 * @param signKey 인증서 서명값을 검증할 공개키
	 * @param sigProvider 인증서 서명에 사용된 SignatureProvider명
	 * @throws SignatureException
	 */
	public void verify(PublicKey signKey, String sigProvider) throws
		CertificateException,
		NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException,
		SignatureException {
		if (sigProvider == null) {
			// A null provider falls back to "JeTS". verify(PublicKey) passes "JeTS" explicitly.
			signer = Signature.getInstance(this.sigAlgorithm.getOID(),
				"JeTS");
		} else {
			signer = Signature.getInstance(this.sigAlgorithm.getOID(),
				sigProvider);
		}
		byte[] signature = null;
		byte[] signedObj = null;
		try {
			signature = (byte[])((BitString)certInfo.getComponentAt(2)).
				getValue();
			// The signature is checked over the TBS bytes exactly as held in certInfo, not over a
			// re-encoding of the fields.
			signedObj = certInfo.getFirstSequence();
		} catch (ASN1Exception ae) {
			throw new CertificateException(ae.toString());
		}

		signer.initVerify(signKey);
		try {
			signer.update(signedObj);
			// A false result is turned into an exception, so completing without an exception is
			// the only success signal.
			if (!signer.verify(signature)) {
				throw new SignatureException("서명 검증 실패 발생. 서명값이 다릅니다.!");
			}
		} catch (SignatureException se) {
			throw se;
		}
	}

	/**
	 * JeTS Provider를 이용하여 해당 공개키로 인증서의 서명을 검증한다.
	 * @param signKey 서명을 검증할 공개키
	 * @throws SignatureException
	 */
	public void verify(PublicKey signKey) throws CertificateException,
		NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException,
		SignatureException {
		verify(signKey, "JeTS");
	}

	/**
	 * 인증서의 분석정보를 ASN.1형식으로 반환한다.
	 * @return belnenia.pki.asn1.ASN1
	 */
	public ASN1 toASN1() {
		return certInfo.toASN1();
	}

	/**
	 * 인증서의 분석정보를 DER포맷으로 인코딩하여 반환한다.
	 * @return byte[]
	 */
	public byte[] toByteArray() {
		return certInfo.toByteArray();
	}

	/**
	 * 인증서의 분석정보를 DER포맷으로 인코딩한다.
	 * @param os OutputStream
	 * @throws IOException
	 */
	public void writeTo(OutputStream os) throws IOException {
		certInfo.writeTo(os);
	}

	/**
	 * 인증서의 일련번호를 설정한다.
	 * @param sn 일련번호
	 */
	public void setSerialNumber(BigInteger sn) {
		serialNumber = sn;
	}

	/**
	 * 인증서의 발급자 이름을 설정한다.
	 * @param dn 발급자의 DN
	 * @throws IllegalArgumentException
	 */
	public void setIssuerDN(Principal dn) throws IllegalArgumentException {
		try {
			// A non-Name argument raises ClassCastException, which is reported as
			// IllegalArgumentException. A null argument is stored as null.
			issuerName = (Name)dn;
		} catch (Exception e) {
			throw new IllegalArgumentException("발급자가 Name의 인스턴스가 아닙니다.");
		}
	}

	/**
	 * 유효기간 시작시점을 설정한다.
	 * @param d 유효기간 시작시점
	 */
	public void setValidNotBefore(Date d) {
		notBefore = new ChoiceOfTime(d);
	}

	/**
	 * 유효기간 종료시점을 설정한다.
	 * @param d 유효기간 종료시점
	 */
	public void setValidNotAfter(Date d) {
		notAfter = new ChoiceOfTime(d);
	}

	/**
	 * 인증서의 소유자 DN을 설정한다.
	 * @param dn 인증서 소유자 DN
	 * @throws IllegalArgumentException
	 */
	public void setSubjectDN(Principal dn) throws IllegalArgumentException {
		try {
			subjectName = (Name)dn;
		} catch (Exception e) {
			throw new IllegalArgumentException("소유자가 Name의 인스턴스가 아닙니다.");
		}
	}

	/**
	 * 소유자의 공개키를 설정한다.
	 * @param key 소유자의 공개키
	 * @throws InvalidKeyException
	 */
	public void setPublicKey(PublicKey key) throws InvalidKeyException {
		subjectPublicKey = key;
	}

	/**
	 * 발급자 고유번호를 설정한다.
	 * @param id boolean[]
	 */
	public void setIssuerUniqueID(boolean[] id) {
		// Bits are read most significant first, so {true, false, true} becomes "101", which is 5.
		// Leading false entries do not survive the round trip through getIssuerUniqueID.
		issuerUniqueId = new BigInteger(booleansToBitString(id), 2);
	}

	/**
	 * 소유자 고유번호를 설정한다.
	 * @param id boolean[]
	 */
	public void setSubjectUniqueID(boolean[] id) {
		subjectUniqueId = new BigInteger(booleansToBitString(id), 2);
	}

	/**
	 * 인증서에 사용된 서명 알고리즘 객체를 가져온다.
	 * @return belnenia.pki.asn1.AlgorithmID
	 */
	public AlgorithmID getSignatureAlgorithm() {
		return sigAlgorithm;
	}

	/**
	 * 인증서의 공개키를 반환한다.
	 * @return java.security.PublicKey
	 */
	public PublicKey getPublicKey() {
		return subjectPublicKey;
	}

	/**
	 * 인증서의 지문을 반환한다.
	 * @return byte[]
	 */
	public byte[] getFingerprint() {
		return certInfo.getFingerprint();
	}

	/**
	 * 인증서 분석정보를 스트링 형태로 변환한다.
	 * @return String
	 */

	public String toString() {
		return this.toString(false);
	}

	/**
	 * 인증서 분석정보를 스트링 형태로 변환한다.
	 * @param verbose boolean 긴 분석정보를 출력할지 여부
	 * @return String
	 */
	public String toString(boolean verbose) {
		StringBuffer dumpbuf = new StringBuffer();

		dumpbuf.append("버전: X.509 v" + version + "\n");
		if (serialNumber != null) {
			dumpbuf.append("일련번호: " + serialNumber + "\n");
		}
		if (sigAlgorithm != null) {
			try {
				dumpbuf.append("서명 알고리즘: " + sigAlgorithm.getImplName() + "\n");
			} catch (Exception e) {
				throw new RuntimeException(e.toString());
			}
		}
		if (issuerName != null) {
			dumpbuf.append("발급자: " + issuerName + "\n");
		}
		if (notBefore != null) {
			dumpbuf.append("유효기간 시작시각: " + notBefore + "\n");
		}
		if (notAfter != null) {
			dumpbuf.append("유효기간 종료시각: " + notAfter + "\n");
		}
		if (subjectName != null) {
			dumpbuf.append("소유자: " + subjectName + "\n");
		}
		if (subjectPublicKey != null) {
			dumpbuf.append(subjectPublicKey.toString());
		}
		if (issuerUniqueId != null) {
			dumpbuf.append("발급자 UID: " + issuerUniqueId + "\n");
		}
		if (subjectUniqueId != null) {
			dumpbuf.append("소유자 UID: " + subjectUniqueId + "\n");
		}
		dumpbuf.append("\n");
		if (extensions != null) {
			if (verbose) {
				dumpbuf.append(extensions);
			} else {
				dumpbuf.append("확장필드: " + extensions.countExtensions() + "개\n");
			}
		}
		// The fingerprint is taken from certInfo, so this line relies on certInfo being set.
		dumpbuf.append("인증서 Fingerprint: " + JetsUtil.toString(getFingerprint())
			+
			"\n");

		return dumpbuf.toString();
	}

	//getCriticalExtensionOIDs getNonCriticalExtensionOIDs getExtensionValue

	/**
	 * 인증서에 확장 필드 중 critical 값이 true로 정의된 확장필드명을 반환한다.
	 * Critical 확장필드명을 String형 oid 형태로 반환한다.
	 * @return java.util.Set
	 */
	public Set getCriticalExtensionOIDs() {
		if (extensions == null) {
			return null;
		}
		return extensions.getCriticalExtensionOIDs();
	}

	/**
	 * 인증서의 확장 필드 중 critical 값이 false로 정의된 확장필드명을 반환한다.
	 * Non-Critial 확장필드명을 String형 oid 형태로 반환한다.
	 *
	 * @return java.util.Set
	 */
	public Set getNonCriticalExtensionOIDs() {
		if (extensions == null) {
			return null;
		}
		return extensions.getNonCriticalExtensionOIDs();
	}

	/**
	 * 인증서에 확장필드 중 주어진 OID값과 일치하는 확장 필드값을 byte array 형태로 반환한다.
	 * 만일 정의된 확장 필드가 없다면 null을 반환한다.
	 * @param oid String 확장필드명
	 * @return byte[]
	 */
	public byte[] getExtensionValue(String oid) {
		if (extensions == null) {
			return null;
		}
		return extensions.getExtensionValue(oid);
	}

	/**
	 * 인증서내에 확장필드를 추가한다.
	 * 만일 확장 필드를 처리할 수 없다면 예외가 발생한다.
	 * @param ext belnenia.pki.x509.X509BasicExtension 확장필드 구현객체
	 * @throws belnenia.pki.x509.X509ExtensionException
	 */
	public void addExtension(X509BasicExtension ext) throws X509ExtensionException {
		if (extensions == null) {
			extensions = new X509Extensions();
		}
		extensions.addExtension(ext);
	}

	/**
	 * 인증서에 필드를 삭제한다.
	 * 삭제될 확장필드가 없다면 false를 반환한다.
	 * @param oid ObjectID 확장필드명
	 * @return boolean
	 */
	public boolean removeExtension(ObjectID oid) {
		if (extensions == null) {
			return false;
		}
		return extensions.removeExtension(oid);
	}

	/**
	 * 인증서의 모든 확장필드를 삭제한다.
	 */
	public void removeAllExtensions() {
		if (extensions != null) {
			extensions.removeAllExtensions();
		}
		// Nulling the container makes hasExtensions false and causes buildTbs to omit the [3]
		// field.
		extensions = null;
	}

	/**
	 * 확장 필드 목록을 Enumeration 형태로 반환한다.
	 *	확장 Field가 없다면 null을 반환한다.
	 *
	 * @return Enumeration
	 */
	public Enumeration listExtensions() {
		if (extensions == null) {
			return null;
		}
		return extensions.listExtensions();
	}

	/**
	 * 인증서에 확장 필드가 있을 경우 true를, 없을 경우 False를 반환한다.
	 * @return boolean
	 */
	public boolean hasExtensions() {
		if (extensions == null) {
			return false;
		}
		return extensions.hasExtensions();
	}

	/**
	 * 최소한 하나의 정의되지 않은 critical 확장 필드가 있는 경우 true를 반환한다.
	 * @return boolean
	 */
	public boolean hasUnsupportedCriticalExtension() {
		if (extensions == null) {
			return false;
		}
		return extensions.hasUnsupportedCriticalExtension();
	}

	/**
	 * 정의된 확장 필드 개수를 반환한다.
	 * @return int
	 */
	public int countExtensions() {
		if (extensions == null) {
			return 0;
		}
		return extensions.countExtensions();
	}

	/**
	 * 확장 필드의 객체를 얻는다.
	 *
	 * @param oid ObjectID
	 * @return belnenia.pki.x509.X509BasicExtension
	 */
	public X509BasicExtension getExtension(ObjectID oid) throws
		X509ExtensionInitException {
		if (extensions == null) {
			return null;
		}
		return extensions.getExtension(oid);
	}

	//---------------------------------------------------------------------------//
	// Private methods
	//---------------------------------------------------------------------------//

	/**
	 * 인증서의 TBSCertificate 부분을 파싱한다.
	 * @throws X509ExtensionException
	 * @throws CertificateException
	 */
	private void parseTbs() throws X509ExtensionException, CertificateException,ASN1Exception {
		ASN1 component = null;
		int base = 0;
		try {
			// Component 0 of the certificate is the TBSCertificate. Every field index below is
			// relative to it.
			tbsCertificate = new ASN1Info(certInfo.getComponentAt(0));
			// 0 tbsCertificate
			component = tbsCertificate.getComponentAt(base);
		} catch (belnenia.pki.asn1.ASN1Exception ae) {
			ae.printStackTrace();
			throw new CertificateException(ae.toString());
		}

		/* Version */
		if (component.instanceOf(ASN1Type.ConSpec)) {
			// The DER version field holds the version number minus one, so an explicit [0] holding
			// INTEGER 2 gives version 3. Its presence also shifts every later field one position
			// right, which base records.
			version = ((BigInteger)((ASN1)component.getValue()).getValue()).
				intValue() + 1;
			base = 1;
			// 1 serialNumber
		} else {
			version = 1;
		}

		ASN1 infos = null;
		try {
			serialNumber = (BigInteger)tbsCertificate.getComponentAt(base).
				getValue();
			// 2 signature
			sigAlgorithm = new AlgorithmID(tbsCertificate.getComponentAt(base +
					1));
			// 3 issuer
			issuerName = new Name(tbsCertificate.getComponentAt(base + 2));

			// 4 validity
			ASN1Info validity = new ASN1Info(tbsCertificate.getComponentAt(base
					+
				3));
			notBefore = new ChoiceOfTime(validity.getComponentAt(0));
			notAfter = new ChoiceOfTime(validity.getComponentAt(1));

			// 5 subject
			subjectName = new Name(tbsCertificate.getComponentAt(base + 4));

			// subjectPublicKeyInfo, 이후 선택 필드
			infos = tbsCertificate.getComponentAt(base + 5);
			// Components after subjectPublicKeyInfo are context-tagged optional fields: [1] is
			// issuerUniqueID, [2] is subjectUniqueID and [3] is extensions. Any other tag number
			// is skipped.
			for (int i = base + 6; i < tbsCertificate.countComponents(); i++) {
				ConSpec conSpec = (ConSpec)tbsCertificate.getComponentAt(i);
				if (conSpec.getAsn1Type().getTagNumber() == 1) {
					// The unique IDs are implicitly tagged, so the tag is reset to BIT STRING
					// before the value is read as raw bytes.
					conSpec.setImplicitTag(ASN1Type.BitString);
					// Signum 1 reads the bytes as an unsigned positive value. getIssuerUniqueID
					// later prints it in base 2 with no leading zeros, so the byte 0x05 comes back
					// as {true, false, true}.
					issuerUniqueId = new BigInteger(1,
						(byte[])((ASN1)conSpec.getValue()).getValue());
				} else if (conSpec.getAsn1Type().getTagNumber() == 2) {
					conSpec.setImplicitTag(ASN1Type.BitString);
					subjectUniqueId = new BigInteger(1,
						(byte[])((ASN1)conSpec.getValue()).getValue());
				} else if (conSpec.getAsn1Type().getTagNumber() == 3) {
					extensions = new X509Extensions((ASN1)conSpec.getValue());
				}
			}
		} catch (belnenia.pki.asn1.ASN1Exception ae) {
			ae.printStackTrace();
			throw new CertificateException(ae.toString());
		}

		// parse public key
		try {
			// getPolicy reads the extensions, so it must run after the loop above has filled the
			// extensions field.
			subjectPublicKey = X509PublicKeyInfo.getPublicKey(infos);
			getPolicy();
		} catch (InvalidKeyException ke) {
			ke.printStackTrace();
			throw new CertificateException(ke.getMessage());
		}
	}

	/**
	 * 인증서의 TBSCertificate를 구성한다.
	 * @throws CertificateEncodingException
	 */
	private void buildTbs() throws CertificateEncodingException {
		// check basic information
		if (serialNumber == null) {
			throw new CertificateEncodingException("일련번호가 설정되지 않았습니다.");
		}

		if (sigAlgorithm == null) {
			throw new CertificateEncodingException("서명 알고리즘이 설정되지 않았습니다.");
		}

		if (issuerName == null) {
			throw new CertificateEncodingException("발급자가 설정되지 않았습니다.");
		}

		if (notBefore == null) {
			throw new CertificateEncodingException("유효기간 시작시각이 설정되지 않았습니다.");
		}

		if (notAfter == null) {
			throw new CertificateEncodingException("유효기간 종료시각이 설정되지 않았습니다.");
		}

		if (subjectName == null) {
			throw new CertificateEncodingException("소유자가 설정되지 않았습니다.");
		}

		if (subjectPublicKey == null) {
			throw new CertificateEncodingException("공개키가 설정되지 않았습니다.");
		}

		// check extension
		if (issuerUniqueId != null || subjectUniqueId != null) {
			// The version is derived from content: unique IDs give 2, and non-empty extensions
			// then raise it to 3. With neither, version keeps its current value, which is 3 from
			// the no-argument constructor.
			version = 2;
		}

		if (extensions != null) {
			if (extensions.hasExtensions()) {
				version = 3;
			} else {
				// An extensions container with no entries is dropped, so no empty [3] field is
				// written.
				extensions = null;
			}

		}

		try {
			SEQUENCE tbsInfo = new SEQUENCE();

			// 0 version
			if (version > 1) {
				// Version 1 omits the field entirely. Otherwise version minus one is written, so
				// v3 is encoded as [0] INTEGER 2.
				tbsInfo.addComponent(new ConSpec(0, new INTEGER(version - 1)));
			}

			// 1 serialNumber
			tbsInfo.addComponent(new INTEGER(serialNumber));

			// 2 signature
			tbsInfo.addComponent(sigAlgorithm.toASN1());

			// 3 issuer
			tbsInfo.addComponent(issuerName.toASN1());

			// 4 validity
			SEQUENCE validity = new SEQUENCE();
			validity.addComponent(notBefore.toASN1());
			validity.addComponent(notAfter.toASN1());
			tbsInfo.addComponent(validity);

			// 5 subject
			tbsInfo.addComponent(subjectName.toASN1());

			// 6 subjectPublicKeyInfo
			tbsInfo.addComponent(DERCoder.decode(subjectPublicKey.getEncoded()));

			// 7 issuerUniqueID
			if (issuerUniqueId != null) {
				// BigInteger.toByteArray is two's-complement and adds a 0x00 byte when the top bit
				// is set, so the value 0x80 is written as {0x00, 0x80}.
				BitString issuerUID = new BitString(issuerUniqueId.toByteArray());
				// Tag number 1 matches what parseTbs reads back as issuerUniqueID. Tag 2 below
				// matches subjectUniqueID.
				tbsInfo.addComponent(new ConSpec(1, issuerUID, true));
			}

			// 8 subjectUniqueID
			if (subjectUniqueId != null) {
				BitString subjectUID = new BitString(subjectUniqueId.
					toByteArray());
				tbsInfo.addComponent(new ConSpec(2, subjectUID, true));
			}

			// 9 extension
			if (extensions != null) {
				tbsInfo.addComponent(new ConSpec(3, extensions.toASN1()));
			}

			tbsCertificate = new ASN1Info(tbsInfo);
		} catch (ASN1Exception ae) {
			throw new CertificateEncodingException(ae.getMessage());
		} catch (X509ExtensionException xe) {
			throw new CertificateEncodingException(xe.getMessage());
		}
	}

	/**
	 * 비트열 표현인 스트링을 boolean array 형태로 변환한다.
	 * @param bits String
	 * @return boolean[]
	 */
	private boolean[] bitStringToBooleans(String bits) {
		boolean[] booleanBits = new boolean[bits.length()];
		for (int i = 0; i < booleanBits.length; i++) {
			// Only the character '1' maps to true; every other character maps to false.
			booleanBits[i] = (bits.charAt(i) == '1') ? true : false;
		}
		return booleanBits;
	}

	/**
	 * boolean array로 된 비트열을 String 형태로 변환한다.
	 * @param bools boolean[]
	 * @return String
	 */
	private String booleansToBitString(boolean[] bools) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < bools.length; i++) {
			if (bools[i]) {
				buf.append('1');
			} else {
				buf.append('0');
			}
		}
		return buf.toString();
	}

	public CertificatePolicies getCertPolicy() {
		return certPolicies;
	}

	public PolicyQualifierInfo[] getPolicyQFIS() {
		return qInfos;

	}

	public ArrayList getOids() {
		return oids;
	}

	public ArrayList getCpsUri() {
		return cpsUri;
	}

	public ArrayList getUserNotice() {
		return userNotice;
	}

	private void setSubjectKeyID() throws X509ExtensionInitException {
		subjectKeyId = (SubjectKeyID)getExtension(SubjectKeyID.oid);
	}

	public SubjectKeyID getSubjectKeyID() {
		return subjectKeyId;
	}

	private void setAuthorityKeyID() throws X509ExtensionInitException {
		authorityKeyId = (AuthorityKeyID)getExtension(AuthorityKeyID.oid);
	}

	public AuthorityKeyID getAuthorityKeyID() {
		return authorityKeyId;
	}

	// CRL 배포지점 중 ldap:// 로 시작하는 주소를 저장한다.
	private void setCRLDP() throws X509ExtensionInitException, ASN1Exception {
		CRLDistributionPoints crldps = (CRLDistributionPoints)getExtension(
			CRLDistributionPoints.oid);
		if (crldps != null) {
			Enumeration distPs = crldps.getDistributionPoints();
			while (distPs.hasMoreElements()) {
				DistributionPoint dp = (DistributionPoint)distPs.nextElement();
				ASN1Structure dpn = dp.getDistributionPointName();
				if (dpn instanceof GeneralNames) {
					GeneralNames gns = (GeneralNames)dpn;
					Enumeration genN = gns.getNames();
					while (genN.hasMoreElements()) {
						GeneralName gn = (GeneralName)genN.nextElement();
						String g = gn.getName().toString();
						if (g.startsWith("ldap://")) {
							crlDp = g;
						}
					}
				} else if (dpn instanceof RDN) {
					RDN rdn = (RDN)dpn;
					Enumeration elems = rdn.elements();
					while (elems.hasMoreElements()) {
						System.out.println("DRLDP RDN = " + elems.nextElement());
					}
				}
			}
		}

	}

	private void setAIA() throws X509ExtensionInitException {
		AuthorityInfoAccess aia = (AuthorityInfoAccess)getExtension(
			AuthorityInfoAccess.oid);
		if (aia != null) {
			AccessDescription[] acDs = aia.getDescriptions();
			for (int i = 0; i < acDs.length; i++) {
				// Only access descriptions whose method name is "OCSP" are collected.
				if ("OCSP".equals(acDs[i].getAccessMethod().getName())) {
					ocspUris.add(acDs[i].getAccessLocation().getName());
				}
			}
		}
	}

	private void getPolicy() throws X509ExtensionInitException, ASN1Exception {
		// The lists are recreated on each parse, so decoding again does not accumulate entries
		// from an earlier certificate.
		this.oids = new ArrayList();
		this.cpsUri = new ArrayList();
		this.userNotice = new ArrayList();
		// ocspUris must exist before setAIA runs, since setAIA adds to it without checking.
		this.ocspUris = new ArrayList();
		setAuthorityKeyID();
		setSubjectKeyID();
		setCRLDP();
		setAIA();

		certPolicies = (CertificatePolicies)getExtension(CertificatePolicies.oid);
		if (certPolicies != null) {
			pInfos = certPolicies.getPolicyInfo();
			for (int i = 0; i < pInfos.length; i++) {
				ObjectID p = pInfos[i].getPolicyIdentifier();
				oids.add(p.getID());
				// qInfos is overwritten for each policy, so after the loop it holds only the last
				// policy's qualifiers.
				qInfos = pInfos[i].getPolicyQualifiers();
				if (qInfos != null) {
					for (int j = 0; j < qInfos.length; j++) {
						if (qInfos[j].getPolicyQualifierID().equals(ObjectID.
							id_pkix_cps)) {
							String uri = qInfos[j].getCpsUri();
							if (uri != null) {
								this.cpsUri.add(uri);
							}
						} else {
							String userN = qInfos[j].getUserNotice();
							if (userN != null) {
								this.userNotice.add(userN);

							}
						}
					}
				}
			}
		}

	}

	public String getCrlDp() {
		return crlDp;
	}

	public ArrayList getAia() {
		return ocspUris;
	}

	/**
	 * BasicConstraints 확장필드의 CA 플래그가 설정되어 있는지 확인한다.
	 * @throws X509ExtensionInitException
	 * @return boolean
	 */
	public boolean isCA() throws X509ExtensionInitException{
		BasicConstraints bc = getBasicConstraintsExt();
		// A certificate without a BasicConstraints extension is reported as not a CA.
		if(bc != null && bc.getCaFlag()){
			return true;
		}else{
			return false;
		}
	}
}
