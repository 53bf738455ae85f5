package belnenia.pki.util;

/**
 * 검사 예외를 던질 수 없는 위치에서 발생한 오류를 원인과 함께 전달한다.
 */
public class JetsErrorException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public JetsErrorException(Throwable cause) {
		super(cause);
	}
}
