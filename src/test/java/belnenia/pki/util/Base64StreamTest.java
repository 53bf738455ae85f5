/*
 * Round-trips bytes through Base64OutputStream and Base64InputStream, checking the output against
 * java.util.Base64's plain and MIME encoders, reads of different sizes, and either rejection or
 * lenient skipping of malformed input. encode and decode are the shared helpers; decode reads in
 * small chunks so reads cross group boundaries.
 */
package belnenia.pki.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import org.junit.Test;

public class Base64StreamTest {

	private static byte[] data(int n) {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++)
			b[i] = (byte) (i * 7 + 3);
		return b;
	}

	/**
	 * b must hold at least one byte, because b[0] is written on its own.
	 */
	private static String encode(byte[] b, boolean breakLines) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		Base64OutputStream os = new Base64OutputStream(bos, breakLines);
		// one single byte, then the rest as a block
		os.write(b[0]);
		os.write(b, 1, b.length - 1);
		os.close();
		return bos.toString("US-ASCII");
	}

	private static byte[] decode(String s) throws IOException {
		Base64InputStream is = new Base64InputStream(new ByteArrayInputStream(s.getBytes("US-ASCII")));
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Five bytes is neither a multiple of 3 nor of 4, so reads end partway through a group;
		// the loop stops on 0 or -1.
		byte[] buf = new byte[5];
		int n;
		while ((n = is.read(buf, 0, buf.length)) > 0)
			bos.write(buf, 0, n);
		return bos.toByteArray();
	}

	@Test
	public void encodesAndDecodesWithAndWithoutLineBreaks() throws Exception {
		// Lengths 1, 2 and 3 give two padding characters, one, and none.
		for (int n = 1; n <= 3; n++) {
			byte[] b = data(n);
			assertEquals(Base64.getEncoder().encodeToString(b), encode(b, false));
			assertArrayEquals(b, decode(encode(b, false)));
		}

		byte[] b = data(200);
		String plain = encode(b, false);
		assertEquals(Base64.getEncoder().encodeToString(b), plain);
		String broken = encode(b, true);
		// 200 bytes make 268 characters: four 64-character lines joined by CRLF and a last line of
		// 12, with no trailing CRLF.
		assertEquals(Base64.getMimeEncoder(64, new byte[] { 13, 10 }).encodeToString(b), broken);
		assertArrayEquals(b, decode(broken));
		assertArrayEquals(b, decode(plain));
		assertEquals(JetsUtil.toBase64String(b), plain);
		// a padded last group after a full 64-character line starts a new line
		b = data(49);
		assertEquals(Base64.getMimeEncoder(64, new byte[] { 13, 10 }).encodeToString(b), encode(b, true));

		// a zero-length read takes nothing from the decoded bytes
		Base64InputStream is = new Base64InputStream(new ByteArrayInputStream("QUJD".getBytes("US-ASCII")));
		byte[] two = new byte[2];
		// QUJD decodes to ABC, and the single-byte read takes the A.
		assertEquals('A', is.read());
		assertEquals(0, is.read(two, 0, 0));
		assertEquals(0, two[0]);
		assertEquals(2, is.read(two, 0, 2));
		assertArrayEquals("BC".getBytes("US-ASCII"), two);
	}

	@Test
	public void malformedInputRaisesBase64Exception() throws Exception {
		// In order: a character outside the alphabet, a length of 7, non-zero leftover bits in a
		// group with one pad, the same in a group with two pads, three pads, and a leading pad.
		String[] bad = { "QUJD$A==", "QUJDRA=", "QUJ=", "QR==", "Q===", "=QUJ" };
		for (int i = 0; i < bad.length; i++) {
			try {
				decode(bad[i]);
				fail(bad[i]);
			} catch (Base64Exception expected) {
			}
		}
		// characters outside the alphabet may be skipped on request
		Base64InputStream lenient = new Base64InputStream(new ByteArrayInputStream("QU JD\t".getBytes("US-ASCII")), true);
		byte[] out = new byte[3];
		assertEquals(3, lenient.read(out, 0, 3));
		assertArrayEquals("ABC".getBytes("US-ASCII"), out);
	}
}
