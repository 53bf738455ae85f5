package belnenia.crypto.cert;

import java.security.cert.CRLException;

/**
 * CRL의 발급자 혹은 서명이 검증 대상 인증서와 맞지 않는 경우 발생하는 예외
 */
public class CRLSignatureException extends CRLException
{
    private static final long serialVersionUID = 1L;

    public CRLSignatureException(String msg)
    {
        super(msg);
    }
}
