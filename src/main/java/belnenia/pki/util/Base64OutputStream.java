/*
 * Base64-encodes the bytes written to it onto the wrapped stream, optionally breaking lines after
 * 64 characters. Every write goes through encodeB64, which copies input into an 80 KB buffer and
 * emits four ALPHABET characters per full 3-byte group. It carries 1 or 2 leftover bytes to the
 * front of the buffer. flush encodes that leftover with '=' padding, so it must run once after the
 * last write; flushing mid-stream would pad in the middle of the output.
 */
package belnenia.pki.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64OutputStream extends FilterOutputStream {
	private static final int BSIZE = 80 * 1024;
	/**
	 * 입력 스트림에 의존적인 알파벳을 class통해 참조할 수 있도록 한다.
	 */
	static final byte[] ALPHABET = {
		65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80,
		81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101,
		102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113,
		114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51,
		52, 53, 54, 55, 56, 57, 43, 47, 61		
	};
	/**
	 * CRLF
	 */
	private static final byte[] CRLF = {13, 10};
	/**
	 * 한 바이트만 가질 것이다. 
	 */
	private byte[] singleByte = new byte[1];
	private byte[] buf = new byte[BSIZE];
	/**
	 * Count of valid bytes in buf, leftover plus newly copied, while encodeB64 runs.
	 */
	private int bsize = -1;
	/**
	 * Between calls, the number of leftover bytes (0 to 2) at the start of buf; inside encodeB64,
	 * the read position. The parameters of write and encodeB64 shadow this name, hence
	 * this.offset.
	 */
	private int offset = 0;
	private boolean breakLines = false;
	/**
	 * Characters written on the current output line; it is tracked only when breakLines is set.
	 */
	private int column = 0;
	
	public Base64OutputStream(OutputStream os) {
		super(os);
	}
	
	public Base64OutputStream(OutputStream os, boolean breakLines) {
		super(os);
		this.breakLines = breakLines;
	}
	
	
	public synchronized void write(int c) throws IOException {
		/*
		 * 한 바이트짜리 배열에 c의 값을 넣어 인코딩한다.
		 */
		singleByte[0] = (byte)c;
		encodeB64(singleByte, 0, 1);
	}
	
	public synchronized void write(byte[] array, int offset, int len) throws IOException {
		encodeB64(array, offset, len);
	}
	

	public void flush() throws IOException {
		// One leftover byte gives two characters plus "==", and two give three plus "=". twoB64
		// and threeB64 read past the leftover into bytes that encodeB64 zeroed, so the padding
		// bits come out as zero.
		switch(offset) {
		case 1:
			writeB64(ALPHABET[oneB64(buf, 0)]);
			writeB64(ALPHABET[twoB64(buf, 0)]);
			writeB64('=');
			writeB64('=');
			break;
		case 2:
			writeB64(ALPHABET[oneB64(buf, 0)]);
			writeB64(ALPHABET[twoB64(buf, 0)]);
			writeB64(ALPHABET[threeB64(buf, 0)]);
			writeB64('=');
			break;
		default:
		}
		
		offset = 0;
		out.flush();
	}
	
	private void writeB64(int b) throws IOException {
		if(breakLines) {
			// The CRLF goes before the 65th character, so each full line holds exactly 64.
			if(column >= 64) {
				out.write(CRLF);
				column = 0;
			}
			column++;
		}
		out.write(b);
	}
	
	
	/**
	 * B64 인코딩시 첫번째 Base64 문자를 구한다
	 * @return Base64 알파벳의 인덱스
	 */
	private final int oneB64(byte[] buf, int index) {
		return (buf[index] & 0xfc) >> 2;
	}
	
	/**
	 * B64 인코딩시 두번째 Base64 문자를 구한다
	 * @return Base64 알파벳의 인덱스
	 */
	private final int twoB64(byte[] buf, int index) {
		return ((buf[index] & 0x03) << 4) | ((buf[index + 1] & 0xf0) >>> 4);
	}
	
	/**
	 * B64 인코딩시 세번째 Base64 문자를 구한다.
	 * @return Base64 알파벳의 인덱스
	 */
	private final int threeB64(byte[] buf,int index) {
		return ((buf[index + 1] & 0x0f) << 2) | ((buf[index + 2] & 0xc0) >>> 6);
	}
	
	/**
	 * B64 인코딩시 네번째 Base64 문자를 구한다.
	 * @return Base64 알파벳의 인덱스
	 */
	private static final int fourB64(byte[] buf,int index) {
		return buf[index + 2] & 0x3f;
	}
	
	private void encodeB64(byte[] array, int offset, int len) throws IOException {
		while(len > 0) {
			// Example: with 2 leftover bytes and len 5, bsize becomes 5 and the copy starts at
			// buf[2], giving 7 bytes. Groups at 0 and 3 are encoded, then 1 byte is carried over
			// and offset ends at 1.
			this.bsize = Math.min(buf.length - this.offset, len);
			System.arraycopy(array, offset, buf, this.offset, this.bsize);
			len -= this.bsize;
			offset += this.bsize;
			
			this.bsize += this.offset;
			this.offset = 0;
			
			while(this.offset + 3 <= this.bsize) {
				int one = oneB64(buf, this.offset);
				int two = twoB64(buf, this.offset);
				int three = threeB64(buf, this.offset);
				int four = fourB64(buf, this.offset);
				
				if(breakLines) {
					// Columns 61 to 64 are the cases where a 4-character group would cross 64. The
					// CRLF is written at the exact point the line reaches 64, and column restarts
					// at the count written after it.
					switch(column) {
					case 61:
						out.write(ALPHABET[one]);
						out.write(ALPHABET[two]);
						out.write(ALPHABET[three]);
						out.write(CRLF);
						out.write(ALPHABET[four]);
						column = 1;
						break;
					case 62:
						out.write(ALPHABET[one]);
						out.write(ALPHABET[two]);
						out.write(CRLF);
						out.write(ALPHABET[three]);
						out.write(ALPHABET[four]);
						column = 2;
						break;
					case 63:
						out.write(ALPHABET[one]);
						out.write(CRLF);
						out.write(ALPHABET[two]);
						out.write(ALPHABET[three]);
						out.write(ALPHABET[four]);
						column = 3;
						break;
					case 64:
						out.write(CRLF);
						out.write(ALPHABET[one]);
						out.write(ALPHABET[two]);
						out.write(ALPHABET[three]);
						out.write(ALPHABET[four]);
						column = 4;
						break;
					default:
						out.write(ALPHABET[one]);
						out.write(ALPHABET[two]);
						out.write(ALPHABET[three]);
						out.write(ALPHABET[four]);
						column += 4;
					}
				} else {
					out.write(ALPHABET[one]);
					out.write(ALPHABET[two]);
					out.write(ALPHABET[three]);
					out.write(ALPHABET[four]);
				}
				
				this.offset += 3;
			}
			
			// Moves the 0 to 2 unencoded bytes to the front and zero-fills the rest of the first
			// three slots, which flush relies on.
			for(int i = 0; i < 3; i++) {
				buf[i] = (i < this.bsize - this.offset ? buf[this.offset + i] : 0x00);
			}

			this.offset = this.bsize - this.offset;
		}
	}
}
