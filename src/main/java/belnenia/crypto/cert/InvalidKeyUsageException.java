package belnenia.crypto.cert;

import java.security.cert.CertificateException;

/**
 * 인증서의 KeyUsage가 요청된 용도를 허용하지 않는 경우 발생하는 예외
 */
public class InvalidKeyUsageException extends CertificateException
{
    private static final long serialVersionUID = 1L;

    public InvalidKeyUsageException(String msg)
    {
        super(msg);
    }
}
