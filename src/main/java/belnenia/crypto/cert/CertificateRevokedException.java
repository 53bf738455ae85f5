package belnenia.crypto.cert;

import java.security.cert.CertificateException;
import java.util.Date;

/**
 * CRL에 의해 폐지된 인증서인 경우 발생하는 예외. 폐지일과 폐지사유를 함께 전달한다.
 */
public class CertificateRevokedException extends CertificateException
{
    private static final long serialVersionUID = 1L;

    private Date              revocationDate;
    private int               reasonCode;
    private String            reason;

    public CertificateRevokedException(String msg, Date revocationDate, int reasonCode, String reason)
    {
        super(msg);
        this.revocationDate = revocationDate;
        this.reasonCode = reasonCode;
        this.reason = reason;
    }


    public Date getRevocationDate()
    {
        return revocationDate;
    }


    public int getReasonCode()
    {
        return reasonCode;
    }


    public String getReason()
    {
        return reason;
    }
}
