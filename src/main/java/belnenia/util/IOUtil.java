package belnenia.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * 입출력 관련 공통 기능
 */
public class IOUtil
{
    /**
     * 스트림을 닫는다. null 이거나 닫는 중 오류가 발생하면 무시한다.
     */
    public static void closeQuietly(Closeable c)
    {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException e)
        {
        }
    }
}
