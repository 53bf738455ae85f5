package belnenia.pki.util;

import java.util.Arrays;

/**
 * 블록 암호와 패딩 처리에 쓰이는 바이트 배열 연산
 */
public class BlockUtil {

	/**
	 * 두 배열의 길이와 내용이 같은지 검사한다. 둘 다 null이면 같다.
	 */
	public static boolean equals(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}

	public static void fillZeros(byte[] a) {
		Arrays.fill(a, (byte) 0);
	}

	/**
	 * c[i] = a[i] ^ b[i] (c의 길이만큼)
	 */
	public static void xor(byte[] a, byte[] b, byte[] c) {
		for (int i = 0; i < c.length; i++)
			c[i] = (byte) (a[i] ^ b[i]);
	}

	/**
	 * 리틀 엔디안 바이트열을 int 배열로 바꾼다. n은 int의 개수이다.
	 */
	public static void bytesToIntsLE(byte[] src, int srcOff, int[] dst, int dstOff, int n) {
		for (int i = 0; i < n; i++, srcOff += 4)
			dst[dstOff + i] = (src[srcOff] & 0xFF) | ((src[srcOff + 1] & 0xFF) << 8)
					| ((src[srcOff + 2] & 0xFF) << 16) | ((src[srcOff + 3] & 0xFF) << 24);
	}

	/**
	 * int 배열을 리틀 엔디안 바이트열로 바꾼다. n은 int의 개수이다.
	 */
	public static void intsToBytesLE(int[] src, int srcOff, byte[] dst, int dstOff, int n) {
		for (int i = 0; i < n; i++, dstOff += 4) {
			int v = src[srcOff + i];
			dst[dstOff] = (byte) v;
			dst[dstOff + 1] = (byte) (v >>> 8);
			dst[dstOff + 2] = (byte) (v >>> 16);
			dst[dstOff + 3] = (byte) (v >>> 24);
		}
	}
}
