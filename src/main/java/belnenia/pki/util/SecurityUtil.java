package belnenia.pki.util;

import java.nio.charset.StandardCharsets;

import belnenia.pki.exception.CertPasswordFormatException;

public class SecurityUtil {

	/** 비밀번호의 최소 길이 */
	private static final int MIN_LENGTH = 10;

	/**
	 * 인증서 개인키 비밀번호 형식을 검사한다. 10자 이상이며 영문자, 숫자, 특수문자(영문자, 숫자, 공백이 아닌 출력 가능한 ASCII 문자)를 각각
	 * 하나 이상 포함해야 한다.
	 */
	public static void checkPwd(String p) throws CertPasswordFormatException {
		if (p == null || p.length() < MIN_LENGTH)
			throw new CertPasswordFormatException();
		boolean letter = false, digit = false, special = false;
		for (int i = 0; i < p.length(); i++) {
			char c = p.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))
				letter = true;
			else if (c >= '0' && c <= '9')
				digit = true;
			else if (c > ' ' && c < 0x7F)
				special = true;
		}
		if (!letter || !digit || !special)
			throw new CertPasswordFormatException();
	}

	/**
	 * UTF-8 바이트열로 된 비밀번호의 형식을 검사한다.
	 */
	public static void checkPwd(byte[] p) throws CertPasswordFormatException {
		checkPwd(p == null ? null : new String(p, StandardCharsets.UTF_8));
	}
}
