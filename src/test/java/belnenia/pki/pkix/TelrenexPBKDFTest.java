/*
 * Checks TelrenexPBKDF's key and IV bytes against the JDK's PBKDF2WithHmacSHA1 output for the same
 * salt and iteration count, for the default cipher and for 3DES, and checks that an empty password
 * throws.
 */
package belnenia.pki.pkix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.junit.BeforeClass;
import org.junit.Test;

import belnenia.crypto.provider.JeTS;

/**
 * B2: TelrenexPBKDF asks for "HMAC/SHA1" without naming a provider, so it runs once JeTS is
 * installed. Its F function is PBKDF2's, so the JDK's PBKDF2WithHmacSHA1 gives the expected bytes.
 */
public class TelrenexPBKDFTest {

    @BeforeClass
    public static void setUp() {
        // Registers JeTS once for the class, because the KDF's lookup without a provider name
        // needs it.
        JeTS.installProvider();
    }

    private static byte[] pbkdf2(String pwd, int len) throws Exception {
        // The salt is the first 8 bytes of SHA-1 over the password followed by a fixed phrase; SUN
        // and SunJCE are named so the expected bytes come from the JDK and not from JeTS.
        byte[] salt = Arrays.copyOf(java.security.MessageDigest.getInstance("SHA-1", "SUN")
            .digest((pwd + " Korea Trade Network - BelneNia ").getBytes(StandardCharsets.US_ASCII)), 8);
        // 128 iterations and len * 8 bits of output; 32 bytes covers the key and IV in both cases.
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1", "SunJCE")
            .generateSecret(new PBEKeySpec(pwd.toCharArray(), salt, 128, len * 8)).getEncoded();
    }

    @Test
    public void seedAndTripleDesKeysAndIvs() throws Exception {
        TelrenexPBKDF kdf = new TelrenexPBKDF();
        kdf.generateKey("password1");
        byte[] expected = pbkdf2("password1", 32);
        assertArrayEquals(Arrays.copyOf(expected, 16), kdf.getKeyBytes());
        assertArrayEquals(Arrays.copyOfRange(expected, 16, 32), kdf.getIvBytes());

        // With 3DES the same 32 bytes split into a 24-byte key and an 8-byte IV, where the default
        // splits them 16 and 16.
        kdf.setEncAlgorithm("3DES");
        kdf.generateKey("password1");
        assertEquals(24, kdf.getKeyBytes().length);
        assertArrayEquals(Arrays.copyOf(expected, 24), kdf.getKeyBytes());
        assertArrayEquals(Arrays.copyOfRange(expected, 24, 32), kdf.getIvBytes());
    }

    @Test(expected = NullPointerException.class)
    public void anEmptyPasswordIsRefused() throws Exception {
        new TelrenexPBKDF().generateKey("");
    }
}
