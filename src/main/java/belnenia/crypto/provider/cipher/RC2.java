package belnenia.crypto.provider.cipher;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;

import javax.crypto.NoSuchPaddingException;

import belnenia.crypto.provider.JeTS;

/**
 * RC2 암호 서비스 (RFC 2268). 블럭 연산은 JDK 의 RC2 구현이 수행하며, 유효 키 비트 수는
 * RC2ParameterSpec 으로 준다.
 */
public class RC2 extends DelegatedCipher {

    public RC2() throws NoSuchAlgorithmException, NoSuchPaddingException {
        super("RC2", 8);
    }

    protected Provider provider() throws NoSuchAlgorithmException {
        return JeTS.getOtherProvider("Cipher", "RC2");
    }
}
