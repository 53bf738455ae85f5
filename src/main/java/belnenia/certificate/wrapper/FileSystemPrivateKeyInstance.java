package belnenia.certificate.wrapper;

import java.security.PrivateKey;

/**
 * 파일에서 복호화한 개인키. 키 값을 가지고 있으므로 JeTS 는 인코딩된 키로 직접 연산한다.
 */
public class FileSystemPrivateKeyInstance extends PrivateKeyInstance {
    private static final long serialVersionUID = 1L;

    public FileSystemPrivateKeyInstance(PrivateKey key) {
        super(key);
    }
}
