/*
 * Holds an ASN.1 ENUMERATED as an int and converts it to and from its content bytes in minimal
 * big-endian two's complement. Only the content octets are written or read here.
 */
package belnenia.pki.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ENUMERATED extends ASN1 {
	private int value = -1;

	public ENUMERATED(int e) {
		this();
		this.value = e;
	}

	protected ENUMERATED() {
		super();
		TYPE = ASN1Type.Enumerated;
	}

	public Object getValue() {
		return new Integer(value);
	}

	public void setValue(Object v) {
		this.value = ((Integer) v).intValue();
	}

	protected void encode(OutputStream os) throws IOException {
		int v = this.value;
		byte[] buf = new byte[5];
		int len = 0;
		byte b = 0;
		// Emits low-order bytes until the rest is pure sign. A sign byte is added when the top bit
		// would misstate the sign: 128 gives 00 80, -129 gives FF 7F, and 0 gives 00.
		do {
			buf[len++] = (byte)v;
			b = (byte)v;
			v >>= 8;
		} while(v != 0 && v != -1);

		if ((v == 0 && b < 0) || (v == -1 && b >= 0)) {
			buf[len++] = (byte)v;
		}

		// 상위 바이트부터 출력
		for (int i = len - 1; i >= 0; i--)
			os.write(buf[i]);
	}

	protected void decode(InputStream is, int length) throws IOException, ASN1Exception {
		if (length > 5)
			throw new ASN1Exception("ASN.1 ENUMERATED \ud0c0\uc785\uc73c\ub85c\ub294 \ub108\ubb34 \ud070 \uc815\uc218\uc785\ub2c8\ub2e4. \ud604\uc7ac \uae38\uc774 =" + length);

		// 첫 바이트의 부호를 확장한다(2의 보수).
		this.value = (length > 0) ? (byte) is.read() : 0;
		for (length -= 2; length >= 0; --length) {
			value <<= 8;
			value = value | (is.read() & 0xFF);
		}
	}

	public String toString() {
		return super.toString() + value;
	}
}
