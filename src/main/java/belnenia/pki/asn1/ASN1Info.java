package belnenia.pki.asn1;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import belnenia.pki.util.JetsErrorException;

/**
 * ASN.1 객체 하나를 그 DER 바이트열과 함께 다룬다. 바이트열은 만들 때 정해진다: 복호화한 값은 읽은 바이트열 그대로이고, ASN.1
 * 객체로 만들면 그 때 부호화한 결과이다(부호화 중 notifier가 불린다). 이후 객체를 바꾸어도 바이트열은 바뀌지 않는다.
 */
public class ASN1Info {

	private ASN1 asn;

	private byte[] encoded;

	public ASN1Info() {
	}

	/**
	 * DER 바이트열을 복호화한다.
	 */
	public ASN1Info(byte[] b) throws ASN1Exception {
		asn = DERCoder.decode(b);
		encoded = b.clone();
	}

	/**
	 * 스트림에서 ASN.1 객체 하나를 읽는다.
	 */
	public ASN1Info(InputStream is) throws ASN1Exception {
		final ByteArrayOutputStream read = new ByteArrayOutputStream();
		asn = DERCoder.decode(new FilterInputStream(is) {
			public int read() throws IOException {
				int c = super.read();
				if (c >= 0)
					read.write(c);
				return c;
			}

			public int read(byte[] b, int off, int len) throws IOException {
				int n = super.read(b, off, len);
				if (n > 0)
					read.write(b, off, n);
				return n;
			}
		});
		encoded = read.toByteArray();
	}

	/**
	 * ASN.1 객체를 DER로 부호화하여 담는다.
	 */
	public ASN1Info(ASN1 asn) throws ASN1Exception {
		if (asn == null)
			throw new ASN1Exception("ASN.1 \uac1d\uccb4\uac00 \uc5c6\uc2b5\ub2c8\ub2e4.");
		this.asn = asn;
		encoded = DERCoder.encode(asn);
	}

	public ASN1 getComponentAt(int i) throws ASN1Exception {
		if (asn == null)
			throw new ASN1Exception("ASN.1 \uac1d\uccb4\uac00 \uc5c6\uc2b5\ub2c8\ub2e4.");
		return asn.getComponentAt(i);
	}

	public int countComponents() {
		return asn == null ? 0 : asn.countComponents();
	}

	/**
	 * DER 바이트열의 SHA-1 해시
	 */
	public byte[] getFingerprint() {
		try {
			return MessageDigest.getInstance("SHA-1").digest(encoded);
		} catch (NoSuchAlgorithmException e) {
			throw new JetsErrorException(e);
		}
	}

	/**
	 * 첫 요소(서명된 구조의 TBS 부분)의 DER 바이트열
	 */
	public byte[] getFirstSequence() throws ASN1Exception {
		return DERCoder.encode(getComponentAt(0));
	}

	/**
	 * 담고 있던 값을 지운다. 바이트열과 기본형 값의 내용 옥텟은 0으로 덮어쓴다.
	 */
	public void setValueNull() {
		if (encoded != null)
			java.util.Arrays.fill(encoded, (byte) 0);
		clear(asn);
		asn = null;
	}

	private static void clear(ASN1 a) {
		if (a instanceof Primitive)
			((Primitive) a).setValueNull();
		for (int i = 0; a != null && i < a.countComponents(); i++) {
			try {
				clear(a.getComponentAt(i));
			} catch (ASN1Exception e) {
				// countComponents 범위 안에서는 발생하지 않는다.
			}
		}
	}

	public ASN1 toASN1() {
		return asn;
	}

	/**
	 * DER 바이트열
	 */
	public byte[] toByteArray() {
		return encoded;
	}

	public void writeTo(OutputStream os) throws IOException {
		os.write(encoded);
	}
}
