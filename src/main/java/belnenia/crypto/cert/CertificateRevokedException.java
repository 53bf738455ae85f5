package belnenia.crypto.cert;

import java.security.cert.CertificateException;
import java.util.Date;

/**
 * CRL에 의해 폐지된 인증서인 경우 발생하는 예외. 폐지일과 폐지사유는 메시지에 담겨 있다.
 */
public class CertificateRevokedException extends CertificateException
{
    private static final long serialVersionUID = 1L;

    public CertificateRevokedException(String msg, Date revocationDate, int reasonCode, String reason)
    {
        super(msg);
    }
}
