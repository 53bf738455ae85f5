/*
 * Signs a message with a sender's certificate and key read from files, envelops it for one
 * recipient, then parses the result, opens it with the recipient's key and checks the signer
 * certificate, content and signing time. The round trip runs once per digest. A last envelope
 * shows that a key which is not the recipient's cannot open it. The test sets the CA directory
 * system property, and clearSettings removes it after each test.
 */
package belnenia.pki.pkix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.pkcs.PKCSException;

/** B5: signNEnvelop to a recipient, then open, verify the signer and read the signing time. */
public class SignedAndEnvelopedDataTest {
	private static final byte[] MSG = "서명하고 봉투에 담은 메시지".getBytes(StandardCharsets.UTF_8);

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void clearSettings() {
		// Removes the directory set in the test, so later tests do not resolve issuers from a
		// temporary folder JUnit has already deleted.
		System.clearProperty("jets.ca.certDir");
	}

	@Test
	public void signNEnvelopThenOpenAndVerify() throws Exception {
		PkiFixture.Ca ca = new PkiFixture.Ca(PkiFixture.CA_DN, false);
		Party sender = new Party(ca, "CN=Sender,O=Belnenia,C=KR", 21);
		Party recipient = new Party(ca, "CN=Recipient,O=Belnenia,C=KR", 22);
		// setsignCert looks the issuer's certificate up through JeTS's CA certificate directory.
		File caDir = tmp.newFolder("ca");
		Files.write(new File(caDir, "ca.der").toPath(), ca.cert.getEncoded());
		System.setProperty("jets.ca.certDir", caDir.getPath());
		File certFile = tmp.newFile("signCert.der");
		Files.write(certFile.toPath(), sender.cert.getEncoded());
		File keyFile = tmp.newFile("signPri.key");
		Files.write(keyFile.toPath(), sender.encKey);

		// One digest comes from the library's constants and one is built from its object
		// identifier alone, so both ways of naming a digest pass through signNEnvelop.
		AlgorithmID[] digests = { AlgorithmID.sha1, new AlgorithmID(new belnenia.pki.asn1.ObjectID("2.16.840.1.101.3.4.2.1"), null) };
		for (AlgorithmID digest : digests) {
			// Passing null leaves the content-encryption algorithm to the class; the last envelope
			// names Triple DES explicitly.
			SignedAndEnvelopedData sed = new SignedAndEnvelopedData(MSG, null);
			sed.setsignCert(certFile.getPath(), keyFile.getPath(), Party.PWD);
			sed.setIncludeSigningTime(true);
			sed.addRecipient(recipient.cert.getEncoded());
			byte[] der = sed.signNEnvelop(digest);

			SignedAndEnvelopedData open = new SignedAndEnvelopedData(der);
			open.setRecipientKey(recipient.encKey, Party.PWD);
			X509Certificate[] signers = open.verify();
			assertEquals(1, signers.length);
			assertArrayEquals(sender.cert.getEncoded(), signers[0].getEncoded());
			assertArrayEquals(MSG, open.getContent());
			ArrayList times = open.getSigningTime();
			assertEquals(1, times.size());
			long t = ((Date) times.get(0)).getTime();
			// The signing time must lie within 120000 ms, two minutes, of the clock on either
			// side, since the difference is taken as an absolute value.
			assertTrue(Math.abs(System.currentTimeMillis() - t) < 120_000);
		}

		// Only the recipient's key opens it.
		SignedAndEnvelopedData sed = new SignedAndEnvelopedData(MSG, AlgorithmID.des_EDE3_CBC);
		sed.setsignCert(certFile.getPath(), keyFile.getPath(), Party.PWD);
		sed.addRecipient(recipient.cert.getEncoded());
		// No digest argument and no signing time here; this case only checks who can decrypt.
		SignedAndEnvelopedData open = new SignedAndEnvelopedData(sed.signNEnvelop());
		// The sender signed the envelope but is not its recipient, so verify must throw
		// PKCSException; the empty catch accepts it.
		open.setRecipientKey(sender.encKey, Party.PWD);
		try {
			open.verify();
			fail();
		} catch (PKCSException e) {
		}
	}
}
