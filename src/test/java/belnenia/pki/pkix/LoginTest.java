/*
 * Builds signed and encrypted login messages on a client Login and opens and checks them on a
 * server-side Login. client() fills a Login with a transaction ID, random bytes, an SSN, user
 * data, the server certificate as the peer, and the signer's encrypted key, then makeLoginData
 * emits the message. The server side first calls setupCipher, with either the server's encrypted
 * key and password or a plain private key, then parseLoginData. Passing true to parseLoginData
 * also validates the signer's path, using anchors from jets.trustAnchorDir and intermediates from
 * jets.ca.certDir; both properties are cleared after each test. Further cases sign the
 * to-be-signed bytes externally and check an ExtendedTrustAnchor's name constraints with the JeTS
 * validator.
 */
package belnenia.pki.pkix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.util.Collections;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralSubtree;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import belnenia.crypto.cert.validator.ExtendedPKIXParameters;
import belnenia.crypto.cert.validator.PKIXCertPath;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.ObjectID;

/** B5: certificate login messages with PKIX path validation, and trust anchors with name constraints. */
public class LoginTest {
	/**
	 * Shared by every test. Later tests add further parties under other CAs as needed.
	 */
	private static PkiFixture.Ca ca;
	private static Party user;
	private static Party server;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void setUp() throws Exception {
		ca = new PkiFixture.Ca(PkiFixture.CA_DN, false);
		user = new Party(ca, "CN=User,O=Belnenia,C=KR", 31);
		server = new Party(ca, "CN=Server,O=Belnenia,C=KR", 32);
	}

	@After
	public void clearSettings() {
		// Cleared so a test that sets no folders does not inherit another test's anchors or CA
		// certificates.
		System.clearProperty("jets.trustAnchorDir");
		System.clearProperty("jets.ca.certDir");
	}

	/** The CA becomes the one trust anchor of JeTS's settings. */
	private void trustCa() throws Exception {
		// The rule gives each test a new root, so the fixed name "anchors" is free as long as
		// trustCa runs at most once per test.
		File dir = tmp.newFolder("anchors");
		Files.write(new File(dir, "ca.der").toPath(), ca.cert.getEncoded());
		System.setProperty("jets.trustAnchorDir", dir.getPath());
	}

	private static Login client(Party signer) throws Exception {
		Login l = new Login();
		// The server side later checks that this ID comes back as 24 bytes.
		l.settid(l.generateTID());
		l.setRandom(new byte[] { 1, 2, 3, 4 });
		l.setSsn("8001011234567");
		l.setUserData("로그인 데이터".getBytes(StandardCharsets.UTF_8));
		// The server's certificate is the peer, so only the server's key can open the message.
		l.setPeerCert(server.cert.getEncoded());
		// The signer's PKCS #8 key is decrypted with PWD for signing.
		l.setsignCert(signer.cert.getEncoded(), signer.encKey, Party.PWD);
		return l;
	}

	@Test
	public void loginMadeAndParsedWithPathValidation() throws Exception {
		trustCa();
		Login c = client(user);
		byte[] msg = c.makeLoginData();

		Login s = new Login(msg);
		s.setupCipher(server.cert.getEncoded(), server.encKey, Party.PWD);
		// true makes the server validate the signer's certificate against the anchor folder set by
		// trustCa.
		s.parseLoginData(true);
		assertArrayEquals(c.gettid(), s.gettid());
		assertEquals(24, s.gettid().length);
		assertArrayEquals(c.getRandom(), s.getRandom());
		assertEquals("8001011234567", s.getSsn());
		assertArrayEquals(c.getUserData(), s.getUserData());
		assertArrayEquals(user.cert.getEncoded(), s.getSignerCerts()[0].getEncoded());

		// The same message opened with an already decrypted key.
		Login s2 = new Login();
		s2.setupCipher(server.keys.getPrivate());
		s2.parseLoginData(msg, true);
		assertEquals("8001011234567", s2.getSsn());
	}

	@Test
	public void untrustedSignerRefused() throws Exception {
		trustCa();
		// The subject DN and serial equal the user's, but the issuing CA is not an anchor.
		Party stranger = new Party(new PkiFixture.Ca("CN=Stranger CA,O=Elsewhere,C=KR", false), "CN=User,O=Belnenia,C=KR", 31);
		byte[] msg = client(stranger).makeLoginData();
		Login s = new Login(msg);
		s.setupCipher(server.cert.getEncoded(), server.encKey, Party.PWD);
		try {
			// Validation is on, so the unknown issuer is refused at path building.
			s.parseLoginData(true);
			fail();
		} catch (CertPathValidatorException e) {
		}
		s.parseLoginData(false); // the signature itself is good
		assertEquals("8001011234567", s.getSsn());
	}

	@Test
	public void pathCompletedFromTheCaFolderUpToTheRootAnchor() throws Exception {
		PkiFixture.Ca root = new PkiFixture.Ca("CN=Root CA,O=Belnenia,C=KR", false);
		PkiFixture.Ca inter = new PkiFixture.Ca("CN=Sub CA,O=Belnenia,C=KR", false);
		// The root issues the sub CA's certificate, with serial 2000.
		X509Certificate interCert = subCa(root, inter);
		File anchors = tmp.newFolder("anchors");
		File cas = tmp.newFolder("cas");
		Files.write(new File(anchors, "root.der").toPath(), root.cert.getEncoded());
		Files.write(new File(cas, "sub.der").toPath(), interCert.getEncoded());
		System.setProperty("jets.trustAnchorDir", anchors.getPath());
		System.setProperty("jets.ca.certDir", cas.getPath());

		Login s = new Login();
		s.setupCipher(server.keys.getPrivate());
		// The path runs from the user to the sub CA, found in the CA folder, and up to the root
		// anchor.
		s.parseLoginData(client(new Party(inter, "CN=User,O=Belnenia,C=KR", 41)).makeLoginData(), true);
		assertEquals("8001011234567", s.getSsn());

		// Under a root that is not the anchor but has its DN, the path is refused.
		Party stranger = new Party(new PkiFixture.Ca(root.dn, false), "CN=User,O=Belnenia,C=KR", 42);
		try {
			s.parseLoginData(client(stranger).makeLoginData(), true);
			fail();
		} catch (CertPathValidatorException e) {
		}
	}

	/** The certificate of a sub CA that the root issued. */
	private static X509Certificate subCa(PkiFixture.Ca root, PkiFixture.Ca inter) throws Exception {
		long now = System.currentTimeMillis();
		// pathLen 0 with keyCertSign lets the sub CA issue end-entity certificates only. Its
		// validity runs from a day back to 30 days ahead, and it carries no SKI or AKI.
		return PkiFixture.cert(inter.dn, root.dn, BigInteger.valueOf(2000), inter.keys.getPublic(),
			root.keys.getPrivate(), new Date(now - PkiFixture.DAY), new Date(now + 30 * PkiFixture.DAY),
			PkiFixture.caConstraints(0), PkiFixture.keyUsage(org.bouncycastle.asn1.x509.KeyUsage.keyCertSign));
	}

	@Test
	public void pathEndsAtAnIntermediateAnchor() throws Exception {
		PkiFixture.Ca root = new PkiFixture.Ca("CN=Root CA,O=Belnenia,C=KR", false);
		PkiFixture.Ca inter = new PkiFixture.Ca("CN=Sub CA,O=Belnenia,C=KR", false);
		X509Certificate interCert = subCa(root, inter);
		File anchors = tmp.newFolder("anchors");
		File cas = tmp.newFolder("cas");
		// The sub CA is itself an anchor. Success means validation ends there, even though the
		// root also sits in the CA folder.
		Files.write(new File(anchors, "sub.der").toPath(), interCert.getEncoded());
		Files.write(new File(cas, "sub.der").toPath(), interCert.getEncoded());
		Files.write(new File(cas, "root.der").toPath(), root.cert.getEncoded());
		System.setProperty("jets.trustAnchorDir", anchors.getPath());
		System.setProperty("jets.ca.certDir", cas.getPath());

		Login s = new Login();
		s.setupCipher(server.keys.getPrivate());
		s.parseLoginData(client(new Party(inter, "CN=User,O=Belnenia,C=KR", 43)).makeLoginData(), true);
		assertEquals("8001011234567", s.getSsn());
	}

	@Test
	public void twoStepLoginWithExternalSignature() throws Exception {
		trustCa();
		// SHA-256 identifier with absent parameters, the hash getTBS is asked to use.
		AlgorithmID sha256 = new AlgorithmID(new ObjectID("2.16.840.1.101.3.4.2.1"), null);
		Login c = client(user);
		// getTBS returns the bytes to sign outside Login, which makeLoginData(signature) then
		// embeds.
		byte[] tbs = c.getTBS(sha256);
		Signature sig = Signature.getInstance("SHA256withRSA", "SunRsaSign");
		sig.initSign(user.keys.getPrivate());
		sig.update(tbs);
		Login s = new Login();
		s.setupCipher(server.keys.getPrivate());
		s.parseLoginData(c.makeLoginData(sig.sign()), true);
		assertArrayEquals(c.getUserData(), s.getUserData());

		// A token that signs other bytes is refused.
		c = client(user);
		c.getTBS(sha256);
		sig.initSign(user.keys.getPrivate());
		sig.update(tbs);
		byte[] forged = c.makeLoginData(sig.sign());
		try {
			// Validation is off here, so the failure comes from the signature check alone.
			s.parseLoginData(forged, false);
			fail();
		} catch (SignatureException e) {
		}
	}

	@Test
	public void extendedTrustAnchorNameConstraintsAndSettings() throws Exception {
		// Permits only names under C=KR,O=Belnenia, with no excluded subtrees.
		byte[] nc = new org.bouncycastle.asn1.x509.NameConstraints(new GeneralSubtree[] {
			new GeneralSubtree(new GeneralName(new X500Name("C=KR,O=Belnenia"))) }, null).getEncoded(ASN1Encoding.DER);
		ExtendedTrustAnchor anchor = new ExtendedTrustAnchor(ca.cert, nc);
		anchor.setValidationType("PKIX");
		anchor.setLDAPIP("127.0.0.1");
		anchor.setArlValidation(true);
		String text = anchor.toString();
		// Only the IP was set, and the output shows port 389.
		assertTrue(text, text.contains(PkiFixture.CA_DN) && text.contains("LDAPIP: 127.0.0.1, Port:389")
			&& text.contains("arlValidation: true") && text.contains("Name Constraints"));
		assertArrayEquals(nc, anchor.getNameConstraints());

		// The JeTS provider's PKIX validator accepts ExtendedPKIXParameters built around the
		// extended anchor.
		CertPathValidator v = CertPathValidator.getInstance("PKIX", "JeTS");
		ExtendedPKIXParameters params = new ExtendedPKIXParameters(Collections.singleton(anchor));
		// The path holds just the user certificate, and the anchor supplies the CA key and
		// constraints.
		v.validate(new PKIXCertPath(user.cert, "PkiPath"), params);
		// O=Elsewhere falls outside the permitted subtree, although the same CA signed the
		// certificate.
		Party outside = new Party(ca, "CN=Eve,O=Elsewhere,C=KR", 33);
		try {
			v.validate(new PKIXCertPath(outside.cert, "PkiPath"), params);
			fail();
		} catch (CertPathValidatorException e) {
		}
		// Without the constraints the same certificate is accepted.
		v.validate(new PKIXCertPath(outside.cert, "PkiPath"),
			new ExtendedPKIXParameters(Collections.singleton(new ExtendedTrustAnchor(ca.cert, null))));
	}
}
