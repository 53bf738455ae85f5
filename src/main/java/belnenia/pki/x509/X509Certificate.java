/*
 * Represents an X.509 certificate that is either parsed from DER or assembled through setters and
 * then signed. Decoding stores the whole Certificate structure in certInfo, and parseFields copies
 * the TBS parts into the fields. Building goes the other way: prepareTbs checks the fields and
 * encodes them into tbsInfo, and sign wraps tbsInfo, the algorithm and the signature value into a
 * new certInfo. Encoding, signature, verification and fingerprint read certInfo, so fields set
 * after a decode or a sign show up there only after the next sign. Extension queries delegate to
 * an optional X509Extensions container, and getVID with VerifyIDN checks a hashed subject name and
 * key against a Subject Alternative Name entry.
 */
package belnenia.pki.x509;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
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
import java.util.Date;
import java.util.Enumeration;
import java.util.Set;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.asn1.ASN1Structure;
import belnenia.pki.asn1.ASN1Type;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.BitString;
import belnenia.pki.asn1.ChoiceOfTime;
import belnenia.pki.asn1.ConSpec;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.GeneralName;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.KisaName;
import belnenia.pki.asn1.Name;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.PrintableString;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.asn1.VirtualID;
import belnenia.pki.util.JetsUtil;
import belnenia.pki.x509.exts.BasicConstraints;
import belnenia.pki.x509.exts.KeyUsage;
import belnenia.pki.x509.exts.SubjectAltName;

/**
 * 이 클래스는 ITU-T 의 X.509 Version 3 인증서 규격을 구현한다.
 * 
 * JDK X509Certificate 와의 차이점으로는. getIssuerX500Principal(),
 * getSubjectX500Principal() 메소드 제외된 것을 들 수 있다.
 */
public class X509Certificate
    extends java.security.cert.X509Certificate
    implements Serializable, ASN1Structure
{
    /** Serial UID */
    private static final long serialVersionUID = 1L;

    /**
     * Optional extension container; null means none, and the extension methods then answer null,
     * false, 0 or -1 instead of delegating. removeAllExtensions resets it to null, and prepareTbs
     * drops an empty one.
     */
    private X509Extensions extensions;
    private Name issuer;
    private BigInteger issuerUID;
    private ChoiceOfTime notAfter;
    private ChoiceOfTime notBefore;
    /**
     * Reassigned by both sign and verify, so it holds whichever engine ran last.
     */
    private Signature signatureEngine;
    private AlgorithmID sigAlg;
    private Name subject;
    private BigInteger serial;
    private PublicKey publicKey;
    private BigInteger subjectUID;
    /**
     * Encoded TBSCertificate, set either by parseFields from a decoded certificate or by
     * prepareTbs from the fields; being transient, it is not serialized.
     */
    private transient ASN1Info tbsInfo;
    /**
     * Hash algorithm taken by getVID from the VirtualID entry; VerifyIDN reads it right after
     * calling getVID.
     */
    private AlgorithmID vidHashOID;
    /**
     * Version number as shown to callers (1, 2 or 3), one more than the value stored in the
     * encoded [0] field.
     */
    private int version = 1;
    /**
     * Whole Certificate SEQUENCE: component 0 is the TBS part, 1 the signature algorithm and 2 the
     * signature BIT STRING; getSignature, verify and getTBSCertificate read it by those positions.
     */
    private transient ASN1Info certInfo;

    /** 빈 X509Certificate 인스턴스를 생성함
     */
    public X509Certificate() {
        // Stays an empty container until decode or sign fills it.
        certInfo = new ASN1Info();
    }

    /** DER 인코딩된 형식의 X509Certificate를 복원함
     * @param in InputStream 객체
     * @throws IOException IO 오류
     * @throws CertificateException 형식오류
     */
    public X509Certificate(InputStream in) 
    throws IOException, CertificateException {
        // decode sets certInfo and every parsed field.
        decode(in);
    }
    
    /** DER 인코딩된 X509Certificate를 복원함
     * @param enc Certificate 본문
     * @throws CertificateException 형식오류
     */
    public X509Certificate(byte[] enc) throws CertificateException {
        // ASN.1 failures and extension failures both reach the caller as CertificateException
        // carrying the original message text.
        try {
            certInfo = new ASN1Info(enc);
            if (certInfo != null) parseFields();
        } catch (ASN1Exception e) {
            throw new CertificateException(e.toString());
        } catch (X509ExtensionException e) {
            throw new CertificateException(e.toString());
        }
    }
    
    /**
     * @return Subject Alternative Name 확장, 확장이 없다면 null이 리턴된다.
     * @throws X509ExtensionInitException
     * @throws ASN1Exception
     */
    public SubjectAltName getSubjectAltName()
        throws X509ExtensionInitException, ASN1Exception {
        return (SubjectAltName) getExtension(SubjectAltName.oid);
    }
    
    /**
     * 해당 인증서의 VID(Virtual ID)를 반환한다.
     * @return VID, VID가 없으면 null
     * @throws ASN1Exception ASN.1 관련 예외
     * @throws X509ExtensionException 확장필드의 형식 오류
     */
    public byte[] getVID()
        throws ASN1Exception, X509ExtensionException {
        SubjectAltName subjectAltName = 
            (SubjectAltName) getExtension(SubjectAltName.oid);
        // A missing SubjectAltName is an error, while one that has no otherName entry makes the
        // method return null.
        if (subjectAltName == null) {
            throw new X509ExtensionException("SubjectAltName 정보가 없습니다.");
        }
        Enumeration e = subjectAltName.getNames().getNames();
        byte[] ret = null;
        while (e.hasMoreElements()) {
            GeneralName gname = (GeneralName) e.nextElement();
            // Every otherName entry overwrites ret and vidHashOID, so with several such entries
            // the last one wins; other name types are skipped.
            if (gname.getType() == GeneralName.otherName) {
                // The otherName value is cast to KisaName and its info to VirtualID; a value of
                // another type ends in ClassCastException.
                KisaName kisaname = (KisaName) gname.getName();
                
                VirtualID vid = (VirtualID) kisaname.getInfo().getValue();
                vidHashOID = vid.getHashAlg();
                ret = vid.getVirtualID();
                if (ret == null) {
                    throw new X509ExtensionException("VID 정보가 없습니다");
                }
            }
        }
        return ret;
    }

    //---------------------------------------------- 상속관계 메소드 재정의
    
    /* (non-Javadoc)
     * @see belnenia.pki.asn1.ASN1Structure#decode(belnenia.pki.asn1.ASN1)
     */
    public void decode(ASN1 o) throws ASN1Exception {
        // The node becomes the Certificate structure; any failure from parseFields, including
        // certificate and extension errors, is rewrapped as ASN1Exception.
        certInfo = new ASN1Info(o);
        if (certInfo != null) {
            try {
                parseFields();
            } catch (Exception e) {
                throw new ASN1Exception(e.toString());
            }
        }
    }

    /** InputStream으로부터 DER 인코딩된 인증서를 복원함
     * @param in InputStream 객체
     */
    public void decode(InputStream in)
    throws IOException, CertificateException {
        try {
            // ASN.1 errors become CertificateException, while extension errors are rethrown
            // unchecked, keeping only their message.
            certInfo = new ASN1Info(in);
            parseFields();
        } catch (ASN1Exception e) {
            throw new CertificateException(e.toString());
        } catch (X509ExtensionException e) {
            throw new RuntimeException(e.getMessage());
        }
    }
    
    /** 
     * Subject name 과 public key 에 대한 SIGN 에 대해 Virtual ID 정보를
     * 검증함.
     * @param subjectName Subject 이름
     * @param publicKey Public key
     * @return DN 확인 성공 여부
     * @throws X509ExtensionException 확장필드의 형식 오류
     * @throws ASN1Exception ASN.1 관련 예외
     * @throws NoSuchAlgorithmException 해당 알고리즘을 찾을 수 없는 경우
     */
    public boolean VerifyIDN(String subjectName, byte[] publicKey)
    throws X509ExtensionException, ASN1Exception, NoSuchAlgorithmException {
        // Rebuilds the structure the VID is computed over: SEQUENCE { PrintableString subjectName,
        // BIT STRING publicKey }, DER encoded through ASN1Info.
        SEQUENCE vSequence = new SEQUENCE();
        PrintableString value = new PrintableString(subjectName);
        BitString publicKeyValue = new BitString(publicKey);
        vSequence.addComponent(value);
        vSequence.addComponent(publicKeyValue);

        ASN1Info encodeVID = new ASN1Info(vSequence);
        // getVID must run before the digest is created because it sets vidHashOID. It throws when
        // the SubjectAltName extension is absent, and it returns null when no otherName entry
        // exists, which gives false here.
        byte[] cert_VID = getVID();
        if (cert_VID == null) {
            return false;
        }

        // The hash is applied twice, result = H(H(DER of the sequence)), with H taken from the
        // VID's hash algorithm name. With a 32-byte hash, a VID whose first 32 bytes equal that
        // double hash matches.
        MessageDigest md = MessageDigest.getInstance(vidHashOID.getName());
        byte[] result = md.digest(encodeVID.toByteArray());
        md.reset();
        result = md.digest(result);
        // Only digest-length bytes are compared; a shorter cert_VID does not match.
        if (cert_VID.length < result.length) {
            return false;
        }
        // Returns false at the first differing byte.
        for (int i = 0; i < result.length; i++) {
            if (result[i] != cert_VID[i]) {
                return false;
            }
        }
        return true;
    }

    //-------------------------------------------------- 인터페이스 메소드 재정의

    /* (non-Javadoc)
     * @see java.security.cert.X509Certificate#checkValidity()
     */
    public void checkValidity()
    throws CertificateExpiredException, CertificateNotYetValidException {
        // Checks the current time against the validity period.
        checkValidity(new Date());
    }
    
    /* (non-Javadoc)
     * @see java.security.cert.X509Certificate#checkValidity(java.util.Date)
     */
    public void checkValidity(Date date)
    throws CertificateExpiredException, CertificateNotYetValidException {
        // Both bounds are inclusive, because before and after are strict: a date equal to
        // notBefore or notAfter passes. Both times must be set, or getDate is called on null.
        if (date.before(notBefore.getDate())) {
            throw new CertificateNotYetValidException();
        }
        if (date.after(notAfter.getDate())) {
            throw new CertificateExpiredException();
        }
    }
    
    /* (non-Javadoc)
     * @see java.security.cert.X509Certificate#getBasicConstraints()
     */
    public int getBasicConstraints() {
        // -1 covers three cases: no container, no BasicConstraints extension, or any exception
        // while reading it. Otherwise the method returns the value from getPLC.
        if (extensions == null) return -1;
        try {
            BasicConstraints basicConstraints = (BasicConstraints)
                extensions.getExtension(BasicConstraints.oid);
            if (basicConstraints == null) return -1;
            return basicConstraints.getPLC();
        } catch (Exception e) {}
        return -1;
    }
    
    /* (non-Javadoc)
     * @see java.security.cert.X509Certificate#getIssuerDN()
     */
    public Principal getIssuerDN() {
        return issuer;
    }

    /* (non-Javadoc)
     * @see java.security.cert.X509Certificate#getIssuerUniqueID()
     */
    public boolean[] getIssuerUniqueID() {
        if (issuerUID == null) return null;
        // The UID is kept as a BigInteger, so the array holds its binary digits starting at the
        // highest set bit. A stored 5 gives "101", which is {true,false,true}; leading false
        // entries are not kept.
        return bitStringToBooleans(issuerUID.toString(2));
    }

    /* (non-Javadoc)
     * @see java.security.cert.X509Certificate#getKeyUsage()
     */
    public boolean[] getKeyUsage() {
        if (extensions == null) return null;
        try {
            KeyUsage keyUsage =
                (KeyUsage) extensions.getExtension(KeyUsage.oid);
            // Any exception while reading KeyUsage counts as absent and gives null.
            if (keyUsage != null) return keyUsage.toBooleans();
        } catch (Exception e) {}
        return null;
    }

    /* (non-Javadoc)
     * @see java.security.cert.X509Certificate#getNotAfter()
     */
    public Date getNotAfter() {
        // Throws NullPointerException when neither decoding nor setValidNotAfter has set the time.
        return notAfter.getDate();
    }
    
    /* (non-Javadoc)
     * @see java.security.cert.X509Certificate#getNotBefore()
     */
    public Date getNotBefore() {
        return notBefore.getDate();
    }
    
    /* (non-Javadoc)
     * @see java.security.cert.X509Certificate#getSerialNumber()
     */
    public BigInteger getSerialNumber() {
        return serial;
    }
 
    /* (non-Javadoc)
     * @see java.security.cert.X509Certificate#getSigAlgName()
     */
    public String getSigAlgName() {
        // sigAlg is set by decoding or by sign; before either of these, the algorithm accessors
        // throw NullPointerException.
        return sigAlg.getName();
    }

    /* (non-Javadoc)
     * @see java.security.cert.X509Certificate#getSigAlgOID()
     */
    public String getSigAlgOID() {
        return sigAlg.getOID();
    }

    /* (non-Javadoc)
     * @see java.security.cert.X509Certificate#getSigAlgParams()
     */
    public byte[] getSigAlgParams() {
        try {
            // Absent parameters give null; present ones are returned DER encoded.
            ASN1 par = sigAlg.getParameter();
            if (par == null) return null;
            ASN1Info info = new ASN1Info(par);
            return info.toByteArray();
        } catch (ASN1Exception e) {
            throw new RuntimeException(e.toString());
        }
    }

	/* (non-Javadoc)
     * @see java.security.cert.X509Certificate#getSignature()
     */
    public byte[] getSignature() {
        try {
            // Index 2 of certInfo is the signatureValue BIT STRING written by sign or read by
            // decode.
            return (byte[]) ((BitString) certInfo.getComponentAt(2)).getValue();
        } catch (ASN1Exception e) {
            throw new RuntimeException(e.toString());
        }
    }
    
    /* (non-Javadoc)
     * @see java.security.cert.X509Certificate#getSubjectDN()
     */
    public Principal getSubjectDN() {
        return subject;
    }

    /* (non-Javadoc)
     * @see java.security.cert.X509Certificate#getSubjectUniqueID()
     */
    public boolean[] getSubjectUniqueID() {
        if (subjectUID == null) return null;
        return bitStringToBooleans(subjectUID.toString(2));
    }

    /* (non-Javadoc)
     * @see java.security.cert.X509Certificate#getTBSCertificate()
     */
    public byte[] getTBSCertificate()
    throws CertificateEncodingException {
        try {
            // A decoded or signed certificate returns its stored TBS bytes unchanged, so later
            // setter calls do not alter the result; otherwise the TBS is encoded fresh from the
            // current fields.
            if (certInfo != null && certInfo.countComponents() > 0) {
                return certInfo.getFirstSequence();
            }
            // prepareTbs throws CertificateEncodingException if a required field is missing.
            prepareTbs();
            return tbsInfo.toByteArray();
        } catch (ASN1Exception e) {
            throw new CertificateEncodingException(e.toString());
        }
    }
    
    /* (non-Javadoc)
     * @see java.security.cert.X509Certificate#getVersion()
     */
    public int getVersion() {
        return version;
    }

    /* (non-Javadoc)
     * @see java.security.cert.X509Certificate#getEncoded()
     */
    public byte[] getEncoded()
    throws CertificateEncodingException {
        // Same bytes as toByteArray: the stored certInfo, not a re-encoding of the fields.
        return toByteArray();
    }

    /**
     * 지정된 서명 알고리즘과 개인키로 인증서에 서명한다.
     * @param signatureAlgorithm 서명 알고리즘
     * @param privateKey 개인키
     */
    public void sign(AlgorithmID signatureAlgorithm, PrivateKey privateKey)
    throws CertificateException, InvalidKeyException, NoSuchAlgorithmException {
        // sigAlg is assigned before prepareTbs because the TBS must carry the same algorithm
        // identifier that signs it, and prepareTbs rejects a null one.
        sigAlg = signatureAlgorithm;
        signatureEngine = (Signature) sigAlg.getInstance();
        // Builds tbsInfo from the fields; a missing field stops signing here, before the private
        // key is used.
        prepareTbs();
        signatureEngine.initSign(privateKey);
        try {
            // The signature covers exactly the DER bytes of tbsInfo that are embedded next, so
            // verify can later read the same bytes back from certInfo.
            signatureEngine.update(tbsInfo.toByteArray());
            BitString signature = new BitString(signatureEngine.sign());
            // Assembles SEQUENCE { tbs, signatureAlgorithm, signatureValue }; replacing certInfo
            // makes the new signature visible to getEncoded, getSignature, getFingerprint and
            // verify.
            SEQUENCE list = new SEQUENCE();
            list.addComponent(tbsInfo.toASN1());
            list.addComponent(sigAlg.toASN1());
            list.addComponent(signature);
            certInfo = new ASN1Info(list);
        } catch (ASN1Exception e) {
            throw new CertificateException(e.getMessage());
        } catch (SignatureException e) {
            throw new CertificateException(e.getMessage());
        }
    }
    
    /**
     * 인증서에 설정된 공개키로 서명을 검증한다.
     */
    public void verify()
    throws CertificateException, NoSuchAlgorithmException,
           InvalidKeyException, NoSuchProviderException, SignatureException {
        // Uses the certificate's own public key, so this check passes only for a certificate
        // signed with the key it carries.
        verify(publicKey);
    }

    /* (non-Javadoc)
     * @see java.security.cert.X509Certificate#verify(java.security.PublicKey, java.lang.String)
     */
    public void verify(PublicKey publicKey, String sigProvider)
    throws CertificateException, NoSuchAlgorithmException,
    InvalidKeyException, NoSuchProviderException, SignatureException {
        // A null provider falls back to the same fixed provider name that the one-argument verify
        // uses; the engine is looked up by the algorithm OID.
        if (sigProvider == null) {
            signatureEngine = Signature.getInstance(sigAlg.getOID(), 
        	    "JeTS");
        } else {
            signatureEngine = Signature.getInstance(
        	    sigAlg.getOID(), sigProvider);
        }
        byte[] signature;
        byte[] tbs;
    	try {
            // The signature and TBS bytes come from certInfo as stored, not from the fields, so
            // the check covers the encoding actually held.
            signature = (byte[]) ((BitString)
                    certInfo.getComponentAt(2)).getValue();
            tbs = certInfo.getFirstSequence();
        } catch (ASN1Exception e) {
            throw new CertificateException(e.toString());
        }
        signatureEngine.initVerify(publicKey);
        signatureEngine.update(tbs);
        // A false result is turned into an exception, so a normal return means the signature
        // verified.
        if (!signatureEngine.verify(signature)) {
            throw new SignatureException("서명 검증 오류 발생!");
        }
    }

	/* (non-Javadoc)
     * @see java.security.cert.X509Certificate#verify(java.security.PublicKey)
     */
    public void verify(PublicKey publicKey)
    throws CertificateException, NoSuchAlgorithmException,
           InvalidKeyException, NoSuchProviderException, SignatureException {
        verify(publicKey, "JeTS");
    }

    //-------------------------------------------------- 기존 메소드 재정의
    

    /* (non-Javadoc)
     * @see belnenia.pki.asn1.ASN1Structure#toASN1()
     */
    public ASN1 toASN1() {
        // Returns the stored structure; fields changed after a decode or a sign appear here only
        // after sign runs again.
        return certInfo.toASN1();
    }

    /**
     * @return DER 인코딩된 인증서
     */
    public byte[] toByteArray() {
        return certInfo.toByteArray();
    }

    /**
     * DER 인코딩된 인증서를 스트림에 쓴다.
     * @param out 출력 스트림
     */
    public void writeTo(OutputStream out) throws IOException {
        certInfo.writeTo(out);
    }

    /** 일련번호를 설정한다.
     * @param serial 일련번호
     */
    public void setSerialNumber(BigInteger serial) {
        this.serial = serial;
    }
    
    /** 발행자 DN을 설정한다.
     * @param issuerDN 발행자 DN
     */    
    public void setIssuerDN(Principal issuerDN) throws IllegalArgumentException {
        try {
            // Casting null succeeds, so null clears the issuer and prepareTbs then refuses to
            // encode; a Principal of any other class is reported as IllegalArgumentException.
            issuer = (Name) issuerDN;
        } catch (Exception e) {
            throw new IllegalArgumentException("발급자가 Name의 인스턴스가 아닙니다.");
        }
    }
    
    /** 유효기간의 시작시간을 설정한다.
     * @param notBefore 유효기간 시작시간
     */    
    public void setValidNotBefore(Date notBefore) {
        // The Date is wrapped in ChoiceOfTime so that prepareTbs can encode it and checkValidity
        // can read it back.
        this.notBefore = new ChoiceOfTime(notBefore);
    }
    
    /** 유효기가의 종료시간을 설정한다.
     * @param notAfter 유효기간 종료시간
     */    
    public void setValidNotAfter(Date notAfter) {
        this.notAfter = new ChoiceOfTime(notAfter);
    }
    
    /** 소유자 DN을 설정한다.
     * @param subjectDN 소유자 DN
     */    
    public void setSubjectDN(Principal subjectDN) throws IllegalArgumentException {
        try {
            // Same rules as setIssuerDN: null clears the subject, and a non-Name principal gives
            // IllegalArgumentException.
            subject = (Name) subjectDN;
        } catch (Exception e) {
            throw new IllegalArgumentException("소유자가 Name의 인스턴스가 아닙니다.");
        }
    }
    
    /** 공개키를 설정한다.
     * @param publicKey 공개키
     */    
    public void setPublicKey(PublicKey publicKey)
    throws InvalidKeyException {
        // Stored as given; prepareTbs later parses its getEncoded() bytes with DERCoder, so the
        // key must return a DER encoding.
        this.publicKey = publicKey;
    }

    /** 인증서 발급자 UID(Unique ID)를 설정한다.
     * @param bitStr 인증서 발급자 UID
     */    
    public void setIssuerUniqueID(boolean bitStr[]) {
        // The array is read as binary digits, most significant first, so {true,false,true} becomes
        // 5. An empty array gives an empty digit string, which BigInteger rejects with
        // NumberFormatException. Setting either UID makes prepareTbs encode at least version 2.
        issuerUID = new BigInteger(booleansToBitString(bitStr), 2);
    }
    
    /** 인증서 소유자 UID(Unique ID)를 설정한다.
     * @param bitStr 인증서 소유자 UID
     */    
    public void setSubjectUniqueID(boolean bitStr[]) {
        // Same conversion as setIssuerUniqueID, written later as the [2] field.
        subjectUID = new BigInteger(booleansToBitString(bitStr), 2);
    }
    
    //----------------------------------------------- 사용자 추가 메소드
    
    /** 
     * 인증서에 서명할 때 설정한 서명 알고리즘을 반환한다.
     * @return 서명 알고리즘
     */
    public AlgorithmID getSignatureAlgorithm() {
        // Null until decoding or sign sets it.
        return sigAlg;
    }

    /* (non-Javadoc)
     * @see java.security.cert.Certificate#getPublicKey()
     */
    public PublicKey getPublicKey() {
        return publicKey;
    }
    
    /**
     * @return Fingerprint 값을 구함
     */
    public byte[] getFingerprint() {
        // Computed by certInfo from the stored structure, not from the fields.
        return certInfo.getFingerprint();
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Prints only the number of extensions, not their values.
        return toString(false);
    }
    
    //-------------------------------------------- 확장필드 관련 메소드
    
    /**
     * @see java.security.cert.X509Extension#getCriticalExtensionOIDs()
     */
    public Set getCriticalExtensionOIDs() {
        // Without a container the method returns null rather than an empty set; the two methods
        // below do the same.
        if (extensions == null) return null;
        return extensions.getCriticalExtensionOIDs();
    }

    /**
     * @see java.security.cert.X509Extension#getNonCriticalExtensionOIDs()
     */
    public Set getNonCriticalExtensionOIDs() {
        if (extensions == null) return null;
        return extensions.getNonCriticalExtensionOIDs();
    }

    /**
     * @see java.security.cert.X509Extension#getExtensionValue(java.lang.String)
     */
    public byte[] getExtensionValue(String oid) {
        if (extensions == null) return null;
        return extensions.getExtensionValue(oid);
    }

    /**
     * 새 확장필드를 추가한다. 만일 같은 ObjectID를 갖는 확장필드가 있다면
     * 덮어쓴다.
     * @param basicExtension 새 확장필드
     */
    public void addExtension(X509BasicExtension basicExtension) 
    throws X509ExtensionException {
        // The container is created on the first add; replacing an entry with the same OID is left
        // to X509Extensions.
        if (extensions == null) extensions = new X509Extensions();
        extensions.addExtension(basicExtension);
    }

    /**
     * 특정 확장필드를 제거한다.
     * @param oid 확장필드의 OID
     * @return 제거 성공여부
     */
    public boolean removeExtension(ObjectID oid) {
        if (extensions == null) return false;
        return extensions.removeExtension(oid);
    }

    /**
     * 확장 필드를 모두 제거한다.
     */
    public void removeAllExtensions() {
        // Dropping the container also makes the next prepareTbs omit the [3] field.
        if (extensions != null) extensions.removeAllExtensions();
        extensions = null;
    }
    
    /**
     * 확장필드를 목록을 반환한다.
     * @return 목록 (::없다면 null)
     */
    public Enumeration listExtensions() {
        // Returns null, not an empty Enumeration, when there is no container.
        if (extensions == null) {
            return null;
        }
        return extensions.listExtensions();
    }

    /**
     * 확장필드의 존재 여부를 반환한다.
     * @return 확장필드 존재 여부
     */
    public boolean hasExtensions() {
        if (extensions == null) return false;
        return extensions.hasExtensions();
    }

    /**
     * 이 확장필드 집합 내에 critical 표시된 확장 필드 중 이 구현에서
     * 지원하지 않는 확장 필드가 존재하는지의 여부 확인
     * @return 지원하지 않는 확장 필드 존재 여부
     */
    public boolean hasUnsupportedCriticalExtension() {
        if (extensions == null) return false;
        return extensions.hasUnsupportedCriticalExtension();
    }
    
    /**
     * 이 확장필드 집합 내에 포함된 확장필드의 개수를 반환한다.
     * @return 확장필드의 개수
     */
    public int countExtensions() {
        if (extensions == null) return 0;
        return extensions.countExtensions();
    }

    /**
     * 특정 OID 값을 갖는 확장필드의 값을 반환한다.
     * @param oid 확장필드의 OID
     * @return BasicExtension 객체
     * @throws X509ExtensionInitException 지정된 OID 를 갖는 확장 객체가 지원되지 않음
     */
    public X509BasicExtension getExtension(ObjectID oid)
    throws X509ExtensionInitException {
        // Any X509ExtensionInitException from the container passes through.
        if (extensions == null) return null;
        return extensions.getExtension(oid);
    }

    /**
     * 이 객체를 문자열 형태로 반환한다.
     * @param printExts 확장필드 값 정보 포함 여부
     * @return 문자열
     */
    public String toString(boolean printExts) {
        StringBuffer sb = new StringBuffer();
        // version reflects the last decode or prepareTbs, so on a certificate built but not yet
        // signed it may still read 1.
        sb.append("버전: X.509 v" + version + "\n");
        if (serial != null) {
            sb.append("일련번호: " + serial + "\n");
        }
        if (sigAlg != null) {
            try {
                // An error while getting the implementation name is rethrown unchecked.
                sb.append("서명 알고리즘: " + sigAlg.getImplName() + "\n");
            } catch (Exception e) {
                throw new RuntimeException(e.toString());
            }
        }
        if (issuer != null) {
            sb.append("발급자: " + issuer + "\n");
        }
        if (notBefore != null) {
            sb.append("유효기간 시작시각: " + notBefore + "\n");
        }
        if (notAfter != null) {
            sb.append("유효기간 종료시각: " + notAfter + "\n");
        }
        if (subject != null) {
            sb.append("소유자: " + subject + "\n");
        }
        if (publicKey != null) {
            // The key's own toString is appended without a newline after it.
            sb.append(publicKey.toString());
        }
        if (issuerUID != null) {
            sb.append("발급자 UID: " + issuerUID + "\n");
        }
        if (subjectUID != null) {
            sb.append("소유자 UID: " + subjectUID + "\n");
        }
        sb.append("\n");
        if (extensions != null) {
            // With printExts the container's full toString is included; otherwise only the count.
            if (printExts) {
                sb.append(extensions);
            } else {
                sb.append("확장필드: " + extensions.countExtensions() + "개\n");
            }
            
        }
        // The fingerprint is taken from certInfo, so this line reflects the stored encoding.
        sb.append("인증서 Fingerprint: " + JetsUtil.toString(getFingerprint()) + "\n");
        return sb.toString();
    }

    //------------------------------------------------- 내부 메소드

    private void parseFields()
    throws X509ExtensionException, CertificateException {
        ASN1Info tbsInfo;
        int idx = 0;
        ASN1 tmp;
        ASN1 pkInfo;
        try {
            // Component 0 of certInfo must be the TBSCertificate; its fields are then read in
            // order through a running index.
            tbsInfo = new ASN1Info(certInfo.getComponentAt(0));
            this.tbsInfo = tbsInfo;
            tmp = tbsInfo.getComponentAt(idx);
            // The version field is optional: a leading context-tagged [0] holds version-1 and
            // shifts every later index by one, so an encoded 2 gives version 3. Without it,
            // version keeps its current value, which is 1 on a new instance.
            if (tmp.instanceOf(ASN1Type.ConSpec)) {
                BigInteger tmpval = 
                    (BigInteger) ((ASN1)tmp.getValue()).getValue();
                version = tmpval.intValue() + 1;
                idx++;
            }
            // Fixed order follows: serial, signature algorithm, issuer, validity, subject, then
            // the public key info.
            serial = (BigInteger) tbsInfo.getComponentAt(idx).getValue();
            idx++;
            sigAlg = new AlgorithmID(tbsInfo.getComponentAt(idx));
            idx++;
            issuer = new Name(tbsInfo.getComponentAt(idx));
            idx++;
            // Validity is a SEQUENCE of two times, notBefore at index 0 and notAfter at index 1.
            ASN1Info validity = new ASN1Info(tbsInfo.getComponentAt(idx));
            notBefore = new ChoiceOfTime(validity.getComponentAt(0));
            notAfter = new ChoiceOfTime(validity.getComponentAt(1));
            idx++;
            subject = new Name(tbsInfo.getComponentAt(idx));
            idx++;
            // The key info is only kept here and converted after the ASN.1 parsing, so key errors
            // are reported apart from structure errors.
            pkInfo = tbsInfo.getComponentAt(idx);
            idx++;
            // Each remaining component is cast to ConSpec and dispatched by tag: [1] issuer UID,
            // [2] subject UID, [3] extensions; any other tag is skipped.
            for (int i=idx; i < tbsInfo.countComponents() ; i++) {
                ConSpec conspec = (ConSpec) tbsInfo.getComponentAt(i);
                if (conspec.getAsn1Type().getTagNumber() == 1) {
                    // The tag is reinterpreted as a BIT STRING before its bytes are read, and the
                    // bytes become a non-negative BigInteger through the sign argument 1.
                    conspec.setImplicitTag(ASN1Type.BitString);
                    issuerUID = new BigInteger(1, (byte[])
                            ((ASN1) conspec.getValue()).getValue());
                } else if (conspec.getAsn1Type().getTagNumber() == 2) {
                	conspec.setImplicitTag(ASN1Type.BitString);
                    subjectUID = new BigInteger(1, (byte[]) 
                            ((ASN1) conspec.getValue()).getValue());
                } else if (conspec.getAsn1Type().getTagNumber() == 3) {
                    // For [3], the tagged value is the Extensions structure handed to
                    // X509Extensions.
                    extensions = new X509Extensions((ASN1) conspec.getValue());
                }
            }
        } catch (ASN1Exception e) {
            e.printStackTrace();
            throw new CertificateException(e.toString());
        }
        try {
            // An InvalidKeyException from X509PublicKeyInfo becomes CertificateException.
            publicKey = X509PublicKeyInfo.getPublicKey(pkInfo);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            throw new CertificateException(e.getMessage());
        }
    }
    
    /**
     * Checks the required fields, picks the version and encodes the TBSCertificate into tbsInfo;
     * sign calls it, and so does getTBSCertificate when certInfo is still empty.
     */
    private void prepareTbs() throws CertificateEncodingException
    {
        if (serial == null) throw new CertificateEncodingException("일련번호가 설정되지 않았습니다.");
        if (sigAlg == null) throw new CertificateEncodingException("서명 알고리즘이 설정되지 않았습니다.");
        if (issuer == null) throw new CertificateEncodingException("발급자가 설정되지 않았습니다.");
        if (notBefore == null) throw new CertificateEncodingException("유효기간 시작시각이 설정되지 않았습니다.");
        if (notAfter == null) throw new CertificateEncodingException("유효기간 종료시각이 설정되지 않았습니다.");
        if (subject == null) throw new CertificateEncodingException("소유자가 설정되지 않았습니다.");
        if (publicKey == null) throw new CertificateEncodingException("공개키가 설정되지 않았습니다.");
        // Either UID sets version 2, and a non-empty extension container sets 3 below; these steps
        // raise version but never lower it.
        if ((issuerUID != null) || (subjectUID != null))
            version = 2;
        if (extensions != null)
        {
            // An empty container is discarded, so no empty [3] field is written.
            if (extensions.hasExtensions()) version = 3;
            else extensions = null;
        }
        try {
            SEQUENCE list = new SEQUENCE();
            // The [0] field carries version-1 and is left out for version 1, matching how
            // parseFields reads it back.
            if (version > 1) list.addComponent(new ConSpec(0, new INTEGER(version - 1)));
            list.addComponent(new INTEGER(serial));
            list.addComponent(sigAlg.toASN1());
            list.addComponent(issuer.toASN1());
            SEQUENCE validity = new SEQUENCE();
            validity.addComponent(notBefore.toASN1());
            validity.addComponent(notAfter.toASN1());
            list.addComponent(validity);
            list.addComponent(subject.toASN1());
            // The key's encoding is parsed back into an ASN.1 node so it can be added as a
            // component of the sequence.
            list.addComponent(DERCoder.decode(publicKey.getEncoded()));
            if (issuerUID != null) {
                // The UIDs go out as context-tagged [1] and [2] fields, the tags parseFields
                // dispatches on, using the two's-complement bytes of the BigInteger.
                BitString issuerUIDVal = new BitString(issuerUID.toByteArray());
                list.addComponent(new ConSpec(1, issuerUIDVal, true));
            }
            if (subjectUID != null) {
                BitString subjectUIDVal = new BitString(subjectUID.toByteArray());
                list.addComponent(new ConSpec(2, subjectUIDVal, true));
            }
            if (extensions != null) {
                list.addComponent(new ConSpec(3, extensions.toASN1()));
            }
            // Replaces any tbsInfo left from parsing; certInfo stays unchanged until sign builds a
            // new one.
            tbsInfo = new ASN1Info(list);
        } catch (ASN1Exception e) {
            throw new CertificateEncodingException(e.getMessage());
        }  catch (X509ExtensionException e) {
            throw new CertificateEncodingException(e.getMessage());
        }         
    }
    
    /**
     * Maps each '1' to true and any other character to false; the array has the string's length.
     */
    private boolean[] bitStringToBooleans(String bitStr) {
        boolean[] result = new boolean[bitStr.length()];
        for (int i=0; i < result.length; i++) {
            result[i] = bitStr.charAt(i) == '1' ? true : false;
        }
        return result;
    }
    
    /**
     * Inverse of bitStringToBooleans, used by the UID setters: true becomes '1' and false '0', in
     * array order.
     */
    private String booleansToBitString(boolean[] bitStr) {
        StringBuffer result = new StringBuffer();
        for (int i=0; i < bitStr.length; i++) {
            if (bitStr[i])
        	    result.append('1');
            else 
        	    result.append('0');
        }
        return result.toString();
    }   
    
    /**
     * @return basicConstraints 확장
     */
    public BasicConstraints getBasicConstraintsExt()
	    throws X509ExtensionInitException{
        // Like getExtension, this returns null when there is no extensions container.
        if (extensions == null) return null;
        // Returns null when there is no BasicConstraints entry; lookup errors pass through as
        // X509ExtensionInitException.
        return (BasicConstraints) extensions.getExtension(BasicConstraints.oid);
    }
}
