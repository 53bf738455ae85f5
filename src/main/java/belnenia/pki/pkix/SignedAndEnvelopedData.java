/*
 * Wraps a PKCS signed-and-enveloped structure so content can be signed and encrypted for
 * recipients, or decrypted and its signatures checked. To build one, use the constructor that
 * takes an algorithm, then call addRecipient and setsignCert, and optionally
 * setIncludeSigningTime. signNEnvelop then pushes certificates, one SignerInfo and every recipient
 * into the inner envelope and returns its encoded bytes. To open one, the single-argument
 * constructor parses the bytes and setRecipientKey supplies the key. verify and getRecipientInfos
 * then call setupCipher with that key before reading. Signing times found by verify or
 * getSigningTime go into one shared list.
 */
package belnenia.pki.pkix;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.util.ArrayList;

import belnenia.crypto.provider.JeTS;
import belnenia.crypto.provider.rsa.RSAPrivateKey;
import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.Attribute;
import belnenia.pki.asn1.ChoiceOfTime;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.pkcs.EncPrivateKeyInfo;
import belnenia.pki.pkcs.IssuerAndSerialNumber;
import belnenia.pki.pkcs.PKCSException;
import belnenia.pki.pkcs.SignerInfo;
import belnenia.pki.util.FileUtil;
import belnenia.pki.util.JetsUtil;

public class SignedAndEnvelopedData {
	/**
	 * Index 0 holds the signer's certificate and index 1 its issuer's certificate. It stays null
	 * until setsignCert runs.
	 */
	private X509Certificate [] signerCerts = null;
	/**
	 * getSigningTime fills this list only while it is null, but verify appends to whatever it
	 * already holds.
	 */
	private ArrayList signTime = null;
	private belnenia.pki.pkcs.SignedAndEnvelopedData envelope = null;
	/**
	 * privKey signs in signNEnvelop, and recpPrivKey is handed to setupCipher to decrypt.
	 */
	private PrivateKey privKey, recpPrivKey;
	/**
	 * Grows by one entry per addRecipient call; null means no recipient was added, which
	 * signNEnvelop rejects.
	 */
	private RecipientInfo [] recipients = null;
	private boolean includeSigningTime = false;

	public SignedAndEnvelopedData(byte[] content) throws NoSuchAlgorithmException,
													     PKCSException{
		this.envelope = new belnenia.pki.pkcs.SignedAndEnvelopedData(content);
	}
	
	public SignedAndEnvelopedData(byte[] content, AlgorithmID encAlgorithm) throws NoSuchAlgorithmException {
		// A null algorithm falls back to AlgorithmID.seed_CBC.
		if(encAlgorithm == null)
			encAlgorithm = AlgorithmID.seed_CBC;
		this.envelope = new belnenia.pki.pkcs.SignedAndEnvelopedData(content, encAlgorithm);
	}
	
	public void addRecipient(String fileName) throws IOException, CertificateException, NoSuchAlgorithmException {
		addRecipient(FileUtil.getBytesFromFile(fileName));
	}
	
	public void addRecipient(byte[] encodedCert) throws CertificateException, NoSuchAlgorithmException {
		X509Certificate recpCert = new X509Certificate(encodedCert);
		if(this.recipients == null) {
			this.recipients = new RecipientInfo[1];
		} else {
			// Copies into an array one slot longer, leaving the new last slot for the entry
			// assigned below.
			recipients = (RecipientInfo[])JetsUtil.resizeArray(this.recipients, this.recipients.length + 1);
		}
		// Every recipient is paired with AlgorithmID.rsaEncryption, whatever key its certificate
		// holds.
		this.recipients[this.recipients.length - 1] =
			new RecipientInfo(recpCert, AlgorithmID.rsaEncryption);
	}
	
	public void setRecipientKey(String fileName, String passwd) throws InvalidKeyException, IOException, NoSuchAlgorithmException, GeneralSecurityException, NoSuchProviderException {
		EncPrivateKeyInfo encPriv = new EncPrivateKeyInfo(FileUtil.getBytesFromFile(fileName));
		
		// The cast throws ClassCastException if the decrypted key is not an RSAPrivateKey.
		this.recpPrivKey = (RSAPrivateKey)(encPriv.decrypt(passwd.toCharArray()));
	}
	
	public void setRecipientKey(byte[] encodedKey, String passwd) throws InvalidKeyException, NoSuchAlgorithmException, GeneralSecurityException, NoSuchProviderException {
		EncPrivateKeyInfo encPriv = new EncPrivateKeyInfo(encodedKey);
		
		this.recpPrivKey = (RSAPrivateKey)(encPriv.decrypt(passwd.toCharArray()));
	}
	
	public void setsignCert(String certfile, String keyfile, String passwd) throws Exception {
		this.signerCerts = new X509Certificate[2];
		this.signerCerts[0] = new X509Certificate(FileUtil.getBytesFromFile(certfile));
		// The issuer certificate is fetched by passing the signer certificate's issuer DN string
		// to JeTS.getCert.
		this.signerCerts[1] = new X509Certificate(JeTS.getCert(this.signerCerts[0].getIssuerDN().toString()));
		
		EncPrivateKeyInfo encPriv = new EncPrivateKeyInfo(FileUtil.getBytesFromFile(keyfile));
		
		this.privKey = (RSAPrivateKey)(encPriv.decrypt(passwd.toCharArray()));
	}
	
	public void setIncludeSigningTime(boolean toInclude) {
		this.includeSigningTime = toInclude;
	}
	
	public byte[] getContent() {
		return this.envelope.getContent();
	}
	
	public byte[] signNEnvelop() throws ASN1Exception, NoSuchAlgorithmException, PKCSException {
		return signNEnvelop(AlgorithmID.sha1);
	}
	
	public byte[] signNEnvelop(AlgorithmID dgstAlg) throws ASN1Exception, NoSuchAlgorithmException, PKCSException {
		// Only recipients are checked here; setsignCert must already have run, or signerCerts[0]
		// below fails.
		if(recipients == null)
			throw new PKCSException("송신자의 정보가 설정되지 않았습니다");
		
		this.envelope.setCertificates(this.signerCerts);
		IssuerAndSerialNumber ias = new IssuerAndSerialNumber(this.signerCerts[0]);
		
		SignerInfo ainfo = new SignerInfo(ias, dgstAlg, privKey);
		
		// Adds two authenticated attributes: a contentType naming pkcs7_data, and a signingTime
		// taken from a ChoiceOfTime built with no arguments.
		if(this.includeSigningTime) {
			ASN1[] ctIdSet = new ASN1[1];
			ctIdSet[0] = (new ASN1Info(ObjectID.pkcs7_data)).toASN1();
			Attribute ct = new Attribute(ObjectID.contentType, ctIdSet);
			
			ArrayList attrs = new ArrayList();
			attrs.add(ct);
			
			ASN1[] stSet = new ASN1[1];
			stSet[0] = new ChoiceOfTime().toASN1();
			Attribute st = new Attribute(ObjectID.signingTime, stSet);
			attrs.add(st);
			
			ainfo.setAuthAttrs((Attribute[])attrs.toArray(new Attribute[attrs.size()]));
		}
		
		this.envelope.addSignerInfo(ainfo);
		
		// Nothing is cleared first, so each call adds another SignerInfo and another copy of every
		// recipient to the envelope.
		for(int i = 0; i < recipients.length; i++){
			this.envelope.addRecipientInfo(recipients[i]);
		}
		
		return (new ASN1Info(this.envelope.toASN1())).toByteArray();
	}
	
	/**
	 * Built once and then cached. Signers without authenticated attributes are skipped, and only
	 * the first value of each signingTime attribute is kept.
	 */
	public ArrayList getSigningTime() {
		if(this.signTime == null) {
			this.signTime = new ArrayList();
			SignerInfo [] signers = envelope.getSignerInfos();
			
			for(int i = 0; i < signers.length; i++){
				Attribute [] attrs = signers[i].getAuthAttrs();
				
				if(attrs == null) {
					continue;
				}
				
				for(int k = 0; k < attrs.length; k++) {
					if(attrs[k].getType().equals(ObjectID.signingTime)) {
						ASN1[] time = attrs[k].getValue();
						
						this.signTime.add(time[0].getValue());
					}
				}
			}
		}
		
		return this.signTime;
	}
	
	public RecipientInfo[] getRecipientInfos() throws InvalidKeyException, PKCSException, NoSuchAlgorithmException {
		// The recipient key must be set before this call, because the recipient infos are read
		// only after setupCipher.
		envelope.setupCipher(this.recpPrivKey, 0);
		
		return this.envelope.getRecipientInfos();
	}
	
	/**
	 * Each signer is checked through envelope.verify(i, true). A fresh copy of its certificate,
	 * re-parsed from its bytes, is placed at that signer's index.
	 */
	public X509Certificate[] verify() throws SignatureException, PKCSException, CertificateException, InvalidKeyException, NoSuchAlgorithmException {
		X509Certificate[] certs = null;

		if(this.signTime == null) {
			this.signTime = new ArrayList();
		}
		
		envelope.setupCipher(this.recpPrivKey, 0);
		
		SignerInfo [] signers = envelope.getSignerInfos();
		
		certs = new X509Certificate[signers.length];
		
		for(int i = 0; i < signers.length; i++){
			try{
				X509Certificate cert = envelope.verify(i, true);
		 	 
				certs[i] = new X509Certificate(cert.toByteArray());
				
				Attribute [] attrs = signers[i].getAuthAttrs();
				
				if(attrs == null) {
					continue;
				}
				
				for(int k = 0; k < attrs.length; k++) {
					if(attrs[k].getType().equals(ObjectID.signingTime)) {
						ASN1[] time = attrs[k].getValue();
						
						this.signTime.add(time[0].getValue());
					}
				}
			} catch(PKCSException ke) {
				// PKCSException passes through unchanged. A SignatureException is rethrown with
				// the failing signer's index put in front of its message.
				throw ke;
			} catch(SignatureException e) {
				throw new SignatureException(i +"th 인증서에서 서명 검증오류 발생:" + e.getMessage());
			}
		}
		
		return certs;
	}
}
