package belnenia.certificate.wrapper;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 저장소에 보관되는 (암호화된) 개인키. 저장소는 {@link #writeTo(OutputStream)}로 키 파일의 내용을 쓴다.
 */
public abstract class PrivateKeyContainer {

    /**
     * 저장할 개인키 파일의 내용을 쓴다.
     */
    public abstract void writeTo(OutputStream os) throws IOException;
}
