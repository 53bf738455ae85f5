/*
 * Abstract RSA signature engine in which subclasses fix the digest through the AlgorithmID and set
 * hash, which this class never assigns. Signing hashes the input, wraps the algorithm identifier
 * and digest in a SEQUENCE and encrypts its encoding with the private key through the
 * "RSA/1/PKCS1Padding" cipher of the JeTS provider. Verifying decrypts with the public key,
 * rebuilds the same SEQUENCE from the new digest and compares the bytes.
 */
package belnenia.crypto.provider.rsa;

import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;

import javax.crypto.Cipher;

import belnenia.certificate.wrapper.FileSystemPrivateKeyInstance;
import belnenia.certificate.wrapper.PrivateKeyInstance;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.OctetString;
import belnenia.pki.asn1.SEQUENCE;

public abstract class RSASignature extends java.security.Signature
{

	protected MessageDigest hash;

	private RSAPublicKey rpk;
	private RSAPrivateKey rsk;
	private PrivateKeyInstance sk = null;    // 개인키 핸들

	private byte[] buf = null;
	private AlgorithmID aid;


	private RSASignature()
	{
		super("RSA Signature");
	}


	protected RSASignature(AlgorithmID aid)
	{
		super(aid.getName() + "/RSA");
		this.aid = aid;
	}


	/**
	 * PrivateKeyInstance handles that are not file-based go to the cipher as they are; any other
	 * key is re-parsed from its encoding, and sk is cleared so an earlier handle does not override
	 * the new key in engineSign.
	 */
	protected void engineInitSign(PrivateKey key) throws InvalidKeyException
	{
		if(key instanceof PrivateKeyInstance && !(key instanceof FileSystemPrivateKeyInstance))
		{
			sk = (PrivateKeyInstance)key;
		}
		else
		{
			rsk = new RSAPrivateKey(key.getEncoded());
			sk = null;
		}
	}


	protected void engineInitVerify(PublicKey key) throws InvalidKeyException
	{
		rpk = new RSAPublicKey(key.getEncoded());
	}


	protected void engineUpdate(byte b) throws SignatureException
	{
		hash.update(b);
	}


	/**
	 * With no hash, each call replaces buf with a copy of its bytes, and engineSign uses buf
	 * directly as the digest.
	 */
	protected void engineUpdate(byte[] b, int off, int len) throws SignatureException
	{
		if(hash == null)
		{
			buf = new byte[len];
			System.arraycopy(b, off, buf, 0, len);
		}
		else
		{
			hash.update(b, off, len);
		}
	}


	protected byte[] engineSign() throws SignatureException
	{
		byte[] digest = (hash == null)? buf: hash.digest();

		SEQUENCE seq = new SEQUENCE();
		seq.addComponent(aid.toASN1());
		seq.addComponent(new OctetString(digest));

		try
		{
			Cipher crypt = Cipher.getInstance("RSA/1/PKCS1Padding", "JeTS");
			// A stored handle takes precedence over rsk.
			crypt.init(Cipher.ENCRYPT_MODE, (sk == null)? rsk: sk);
			return crypt.doFinal(new ASN1Info(seq).toByteArray());
		}
		catch(Exception ex)
		{
			throw new SignatureException("암호화 오류: " + ex.toString());
		}
	}


	protected boolean engineVerify(byte[] signed) throws SignatureException
	{
		byte[] digest = hash.digest();

		byte[] decrypted;
		try
		{
			Cipher crypt = Cipher.getInstance("RSA/1/PKCS1Padding", "JeTS");
			crypt.init(Cipher.DECRYPT_MODE, rpk);
			decrypted = crypt.doFinal(signed);
		}
		catch(Exception ex)
		{
			throw new SignatureException("서명 검증 오류: " + ex.toString());
		}

		byte[] expected;
		try
		{
			SEQUENCE seq = new SEQUENCE();
			seq.addComponent(aid.toASN1());
			seq.addComponent(new OctetString(digest));
			expected = new ASN1Info(seq).toByteArray();
		}
		catch(Exception ex)
		{
			throw new SignatureException(ex.toString());
		}

		// Both the length and the content must match.
		return MessageDigest.isEqual(expected, decrypted);
	}


	/**
	 * Every parameter name is rejected, as in engineGetParameter.
	 */
	protected void engineSetParameter(String param, Object value) throws InvalidParameterException
	{
		throw new InvalidParameterException("부적당한 매개변수입니다.");
	}


	protected Object engineGetParameter(String param) throws InvalidParameterException
	{
		throw new InvalidParameterException("부적당한 매개변수입니다.");
	}

}
