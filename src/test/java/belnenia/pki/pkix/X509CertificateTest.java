/*
 * Tests X509Certificate on certificates from three sources: a keytool-generated PKCS12 entry,
 * certificates built and signed through PkiFixture, and Bouncy Castle structures for each
 * supported extension. Most checks compare the library's getters with what
 * java.security.cert.X509Certificate reports for the same DER bytes, and signatures are checked in
 * both directions. The real-name and VID cases put an identifyData otherName into the SAN through
 * withIdentity, hash the VID with vid, and check both this class and
 * belnenia.pki.x509.X509Certificate. The helpers ids and wrapOctets reshape library results into
 * the JDK's forms.
 */
package belnenia.pki.pkix;

import static belnenia.pki.pkix.PkiFixture.DAY;
import static belnenia.pki.pkix.PkiFixture.ext;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SignatureException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.PolicyQualifierId;
import org.bouncycastle.asn1.x509.PolicyQualifierInfo;
import org.bouncycastle.asn1.x509.UserNotice;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import belnenia.pki.asn1.ObjectID;
import belnenia.pki.x509.X509BasicExtension;
import belnenia.pki.x509.X509ExtensionException;
import belnenia.pki.x509.X509ExtensionInitException;
import belnenia.pki.x509.exts.AuthorityInfoAccess;
import belnenia.pki.x509.exts.CRLDistributionPoints;
import belnenia.pki.x509.exts.CertificatePolicies;
import belnenia.pki.x509.exts.ExtendedKeyUsage;
import belnenia.pki.x509.exts.KeyUsage;
import belnenia.pki.x509.exts.PolicyConstraints;
import belnenia.pki.x509.exts.SubjectAltName;

/**
 * B3: X.509 certificates parsed from keytool output, built and signed with JeTS keys, verified, checked for
 * validity, read through every extension getter, and checked for the Korean real name / VID.
 */
public class X509CertificateTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Bouncy Castle's bit-flag form of digitalSignature plus nonRepudiation, reused by the
	 * extension and identity certificates.
	 */
	private static final int BC_KU_SIGN = org.bouncycastle.asn1.x509.KeyUsage.digitalSignature
		| org.bouncycastle.asn1.x509.KeyUsage.nonRepudiation;

	@Test
	public void parsesKeytoolCertificate() throws Exception {
		File ks = new File(tmp.getRoot(), "ks.p12");
		// Runs the JDK's keytool to make a self-signed 2048-bit RSA certificate valid for 30 days,
		// with SAN, critical key usage, extended key usage and a critical private extension the
		// library has no class for.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
			"-keystore", ks.getPath(), "-storetype", "PKCS12", "-storepass", "changeit", "-alias", "k",
			"-keyalg", "RSA", "-keysize", "2048", "-sigalg", "SHA256withRSA", "-validity", "30",
			"-dname", "CN=Keytool Test, O=Belnenia, C=KR", "-ext", "SAN=dns:www.example.com,email:user@example.com",
			"-ext", "KU:critical=digitalSignature,keyEncipherment", "-ext", "EKU=serverAuth,clientAuth",
			"-ext", "1.2.3.4.5:critical=0500").redirectErrorStream(true).start();
		// Exit code 0 is required; keytool's merged output becomes the failure message.
		assertEquals(new String(p.getInputStream().readAllBytes()), 0, p.waitFor());
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(ks)) {
			store.load(in, "changeit".toCharArray());
		}
		java.security.cert.X509Certificate jdk = (java.security.cert.X509Certificate) store.getCertificate("k");

		// Parsed from the JDK's DER; the re-encoding must match it byte for byte.
		X509Certificate c = new X509Certificate(new ByteArrayInputStream(jdk.getEncoded()));
		assertArrayEquals(jdk.getEncoded(), c.getEncoded());
		assertEquals(3, c.getVersion());
		assertEquals(jdk.getSerialNumber(), c.getSerialNumber());
		assertEquals(jdk.getNotBefore(), c.getNotBefore());
		assertEquals(jdk.getNotAfter(), c.getNotAfter());
		// The SHA256withRSA algorithm requested from keytool, given by its OID.
		assertEquals("1.2.840.113549.1.1.11", c.getSigAlgOID());
		assertEquals(c.getIssuerDN(), c.getSubjectDN());
		assertArrayEquals(jdk.getPublicKey().getEncoded(), c.getPublicKey().getEncoded());
		// The fingerprint is SHA-1 over the whole DER certificate.
		assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(jdk.getEncoded()), c.getFingerprint());
		// Verifying without a key argument succeeds for this self-signed certificate.
		c.verify();

		assertArrayEquals(jdk.getKeyUsage(), c.getKeyUsage());
		// ids turns the library's ObjectID list into OID strings so it can be compared with the
		// JDK's list.
		assertEquals(jdk.getExtendedKeyUsage(), ids(c.getExtendedKeyUsage()));
		assertEquals(jdk.getCriticalExtensionOIDs(), c.getCriticalExtensionOIDs());
		assertEquals(jdk.getSubjectAlternativeNames().toString(), c.getSubjectAlternativeNames().toString());
		// The JDK returns the extension value wrapped in one more OCTET STRING, and the SKI value
		// is itself an OCTET STRING holding the key identifier, hence the double wrap.
		assertArrayEquals(jdk.getExtensionValue("2.5.29.14"), wrapOctets(c.getSubjectKeyID().getKeyID()));
		assertFalse(c.isCA());
		// -1 for a certificate that is not a CA, the same value the JDK reports.
		assertEquals(-1, c.getBasicConstraints());
		// the critical 1.2.3.4.5 has no implementation
		assertTrue(c.hasUnsupportedCriticalExtension());
		try {
			// The extension is listed as an unsupported critical one, and it cannot be built into
			// an extension object either.
			c.getExtension(new ObjectID("1.2.3.4.5"));
			fail();
		} catch (X509ExtensionInitException expected) {
		}
	}

	@Test
	public void buildsSignsAndVerifiesAndRejectsTampering() throws Exception {
		KeyPair keys = PkiFixture.keyPair();
		long now = System.currentTimeMillis();
		// Self-signed: one name serves as issuer and subject, and the pair's own private key
		// signs.
		X509Certificate c = PkiFixture.cert("CN=Alice,O=Belnenia,C=KR", "CN=Alice,O=Belnenia,C=KR",
			BigInteger.valueOf(77), keys.getPublic(), keys.getPrivate(), new Date(now - DAY), new Date(now + DAY));
		c.verify();
		// The cast selects the overload that takes a provider name, here passed as null.
		c.verify(keys.getPublic(), (String) null);
		// the JDK reads and verifies what the library signed
		java.security.cert.X509Certificate jdk = (java.security.cert.X509Certificate) CertificateFactory
			.getInstance("X.509").generateCertificate(new ByteArrayInputStream(c.getEncoded()));
		jdk.verify(keys.getPublic());
		assertEquals(BigInteger.valueOf(77), jdk.getSerialNumber());
		assertEquals("CN=Alice, O=Belnenia, C=KR", jdk.getSubjectX500Principal().getName(
			javax.security.auth.x500.X500Principal.RFC1779));
		// No extensions were passed to the fixture.
		assertFalse(c.hasExtensions());

		byte[] der = c.getEncoded();
		// ISO-8859-1 maps each byte to one char, so the string index is the byte offset; the first
		// match is the issuer name, which comes before the subject in the encoding.
		int at = new String(der, "ISO-8859-1").indexOf("Alice");
		// One changed byte in the signed part must make the stored signature fail.
		der[at] = 'B';
		X509Certificate tampered = new X509Certificate(der);
		try {
			tampered.verify();
			fail();
		} catch (SignatureException expected) {
		}
		try {
			// The untampered certificate still fails against an unrelated public key.
			c.verify(PkiFixture.keyPair().getPublic());
			fail();
		} catch (SignatureException expected) {
		}
	}

	@Test
	public void checksValidityOnBothSides() throws Exception {
		KeyPair keys = PkiFixture.keyPair();
		// Truncated to whole seconds so from and to survive encoding exactly and the boundary
		// checks below test the real bounds.
		Date from = new Date(System.currentTimeMillis() / 1000 * 1000);
		Date to = new Date(from.getTime() + 10 * DAY);
		X509Certificate c = PkiFixture.cert("CN=V", "CN=V", BigInteger.ONE, keys.getPublic(), keys.getPrivate(), from, to);
		c.checkValidity();
		// Both bounds are inclusive; one second outside either side throws the matching exception.
		c.checkValidity(from);
		c.checkValidity(to);
		try {
			c.checkValidity(new Date(from.getTime() - 1000));
			fail();
		} catch (CertificateNotYetValidException expected) {
		}
		try {
			c.checkValidity(new Date(to.getTime() + 1000));
			fail();
		} catch (CertificateExpiredException expected) {
		}
	}

	@Test
	public void readsEveryExtension() throws Exception {
		// A CA with the fixture DN that signs the sub-CA certificate below; its key identifier and
		// serial number go into the AKI.
		PkiFixture.Ca ca = new PkiFixture.Ca(PkiFixture.CA_DN, true);
		KeyPair keys = PkiFixture.keyPair();
		long now = System.currentTimeMillis();
		// A SAN with three kinds of name; the JDK's rendering of the same names is compared below.
		GeneralNames san = new GeneralNames(new GeneralName[] { new GeneralName(GeneralName.dNSName, "www.example.com"),
			new GeneralName(GeneralName.uniformResourceIdentifier, "http://127.0.0.1/"),
			new GeneralName(GeneralName.rfc822Name, "user@example.com") });
		CRLDistPoint crldp = new CRLDistPoint(new DistributionPoint[] { new DistributionPoint(new DistributionPointName(
			new GeneralNames(new GeneralName(GeneralName.uniformResourceIdentifier,
				"ldap://127.0.0.1:389/cn=CRL1,o=Belnenia,c=KR"))), null, null) });
		// One policy with two qualifiers, a CPS URI and a user notice carrying only explicit text;
		// getPolicyQFIS counts both.
		org.bouncycastle.asn1.x509.CertificatePolicies policies = new org.bouncycastle.asn1.x509.CertificatePolicies(
			new PolicyInformation(new ASN1ObjectIdentifier("1.2.410.200004.5.1.1.5"), new DERSequence(
				new ASN1Encodable[] { new PolicyQualifierInfo("http://127.0.0.1/cps.html"), new PolicyQualifierInfo(
					PolicyQualifierId.id_qt_unotice, new UserNotice(null, "notice text")) })));
		AuthorityInformationAccess aia = new AuthorityInformationAccess(new AccessDescription(
			AccessDescription.id_ad_ocsp, new GeneralName(GeneralName.uniformResourceIdentifier,
				"http://127.0.0.1:8080/ocsp")));
		// Ten extensions in all. PolicyConstraints sets requireExplicitPolicy to zero and is
		// passed as critical.
		X509Certificate c = PkiFixture.cert("CN=Sub CA,O=Belnenia,C=KR", PkiFixture.CA_DN, BigInteger.TEN,
			keys.getPublic(), ca.keys.getPrivate(), new Date(now - DAY), new Date(now + DAY),
			PkiFixture.keyUsage(BC_KU_SIGN | org.bouncycastle.asn1.x509.KeyUsage.cRLSign),
			PkiFixture.caConstraints(2),
			ext(new ExtendedKeyUsage(), new org.bouncycastle.asn1.x509.ExtendedKeyUsage(new KeyPurposeId[] {
				KeyPurposeId.id_kp_serverAuth, KeyPurposeId.id_kp_clientAuth }), false),
			ext(new SubjectAltName(), san, false), PkiFixture.ski(keys.getPublic()),
			PkiFixture.aki(PkiFixture.keyId(ca.keys.getPublic()), PkiFixture.CA_DN, ca.cert.getSerialNumber()),
			ext(new CRLDistributionPoints(), crldp, false), ext(new CertificatePolicies(), policies, false),
			ext(new AuthorityInfoAccess(), aia, false), ext(new PolicyConstraints(),
				new org.bouncycastle.asn1.x509.PolicyConstraints(BigInteger.ZERO, null), true));
		c.verify(ca.keys.getPublic());
		java.security.cert.X509Certificate jdk = (java.security.cert.X509Certificate) CertificateFactory
			.getInstance("X.509").generateCertificate(new ByteArrayInputStream(c.getEncoded()));

		assertEquals(10, c.countExtensions());
		// 0x43 is 1 + 2 + 64: bit 0 digitalSignature, bit 1 nonRepudiation and bit 6 cRLSign,
		// numbered as in RFC 5280 with bit i worth 1 shl i, while Bouncy Castle's flags count from
		// the high end.
		assertEquals(0x43, c.getKeyUsageExt().getUsage());
		assertArrayEquals(jdk.getKeyUsage(), c.getKeyUsage());
		// DER: the trailing zero bit after cRLSign is counted as unused
		assertArrayEquals(new org.bouncycastle.asn1.DEROctetString(new org.bouncycastle.asn1.x509.KeyUsage(BC_KU_SIGN
			| org.bouncycastle.asn1.x509.KeyUsage.cRLSign)).getEncoded(), jdk.getExtensionValue("2.5.29.15"));
		assertTrue(c.isCA());
		// The path length constraint given to caConstraints.
		assertEquals(2, c.getBasicConstraints());
		assertEquals(jdk.getBasicConstraints(), c.getBasicConstraints());
		assertEquals(Arrays.asList("1.3.6.1.5.5.7.3.1", "1.3.6.1.5.5.7.3.2"), ids(c.getExtendedKeyUsage()));
		assertEquals(jdk.getSubjectAlternativeNames().toString(), c.getSubjectAlternativeNames().toString());
		assertArrayEquals(PkiFixture.keyId(keys.getPublic()), c.getSubjectKeyID().getKeyID());
		assertArrayEquals(PkiFixture.keyId(ca.keys.getPublic()), c.getAuthorityKeyID().getKeyID());
		assertEquals(ca.cert.getSerialNumber(), c.getAuthorityKeyID().getSerialNumber());
		// The CRL distribution point comes back as one string, while AIA, policy OIDs, CPS URIs
		// and notices come back as lists.
		assertEquals("ldap://127.0.0.1:389/cn=CRL1,o=Belnenia,c=KR", c.getCrlDp());
		assertEquals(Arrays.asList("http://127.0.0.1:8080/ocsp"), c.getAia());
		assertEquals(Arrays.asList("1.2.410.200004.5.1.1.5"), c.getOids());
		assertEquals(Arrays.asList("http://127.0.0.1/cps.html"), c.getCpsUri());
		assertEquals(Arrays.asList("notice text"), c.getUserNotice());
		assertEquals(2, c.getPolicyQFIS().length);
		assertTrue(c.getPolicyConstraints() != null);
		// The critical and non-critical OID sets must match the JDK's exactly.
		assertEquals(jdk.getCriticalExtensionOIDs(), c.getCriticalExtensionOIDs());
		assertEquals(jdk.getNonCriticalExtensionOIDs(), c.getNonCriticalExtensionOIDs());
		// Each critical extension here has an implementation, unlike the keytool case.
		assertFalse(c.hasUnsupportedCriticalExtension());

		// removing an extension and signing again leaves it out of the encoding
		assertTrue(c.removeExtension(KeyUsage.oid));
		assertFalse(c.removeExtension(KeyUsage.oid));
		// Signing again rebuilds the encoding; parsing it again shows nine extensions and no key
		// usage.
		c.sign(PkiFixture.SHA256_RSA, ca.keys.getPrivate());
		X509Certificate again = new X509Certificate(c.getEncoded());
		assertEquals(9, again.countExtensions());
		assertNull(again.getKeyUsage());
		assertNull(again.getKeyUsageExt());
	}

	@Test
	public void checksRealNameAndVid() throws Exception {
		byte[] random = new byte[20];
		// A fixed seed gives the same random bytes on every run.
		new Random(3).nextBytes(random);
		// The VID hashes the identification number together with the random bytes.
		X509Certificate c = withIdentity("\ud64d\uae38\ub3d9", vid(new DERPrintableString("8001011234567"), random));

		assertEquals("\ud64d\uae38\ub3d9", c.getRealName());
		assertTrue(c.VerifyRealName("\ud64d\uae38\ub3d9"));
		assertFalse(c.VerifyRealName("\uae40\ucca0\uc218"));
		// 32 bytes, the length of the SHA-256 output that vid stores.
		assertEquals(32, c.getVID().length);
		// VerifyIDN recomputes the VID from a candidate number and the random bytes; one changed
		// digit gives no match.
		assertTrue(c.VerifyIDN("8001011234567", random));
		assertFalse(c.VerifyIDN("8001011234568", random));
		byte[] idn = "8001011234567".getBytes("US-ASCII");
		// The byte-array overload clears the caller's array afterwards, as the thirteen zero bytes
		// checked below show.
		assertTrue(c.VerifyIDN(idn, random));
		assertArrayEquals(new byte[13], idn);

		KeyPair keys = PkiFixture.keyPair();
		X509Certificate plain = PkiFixture.cert("CN=P", "CN=P", BigInteger.ONE, keys.getPublic(), keys.getPrivate(),
			new Date(), new Date(System.currentTimeMillis() + DAY));
		try {
			// With no identity in a SAN, getRealName throws rather than returning null.
			plain.getRealName();
			fail();
		} catch (X509ExtensionException expected) {
		}

		// alternative names without the identifyData otherName, or a VID shorter than the digest, do not match
		X509Certificate dnsOnly = PkiFixture.cert("CN=D", "CN=D", BigInteger.ONE, keys.getPublic(), keys.getPrivate(),
			new Date(), new Date(System.currentTimeMillis() + DAY), ext(new SubjectAltName(),
				new GeneralNames(new GeneralName(GeneralName.dNSName, "www.example.com")), false));
		// The correct 32-byte hash, cut to its first 16 bytes below, so only its length is wrong.
		byte[] full = ((DERBitString) vid(new DERPrintableString("8001011234567"), random).getObjectAt(1)).getBytes();
		X509Certificate shortVid = withIdentity("Kim", new DERSequence(new ASN1Encodable[] {
			new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256), new DERBitString(Arrays.copyOf(full, 16)) }));
		assertFalse(dnsOnly.VerifyRealName("\ud64d\uae38\ub3d9"));
		assertFalse(dnsOnly.VerifyIDN("8001011234567", random));
		assertFalse(shortVid.VerifyIDN("8001011234567", random));
		// The older belnenia.pki.x509 class must reject both cases too.
		assertFalse(new belnenia.pki.x509.X509Certificate(dnsOnly.getEncoded()).VerifyIDN("D", random));
		assertFalse(new belnenia.pki.x509.X509Certificate(shortVid.getEncoded()).VerifyIDN("8001011234567", random));
	}

	/** The older twin belnenia.pki.x509.X509Certificate reads the same certificate; its VID binds name and key. */
	@Test
	public void twinClassParsesVerifiesAndChecksVid() throws Exception {
		KeyPair keys = PkiFixture.keyPair();
		// Here the VID binds the name to the public key's encoding instead of random bytes.
		byte[] pub = keys.getPublic().getEncoded();
		X509Certificate c = withIdentity("Kim", vid(new DERPrintableString("Kim"), pub));
		belnenia.pki.x509.X509Certificate twin = new belnenia.pki.x509.X509Certificate(c.getEncoded());
		// The certificate is self-signed, so its own key, as read by this class, verifies it.
		twin.verify(c.getPublicKey());
		assertEquals(c.getSubjectDN(), twin.getSubjectDN());
		assertArrayEquals(c.getKeyUsage(), twin.getKeyUsage());
		assertTrue(twin.VerifyIDN("Kim", pub));
		assertFalse(twin.VerifyIDN("Lee", pub));
	}

	/** VID ::= SEQUENCE { hashAlg, BIT STRING SHA-256(SHA-256(DER(SEQUENCE { name, BIT STRING bits }))) } */
	private static DERSequence vid(DERPrintableString name, byte[] bits) throws Exception {
		// DER gives a single canonical input to hash; VerifyIDN must produce the same bytes to
		// match.
		byte[] in = new DERSequence(new ASN1Encodable[] { name, new DERBitString(bits) }).getEncoded(ASN1Encoding.DER);
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		// The digest is applied twice: SHA-256 of the SHA-256 of the encoding.
		byte[] h = md.digest(md.digest(in));
		return new DERSequence(new ASN1Encodable[] { new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256),
			new DERBitString(h) });
	}

	/** A certificate whose SAN holds the identifyData otherName with the real name and one VID. */
	private static X509Certificate withIdentity(String realName, DERSequence vid) throws Exception {
		// userInfo pairs a type OID with the VID; identifyData holds the real name as a UTF8String
		// and a SEQUENCE with one userInfo.
		DERSequence userInfo = new DERSequence(new ASN1Encodable[] {
			new ASN1ObjectIdentifier("1.2.410.200004.10.1.1.1"), vid });
		DERSequence identifyData = new DERSequence(new ASN1Encodable[] { new DERUTF8String(realName),
			new DERSequence(userInfo) });
		// The otherName holds a type OID and the value under an explicit [0] tag, and is placed in
		// the SAN.
		GeneralName other = new GeneralName(GeneralName.otherName, new DERSequence(new ASN1Encodable[] {
			new ASN1ObjectIdentifier("1.2.410.200004.10.1.1"), new DERTaggedObject(true, 0, identifyData) }));
		KeyPair keys = PkiFixture.keyPair();
		X509BasicExtension san = ext(new SubjectAltName(), new GeneralNames(other), false);
		// Self-signed with a fresh key pair, valid for one day, with key usage digitalSignature
		// and nonRepudiation.
		return PkiFixture.cert("CN=" + realName, "CN=" + realName, BigInteger.ONE, keys.getPublic(),
			keys.getPrivate(), new Date(), new Date(System.currentTimeMillis() + DAY),
			PkiFixture.keyUsage(BC_KU_SIGN), san);
	}

	/**
	 * Raw lists match the library's API; each element must be an ObjectID or the cast fails.
	 */
	private static List ids(List oids) {
		List out = new ArrayList();
		for (Object o : oids) {
			out.add(((ObjectID) o).getID());
		}
		return out;
	}

	private static byte[] wrapOctets(byte[] b) throws Exception {
		// The inner OCTET STRING is the SKI's extnValue; the outer one is the wrapper the JDK's
		// getExtensionValue adds.
		return new org.bouncycastle.asn1.DEROctetString(new org.bouncycastle.asn1.DEROctetString(b)).getEncoded();
	}
}
