/*
 * Reads BER/DER-encoded ASN.1 values from a byte stream. Each container read (SEQUENCE,
 * context-specific, constructed OCTET STRING) returns a child DERInputStream whose source is this
 * stream; the child counts down the container's length and reads through its parent, so each
 * enclosing level's count advances too. Callers must read an element's tag with readTag, then its
 * length with readLength, then its contents. Peeking pushes bytes back down the chain to the
 * PushbackInputStream at the root. An indefinite-length child ends at its 00 00 marker, and
 * checkEndOfContents then lets enclosing levels that end at the same point close as well.
 */
package belnenia.pki.asn1;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.math.BigInteger;

import belnenia.pki.util.JetsUtil;

public class DERInputStream extends InputStream implements ASN1Constant {

	/**
	 * At the root this is the 32-byte PushbackInputStream; in a child it is the parent
	 * DERInputStream, which must hold for the casts in unreadByte, readTag and checkEndOfContents.
	 */
	private InputStream source;

	/**
	 * -2 marks the root stream, -1 an indefinite-length child, and a value of 0 or more is the
	 * number of content bytes this child may still return.
	 */
	private int remaining = -2;

	private int tag = -2;

	/**
	 * Set once the stream runs out or an end-of-contents marker is consumed; after that readTag
	 * always returns -1.
	 */
	private boolean endOfContents = false;

	public DERInputStream(InputStream is) {
		// PushbackInputStream.unread throws IOException if more than 32 bytes are pushed back
		// without being read again, which limits how far nested peeks can go.
		this.source = new PushbackInputStream(is, 32);
	}

	/**
	 * A length of -1 makes an indefinite-length child, which reads until readTag meets an
	 * end-of-contents marker.
	 */
	private DERInputStream(DERInputStream is, int length, int tag) {
		this.remaining = length;
		this.tag = tag;
		this.source = is;
	}

	private int skipElements(int count) throws IOException {
		if (count < 0)
			count = Integer.MAX_VALUE;

		int i = 0;
		for (; i < count; i++) {
			int tag = readTag(false);
			if (tag <= 0)
				break;

			int length = readLength();
			if (length >= 0)
				skip(length);
			else {
				DERInputStream dis = new DERInputStream(this, length, tag);
				dis.skipElements(-1);
			}
		}

		return i;
	}

	/**
	 * Pushes the byte back to the root. Each level with a known length gets one byte back in
	 * remaining, which undoes the decrement read() made at that level.
	 */
	private void unreadByte(int ch) throws IOException {
		if (source instanceof PushbackInputStream) {
			PushbackInputStream pbis = (PushbackInputStream) source;
			pbis.unread(ch);
		}
		else {
			DERInputStream dis = (DERInputStream) source;
			dis.unreadByte(ch);
		}

		if (remaining >= 0)
			++remaining;
	}

	private void unreadBytes(byte[] bytes, int length) throws IOException {
		if (source instanceof PushbackInputStream) {
			PushbackInputStream pbis = (PushbackInputStream) source;
			pbis.unread(bytes, 0, length);
		}
		else {
			DERInputStream dis = (DERInputStream) source;
			dis.unreadBytes(bytes, length);
		}

		if (remaining >= 0)
			remaining += length;
	}

	/**
	 * ASN.1 바이트 스트림에서 다음 ASN.1 객체를 읽고 태그를
	 * 리턴한다.
	 *
	 * 길이를 나타내는 두번째 태그 바이트는 읽지 않는다. 다음
	 * {@link #readLength()}를 호출해서 길이를 나타내는 바이트 혹은 바이트들을 읽어야 한다.
	 *
	 * @param peek true이면 스트림에서 읽은 바이트들을 pushback한다
	 *
	 * @return 태그값. 스트림 끝 또는 무한 길이 부호화의 끝이면 -1
	 *
	 * @exception IOException 스트림 입출력 오류
	 * @see #readLength()
	 */
	private int readTag(boolean peek) throws IOException {
		if (endOfContents)
			return -1;

		int tag = -1;
		int b = read();
		if (b == -1) 		// 스트림 끝
			endOfContents = true;
		else if (b != 0) {
			tag = b & 0x1F; 	// 태그 바이트에서 클래스와 구성형 비트(상위 3비트) 제거

			// The high-tag-number form packs 7 bits per byte while bit 8 is set; for example, 1F
			// 81 01 gives (1 << 7) | 1 = 129.
			if (tag == 0x1F) { // 여러 바이트로 된 태그값
				int tagbits = 0;
				byte[] pbBuf = new byte[10];
				int len = 0;

				tag = 0;
				pbBuf[len++] = (byte) b;
				do {
					tagbits = tag << 7;
					b = read();
					pbBuf[len++] = (byte) b;
					tag = tagbits | (b & 0x7f);
				} while ((b & 0x80) != 0);

				// When peeking, the first identifier byte and all continuation bytes are pushed
				// back so the tag can be read again in full.
				if (peek)
					unreadBytes(pbBuf, len);

			}
			else if (peek)
				unreadByte(b);
		}
		else if (remaining >= 0)	// 길이가 계산된 경우에 태그 0이 발견되었으므로 오류
			throw new IOException("\ud0dc\uadf8 0\uc774 \ubc1c\uacac\ub418\uc5c8\uc9c0\ub9cc \ubb34\ud55c \uae38\uc774 \ubd80\ud638\ud654\uac00 \uc544\ub2d9\ub2c8\ub2e4.");
		else {	// tag is 0x0, indefinite-length ends
			// Here a zero byte in an indefinite-length child, or at the root, is the
			// end-of-contents marker. Both zero bytes are consumed even when peeking.
			endOfContents = true;
			if (read() != 0)
				throw new IOException("\ubb34\ud55c \uae38\uc774 \ubd80\ud638\ud654\uc758 \ub450\ubc88\uc9f8 \ubc14\uc774\ud2b8\uac00 0\uc774 \uc544\ub2d9\ub2c8\ub2e4.");
		}

		// When a child ends, the parent checks whether its own contents end at the same point.
		if (endOfContents && remaining != -2)
			((DERInputStream)source).checkEndOfContents();

		return tag;
	}

	/**
	 * Called on the parent after a child has ended. The next byte is either pushed back as the
	 * start of another element, or taken as this level's own 00 00 marker. When this level has
	 * ended or run out, the check moves one level up, until it reaches the root.
	 */
	private void checkEndOfContents() throws IOException {
		if (endOfContents)
			throw new IOException("\uc2a4\ud2b8\ub9bc\uc774 \uc774\ubbf8 \uc885\ub8cc\ub418\uc5c8\uc2b5\ub2c8\ub2e4.");

		int b = read();

		if (b > 0) {
			unreadByte(b);
			return;
		}
		else if (b == 0) {
			if (remaining >= 0)
				throw new IOException("\ud0dc\uadf8 0\uc774 \ubc1c\uacac\ub418\uc5c8\uc9c0\ub9cc \ubb34\ud55c \uae38\uc774 \ubd80\ud638\ud654\uac00 \uc544\ub2d9\ub2c8\ub2e4.");
			endOfContents = true;
			if (read() != 0)
				throw new IOException("\ubb34\ud55c \uae38\uc774 \ubd80\ud638\ud654\uc758 \ub450\ubc88\uc9f8 \ubc14\uc774\ud2b8\uac00 0\uc774 \uc544\ub2d9\ub2c8\ub2e4.");
		}

		if (source instanceof DERInputStream)
			((DERInputStream)source).checkEndOfContents();
	}

	/**
	 * 특정 ASN.1 객체의 길이를 읽는다.
	 *
	 * 길이를 나타내는 첫번째 바이트를 읽기 전에 태그 바이트(들)를 읽지 않았다면 알 수
	 * 없는 값을 리턴하게 된다. 이 메소드를 호출하기 전에 {@link #readTag(boolean)}를
	 * 호출해서 태그 바이트들을 읽어야 한다.
	 *
	 * @return 읽은 ASN.1 객체의 길이. 무한 길이 부호화이면 -1
	 *
	 * @exception IOException 스트림 입출력 오류
	 */
	private int readLength() throws IOException {
		// At end of stream, -1 & 0xFF is 255. That reads as the long form with 127 length bytes,
		// so the method throws instead of returning.
		int first = read() & 0xFF;
		if (first < 0x80)
			return first;
		else {
			if (first == 0x80) // 무한 길이 부호화일 때는 길이로 -1 리턴
				return -1;

			// The long form gives the count of length bytes that follow; for example, 82 01 00
			// means two bytes, so the length is 0x0100 = 256.
			int len = first & 0x7F;
			if (len > 4)
				throw new IOException("\ub108\ubb34 \ud070 ASN.1 \uac1d\uccb4\uc785\ub2c8\ub2e4. \ud604\uc7ac \uae38\uc774 = " + len);
			int length = 0;
			for (--len; len >= 0; --len) {
				length <<= 8;
				length = length | (read() & 0xFF);
			}

			// Four length bytes with the top bit set overflow int into a negative value, which is
			// rejected here.
			if (length < 0)
				throw new IOException("\ub108\ubb34 \ud070 ASN.1 \uac1d\uccb4\uc785\ub2c8\ub2e4. \ud604\uc7ac \uae38\uc774 = " + (length & 0xFFFFFFFFL));

			// A declared length larger than the nearest definite-length enclosure can supply is
			// rejected before any contents are read.
			int limit = knownLimit();
			if (limit >= 0 && length > limit)
				throw new EOFException();

			return length;
		}
	}

	/**
	 * Walks up through indefinite-length levels to the nearest level with a known byte count. It
	 * returns -2 when no such level exists below the root.
	 */
	private int knownLimit() {
		DERInputStream s = this;
		while (s.remaining < 0 && s.source instanceof DERInputStream)
			s = (DERInputStream) s.source;
		return s.remaining;
	}

	private byte[] readContents(int length) throws IOException {
		if (length < 0)
			throw new IOException("DER \ubcf5\ud638\ud654 \uc624\ub958: \ubb34\ud55c \uae38\uc774 \ubd80\ud638\ud654\ub294 \uae30\ubcf8\ud615 \uc625\ud14c\ud2b8 \ubb38\uc790\uc5f4\uc5d0 \ud5c8\uc6a9\ub418\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.");

		// When the length is bounded, readLength has already capped it against the enclosing
		// count, so one array of the full size is allocated.
		if (knownLimit() >= 0) {
			byte[] buf = new byte[length];
			JetsUtil.fillArray(buf, this);
			return buf;
		}

		// With no known bound, the contents are read in pieces of at most 8192 bytes instead of
		// one array of the declared size.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		while (length > 0) {
			byte[] part = new byte[Math.min(length, 8192)];
			JetsUtil.fillArray(part, this);
			bos.write(part, 0, part.length);
			length -= part.length;
		}
		return bos.toByteArray();
	}

	/**
	 * Returns -1 or -2 for indefinite-length and root streams, not a byte count.
	 */
	public int available() {
		return remaining;
	}

	/**
	 * A peek at an end-of-contents marker still consumes the marker, so this and all later reads
	 * return -1.
	 */
	public int nextTag() throws IOException {
		return readTag(true);
	}

	public BigInteger readInteger() throws IOException {
		int tag = readTag(false);
		if (tag != 2)
			throw new IOException("\ub2e4\uc74c ASN.1 \uac1d\uccb4\uac00 INTEGER\uac00 \uc544\ub2d9\ub2c8\ub2e4.");

		byte[] buf = readContents(readLength());

		// The content bytes are read as big-endian two's complement; for example, 00 80 gives 128
		// and 80 gives -128.
		return new BigInteger(buf);
	}

	public byte[] readOctetStringByteArray() throws IOException {
		int tag = readTag(false);
		// A null return marks the end of the stream or of the enclosing indefinite contents;
		// OctetStringInputStream relies on this to find its last segment.
		if (tag == -1)
			return null;

		if (tag != 4)
			throw new IOException("\ub2e4\uc74c ASN.1 \uac1d\uccb4\uac00 BIT STRING\uc774 \uc544\ub2d9\ub2c8\ub2e4.");

		int length = readLength();
		if (length < 0)
			throw new IOException("DER \ubcf5\ud638\ud654 \uc624\ub958: \ubb34\ud55c \uae38\uc774 \ubd80\ud638\ud654\ub294 \uae30\ubcf8\ud615 \uc625\ud14c\ud2b8 \ubb38\uc790\uc5f4\uc5d0 \ud5c8\uc6a9\ub418\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.");

		return readContents(length);
	}

	public InputStream readOctetString() throws IOException {
		// The raw identifier byte is read instead of calling readTag, so the constructed bit is
		// still available below. Only single-byte tags are handled.
		int tag = read();
		if (tag == -1)
			return null;

		if ((tag & (0x1F)) != 4)
			throw new IOException("\ub2e4\uc74c ASN.1 \uac1d\uccb4\uac00 OCTET STRING\uc774 \uc544\ub2d9\ub2c8\ub2e4.");

		int length = readLength();

		if ((tag & CONSTRUCTED) == 0) {
			byte[] buf = readContents(length);

			// After a primitive string, a peek at the next tag lets the end of an enclosing
			// indefinite-length container be detected now, through checkEndOfContents.
			readTag(true);

			return new ByteArrayInputStream(buf);
		}
		else {
			if (length == -1) {
				// 무한 길이로 부호화된 구성형 OCTET STRING
				if (nextIsConstructed()) {
					return new DERInputStream(this, length, tag);
				}
				else {
					return new OctetStringInputStream(this,
							new DERInputStream(this, length, tag));
				}
			}
			else {
				// A definite-length constructed string returns a child over the nested segment
				// encodings themselves, not their joined contents.
				return new DERInputStream(this, length, tag);
			}
		}
	}

	public ObjectID readOid() throws IOException {
		int tag = readTag(false);
		if (tag != 6)
			throw new IOException("\ub2e4\uc74c ASN.1 \uac1d\uccb4\uac00 OBJECT IDENTIFIER\uac00 \uc544\ub2d9\ub2c8\ub2e4.");

		ObjectID oid = new ObjectID();
		int length = readLength();
		oid.decode(this, length);

		return oid;
	}

	public DERInputStream readSequence() throws IOException {
		int tag = readTag(false);
		// readTag strips the class and constructed bits, so any element with tag number 16 is
		// accepted here.
		if (tag != 16)
			throw new IOException("\ub2e4\uc74c ASN.1 \uac1d\uccb4\uac00 SEQUENCE\uac00 \uc544\ub2d9\ub2c8\ub2e4.");

		return new DERInputStream(this, readLength(), tag);
	}

	public DERInputStream readConSpec() throws IOException {
		if (!nextIsConSpec())
			throw new IOException("\ub2e4\uc74c ASN.1 \uac1d\uccb4\uac00 CONTEXT-SPECIFIC\uc774 \uc544\ub2d9\ub2c8\ub2e4.");

		int tag = readTag(false);
		return new DERInputStream(this, readLength(), tag);
	}

	/**
	 * Used for implicit tagging. It consumes the context-specific identifier and pushes back
	 * tagNum in its place, keeping the constructed bit, so the next typed read sees the universal
	 * tag. For example, with tagNum 2, an identifier for [0] primitive is replaced by 02,
	 * readInteger then succeeds, and the call returns 0.
	 */
	public int readConSpec(int tagNum) throws IOException {
		if (!nextIsConSpec())
			throw new IOException("\ub2e4\uc74c ASN.1 \uac1d\uccb4\uac00 CONTEXT-SPECIFIC\uc774 \uc544\ub2d9\ub2c8\ub2e4.");

		if (nextIsConstructed())
			tagNum |= CONSTRUCTED;

		int tag = readTag(false);
		// Only one byte is pushed back, so tagNum must fit in a single-byte identifier.
		unreadByte(tagNum);

		return tag;
	}

	public boolean nextIsConSpec() throws IOException {
		// Peeks at the class bits of the next identifier byte, leaving it in the stream.
		return (read(true) & 0xC0) == CONTEXT_SPECIFIC;
	}

	public boolean nextIsConstructed() throws IOException {
		return (read(true) & CONSTRUCTED) == CONSTRUCTED;
	}

	/**
	 * An unbounded stream passes reads straight through. A bounded one counts down and reports end
	 * of stream at 0 without touching the source.
	 */
	public int read() throws IOException {
		if (remaining < 0)
			return source.read();
		else if (remaining > 0) {
			--remaining;
			return source.read();
		}
		else
			return -1;

	}

	public int read(boolean peek) throws IOException {
		int c = read();
		if (peek && c != -1)
			unreadByte(c);
		return c;
	}

	public int read(byte[] buf, int off, int len) throws IOException {
		if (remaining < 0)
			return source.read(buf, off, len);

		if (remaining > 0) {
			// A read never goes past this child's remaining bytes. For example, with 3 left and
			// len 10, it returns 3.
			int readLen = Math.min(len, remaining);

			// The count is taken before reading, and the loop fills exactly readLen bytes or
			// throws EOFException if the source ends early.
			remaining -= readLen;
			int left = readLen;

			while (left > 0) {
				int read = source.read(buf, off, left);

				if (read < 0)
					throw new EOFException();
				left -= read;
				off += read;
			}

			return readLen;
		}

		return -1;
	}

	public long skip(long n) throws IOException {
		if (remaining < 0)
			return source.skip(n);

		// The skip count is clamped to the range 0..remaining, and only the bytes actually skipped
		// are taken from remaining.
		int skipped = Math.max(0, Math.min((int) n, remaining));
		skipped = (int) this.source.skip(skipped);
		remaining -= skipped;

		return skipped;
	}

	/**
	 * Joins the primitive segments of an indefinite-length constructed OCTET STRING into one byte
	 * stream. Each segment is read whole into buffer and handed out from bufferPos, and
	 * segmentLeft counts the bytes not yet returned.
	 */
	class OctetStringInputStream extends InputStream {

		private final DERInputStream parent;

		DERInputStream segmentStream;

		boolean segmentsDone;

		byte[] buffer;

		int segmentLeft;

		int bufferPos;

		/**
		 * 무한 길이로 부호화된 구성형 OCTET STRING의 조각들을 하나의 스트림으로 읽는다.
		 */
		public OctetStringInputStream(DERInputStream parent, DERInputStream segmentStream) {
			this.parent = parent;
			this.segmentStream = segmentStream;
			this.segmentsDone = false;
		}

		public int read() throws IOException {
			int ch;
			// Loops so that zero-length segments are skipped instead of ending the stream.
			while(segmentLeft <= 0)
				if (readNextSegment() == -1)
					return -1;
			ch = (int) buffer[bufferPos++];
			--segmentLeft;
			return ch & 0xff;
		}

		public int read(byte[] b, int offset, int length) throws IOException {
			int totalWriteSize = 0;

			do {
				// Copies what fits from the current segment and fetches further segments until
				// length is met. It returns -1 only when no byte was copied before the segments
				// ran out.
				if (segmentLeft >= length) {
					System.arraycopy(buffer, bufferPos, b, offset + totalWriteSize, length);
					segmentLeft -= length;
					bufferPos +=length;
					totalWriteSize += length;
					return totalWriteSize;
				}
				else if (segmentLeft > 0) {
					System.arraycopy(buffer, bufferPos, b, offset + totalWriteSize, segmentLeft);
					length -= segmentLeft;
					totalWriteSize += segmentLeft;
					segmentLeft = 0;
				}
			} while (readNextSegment() != -1);

			if (totalWriteSize == 0)
				return -1;

			return totalWriteSize;
		}

		private int readNextSegment() throws IOException {
			if (segmentsDone)
				return -1;

			// Each segment must be a primitive OCTET STRING; a null return means the
			// end-of-contents marker was reached.
			buffer = segmentStream.readOctetStringByteArray();

			if (buffer == null) {
				// Once set, no further read is attempted on segmentStream.
				segmentsDone = true;
				return -1;
			}

			segmentLeft = buffer.length;
			bufferPos = 0;

			return segmentLeft;
		}
	}
}
