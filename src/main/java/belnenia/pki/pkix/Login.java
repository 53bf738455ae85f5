/*
 * Builds and parses a login message made of four fields (tid, random, ssn and user data), encoded
 * as an ASN.1 SEQUENCE of OCTET STRINGs, wrapped in SignedData and then in EnvelopedData with the
 * peer certificate as recipient. A sender either signs in one step with makeLoginData() or splits
 * the work, calling getTBS first and then makeLoginData(loginToken), which reuses the SignedData
 * kept in the sd field. A receiver supplies login_msg and key material, and parseLoginData unwraps
 * the envelope, verifies the signature and can run PKIX path validation against the JeTS trust
 * anchors. It then fills the same fields that the getters return.
 */
package belnenia.pki.pkix;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.cert.CertPathValidator;
import java.security.cert.CertificateException;
import java.security.cert.PKIXCertPathValidatorResult;

import belnenia.crypto.cert.validator.ExtendedPKIXParameters;
import belnenia.crypto.cert.validator.PKIXCertPath;
import belnenia.crypto.provider.JeTS;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.OctetString;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.pkcs.PKCSException;

public class Login {
	/**
	 * Incoming message set by the one-argument constructor; only parseLoginData(boolean) reads it.
	 */
	private byte[] login_msg = null ;
	/**
	 * Signer certificates returned by the last successful verify in parseLoginData.
	 */
	private X509Certificate[] certs ;
	/**
	 * SignedData shared between the signing calls; makeLoginData(loginToken) depends on the
	 * instance left here by getTBS.
	 */
	private SignedData sd ;
	
	private byte[] tid = null ;
	private byte[] data = null ;
	private byte[] random = null;
	
	String ssn;
	
	private byte[] sign_cert = null ;
	private byte[] sign_key = null ;
	private String sign_pwd = null ;
	
	private byte[] km_cert;
	private byte[] peer_cert = null ;
	private byte[] km_key = null ;
	private String km_pwd = null ;
	/**
	 * When non-null this key takes precedence over km_cert, km_key and km_pwd when the envelope is
	 * opened.
	 */
	private PrivateKey km_priv_key = null;
	
	public Login() {
	}

	public Login(byte[] login_msg) {
		this.login_msg = login_msg ;
	}
	
	public void setPeerCert(byte[] peer_cert) {
		this.peer_cert = peer_cert ;
	}
	
	public void setsignCert(byte[] sign_cert, byte[] sign_key, String sign_pwd) {
		this.sign_cert = sign_cert ;
		this.sign_key = sign_key ;
		this.sign_pwd = sign_pwd ;
	}
	
	public void setupCipher(PrivateKey km_priv){
		this.km_priv_key = km_priv;
	}

	/**
	 * Fields are encoded in the fixed order tid, random, ssn, data, and parseLoginData reads them
	 * back by the same indexes. The key and password are required even on the getTBS path, which
	 * does not pass them on; the first missing field raises NullPointerException with its message.
	 * sign_cert is not checked here.
	 */
	private byte[] makeLoginDataSequence() throws ASN1Exception
	{
		if (this.tid == null) throw new NullPointerException("tid가 설정되지 않았습니다") ;
		if (this.random == null) throw new NullPointerException("random이 설정되지 않았습니다") ;
		if (this.ssn == null) throw new NullPointerException("ssn이 설정되지 않았습니다") ;
		if (this.data == null) throw new NullPointerException("data가 설정되지 않았습니다") ;
		if (this.peer_cert == null) throw new NullPointerException("peer_cert가 설정되지 않았습니다") ;
		if (this.sign_key == null) throw new NullPointerException("sign_key가 설정되지 않았습니다") ;
		if (this.sign_pwd == null) throw new NullPointerException("sign_pwd가 설정되지 않았습니다") ;
		
		SEQUENCE seq = new SEQUENCE() ;
		seq.addComponent(new OctetString(this.tid)) ;
		seq.addComponent(new OctetString(this.random)) ;
		// Encoded with the platform default charset, and the parser decodes with the default
		// charset too, so both sides must share it for the ssn to round-trip.
		seq.addComponent(new OctetString(this.ssn.getBytes())) ;
		seq.addComponent(new OctetString(this.data)) ;
		
		return new ASN1Info(seq).toByteArray() ;
	}
	
	public byte[] getTBS(AlgorithmID aid) throws ASN1Exception, PKCSException, InvalidKeyException, IOException, GeneralSecurityException {
		byte[] seq_data = makeLoginDataSequence() ;
		this.sd = new SignedData(seq_data, true) ;
		// Only the certificate is given here, with no key or password; the signature value arrives
		// later through makeLoginData(loginToken).
		this.sd.setsignCert(this.sign_cert, null, null) ;
		
		return this.sd.getTBS(aid) ;
	}

	public byte[] makeLoginData()
			throws ASN1Exception, PKCSException, InvalidKeyException, IOException, NoSuchAlgorithmException, GeneralSecurityException, NoSuchProviderException
	{
		byte[] seq_data = makeLoginDataSequence() ;
		this.sd = new SignedData(seq_data, true) ;
		this.sd.setsignCert(this.sign_cert, this.sign_key, this.sign_pwd) ;
		byte[] signed = this.sd.sign() ;
		EnvelopedData ed = new EnvelopedData(signed, null) ;
		ed.addRecipient(this.peer_cert) ;
	
		return ed.envelop() ;
	}
	
	
	/**
	 * Must follow getTBS or makeLoginData() on the same instance, because sd is null until one of
	 * them runs, and this line then throws NullPointerException.
	 */
	public byte[] makeLoginData(byte[] loginToken)
			throws NoSuchAlgorithmException, ASN1Exception, PKCSException, CertificateException
	{
		byte[] signed = this.sd.makeSignedData(loginToken) ;
		
		EnvelopedData ed = new EnvelopedData(signed, null) ;
		ed.addRecipient(this.peer_cert) ;
	
		return ed.envelop() ;
	}

	
	public void setupCipher(byte[] km_cert, byte[] km_key, String km_pwd) {
		this.km_cert = km_cert;
		this.km_key = km_key ;
		this.km_pwd = km_pwd ;
	}

	public void parseLoginData(boolean check) throws InvalidKeyException, PKCSException, NoSuchAlgorithmException, GeneralSecurityException, IOException, SignatureException, ASN1Exception, NoSuchProviderException
	{
		if (this.login_msg == null) throw new NullPointerException("login_msg가 설정되지 않았습니다") ;
		if (this.km_key == null) throw new NullPointerException("key가 설정되지 않았습니다") ;
		if (this.km_pwd == null) throw new NullPointerException("암호가  설정되지 않았습니다") ;
		if (this.km_cert == null) throw new NullPointerException("인증서가  설정되지 않았습니다") ;
		
		parseLoginData(this.login_msg, check) ;
	}
	
	public void parseLoginData(byte[] login_msg , boolean check)
	                           throws PKCSException , InvalidKeyException , NoSuchAlgorithmException , GeneralSecurityException , IOException , SignatureException , ASN1Exception, NoSuchProviderException
	{
		// This overload skips the null checks done by the boolean-only overload, so the key fields
		// must already be set by one of the setupCipher methods.
		EnvelopedData ed = new EnvelopedData(login_msg) ;
		
		
		// A private key supplied directly wins; otherwise the certificate, encrypted key and
		// password stored by the three-argument setupCipher are used.
		if(km_priv_key != null)
			ed.setRecipientKey(this.km_priv_key) ;
		else
			ed.setupCipher(this.km_cert, this.km_key, this.km_pwd) ;

		SignedData sd = new SignedData(ed.getContent()) ;
		
		
		certs = sd.verify() ;
		// A message that verifies but carries no certificates is rejected.
		if (certs == null) throw new PKCSException("서명데이타에 인증서가 없습니다") ;

		if (check) {
			// validate each signer certificate's path against the trusted anchors
			for (int i = 0 ; i < certs.length ; i++) {
				X509Certificate cert = certs[i] ;
				String issuer = certs[i].getIssuerDN().getName() ;
				PKIXCertPath path = new PKIXCertPath(cert, "PkiPath") ;
	            ExtendedPKIXParameters trustAnchorParam =
	            		new ExtendedPKIXParameters(JeTS.getTAnchorSet()) ;
	                        
				// validate throws CertPathValidatorException, a GeneralSecurityException, when a
				// path fails, so a bad signer aborts parsing before any field is overwritten.
				CertPathValidator validator = CertPathValidator.getInstance("PKIX", "JeTS") ;
				PKIXCertPathValidatorResult result = (PKIXCertPathValidatorResult) validator.validate(path, trustAnchorParam) ;
			}
		}

		byte[] encapsuledContent = sd.getContent() ;
		if (encapsuledContent == null)
			throw new PKCSException("LoginData가 없습니다") ;

		// Component indexes 0 to 3 mirror makeLoginDataSequence; a component that is not an OCTET
		// STRING fails the cast with ClassCastException.
		ASN1Info info = new ASN1Info(encapsuledContent) ;

		this.tid = ((OctetString)info.getComponentAt(0)).toByteArray() ;
		// Null values become empty arrays, and the ssn becomes an empty string, so after a
		// successful parse the getters never return null.
		if (this.tid == null)	this.tid = new byte[0]  ;
		
		this.random = ((OctetString)info.getComponentAt(1)).toByteArray() ;
		if(this.random == null) this.random = new byte[0]  ;
		
		byte[] ssnByte = ((OctetString)info.getComponentAt(2)).toByteArray() ;
		if (ssnByte == null)
			this.ssn = new String("") ;
		else
			this.ssn = new String(ssnByte) ;
		
		this.data = ((OctetString)info.getComponentAt(3)).toByteArray() ;
		if(this.data == null)	this.data = new byte[0]  ;
	}

	public byte[] gettid() {
		return this.tid ;
	}
	
	public void settid(byte[] tid) {
		this.tid = tid ;
	}
	
	/**
	 * Returns 24 fresh random bytes without storing them; pass the result to settid before
	 * building a message.
	 */
	public byte[] generateTID() {
		SecureRandom random = new SecureRandom() ;
		byte[] ran = new byte[24] ;
		random.nextBytes(ran) ;
		return ran ;
	}
	
	public X509Certificate[] getSignerCerts() {
		return this.certs ;
	}
	
	public byte[] getUserData() {
		return this.data ;
	}
	
	public void setUserData(byte[] user_data) {
		this.data = user_data ;
	}
	
	public String getSsn() {
		return this.ssn ;
	}
	
	public void setSsn(String ssn) {
		this.ssn = ssn ;
	}
	
	public byte[] getRandom() {
		return this.random ;
	}
	
	public void setRandom(byte[] random) {
		this.random = random ;
	}
}
