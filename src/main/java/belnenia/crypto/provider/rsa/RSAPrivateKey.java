/*
 * Holds an RSA private key as its modulus, exponents, primes and CRT values, and keeps an encoded
 * copy in step with them. Each value constructor fills the fields and calls toAsn1, which packs
 * them into a nine-integer SEQUENCE in rsk and sets the rsaEncryption algorithm before
 * createPrivateKeyInfo. decode reads that same layout back by index, and parse chains decode and
 * toAsn1. Keys given only as (n, d) store zero for the public exponent and all CRT values, and
 * crypt then uses a plain modPow instead of the CRT path.
 */
package belnenia.crypto.provider.rsa;

import java.math.BigInteger;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.RSAPrivateCrtKeySpec;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.pkcs.PrivateKeyInfo;
import belnenia.pki.util.JetsErrorException;

public class RSAPrivateKey extends PrivateKeyInfo implements java.io.Serializable, java.security.interfaces.RSAKey, java.security.interfaces.RSAPrivateCrtKey
{
	private static final long serialVersionUID = 1L;

	private static final BigInteger ZERO = BigInteger.valueOf(0);
	private static final BigInteger ONE = BigInteger.valueOf(1);

	/**
	 * Encoded private-key SEQUENCE returned by encode; it is transient, so Java serialization
	 * writes only the BigInteger fields.
	 */
	private transient ASN1Info rsk;

	/**
	 * Assigned only by decode; keys built from values keep 0, which toAsn1 writes as the first
	 * integer.
	 */
	private int v; // version
	private BigInteger n; // modulus N
	private BigInteger pe; // public exponent
	private BigInteger d; // private exponent
	private BigInteger p; // primeP
	private BigInteger q; // primeQ
	private BigInteger ep; // primeExponentP
	private BigInteger eq; // primeExponentQ
	private BigInteger u; // crtCoefficient


	protected RSAPrivateKey()
	{ }


	/**
	 * Both primes become zero, so the swap branch is skipped and crypt uses modPow(d, n).
	 */
	public RSAPrivateKey(BigInteger n, BigInteger d)
	{
		this(n, ZERO, d, ZERO, ZERO, ZERO, ZERO, ZERO);
	}


	public RSAPrivateKey(BigInteger n, BigInteger pe, BigInteger d, BigInteger p, BigInteger q, BigInteger ep, BigInteger eq, BigInteger u)
	{
		this.n = n;
		this.pe = pe;
		this.d = d;
		this.p = p;
		this.q = q;
		// Keeps p as the larger prime. After a swap, the given ep, eq and u no longer match, so
		// they are recomputed from d. For example, p=11, q=13, d=103 becomes p=13, q=11, ep=103
		// mod 12=7, eq=103 mod 10=3 and u=11⁻¹ mod 13=6. When p and q are both zero, compareTo
		// returns 0 and the else branch runs, so modInverse never sees zero.
		if(p.compareTo(q) < 0)
		{
			BigInteger tmp = this.p;
			this.p = this.q;
			this.q = tmp;
			this.ep = this.d.mod(this.p.subtract(ONE));
			this.eq = this.d.mod(this.q.subtract(ONE));
			this.u = this.q.modInverse(this.p);
		}
		else
		{
			this.ep = ep;
			this.eq = eq;
			this.u = u;
		}
		toAsn1();
	}


	/**
	 * Keys that are not RSAPrivateCrtKey carry no CRT data, so those fields are zero-filled as in
	 * the (n, d) constructor.
	 */
	public RSAPrivateKey(java.security.interfaces.RSAPrivateKey key)
	{
		if(key instanceof RSAPrivateCrtKey)
		{
			RSAPrivateCrtKey skc = (RSAPrivateCrtKey)key;
			n = skc.getModulus();
			pe = skc.getPublicExponent();
			d = skc.getPrivateExponent();
			p = skc.getPrimeP();
			q = skc.getPrimeQ();
			ep = skc.getPrimeExponentP();
			eq = skc.getPrimeExponentQ();
			u = skc.getCrtCoefficient();
		}
		else
		{
			n = key.getModulus();
			pe = ZERO;
			d = key.getPrivateExponent();
			p = ZERO;
			q = ZERO;
			ep = ZERO;
			eq = ZERO;
			u = ZERO;
		}
		toAsn1();
	}


	/**
	 * Mirrors the key-interface constructor for specs; unlike the eight-value constructor, neither
	 * of these copying constructors swaps p and q.
	 */
	public RSAPrivateKey(java.security.spec.RSAPrivateKeySpec spec)
	{
		if(spec instanceof RSAPrivateCrtKeySpec)
		{
			RSAPrivateCrtKeySpec s = (RSAPrivateCrtKeySpec)spec;
			n = s.getModulus();
			pe = s.getPublicExponent();
			d = s.getPrivateExponent();
			p = s.getPrimeP();
			q = s.getPrimeQ();
			ep = s.getPrimeExponentP();
			eq = s.getPrimeExponentQ();
			u = s.getCrtCoefficient();
		}
		else
		{
			n = spec.getModulus();
			d = spec.getPrivateExponent();
			pe = ZERO;
			p = ZERO;
			q = ZERO;
			ep = ZERO;
			eq = ZERO;
			u = ZERO;
		}
		toAsn1();
	}


	public RSAPrivateKey(byte[] encoded) throws java.security.InvalidKeyException
	{
		super(encoded);
	}


	public RSAPrivateKey(ASN1 encoded) throws java.security.InvalidKeyException
	{
		super(encoded);
	}


	public RSAPrivateKey(java.io.InputStream encodedStream) throws java.io.IOException, java.security.InvalidKeyException
	{
		super(encodedStream);
	}


	/**
	 * Reads components 0 to 8 in the order toAsn1 writes them; a missing component, a non-integer
	 * value or unreadable bytes all surface as InvalidKeyException carrying the cause's text.
	 */
	protected void decode(byte[] encoded) throws java.security.InvalidKeyException
	{
		try
		{
			rsk = new ASN1Info(encoded);
			v = ((BigInteger)rsk.getComponentAt(0).getValue()).intValue();
			n = (BigInteger)rsk.getComponentAt(1).getValue();
			pe = (BigInteger)rsk.getComponentAt(2).getValue();
			d = (BigInteger)rsk.getComponentAt(3).getValue();
			p = (BigInteger)rsk.getComponentAt(4).getValue();
			q = (BigInteger)rsk.getComponentAt(5).getValue();
			ep = (BigInteger)rsk.getComponentAt(6).getValue();
			eq = (BigInteger)rsk.getComponentAt(7).getValue();
			u = (BigInteger)rsk.getComponentAt(8).getValue();
		}
		catch(Exception ex)
		{
			throw new java.security.InvalidKeyException("RSA 개인키가 아닙니다: " + ex.toString());
		}
	}


	/**
	 * Decodes into an empty key, then toAsn1 rebuilds rsk and the PrivateKeyInfo wrapper from the
	 * decoded fields, keeping the decoded version.
	 */
	public static RSAPrivateKey parse(byte[] encoded) throws java.security.InvalidKeyException
	{
		RSAPrivateKey rk = new RSAPrivateKey();
		rk.decode(encoded);
		rk.toAsn1();
		return rk;
	}

	// raw RSA private-key operation; uses CRT when the primes are known
	public BigInteger crypt(BigInteger c)
	{
		// Taken when p is zero, which the value constructors set for keys without CRT data.
		if(p.bitCount() == 0) return c.modPow(d, n);

		// Exponentiates separately modulo each prime with ep and eq. For example, with p=13, q=11,
		// ep=7, eq=3, u=6 and c=2: mp=2^7 mod 13=11 and mq=2^3 mod 11=8.
		BigInteger mp = c.mod(p).modPow(ep, p);
		BigInteger mq = c.mod(q).modPow(eq, q);
		BigInteger a = mp.subtract(mq);
		// BigInteger.subtract can go negative; with q no larger than p, mq is below p, so one
		// addition of p brings a into [0, p). In the example a=11-8=3.
		if(a.signum() < 0) a = a.add(p);

		// Recombines as mq + q·((a·u) mod p), with u the inverse of q mod p; the example gives 3·6
		// mod 13=5, then 5·11+8=63, which is 11 mod 13 and 8 mod 11 as required.
		return a.multiply(u).mod(p).multiply(q).add(mq);
	}


	protected byte[] encode()
	{
		return rsk.toByteArray();
	}


	public java.security.PublicKey getPublicKey()
	{
		// For a key built from (n, d) only, the exponent passed here is zero.
		return new RSAPublicKey(n, pe);
	}


	public BigInteger getModulus()
	{
		return n;
	}


	public BigInteger getPrivateExponent()
	{
		return d;
	}


	public BigInteger getPrimeP()
	{
		return p;
	}


	public BigInteger getPrimeQ()
	{
		return q;
	}


	public BigInteger getCrtCoefficient()
	{
		return u;
	}


	public BigInteger getPrimeExponentP()
	{
		return ep;
	}


	public BigInteger getPrimeExponentQ()
	{
		return eq;
	}


	public BigInteger getPublicExponent()
	{
		return pe;
	}


	/**
	 * XOR of all eight numbers; zero-filled fields each add the hash of zero.
	 */
	public int hashCode()
	{
		return n.hashCode() ^ pe.hashCode() ^ d.hashCode()
			^ p.hashCode() ^ q.hashCode()
			^ ep.hashCode() ^ eq.hashCode() ^ u.hashCode();
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("모듈러스(modulus) [N]: " + n.toString(16) + "\n");
		sb.append("공개 지수(public exponent) [E]: " + pe.toString(16) + "\n");
		sb.append("비밀 지수(private exponent) [D]: " + d.toString(16) + "\n");
		sb.append("1차 소수(primeP) [P]: " + p.toString(16) + "\n");
		sb.append("2차 소수(primeQ) [Q]: " + q.toString(16) + "\n");
		sb.append("1차 소수 지수(primeExponentP) [EP]: " + ep.toString(16) + "\n");
		sb.append("2차 소수 지수(primeExponentQ) [EQ]: " + eq.toString(16) + "\n");
		sb.append("CRT 계수(crt coefficient) [U]: " + u.toString(16) + "\n");
		return sb.toString();
	}


	/**
	 * rsk and keyalg are both set before createPrivateKeyInfo runs; an ASN1Exception while
	 * building becomes an unchecked JetsErrorException.
	 */
	private void toAsn1()
	{
		try
		{
			SEQUENCE seq = new SEQUENCE();
			// The order version, n, e, d, p, q, ep, eq, u is the one decode indexes.
			seq.addComponent(new INTEGER(v));
			seq.addComponent(new INTEGER(n));
			seq.addComponent(new INTEGER(pe));
			seq.addComponent(new INTEGER(d));
			seq.addComponent(new INTEGER(p));
			seq.addComponent(new INTEGER(q));
			seq.addComponent(new INTEGER(ep));
			seq.addComponent(new INTEGER(eq));
			seq.addComponent(new INTEGER(u));
			rsk = new ASN1Info(seq);

			keyalg = (AlgorithmID)AlgorithmID.rsaEncryption.clone();
		}
		catch(ASN1Exception ex)
		{
			throw new JetsErrorException(ex);
		}
		createPrivateKeyInfo();
	}


	public String getAlgorithm()
	{
		return "RSA";
	}

}
