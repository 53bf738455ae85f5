/*
 * Maps algorithm OIDs to JCA names and engines and converts AlgorithmIdentifier values to and from
 * ASN.1. A static table keyed by OID string holds, per known algorithm, its standard name,
 * transformation name, engine kind and whether an absent parameter is written as NULL; getName,
 * getImplName, getInstance and toASN1 all read it through info(). Equality looks only at the OID.
 */
package belnenia.pki.asn1;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;
import java.util.Hashtable;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

/**
 * AlgorithmIdentifier ::= SEQUENCE { algorithm OBJECT IDENTIFIER, parameters ANY OPTIONAL }
 * 
 * 알려진 알고리즘은 이름(JCA 표준 이름: "SHA-1", "SHA1withRSA", "DESede" ...)과 구현 이름(JCA 변환 이름:
 * "DESede/CBC/PKCS5Padding" ...)을 가지며, {@link #getInstance()}로 해당 JCA 엔진을 얻는다.
 */
public class AlgorithmID implements ASN1Structure, Cloneable {

	/**
	 * Engine kinds stored in the table; newEngine switches on them and treats any value other than
	 * DIGEST or SIGNATURE as a cipher.
	 */
	private static final int DIGEST = 1;

	private static final int SIGNATURE = 2;

	private static final int CIPHER = 3;

	/** OID -> {이름, 구현 이름, 종류, 파라미터가 없을 때 NULL을 쓰는지(1/0)} */
	private static final Hashtable infos = new Hashtable();

	/**
	 * These constants call register, which writes into infos, so infos must stay declared above
	 * them; static initializers run in text order and infos would otherwise still be null.
	 */
	public static final AlgorithmID rsaEncryption = register("1.2.840.113549.1.1.1", "RSA", "RSA", CIPHER, true);

	/** SHA-1. {@link #sha1}과 같은 알고리즘이다. */
	public static final AlgorithmID sha = register("1.3.14.3.2.26", "SHA-1", "SHA-1", DIGEST, true);

	/**
	 * Shares sha's ObjectID, so equals and hashCode treat sha and sha1 as the same algorithm.
	 */
	public static final AlgorithmID sha1 = new AlgorithmID(sha.algorithm, null);

	public static final AlgorithmID des_EDE3_CBC = register("1.2.840.113549.3.7", "DESede", "DESede/CBC/PKCS5Padding", CIPHER, false);

	public static final AlgorithmID seed_CBC = register("1.2.410.200004.1.4", "SEED", "SEED/CBC/PKCS5Padding", CIPHER, false);

	/** PBES2 (PKCS #5 v2.0). 이 라이브러리에서는 PBKDF2(HMAC-SHA1)와 SEED-CBC 조합으로 쓴다. */
	public static final AlgorithmID pbes2WithSHAAndSEED_CBC = register("1.2.840.113549.1.5.13", "PBES2", "PBES2", CIPHER, false);

	static {
		Object[][] others = {
				{ "1.2.840.113549.2.5", "MD5", "MD5", Integer.valueOf(DIGEST) },
				{ "2.16.840.1.101.3.4.2.1", "SHA-256", "SHA-256", Integer.valueOf(DIGEST) },
				{ "2.16.840.1.101.3.4.2.2", "SHA-384", "SHA-384", Integer.valueOf(DIGEST) },
				{ "2.16.840.1.101.3.4.2.3", "SHA-512", "SHA-512", Integer.valueOf(DIGEST) },
				{ "2.16.840.1.101.3.4.2.4", "SHA-224", "SHA-224", Integer.valueOf(DIGEST) },
				{ "1.2.840.113549.1.1.4", "MD5withRSA", "MD5withRSA", Integer.valueOf(SIGNATURE) },
				{ "1.2.840.113549.1.1.5", "SHA1withRSA", "SHA1withRSA", Integer.valueOf(SIGNATURE) },
				{ "1.2.840.113549.1.1.11", "SHA256withRSA", "SHA256withRSA", Integer.valueOf(SIGNATURE) },
				{ "1.2.840.113549.1.1.12", "SHA384withRSA", "SHA384withRSA", Integer.valueOf(SIGNATURE) },
				{ "1.2.840.113549.1.1.13", "SHA512withRSA", "SHA512withRSA", Integer.valueOf(SIGNATURE) },
				{ "1.2.840.113549.1.1.14", "SHA224withRSA", "SHA224withRSA", Integer.valueOf(SIGNATURE) },
				{ "1.3.14.3.2.7", "DES", "DES/CBC/PKCS5Padding", Integer.valueOf(CIPHER) },
				{ "1.2.840.113549.1.12.1.3", "PBEWithSHAAnd3-KeyTripleDES-CBC", "PBEWithSHAAnd3-KeyTripleDES-CBC", Integer.valueOf(CIPHER) },
				{ "1.2.840.113549.1.12.1.6", "PBEWithSHAAnd40BitRC2-CBC", "PBEWithSHAAnd40BitRC2-CBC", Integer.valueOf(CIPHER) } };
		for (int i = 0; i < others.length; i++) {
			Object[] o = others[i];
			// Example: the SHA-256 row gets true and so encodes as { OID, NULL }, while the DES
			// row gets false and omits the parameter.
			int kind = ((Integer) o[3]).intValue();
			// 다이제스트와 RSA 서명 알고리즘은 파라미터로 NULL을 쓴다.
			infos.put(o[0], new Object[] { o[1], o[2], o[3], Boolean.valueOf(kind != CIPHER) });
		}
	}

	/**
	 * Returns an identifier with no parameter, so toASN1 picks between NULL and omission from
	 * nullParam.
	 */
	private static AlgorithmID register(String oid, String name, String implName, int kind, boolean nullParam) {
		infos.put(oid, new Object[] { name, implName, Integer.valueOf(kind), Boolean.valueOf(nullParam) });
		return new AlgorithmID(new ObjectID(oid), null);
	}

	private ObjectID algorithm;

	/** 파라미터. 복호화한 값에 파라미터가 없으면 null */
	private ASN1 parameter;

	/** 복호화한 값인지 여부. 복호화한 값은 파라미터를 읽은 그대로 부호화한다. */
	private boolean decoded;

	public AlgorithmID(ASN1 asn) throws ASN1Exception {
		decode(asn);
	}

	/**
	 * @param param
	 *            파라미터. null이면 알고리즘에 따라 NULL을 쓰거나 생략한다.
	 */
	public AlgorithmID(ObjectID oid, ASN1 param) {
		algorithm = oid;
		parameter = param;
	}

	private Object[] info() {
		return (Object[]) infos.get(algorithm.getID());
	}

	/**
	 * JCA 표준 알고리즘 이름. 알려지지 않은 알고리즘은 OID 문자열이다.
	 */
	public String getName() {
		Object[] i = info();
		return i == null ? algorithm.getID() : (String) i[0];
	}

	public String getOID() {
		return algorithm.getID();
	}

	/**
	 * JCA 구현(변환) 이름
	 */
	public String getImplName() throws NoSuchAlgorithmException {
		Object[] i = info();
		if (i == null)
			throw new NoSuchAlgorithmException("\uc9c0\uc6d0\ud558\uc9c0 \uc54a\ub294 \uc54c\uace0\ub9ac\uc998\uc785\ub2c8\ub2e4: " + algorithm.getID());
		return (String) i[1];
	}

	/**
	 * 알고리즘의 JCA 엔진(MessageDigest, Signature 또는 Cipher)을 만든다. "JeTS" 프로바이더에서 OID, 이름 순으로 찾고,
	 * 없으면 설치된 다른 프로바이더에서 찾는다.
	 */
	public Object getInstance() throws NoSuchAlgorithmException {
		// Throws for unknown OIDs before info() is dereferenced, so the kind lookup below never
		// meets a null entry.
		String impl = getImplName();
		int kind = ((Integer) info()[2]).intValue();
		// For SHA256withRSA this tries Signature.getInstance with the OID, then with
		// "SHA256withRSA" on the named provider, then "SHA256withRSA" on any installed provider.
		String[] names = { getOID(), impl };
		for (int i = 0; i < names.length; i++) {
			try {
				return newEngine(kind, names[i], "JeTS");
			} catch (NoSuchAlgorithmException e) {
			} catch (NoSuchProviderException e) {
				// A missing algorithm moves on to the next name, but a missing provider skips the
				// remaining provider lookups, since they would fail the same way.
				break;
			}
		}
		try {
			// With a null provider the JCA lookup cannot raise NoSuchProviderException; the catch
			// only satisfies newEngine's declared exceptions.
			return newEngine(kind, impl, null);
		} catch (NoSuchProviderException e) {
			throw new NoSuchAlgorithmException(e.toString());
		}
	}

	private static Object newEngine(int kind, String name, String provider)
			throws NoSuchAlgorithmException, NoSuchProviderException {
		switch (kind) {
		case DIGEST:
			return provider == null ? MessageDigest.getInstance(name) : MessageDigest.getInstance(name, provider);
		case SIGNATURE:
			return provider == null ? Signature.getInstance(name) : Signature.getInstance(name, provider);
		default:
			try {
				return provider == null ? Cipher.getInstance(name) : Cipher.getInstance(name, provider);
			} catch (NoSuchPaddingException e) {
				throw new NoSuchAlgorithmException(e.toString());
			}
		}
	}

	/**
	 * 파라미터. 없거나 NULL이면 null이다.
	 */
	public ASN1 getParameter() {
		// An explicit ASN.1 NULL and an absent parameter both read as null, so callers need not
		// tell them apart.
		return (parameter instanceof NULL) ? null : parameter;
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	public ASN1 toASN1() {
		SEQUENCE seq = new SEQUENCE();
		seq.addComponent(algorithm);
		// A set parameter is always written; otherwise a built, registered identifier with
		// nullParam gets NULL, and a decoded one stays without parameters so re-encoding matches
		// what was read.
		if (parameter != null)
			seq.addComponent(parameter);
		else if (!decoded && info() != null && ((Boolean) info()[3]).booleanValue())
			seq.addComponent(new NULL());
		return seq;
	}

	public void decode(ASN1 asn) throws ASN1Exception {
		try {
			// A first component that is not an ObjectID is reported as an ASN1Exception instead of
			// a ClassCastException.
			algorithm = (ObjectID) asn.getComponentAt(0);
		} catch (ClassCastException e) {
			throw new ASN1Exception("AlgorithmIdentifier \ud615\uc2dd\uc774 \uc544\ub2d9\ub2c8\ub2e4.");
		}
		parameter = asn.countComponents() > 1 ? asn.getComponentAt(1) : null;
		decoded = true;
	}

	public boolean equals(Object obj) {
		// Only the OID is compared, so identifiers that differ just in parameters are equal, and
		// hashCode follows the same rule.
		return (obj instanceof AlgorithmID) && algorithm.equals(((AlgorithmID) obj).algorithm);
	}

	public int hashCode() {
		return algorithm.hashCode();
	}

	public String toString() {
		return getName();
	}
}
