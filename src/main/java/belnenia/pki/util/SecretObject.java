package belnenia.pki.util;

import java.util.Arrays;

/**
 * 비밀 값을 다 쓴 뒤 메모리에서 지운다.
 */
public class SecretObject {

    public static void clear(byte[] b) {
        if (b != null) Arrays.fill(b, (byte)0);
    }
}
