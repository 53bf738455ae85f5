/*
 * Represents an OBJECT IDENTIFIER as its dotted string and converts it to and from base-128
 * content octets on encode and decode. A shared table maps each dotted string to a long name and
 * an optional short attribute label. The public constants and the static block fill it, and
 * getName, getShortName and toString read from it.
 */
package belnenia.pki.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Hashtable;

import belnenia.pki.util.JetsUtil;

/**
 * ASN.1 OBJECT IDENTIFIER. 값은 점으로 구분된 문자열("2.5.4.3")이다. 알려진 OID는 이름과 짧은 이름(DN 속성 약어)을 갖는다.
 */
public class ObjectID extends ASN1 {

	/** OID -> {이름, 짧은 이름} */
	private static final Hashtable names = new Hashtable();

	// X.520 DN 속성
	public static final ObjectID commonName = register("2.5.4.3", "commonName", "CN");
	public static final ObjectID country = register("2.5.4.6", "countryName", "C");
	public static final ObjectID organization = register("2.5.4.10", "organizationName", "O");
	public static final ObjectID organizationalUnit = register("2.5.4.11", "organizationalUnitName", "OU");
	public static final ObjectID uniqueIdentifier = register("2.5.4.45", "uniqueIdentifier", "UniqueIdentifier");
	public static final ObjectID emailAddress = register("1.2.840.113549.1.9.1", "emailAddress", "EMAILADDRESS");

	// PKCS #7, #9
	public static final ObjectID pkcs7_data = register("1.2.840.113549.1.7.1", "data", null);
	public static final ObjectID contentType = register("1.2.840.113549.1.9.3", "contentType", null);
	public static final ObjectID messageDigest = register("1.2.840.113549.1.9.4", "messageDigest", null);
	public static final ObjectID signingTime = register("1.2.840.113549.1.9.5", "signingTime", null);

	// PKIX
	public static final ObjectID id_pkix_cps = register("1.3.6.1.5.5.7.2.1", "CPS", null);
	public static final ObjectID x509CrlReasonCode = register("2.5.29.21", "ReasonCode", null);

	// 한국 실명 확인(KISA identifyData)
	public static final ObjectID id_kisa_identifyData = register("1.2.410.200004.10.1.1", "identifyData", null);
	public static final ObjectID id_VID = register("1.2.410.200004.10.1.1.1", "VID", "VID");
	// No file of the project gives the OID of HashedIDNInfo: this arc under identifyData is assumed.
	public static final ObjectID id_kiec_HashedIDNInfo = register("1.2.410.200004.10.1.1.4", "HashedIDNInfo", "HashedIDNInfo");

	static {
		// These IDs are only entered in the table, so any ObjectID with one of them, however it
		// was made, reports these names.
		String[][] others = { { "2.5.4.4", "surname", "SN" }, { "2.5.4.5", "serialNumber", "SERIALNUMBER" },
				{ "2.5.4.7", "localityName", "L" }, { "2.5.4.8", "stateOrProvinceName", "ST" },
				{ "2.5.4.9", "streetAddress", "STREET" }, { "2.5.4.12", "title", "T" },
				{ "2.5.4.42", "givenName", "GIVENNAME" }, { "0.9.2342.19200300.100.1.1", "userid", "UID" },
				{ "0.9.2342.19200300.100.1.25", "domainComponent", "DC" }, { "1.2.840.113549.1.7.2", "signedData", null },
				{ "1.2.840.113549.1.7.3", "envelopedData", null },
				{ "1.2.840.113549.1.7.4", "signedAndEnvelopedData", null }, { "1.3.6.1.5.5.7.2.2", "UserNotice", null },
				{ "1.3.6.1.5.5.7.48.1", "OCSP", null }, { "1.3.6.1.5.5.7.48.2", "caIssuers", null } };
		for (int i = 0; i < others.length; i++)
			names.put(others[i][0], new String[] { others[i][1], others[i][2] });

		// Extension OIDs get a null short name, so getShortName falls back to the long name for
		// them.
		String[][] exts = { { "2.5.29.9", "SubjectDirectoryAttributes" }, { "2.5.29.14", "SubjectKeyIdentifier" },
				{ "2.5.29.15", "KeyUsage" }, { "2.5.29.16", "PrivateKeyUsagePeriod" }, { "2.5.29.17", "SubjectAltName" },
				{ "2.5.29.18", "IssuerAltName" }, { "2.5.29.19", "BasicConstraints" }, { "2.5.29.20", "CRLNumber" },
				{ "2.5.29.24", "InvalidityDate" }, { "2.5.29.27", "DeltaCRLIndicator" },
				{ "2.5.29.28", "IssuingDistributionPoint" }, { "2.5.29.29", "CertificateIssuer" },
				{ "2.5.29.30", "NameConstraints" }, { "2.5.29.31", "CRLDistributionPoints" },
				{ "2.5.29.32", "CertificatePolicies" }, { "2.5.29.33", "PolicyMappings" },
				{ "2.5.29.35", "AuthorityKeyIdentifier" }, { "2.5.29.36", "PolicyConstraints" },
				{ "2.5.29.37", "ExtendedKeyUsage" }, { "2.5.29.46", "FreshestCRL" },
				{ "2.5.29.54", "InhibitAnyPolicy" }, { "1.3.6.1.5.5.7.1.1", "AuthorityInfoAccess" } };
		for (int i = 0; i < exts.length; i++)
			names.put(exts[i][0], new String[] { exts[i][1], null });
	}

	/**
	 * Runs from static field initializers, which execute in textual order, so the names table must
	 * stay declared above the constants or put would hit null.
	 */
	private static ObjectID register(String id, String name, String shortName) {
		names.put(id, new String[] { name, shortName });
		return new ObjectID(id);
	}

	/** 점으로 구분된 OID */
	private String id;

	/**
	 * Leaves id null until setValue or decode fills it; such an object equals nothing and hashes
	 * to 0.
	 */
	ObjectID() {
		TYPE = ASN1Type.OID;
	}

	/**
	 * 점으로 구분된 문자열("1.2.840.113549")로 OID를 만든다.
	 */
	public ObjectID(String id) {
		this();
		setValue(id);
	}

	public String getID() {
		return id;
	}

	/**
	 * OID의 이름. 알려지지 않은 OID는 점 표기를 돌려준다.
	 */
	public String getName() {
		String[] n = (String[]) names.get(id);
		return n == null ? id : n[0];
	}

	/**
	 * DN 속성 약어(CN, O, OU, C ...). 약어가 없으면 {@link #getName()}과 같다.
	 */
	public String getShortName() {
		String[] n = (String[]) names.get(id);
		return (n == null || n[1] == null) ? getName() : n[1];
	}

	public Object getValue() {
		return id;
	}

	public void setValue(Object o) {
		String s = o.toString();
		// 부호화할 수 있는지 미리 검사한다.
		toBytes(s);
		id = s;
	}

	protected void encode(java.io.OutputStream os) throws IOException {
		os.write(toBytes(id));
	}

	protected void decode(InputStream is, int len) throws IOException {
		byte[] b = new byte[len];
		JetsUtil.fillArray(b, is);

		StringBuffer sb = new StringBuffer();
		BigInteger arc = BigInteger.ZERO;
		boolean first = true;
		for (int i = 0; i < b.length; i++) {
			// Each byte adds its low seven bits to the current arc, and a set high bit means more
			// bytes follow; e.g. 86 48 accumulates to 6*128+72 = 840.
			arc = arc.shiftLeft(7).or(BigInteger.valueOf(b[i] & 0x7F));
			if ((b[i] & 0x80) != 0)
				continue;
			if (first) {
				// 첫 부식별자는 X*40+Y이며, X는 0, 1, 2 중 하나이다.
				int x = arc.compareTo(BigInteger.valueOf(80)) >= 0 ? 2 : arc.intValue() / 40;
				sb.append(x).append('.').append(arc.subtract(BigInteger.valueOf(40L * x)));
				first = false;
			} else
				sb.append('.').append(arc);
			arc = BigInteger.ZERO;
		}
		// Rejects empty content, or content whose last byte still has the continuation bit set.
		if (first || (b[b.length - 1] & 0x80) != 0)
			throw new IOException("OBJECT IDENTIFIER \ud615\uc2dd\uc774 \uc62c\ubc14\ub974\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.");
		id = sb.toString();
	}

	private static byte[] toBytes(String s) {
		String[] arcs = s.split("\\.");
		// At least two arcs are needed because the first two share one subidentifier.
		if (arcs.length < 2)
			throw new IllegalArgumentException("OID \ud615\uc2dd\uc774 \uc62c\ubc14\ub974\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4: " + s);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		BigInteger x = new BigInteger(arcs[0]);
		for (int i = 1; i < arcs.length; i++) {
			BigInteger arc = new BigInteger(arcs[i]);
			if (i == 1)
				arc = arc.add(x.multiply(BigInteger.valueOf(40)));
			// Counts the seven-bit groups, at least one so that arc 0 still writes a byte; 840 has
			// 10 bits, so (10+6)/7 = 2 groups, written high first as 86 48.
			int groups = Math.max(1, (arc.bitLength() + 6) / 7);
			for (int g = groups - 1; g >= 0; g--) {
				int v = arc.shiftRight(7 * g).intValue() & 0x7F;
				bos.write(g > 0 ? (v | 0x80) : v);
			}
		}
		return bos.toByteArray();
	}

	public boolean equals(Object obj) {
		// An object whose id is still null never equals anything, including itself.
		return (obj instanceof ObjectID) && id != null && id.equals(((ObjectID) obj).id);
	}

	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	public String toString() {
		return super.toString() + getName() + " (" + id + ")";
	}
}
