package belnenia.pki.util;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;

public class JetsUtil {

	/**
	 * 배열이 꽉 찰 때까지 스트림에서 읽는다. 그 전에 스트림이 끝나면 EOFException.
	 */
	public static void fillArray(byte[] b, InputStream is) throws IOException {
		int off = 0;
		while (off < b.length) {
			int n = is.read(b, off, b.length - off);
			if (n < 0)
				throw new EOFException();
			off += n;
		}
	}

	/**
	 * 지정된 길이의 새 배열에 기존 내용을 복사한다. 늘어난 부분은 0이다.
	 */
	public static byte[] resizeArray(byte[] a, int n) {
		byte[] r = new byte[n];
		System.arraycopy(a, 0, r, 0, Math.min(a.length, n));
		return r;
	}

	/**
	 * 임의 타입 배열의 크기를 바꾼다. 결과는 원래 배열과 같은 요소 타입을 가지며, 늘어난 부분은 null(또는 0)이다.
	 */
	public static Object resizeArray(Object a, int n) {
		int len = Array.getLength(a);
		Object r = Array.newInstance(a.getClass().getComponentType(), n);
		System.arraycopy(a, 0, r, 0, Math.min(len, n));
		return r;
	}

	public static String toBase64String(byte[] b) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		Base64OutputStream os = new Base64OutputStream(bos);
		try {
			os.write(b, 0, b.length);
			os.flush();
		} catch (IOException e) {
			// 메모리 스트림에서는 발생하지 않는다.
			throw new JetsErrorException(e);
		}
		return new String(bos.toByteArray());
	}

	/**
	 * 바이트열을 "0a:1b:..." 형식의 16진수 문자열로 바꾼다.
	 */
	public static String toString(byte[] b) {
		return toString(b, 0, b.length);
	}

	public static String toString(byte[] b, int off, int len) {
		StringBuffer sb = new StringBuffer();
		for (int i = off; i < off + len && i < b.length; i++) {
			if (i > off)
				sb.append(':');
			sb.append(Character.forDigit((b[i] >> 4) & 0x0F, 16));
			sb.append(Character.forDigit(b[i] & 0x0F, 16));
		}
		return sb.toString();
	}
}
