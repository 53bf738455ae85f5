package belnenia.pki.util;

/**
 * 디버그 메시지 출력. 시스템 속성 belnenia.debug 가 true 일 때만 표준 오류로 출력한다.
 */
public class Debug {
	public static void debug(String s) {
		if (Boolean.getBoolean("belnenia.debug")) {
			System.err.println("[JeTS] " + s);
		}
	}
}
