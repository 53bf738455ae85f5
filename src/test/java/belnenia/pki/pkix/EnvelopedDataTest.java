/*
 * Envelops one message to two recipient certificates and opens it as one of them. A shared CA and
 * two parties are built once in setUp. envelop() produces the DER message, and each test reparses
 * it through the parsing constructor before calling findRecipientInfo or setupCipher. The cases
 * cover the default and SEED content ciphers, and locating a recipient by issuer and serial or by
 * a hand-built subject key identifier entry. They also cover refusal of wrong keys, passwords and
 * certificates, and opening with a content key decrypted outside EnvelopedData.
 */
package belnenia.pki.pkix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

import org.junit.BeforeClass;
import org.junit.Test;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.ConSpec;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.OctetString;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.asn1.SET;

/** B5: EnvelopedData to recipient certificates, opened with the recipient's key. */
public class EnvelopedDataTest {
	/**
	 * Hangul plus ASCII, so every round trip is compared on the UTF-8 bytes rather than on
	 * characters.
	 */
	private static final byte[] MSG = "봉투에 담을 메시지 - enveloped".getBytes(StandardCharsets.UTF_8);
	private static Party alice;
	private static Party bob;

	@BeforeClass
	public static void setUp() throws Exception {
		// false leaves out cRLSign, because this CA only signs the parties' certificates.
		PkiFixture.Ca ca = new PkiFixture.Ca(PkiFixture.CA_DN, false);
		// Both parties share one issuer, so their issuer-and-serial identifiers differ only in
		// serial, 11 against 12.
		alice = new Party(ca, "CN=Alice,O=Belnenia,C=KR", 11);
		bob = new Party(ca, "CN=Bob,O=Belnenia,C=KR", 12);
	}

	/**
	 * Alice and Bob both receive the content key. A null algorithm leaves the choice to
	 * EnvelopedData, which the first test expects to be des_EDE3_CBC.
	 */
	private static byte[] envelop(AlgorithmID alg) throws Exception {
		EnvelopedData ed = new EnvelopedData(MSG, alg);
		ed.addRecipient(alice.cert.getEncoded());
		ed.addRecipient(bob.cert.getEncoded());
		return ed.envelop();
	}

	@Test
	public void envelopAndOpenWith3DesAndSeed() throws Exception {
		// null stands for the default cipher, checked as des_EDE3_CBC. Each IV length is that
		// cipher's block size: 8 bytes for triple DES and 16 for SEED.
		AlgorithmID[] algs = { null, AlgorithmID.seed_CBC };
		int[] ivLengths = { 8, 16 };
		for (int i = 0; i < algs.length; i++) {
			byte[] der = envelop(algs[i]);
			EnvelopedData ed = new EnvelopedData(der);
			assertEquals((algs[i] == null ? AlgorithmID.des_EDE3_CBC : algs[i]).getOID(), ed.getEncAlgorithm().getOID());
			assertEquals(ivLengths[i], ed.getIV().length);
			assertNotEquals(MSG.length, ed.getContent().length); // still encrypted
			// Bob's encrypted PKCS #8 key is opened with PWD and used to unwrap the content key
			// from his recipient entry. Only after this does getContent return plaintext.
			ed.setupCipher(bob.cert.getEncoded(), bob.encKey, Party.PWD);
			assertArrayEquals(MSG, ed.getContent());
		}
	}

	@Test
	public void findRecipientByIssuerSerialAndBySki() throws Exception {
		byte[] der = envelop(null);
		EnvelopedData ed = new EnvelopedData(der);
		int a = ed.findRecipientInfo(alice.cert.getEncoded());
		int b = ed.findRecipientInfo(bob.cert.getEncoded());
		assertNotEquals(-1, a);
		assertNotEquals(-1, b);
		assertNotEquals(a, b);
		PkiFixture.Ca other = new PkiFixture.Ca("CN=Other CA,O=Belnenia,C=KR", false);
		// The same subject DN and serial under a different CA gives a different issuer, so no
		// entry matches and the result is -1.
		assertEquals(-1, ed.findRecipientInfo(new Party(other, "CN=Alice,O=Belnenia,C=KR", 11).cert.getEncoded()));

		// The same message with Bob's entry rewritten as a CMS version 2 recipient (rid = [0] subjectKeyIdentifier).
		ASN1 ci = DERCoder.decode(der);
		// Component 1 of the ContentInfo is the [0] wrapper, and getValue yields the EnvelopedData
		// SEQUENCE. Its component 1 is the recipientInfos SET, indexed here by Bob's position b.
		ASN1 env = (ASN1) ci.getComponentAt(1).getValue();
		ASN1 ri = env.getComponentAt(1).getComponentAt(b);
		SEQUENCE v2 = new SEQUENCE();
		v2.addComponent(new INTEGER(2));
		// The key ID is SHA-1 over Bob's encoded public key, the same value PkiFixture writes into
		// his certificate's SKI. This lets findRecipientInfo match on the certificate extension.
		v2.addComponent(new ConSpec(0, new OctetString(PkiFixture.keyId(bob.keys.getPublic())), true));
		// Components 2 and 3 of Bob's entry, the key encryption algorithm and the encrypted key,
		// are reused as they are.
		v2.addComponent(ri.getComponentAt(2));
		v2.addComponent(ri.getComponentAt(3));
		// The new SET holds only Bob, so he becomes index 0 and Alice is no longer findable.
		SET ris = new SET();
		ris.addComponent(v2);
		SEQUENCE env2 = new SEQUENCE();
		// The EnvelopedData's components 0 and 2 are kept, so the encrypted content and its
		// algorithm are unchanged.
		env2.addComponent(env.getComponentAt(0));
		env2.addComponent(ris);
		env2.addComponent(env.getComponentAt(2));
		SEQUENCE ci2 = new SEQUENCE();
		// The outer content type is reused, and the rebuilt body goes back under the [0] tag.
		ci2.addComponent(ci.getComponentAt(0));
		ci2.addComponent(new ConSpec(0, env2));

		EnvelopedData byKeyId = new EnvelopedData(DERCoder.encode(ci2));
		assertEquals(2, byKeyId.getRecipients()[0].getVersion());
		assertEquals(0, byKeyId.findRecipientInfo(bob.cert.getEncoded()));
		assertEquals(-1, byKeyId.findRecipientInfo(alice.cert.getEncoded()));
		// Decryption must still work when the recipient was identified by key ID instead of issuer
		// and serial.
		byKeyId.setupCipher(bob.cert.getEncoded(), bob.encKey, Party.PWD);
		assertArrayEquals(MSG, byKeyId.getContent());
	}

	@Test
	public void wrongKeyOrPasswordFails() throws Exception {
		EnvelopedData ed = new EnvelopedData(MSG, null);
		ed.addRecipient(alice.cert.getEncoded());
		byte[] der = ed.envelop();
		try {
			// Bob's key does not match the only recipient, Alice, so setRecipientKey must throw.
			new EnvelopedData(der).setRecipientKey(bob.keys.getPrivate());
			fail();
		} catch (GeneralSecurityException e) {
		}
		try {
			// The correct key file with a wrong password must also fail during key decryption.
			new EnvelopedData(der).setRecipientKey(alice.encKey, "wrong-pass");
			fail();
		} catch (GeneralSecurityException e) {
		}
		try {
			// Bob's certificate matches no recipient entry, which surfaces as a PKCSException.
			new EnvelopedData(der).setupCipher(bob.cert.getEncoded(), bob.encKey, Party.PWD);
			fail();
		} catch (belnenia.pki.pkcs.PKCSException e) {
		}
	}

	@Test
	public void openWithAKeyDecryptedElsewhere() throws Exception {
		EnvelopedData ed = new EnvelopedData(envelop(AlgorithmID.seed_CBC));
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE");
		rsa.init(Cipher.DECRYPT_MODE, alice.keys.getPrivate());
		// getEncryptedKey returns the RSA-wrapped content key from Alice's entry. PKCS #1 v1.5
		// decryption in SunJCE yields the raw key bytes that this overload of setupCipher takes.
		ed.setupCipher(rsa.doFinal(ed.getEncryptedKey(alice.cert.getEncoded())));
		assertArrayEquals(MSG, ed.getContent());
		// The SEED content key is 16 bytes.
		assertEquals(16, ed.getSecretKey().length);
	}
}
