package belnenia.pki.exception;

/**
 * 인증서 개인키 비밀번호가 형식(길이, 문자 조합)에 맞지 않을 때 발생한다.
 */
public class CertPasswordFormatException extends Exception {
	private static final long serialVersionUID = 1L;

	public CertPasswordFormatException() {
		super("\ube44\ubc00\ubc88\ud638\ub294 \uc601\ubb38, \uc22b\uc790, \ud2b9\uc218\ubb38\uc790\ub97c \ud3ec\ud568\ud558\uc5ec 10\uc790 \uc774\uc0c1\uc774\uc5b4\uc57c \ud569\ub2c8\ub2e4.");
	}
}
