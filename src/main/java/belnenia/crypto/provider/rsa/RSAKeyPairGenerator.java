package belnenia.crypto.provider.rsa;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.RSAKeyGenParameterSpec;

public class RSAKeyPairGenerator extends KeyPairGenerator {
	private static final int DEFAULT_STRENGTH = 1024;
	private static final BigInteger F4 = BigInteger.valueOf(65537);
	private static final BigInteger ONE = BigInteger.valueOf(1);
	private static final BigInteger TWO = BigInteger.valueOf(2);
    
	private BigInteger publicExponent;
	private int modulusLength;
	private SecureRandom random;
	private boolean initialized = false;

	/**
	 * Create an RSA key pair generator.
	 */
	public RSAKeyPairGenerator() {
		super("RSA");
	}

	/**
	 * Initialize the key generator.
	 * @param strength The key bit length
	 */
	@Override
	public void initialize(int strength) {
		initialize(strength, null);
	}

	/**
	 * Initialize the key generator.
	 * @param strength The key bit length
	 * @param source Random source
	 */
	@Override
	public void initialize(int strength, SecureRandom source) {
		initialize(strength, null, source);
	}

	/**
	 * Initialize the key generator.
	 * @param strength The key bit length
	 * @param exponent public key exponent
	 * @param source Random source
	 */
	public void initialize(int strength, BigInteger exponent, SecureRandom source) {
		// Once set, generateKeyPair keeps these values instead of the default strength.
		initialized = true;
		if (source == null) {
			try {
				source = new SecureRandom();
			} catch (final Exception x) {
				throw new RuntimeException(x.toString());
			}
		}
		this.random = source;
		// null falls back to 65537.
		this.publicExponent = (exponent == null ? F4 : exponent);
		this.modulusLength = strength;
	}
    
    @Override
    public void initialize(AlgorithmParameterSpec param, SecureRandom random) throws InvalidAlgorithmParameterException {
    	if(!(param instanceof RSAKeyGenParameterSpec))
    		throw new InvalidAlgorithmParameterException("매개변수는 필요하지 않습니다.");
    	this.random = (random != null ? random : new SecureRandom());
    	final RSAKeyGenParameterSpec jcaparam = (RSAKeyGenParameterSpec)param;
    	this.publicExponent = (jcaparam.getPublicExponent() == null ? F4 : jcaparam.getPublicExponent());
    	this.modulusLength = jcaparam.getKeysize();
    	this.initialized = true;
    }
   
	/**
	 * 키 쌍을 생성합니다.
	 * @return A key pair
	 */
	@Override
	public KeyPair generateKeyPair() {
		// Initialize
		if (!initialized)
			initialize(DEFAULT_STRENGTH);

		// Create the key pair
		if (modulusLength < 512)
			modulusLength = 512;
		// The prime lengths split any modulus length so their sum is exactly modulusLength: 1024
		// gives 512-bit primes, 2048 gives 1024-bit primes and 1001 gives 501 and 500 bits.
		final int pBits = (modulusLength + 1) / 2;
		final int qBits = modulusLength - pBits;
		RSAPrivateKey privKey = null;
		RSAPublicKey pubKey = null;
		while (true) {
			BigInteger p, q;
			while (true) {
				// Certainty 40 bounds the chance of a composite at 2^-40.
				p = new BigInteger(pBits, 40, random);
				q = new BigInteger(qBits, 40, random);
				// Rejects pairs whose difference is under qBits-100 bits, e.g. 412 bits for
				// 512-bit primes, so p and q are never close.
				if (p.subtract(q).abs().bitLength() < (qBits - 100))
					continue;
				// Keeps p the larger prime before the CRT values are derived.
				if (p.compareTo(q) < 0) {
					final BigInteger x = p;
					p = q;
					q = x;
				}
				final BigInteger pMinusOne = p.subtract(BigInteger.ONE);
				final BigInteger qMinusOne = q.subtract(BigInteger.ONE);
				// The exponent must be coprime to (p-1)(q-1) or modInverse has no result.
				final BigInteger phi = pMinusOne.multiply(qMinusOne);
				if (publicExponent == null) {
					publicExponent = ONE;
					do {
						publicExponent = publicExponent.add(TWO);
					} while ((publicExponent.gcd(phi)).compareTo(RSAKeyPairGenerator.ONE) != 0);
				} else if (publicExponent.gcd(phi).compareTo(ONE) != 0)
					continue;
				final BigInteger modulus = p.multiply(q);
				// Primes of pBits and qBits give a product of pBits+qBits-1 or pBits+qBits bits, so
				// pairs are drawn again until the modulus has exactly modulusLength bits.
				if (modulus.bitLength() != modulusLength)
					continue;
				// 개인 키와 공개 키를 구합니다.
				BigInteger privateExponent = publicExponent.modInverse(phi);
				final BigInteger exponentP = privateExponent.mod(pMinusOne);
				final BigInteger exponentQ = privateExponent.mod(qMinusOne);
				final BigInteger coefficient = q.modInverse(p);
				pubKey = new RSAPublicKey(modulus, publicExponent);
				privKey = new RSAPrivateKey(modulus, publicExponent, privateExponent, p, q,
						exponentP, exponentQ, coefficient);
				break;
			}
			// The outer loop ends only after the inner one has built both keys.
			if (privKey != null)
				break;
		}
		return new KeyPair(pubKey, privKey);
	}
}
