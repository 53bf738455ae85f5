package belnenia.crypto.cert;

import java.security.cert.CRLException;

/**
 * CRL(ARL)의 갱신시각(thisUpdate)이 현재 시각보다 나중인 경우 발생하는 예외
 */
public class CRLDateInvalidException extends CRLException
{
    private static final long serialVersionUID = 1L;

    public CRLDateInvalidException(String msg)
    {
        super(msg);
    }
}
