/*
 * Exercises X509CRL end to end with CRLs signed by a fixture CA: encoding round trips and JDK
 * interoperability, revocation lookups by serial number and by certificate, verifyCRL against
 * good, revoked and mismatched certificates, and the thisUpdate and nextUpdate checks. setUp fixes
 * the toolkit type, a zero CRL overlap time and a CA certificate directory through system
 * properties. tearDown clears all three, so no test sees another's settings. Every timestamp is
 * derived from a now rounded down to whole seconds.
 */
package belnenia.pki.pkix;

import static belnenia.pki.pkix.PkiFixture.CA_DN;
import static belnenia.pki.pkix.PkiFixture.DAY;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.CRLReason;
import java.security.cert.CertificateFactory;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import belnenia.crypto.cert.CRLDateInvalidException;
import belnenia.crypto.cert.CRLSignatureException;
import belnenia.crypto.cert.CertificateRevokedException;
import belnenia.crypto.cert.InvalidKeyUsageException;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.x509.RevokedCertificate;
import belnenia.pki.x509.exts.AuthorityKeyID;

/**
 * B4: CRLs built and signed as the server toolkit, parsed, verified against certificates (issuer, CRLSign,
 * signature, revocation, AKI), searched for revocations, and checked for their time validity.
 */
public class X509CRLTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private PkiFixture.Ca ca;
	private long now;

	@Before
	public void setUp() throws Exception {
		// Signing is accepted only as the server toolkit; signsOnlyAsServerToolkit shows the
		// android type being refused.
		System.setProperty("jets.type", "server");
		// A zero overlap keeps a CRL that is one hour from its next update outside its update
		// window, until checksTimeValidityAndUpdateWindow raises the value.
		System.setProperty("jets.crl.overlapTime", "0");
		ca = new PkiFixture.Ca(CA_DN, true);
		// Rounded to whole seconds so revocation dates survive encoding and still compare equal to
		// revokedAt after parsing.
		now = System.currentTimeMillis() / 1000 * 1000;
		// verifyCRL looks up the CA's own issuer certificate by DN
		File dir = tmp.newFolder("ca");
		Files.write(new File(dir, "ca.der").toPath(), ca.cert.getEncoded());
		System.setProperty("jets.ca.certDir", dir.getPath());
	}

	@After
	public void tearDown() {
		System.clearProperty("jets.type");
		System.clearProperty("jets.ca.certDir");
		System.clearProperty("jets.crl.overlapTime");
	}

	@Test
	public void buildsSignsParsesAndLooksUpRevocations() throws Exception {
		X509Certificate user3 = ca.issue("CN=User3,O=Belnenia,C=KR", BigInteger.valueOf(103));
		Date revokedAt = new Date(now - 3600000);
		X509CRL crl = ca.crl(new Date(now - DAY), new Date(now + DAY),
			PkiFixture.revoked(BigInteger.valueOf(101), revokedAt, 1), new RevokedCertificate(user3, revokedAt));
		// Parsing the encoding and encoding it again must give identical bytes.
		assertArrayEquals(crl.getEncoded(), new X509CRL(new ByteArrayInputStream(crl.getEncoded())).getEncoded());
		crl.verify(ca.keys.getPublic());
		assertEquals(2, crl.getVersion());
		assertEquals(ca.cert.getSubjectDN(), crl.getIssuerDN());
		assertEquals(2, crl.getRevokedCertificates().size());

		// the JDK reads and verifies what the library signed
		java.security.cert.X509CRL jdk = (java.security.cert.X509CRL) CertificateFactory.getInstance("X.509")
			.generateCRL(new ByteArrayInputStream(crl.getEncoded()));
		jdk.verify(ca.keys.getPublic());
		// The reason code 1 passed to the fixture reads as KEY_COMPROMISE in the JDK.
		assertEquals(CRLReason.KEY_COMPROMISE, jdk.getRevokedCertificate(BigInteger.valueOf(101)).getRevocationReason());

		assertTrue(crl.isRevoked(BigInteger.valueOf(101)));
		// The getters without arguments report on the entry matched by the latest isRevoked call.
		assertEquals(revokedAt, crl.getRevokedDate());
		assertEquals(1, crl.getRevokedReasonCode());
		assertEquals("keyCompromise", crl.getRevokedReason());
		assertEquals(revokedAt, crl.getRevokedCertificate(BigInteger.valueOf(101)).getRevocationDate());

		// an entry without a reason code
		assertTrue(crl.isRevoked(user3));
		// For an entry with no reason code, the name getter returns null while the code getter
		// throws ASN1Exception.
		assertNull(crl.getRevokedReason());
		try {
			crl.getRevokedReasonCode();
			fail();
		} catch (ASN1Exception expected) {
		}

		assertFalse(crl.isRevoked(BigInteger.valueOf(102)));
		// A miss on serial 102 clears the remembered entry, so the date getter returns null.
		assertNull(crl.getRevokedDate());
		assertNull(crl.getRevokedCertificate(BigInteger.valueOf(102)));
		try {
			// A key pair unrelated to the CA fails signature verification.
			crl.verify(PkiFixture.keyPair().getPublic());
			fail();
		} catch (SignatureException expected) {
		}
	}

	@Test
	public void signsOnlyAsServerToolkit() throws Exception {
		// Overrides setUp's server type for this test only; tearDown clears it.
		System.setProperty("jets.type", "android");
		try {
			ca.crl(new Date(now - DAY), new Date(now + DAY));
			fail();
		} catch (CRLException expected) {
		}
	}

	@Test
	public void verifiesCertificatesAgainstTheCrl() throws Exception {
		X509Certificate good = ca.issue("CN=Good,O=Belnenia,C=KR", BigInteger.valueOf(102));
		X509Certificate bad = ca.issue("CN=Bad,O=Belnenia,C=KR", BigInteger.valueOf(101));
		Date revokedAt = new Date(now - 3600000);
		X509CRL crl = ca.crl(new Date(now - DAY), new Date(now + DAY),
			PkiFixture.revoked(BigInteger.valueOf(101), revokedAt, 4));

		crl.verifyCRL(good, ca.cert);
		try {
			crl.verifyCRL(bad, ca.cert);
			fail();
		} catch (CertificateRevokedException e) {
			// The message must end with the revocation date as Date.toString prints it and the
			// reason name, each after a fixed label.
			assertTrue(e.getMessage(), e.getMessage().endsWith("\ud3d0\uc9c0\uc77c:[" + revokedAt + "], \ud3d0\uc9c0\uc0ac\uc720:superseded"));
		}
	}

	@Test
	public void verifyCrlRejectsWrongIssuerKeyUsageSignatureAndAki() throws Exception {
		X509Certificate good = ca.issue("CN=Good,O=Belnenia,C=KR", BigInteger.valueOf(102));
		X509CRL crl = ca.crl(new Date(now - DAY), new Date(now + DAY));

		PkiFixture.Ca other = new PkiFixture.Ca("CN=Other CA,O=Belnenia,C=KR", true);
		try {
			// A certificate from a different CA does not match the CRL's issuer, and this is
			// reported as CRLSignatureException.
			crl.verifyCRL(other.issue("CN=Else,O=Belnenia,C=KR", BigInteger.TEN), ca.cert);
			fail();
		} catch (CRLSignatureException expected) {
		}

		// Same DN as the fixture CA but built with false, which, as the expected exception shows,
		// leaves out the CRLSign key usage.
		PkiFixture.Ca noCrlSign = new PkiFixture.Ca(CA_DN, false);
		try {
			noCrlSign.crl(new Date(now - DAY), new Date(now + DAY)).verifyCRL(good, noCrlSign.cert);
			fail();
		} catch (InvalidKeyUsageException expected) {
		}

		// Same DN but a different key: the issuer names match, so only the signature check against
		// ca.cert fails.
		PkiFixture.Ca sameName = new PkiFixture.Ca(CA_DN, true);
		try {
			sameName.crl(new Date(now - DAY), new Date(now + DAY)).verifyCRL(good, ca.cert);
			fail();
		} catch (SignatureException expected) {
		}

		// Each case spoils one authority key identifier field: the key identifier, the issuer
		// serial number, or the issuer name.
		assertAkiRejected(PkiFixture.aki(new byte[20], CA_DN, ca.cert.getSerialNumber()));
		assertAkiRejected(PkiFixture.aki(PkiFixture.keyId(ca.keys.getPublic()), CA_DN, BigInteger.ONE));
		assertAkiRejected(PkiFixture.aki(PkiFixture.keyId(ca.keys.getPublic()), "CN=Other CA,O=Belnenia,C=KR",
			ca.cert.getSerialNumber()));
	}

	private void assertAkiRejected(AuthorityKeyID aki) throws Exception {
		// Built by hand so the CRL carries exactly the given AKI while still being signed with the
		// real CA key, so any failure comes from the AKI.
		X509CRL crl = new X509CRL();
		crl.setSignatureAlgorithm(PkiFixture.SHA256_RSA);
		crl.setIssuerDN(PkiFixture.name(CA_DN));
		crl.setThisUpdate(new Date(now - DAY));
		crl.setNextUpdate(new Date(now + DAY));
		crl.addExtension(aki);
		crl.sign(ca.keys.getPrivate());
		try {
			new X509CRL(crl.getEncoded()).verifyCRL(ca.issue("CN=Good,O=Belnenia,C=KR", BigInteger.ONE), ca.cert);
			fail();
		} catch (CRLException e) {
			// The exact class is required, so a more specific exception type does not pass.
			assertEquals(CRLException.class, e.getClass());
		}
	}

	@Test
	public void checksTimeValidityAndUpdateWindow() throws Exception {
		// With thisUpdate a day ahead, both the validity check and the update-window query throw
		// CRLDateInvalidException.
		X509CRL future = ca.crl(new Date(now + DAY), new Date(now + 2 * DAY));
		try {
			future.checkTimeValidity();
			fail();
		} catch (CRLDateInvalidException expected) {
		}
		try {
			future.isUpdateTime();
			fail();
		} catch (CRLDateInvalidException expected) {
		}

		// A CRL past its nextUpdate gives a plain CRLException, again checked by exact class.
		X509CRL expired = ca.crl(new Date(now - 2 * DAY), new Date(now - DAY));
		try {
			expired.checkTimeValidity();
			fail();
		} catch (CRLException e) {
			assertEquals(CRLException.class, e.getClass());
		}

		// Valid now, with nextUpdate one hour away.
		X509CRL current = ca.crl(new Date(now - DAY), new Date(now + 3600000));
		current.checkTimeValidity();
		assertFalse(current.isUpdateTime());
		// Raising the overlap puts the same CRL inside its update window; the property is read at
		// call time, after the CRL was built.
		System.setProperty("jets.crl.overlapTime", "120");
		assertTrue(current.isUpdateTime());
	}
}
