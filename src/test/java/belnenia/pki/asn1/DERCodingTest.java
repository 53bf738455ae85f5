/*
 * Checks the DER coder and the ASN.1 classes against a stored certificate and hand-written byte
 * strings. A decoded structure must re-encode to the same bytes, and certificate fields must match
 * what the JDK's X.509 parser reports. DERInputStream is also checked as a streaming reader,
 * including a source that skips short and indefinite-length input.
 */
package belnenia.pki.asn1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.junit.Test;

public class DERCodingTest {

	/**
	 * Reads cert.der from this class's package; the names tests load the same file through this
	 * method.
	 */
	static byte[] certBytes() throws IOException {
		try (InputStream is = DERCodingTest.class.getResourceAsStream("cert.der")) {
			return is.readAllBytes();
		}
	}

	static X509Certificate jdkCert(byte[] der) throws Exception {
		return (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(der));
	}

	/**
	 * Spaces are removed first so that vectors can be grouped by element. Each pair of digits then
	 * becomes one byte; parseInt of "FF" gives 255, which the cast turns into -1.
	 */
	private static byte[] hex(String s) {
		s = s.replace(" ", "");
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	@Test
	public void certificateDecodesAndReencodesByteForByte() throws Exception {
		byte[] der = certBytes();
		X509Certificate jdk = jdkCert(der);

		ASN1Info info = new ASN1Info(der);
		// A byte-for-byte re-encoding shows that the decoder keeps every field's encoding.
		// getFirstSequence must then be exactly the signed TBS bytes.
		assertArrayEquals(der, info.toByteArray());
		assertArrayEquals(jdk.getTBSCertificate(), info.getFirstSequence());
		assertArrayEquals((byte[]) info.getComponentAt(2).getValue(), jdk.getSignature());

		ASN1 tbs = info.getComponentAt(0);
		// Index 0 of the TBS is the explicit [0] version, whose value is the INTEGER 2.
		ASN1 version = tbs.getComponentAt(0);
		assertTrue(version.instanceOf(ASN1Type.ConSpec));
		assertEquals(BigInteger.valueOf(2), ((ASN1) version.getValue()).getValue());
		assertEquals(jdk.getSerialNumber(), tbs.getComponentAt(1).getValue());

		AlgorithmID sig = new AlgorithmID(tbs.getComponentAt(2));
		assertEquals(jdk.getSigAlgOID(), sig.getOID());
		assertEquals("SHA256withRSA", sig.getName());
		// Rebuilding through AlgorithmID must give the same bytes as the original field, with
		// nothing dropped or added.
		assertArrayEquals(DERCoder.encode(tbs.getComponentAt(2)), DERCoder.encode(sig.toASN1()));

		Name subject = new Name(tbs.getComponentAt(5));
		assertEquals("CN=\ud64d\uae38\ub3d9,OU=\uac1c\uc778,O=Test Bank,C=KR", subject.getName());
		// In this certificate the issuer at index 3 equals the subject at index 5.
		assertEquals(subject, new Name(tbs.getComponentAt(3)));
		assertArrayEquals(jdk.getSubjectX500Principal().getEncoded(), DERCoder.encode(subject.toASN1()));

		assertEquals(jdk.getNotBefore(), new ChoiceOfTime(tbs.getComponentAt(4).getComponentAt(0)).getDate());
		assertArrayEquals(jdk.getPublicKey().getEncoded(), DERCoder.encode(tbs.getComponentAt(6)));
	}

	@Test
	public void derInputStreamWalksTheCertificate() throws Exception {
		byte[] der = certBytes();
		X509Certificate jdk = jdkCert(der);

		DERInputStream cert = new DERInputStream(new ByteArrayInputStream(der));
		DERInputStream tbs = cert.readSequence().readSequence();
		assertTrue(tbs.nextIsConSpec());
		assertEquals(BigInteger.valueOf(2), tbs.readConSpec().readInteger());
		assertFalse(tbs.nextIsConSpec());
		assertEquals(jdk.getSerialNumber(), tbs.readInteger());
		// 16 is the universal tag number of SEQUENCE, here the signature algorithm that follows
		// the serial.
		assertEquals(16, tbs.nextTag());
		assertEquals(jdk.getSigAlgOID(), tbs.readSequence().readOid().getID());

		// a source that skips fewer bytes than asked (as a network stream may)
		InputStream shortSkip = new FilterInputStream(new ByteArrayInputStream(der)) {
			public long skip(long n) throws IOException {
				return super.skip(Math.min(n, 1));
			}
		};
		tbs = new DERInputStream(shortSkip).readSequence().readSequence();
		// skip may return less than asked, so the loop subtracts what was actually skipped until
		// all five bytes are gone.
		for (long left = 5; left > 0;) // the version [0] element, A0 03 02 01 02
			left -= tbs.skip(left);
		assertEquals(jdk.getSerialNumber(), tbs.readInteger());
	}

	@Test
	public void builtValuesEncodeAsDer() throws Exception {
		SEQUENCE seq = new SEQUENCE();
		seq.addComponent(new INTEGER(128));
		seq.addComponent(new INTEGER(-129));
		seq.addComponent(new BOOLEAN(true));
		seq.addComponent(new ConSpec(1, new OctetString(new byte[] { 1 }), true));
		seq.addComponent(new ConSpec(2, new NULL()));
		SET set = new SET();
		set.addComponent(new OctetString(new byte[] { 2, 0 }));
		set.addComponent(new INTEGER(5));
		set.addComponent(new OctetString(new byte[] { 1 }));
		seq.addComponent(set);
		seq.addComponent(new ObjectID("1.2.840.113549"));
		seq.addComponent(AlgorithmID.sha1.toASN1());
		// 128 needs a leading 00 (02 02 00 80) because 80 alone would read as negative, and -129
		// becomes FF 7F. The implicit [1] replaces the OCTET STRING tag with 81, and the explicit
		// [2] wraps NULL as A2 02 05 00. The SET was filled as octets, integer, octets, but it
		// comes out sorted by encoding: 02..., then 04 01..., then 04 02....
		assertArrayEquals(hex("30 31 020200 80 0202FF7F 0101FF 810101 A2020500"
				+ " 310A 020105 040101 04020200 0606 2A864886F70D 3009 06052B0E03021A 0500"),
				DERCoder.encode(seq));

		byte[] longContent = new byte[300];
		byte[] enc = DERCoder.encode(new OctetString(longContent));
		// 300 is 0x012C, which is more than 127, so the long form is used: 82 announces two length
		// bytes.
		assertArrayEquals(hex("04 82 01 2C"), java.util.Arrays.copyOf(enc, 4));
		assertArrayEquals(longContent, (byte[]) DERCoder.decode(enc).getValue());
	}

	@Test
	public void contextTagsAndUnknownTypes() throws Exception {
		// [0] IMPLICIT SEQUENCE { INTEGER 7 }, [1] primitive, [APPLICATION 5] {...}
		byte[] der = hex("30 10 A0 03 020107 81 02 6869 65 05 0403414243");
		ASN1 seq = DERCoder.decode(der);
		// [0] is constructed, so it decodes as a tagged value. Only after setImplicitTag are its
		// contents read as a SEQUENCE.
		ConSpec c0 = (ConSpec) seq.getComponentAt(0);
		assertTrue(c0.instanceOf(ASN1Type.ConSpec));
		assertFalse(c0.instanceOf(ASN1Type.Sequence));
		c0.setImplicitTag(ASN1Type.Sequence);
		ASN1 inner = (ASN1) c0.getValue();
		assertTrue(inner.instanceOf(ASN1Type.Sequence));
		assertEquals(BigInteger.valueOf(7), inner.getComponentAt(0).getValue());
		assertEquals("hi", new String((byte[]) seq.getComponentAt(1).getValue()));
		assertTrue(seq.getComponentAt(1).instanceOf(ASN1Type.ConSpec));
		// An APPLICATION-class tag has no matching type and decodes as UNKNOWN, which still
		// re-encodes to its original bytes.
		assertTrue(seq.getComponentAt(2) instanceof UNKNOWN);
		assertArrayEquals(der, DERCoder.encode(seq));

		try {
			// The SEQUENCE claims 5 content bytes, but only 2 follow.
			DERCoder.decode(hex("30 05 0201"));
			fail("truncated input");
		} catch (ASN1Exception expected) {
		}
	}

	@Test
	public void enumeratedRoundTrip() throws Exception {
		// 255 needs 00 FF and 65535 needs 00 FF FF, because a set top bit would otherwise read as
		// a sign. -1 fits in one byte as FF.
		int[] values = { 0, 1, 127, 128, 255, 256, -1, -128, -129, 65535 };
		String[] encodings = { "0A0100", "0A0101", "0A017F", "0A020080", "0A0200FF", "0A020100", "0A01FF",
				"0A0180", "0A02FF7F", "0A0300FFFF" };
		for (int i = 0; i < values.length; i++) {
			byte[] der = DERCoder.encode(new ENUMERATED(values[i]));
			assertArrayEquals(String.valueOf(values[i]), hex(encodings[i]), der);
			ASN1 back = DERCoder.decode(der);
			assertTrue(back instanceof ENUMERATED);
			assertEquals(Integer.valueOf(values[i]), back.getValue());
		}
	}

	@Test
	public void indefiniteLengthConstructedOctetString() throws Exception {
		// A constructed OCTET STRING (24) of indefinite length (80) holds two primitive segments
		// and ends with the 00 00 marker.
		byte[] ber = hex("24 80 04 03 616263 04 02 6465 00 00");

		DERInputStream dis = new DERInputStream(new ByteArrayInputStream(ber));
		// The returned stream joins the segments' contents and ends at the end-of-contents marker.
		InputStream content = dis.readOctetString();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int c;
		while ((c = content.read()) != -1)
			bos.write(c);
		assertEquals("abcde", bos.toString("US-ASCII"));

		ASN1 os = DERCoder.decode(ber);
		assertEquals("abcde", new String((byte[]) os.getValue(), "US-ASCII"));
		// Only the joined value is kept, so re-encoding gives one primitive, definite-length
		// string rather than the BER form that was read.
		assertArrayEquals(hex("04 05 6162636465"), DERCoder.encode(os));

		// the same inside an indefinite-length SEQUENCE, followed by another element
		ASN1 seq = DERCoder.decode(hex("30 80 24 80 04 01 61 00 00 02 01 05 00 00"));
		assertEquals(2, seq.countComponents());
		// Both indefinite lengths become definite, and the inner constructed string becomes
		// primitive.
		assertArrayEquals(hex("30 06 04 01 61 02 01 05"), DERCoder.encode(seq));
	}

	@Test
	public void timesAndChoiceOfTime() throws Exception {
		java.util.Date d = new java.util.Date(1700000000123L); // 2023-11-14T22:13:20.123Z
		// Milliseconds are dropped, since this UTCTime form carries seconds as its smallest unit.
		assertArrayEquals("231114221320Z".getBytes("US-ASCII"),
				(byte[]) stripHeader(DERCoder.encode(new ChoiceOfTime(d).toASN1())));
		// This instant is past what a two-digit UTCTime year can hold, so ChoiceOfTime must choose
		// GeneralizedTime.
		java.util.Date far = new java.util.Date(2600000000000L); // 2052
		ASN1 t = new ChoiceOfTime(far).toASN1();
		assertTrue(t.instanceOf(ASN1Type.GeneralizedTime));
		assertEquals(far, new ChoiceOfTime(DERCoder.decode(DERCoder.encode(t))).getDate());

		UTCTime offset = new UTCTime();
		// A UTCTime may omit seconds and carry an offset. 07:13 at +0900 is 22:13:00 UTC, which is
		// 20 seconds before the 22:13:20 instant at 1700000000000, hence the expected value.
		offset.setValue("2311150713+0900");
		assertEquals(new java.util.Date(1700000000000L - 20000L), offset.getValue());
	}

	/**
	 * Drops a tag byte and a one-byte length, so it fits only contents shorter than 128 bytes,
	 * such as the UTCTime above.
	 */
	private static byte[] stripHeader(byte[] der) {
		return java.util.Arrays.copyOfRange(der, 2, der.length);
	}
}
