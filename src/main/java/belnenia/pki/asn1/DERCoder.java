/*
 * Converts between ASN1 objects and tag-length-value bytes. Encoding goes through ASN1.writeDER,
 * which buffers the contents and passes the measured size to writeHeader, so every written length
 * is definite. Decoding starts at readElement, which parses identifier and length octets, creates
 * the object for the tag and hands its content to decodeBody; constructed objects call readElement
 * again for their children, so parsing recurses down the tree.
 */
package belnenia.pki.asn1;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import belnenia.pki.util.JetsUtil;

/**
 * ASN.1 객체를 DER로 부호화하고, DER(또는 BER) 바이트열을 ASN.1 객체로 복호화한다.
 * 
 * 등록되지 않은 태그는 {@link UNKNOWN}으로 읽어 내용을 그대로 보존한다. 무한 길이 부호화와 구성형 문자열도 읽을 수 있으며,
 * 다시 부호화하면 DER이 된다.
 */
public class DERCoder implements ASN1Constant {

	/**
	 * ASN.1 객체를 DER 바이트열로 부호화한다.
	 */
	public static byte[] encode(ASN1 asn) throws ASN1Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			asn.writeDER(bos);
		} catch (IOException e) {
			throw new ASN1Exception(e.toString());
		}
		return bos.toByteArray();
	}

	/**
	 * 바이트열에서 ASN.1 객체 하나를 복호화한다.
	 */
	public static ASN1 decode(byte[] b) throws ASN1Exception {
		if (b == null)
			throw new ASN1Exception("\ubcf5\ud638\ud654\ud560 \ub370\uc774\ud130\uac00 \uc5c6\uc2b5\ub2c8\ub2e4.");
		// Only the first element is read; any bytes after it are ignored.
		return decode(new ByteArrayInputStream(b));
	}

	/**
	 * 스트림에서 ASN.1 객체 하나를 읽는다. 스트림은 그 객체의 끝까지만 읽힌다.
	 */
	static ASN1 decode(InputStream is) throws ASN1Exception {
		ASN1 asn;
		try {
			asn = readElement(is);
		} catch (IOException e) {
			throw new ASN1Exception("DER \ubcf5\ud638\ud654 \uc624\ub958: " + e.toString());
		}
		if (asn == null)
			throw new ASN1Exception("DER \ubcf5\ud638\ud654 \uc624\ub958: \ub370\uc774\ud130\uac00 \uc5c6\uc2b5\ub2c8\ub2e4.");
		return asn;
	}

	/**
	 * 다음 ASN.1 객체를 읽는다.
	 * 
	 * @return 읽은 객체. 스트림 끝이거나 무한 길이 부호화의 끝 표시(00 00)이면 null
	 */
	static ASN1 readElement(InputStream is) throws IOException, ASN1Exception {
		int b = is.read();
		if (b < 0)
			return null;

		int tagClass = b & 0xC0;
		boolean constructed = (b & CONSTRUCTED) != 0;
		int tagNo = b & 0x1F;
		// Low bits 11111 announce a long tag number in base-128 bytes, high bit set on all but the
		// last: 81 48 gives (1 << 7) | 0x48 = 200.
		if (tagNo == 0x1F) {
			tagNo = 0;
			int c;
			do {
				c = is.read();
				if (c < 0)
					throw new EOFException();
				tagNo = (tagNo << 7) | (c & 0x7F);
			} while ((c & 0x80) != 0);
		}

		int length = readLength(is);
		// The length is read first, so an end-of-contents pair 00 00 is consumed whole before null
		// is returned.
		if (b == 0) {
			if (length != 0)
				throw new ASN1Exception("\ub05d \ud45c\uc2dc\uc758 \uae38\uc774\uac00 0\uc774 \uc544\ub2d9\ub2c8\ub2e4.");
			return null;
		}

		ASN1Type type = new ASN1Type(tagNo, "UNKNOWN", tagClass);
		ASN1 asn;
		try {
			asn = ASN1Type.create(type);
		} catch (InstantiationException e) {
			throw new ASN1Exception(e.toString());
		}
		// An UNKNOWN object takes the tag as read, so re-encoding reproduces the original class
		// and number.
		if (asn instanceof UNKNOWN)
			asn.TYPE = type;
		asn.setConstructed(constructed);

		if (length < 0) {
			if (!constructed)
				throw new ASN1Exception("\uae30\ubcf8\ud615\uc5d0\ub294 \ubb34\ud55c \uae38\uc774 \ubd80\ud638\ud654\uac00 \ud5c8\uc6a9\ub418\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.");
			decodeBody(asn, true, is, -1);
		} else {
			// The content is copied in pieces of at most 8192 bytes, and the object then decodes
			// from a stream holding exactly length bytes, so it cannot read into the following
			// element.
			ByteArrayOutputStream received = new ByteArrayOutputStream();
			for (int remaining = length; remaining > 0; remaining -= 8192) {
				byte[] part = new byte[Math.min(remaining, 8192)];
				JetsUtil.fillArray(part, is);
				received.write(part, 0, part.length);
			}
			byte[] contents = received.toByteArray();
			decodeBody(asn, constructed, new ByteArrayInputStream(contents), length);
		}
		return asn;
	}

	/**
	 * 내용 옥텟을 객체에 읽어 들인다. 기본형 타입이 구성형으로 부호화되어 있으면 조각들의 내용을 이어 붙여 읽는다.
	 */
	static void decodeBody(ASN1 asn, boolean constructed, InputStream is, int length)
			throws IOException, ASN1Exception {
		// Other cases are primitive types sent in constructed form; their segments' content octets
		// are joined, so segments AA BB and CC decode as the three bytes AA BB CC.
		if (!constructed || asn.isConstructed() || asn instanceof ConSpec || asn instanceof UNKNOWN) {
			asn.decode(is, length);
			return;
		}

		ByteArrayOutputStream segments = new ByteArrayOutputStream();
		ASN1 segment;
		while ((segment = readElement(is)) != null)
			segment.encodeContents(segments);
		byte[] contents = segments.toByteArray();
		asn.decode(new ByteArrayInputStream(contents), contents.length);
	}

	private static int readLength(InputStream is) throws IOException, ASN1Exception {
		int first = is.read();
		if (first < 0)
			throw new EOFException();
		// Short form gives the length directly, 0x80 means indefinite (-1), and otherwise the low
		// bits count the length bytes: 82 01 F4 means 500.
		if (first < 0x80)
			return first;
		if (first == 0x80)
			return -1;

		int n = first & 0x7F;
		if (n > 4)
			throw new ASN1Exception("\ub108\ubb34 \ud070 ASN.1 \uac1d\uccb4\uc785\ub2c8\ub2e4. \ud604\uc7ac \uae38\uc774 = " + n);
		long length = 0;
		for (int i = 0; i < n; i++) {
			int c = is.read();
			if (c < 0)
				throw new EOFException();
			length = (length << 8) | c;
		}
		if (length > Integer.MAX_VALUE)
			throw new ASN1Exception("\ub108\ubb34 \ud070 ASN.1 \uac1d\uccb4\uc785\ub2c8\ub2e4. \ud604\uc7ac \uae38\uc774 = " + length);
		return (int) length;
	}

	/**
	 * 식별자 옥텟과 DER 길이 옥텟을 출력한다.
	 */
	static void writeHeader(OutputStream os, ASN1Type type, boolean constructed, int length)
			throws IOException {
		int first = (type.TagClass & 0xC0) | (constructed ? CONSTRUCTED : 0);
		int tagNo = type.TagNo;
		if (tagNo < 0x1F)
			os.write(first | tagNo);
		else {
			os.write(first | 0x1F);
			// Finds the highest nonzero 7-bit group so no leading 0x80 byte is written; 200
			// becomes 81 48 and 31 becomes 1F.
			int shift = 28;
			while (shift > 0 && (tagNo >>> shift) == 0)
				shift -= 7;
			for (; shift > 0; shift -= 7)
				os.write(0x80 | ((tagNo >>> shift) & 0x7F));
			os.write(tagNo & 0x7F);
		}

		if (length < 0x80)
			os.write(length);
		else {
			// Uses the fewest length bytes: 500 gives n = 2 and writes 82 01 F4, since write keeps
			// only the low eight bits of each shifted value.
			int n = 1;
			while (n < 4 && (length >>> (8 * n)) != 0)
				n++;
			os.write(0x80 | n);
			for (int i = n - 1; i >= 0; i--)
				os.write(length >>> (8 * i));
		}
	}
}
