/*
 * Holds an RSA public key as modulus and exponent and keeps an encoded SEQUENCE of the two in
 * arpk. The value constructors all lead into the (n, e) constructor, whose setRsaParams builds
 * arpk, sets the rsaEncryption algorithm and then calls createPublicKeyInfo. decode reads the same
 * two-integer layout back by index, and crypt is the raw public-key operation c^e mod n.
 */
package belnenia.crypto.provider.rsa;

import java.math.BigInteger;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.util.JetsErrorException;
import belnenia.pki.x509.X509PublicKeyInfo;

public class RSAPublicKey extends X509PublicKeyInfo implements java.io.Serializable, java.security.interfaces.RSAKey, java.security.interfaces.RSAPublicKey
{
	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so Java serialization skips it; encode and getFingerprint both read it.
	 */
	private transient ASN1Info arpk;

	private BigInteger n; // modulus
	private BigInteger e; // public exponent


	public RSAPublicKey(BigInteger n, BigInteger e)
	{
		this.n = n;
		this.e = e;
		setRsaParams();
	}


	public RSAPublicKey(java.security.interfaces.RSAPublicKey key)
	{
		this(key.getModulus(), key.getPublicExponent());
	}


	public RSAPublicKey(java.security.spec.RSAPublicKeySpec spec)
	{
		this(spec.getModulus(), spec.getPublicExponent());
	}


	public RSAPublicKey(byte[] encoded) throws java.security.InvalidKeyException
	{
		super(encoded);
	}


	public RSAPublicKey(ASN1 encoded) throws java.security.InvalidKeyException
	{
		super(encoded);
	}


	public RSAPublicKey(java.io.InputStream encodedStream) throws java.io.IOException, java.security.InvalidKeyException
	{
		super(encodedStream);
	}


	/**
	 * Index 0 is the modulus and index 1 the exponent, matching setRsaParams; any failure,
	 * including a cast of a non-integer, becomes InvalidKeyException.
	 */
	protected void decode(byte[] encoded) throws java.security.InvalidKeyException
	{
		try
		{
			arpk = new ASN1Info(encoded);
			n = (BigInteger)arpk.getComponentAt(0).getValue();
			this.e = (BigInteger)arpk.getComponentAt(1).getValue();
		}
		catch(Exception ex)
		{
			throw new java.security.InvalidKeyException("RSA 공개키가 아닙니다: " + ex.toString());
		}
	}


	public byte[] encode()
	{
		return arpk.toByteArray();
	}


	public BigInteger crypt(BigInteger c)
	{
		return c.modPow(e, n);
	}


	public BigInteger getModulus()
	{
		return n;
	}


	public BigInteger getPublicExponent()
	{
		return e;
	}


	public byte[] getFingerprint()
	{
		return arpk.getFingerprint();
	}


	public int hashCode()
	{
		return e.hashCode() ^ n.hashCode();
	}


	/**
	 * Equality rests on n and e only, the same two values hashCode mixes, so equal keys hash
	 * alike.
	 */
	public boolean equals(Object obj)
	{
		if(this == obj) return true;
		if(!(obj instanceof RSAPublicKey)) return false;
		RSAPublicKey k = (RSAPublicKey)obj;
		return (n.equals(k.n) && e.equals(k.e));
	}


	/**
	 * Prints the exponent before the modulus, both in hexadecimal.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("공개 지수(public exponent) [E]: " + e.toString(16) + "\n");
		sb.append("모듈러스(modulus) [N]: " + n.toString(16) + "\n");
		return sb.toString();
	}


	/**
	 * An ASN1Exception while building becomes an unchecked JetsErrorException; createPublicKeyInfo
	 * runs only after arpk and alg are set.
	 */
	private void setRsaParams()
	{
		try
		{
			SEQUENCE seq = new SEQUENCE();
			seq.addComponent(new INTEGER(n));
			seq.addComponent(new INTEGER(e));
			arpk = new ASN1Info(seq);
			alg = (AlgorithmID)AlgorithmID.rsaEncryption.clone();
		}
		catch(ASN1Exception ex)
		{
			throw new JetsErrorException(ex);
		}
		createPublicKeyInfo();
	}


	public String getAlgorithm()
	{
		return "RSA";
	}

}
