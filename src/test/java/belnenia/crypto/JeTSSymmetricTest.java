/*
 * Checks the JeTS provider's triple DES, DES, ARIA, PKCS #12 key derivation, HMAC-SHA1 and PBE
 * services against fixed vectors or against the JDK's SunJCE provider. The provider is registered
 * once before the tests run, and each test then asks for services by the name "JeTS". Ciphers are
 * re-initialised and reused within a test, so several checks rely on doFinal returning a cipher to
 * its freshly initialised state.
 */
package belnenia.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.InvalidKeyException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.BeforeClass;
import org.junit.Test;

import belnenia.crypto.provider.JeTS;
import belnenia.crypto.provider.key.PBEKey;
import belnenia.crypto.provider.key.PBEKeyBMP;
import belnenia.crypto.spec.PKCS12ParameterSpec;

/**
 * B2: JeTS symmetric ciphers, key generators and the PKCS #12 key derivation.
 */
public class JeTSSymmetricTest {

    /**
     * Runs once for the class; if it did not, every getInstance call naming "JeTS" would throw
     * NoSuchProviderException.
     */
    @BeforeClass
    public static void setUp() {
        JeTS.installProvider();
    }

    /**
     * Turns an even number of hex digits into bytes and keeps leading zero bytes. The "10" prefix
     * stops BigInteger from dropping them, and because 0x10 has its top bit clear it adds no sign
     * byte, so only the first byte needs cutting. For example, "00FF" becomes 0x1000FF,
     * toByteArray gives 10 00 FF, and the copy returns 00 FF.
     */
    private static byte[] hex(String s) {
        byte[] b = new BigInteger("10" + s, 16).toByteArray();
        return java.util.Arrays.copyOfRange(b, 1, b.length);
    }

    @Test
    public void tripleDesMatchesTheKnownVectorAndTheJdkInCbc() throws Exception {
        // NIST SP 800-67 example: three keys, ECB.
        SecretKeySpec key = new SecretKeySpec(hex("0123456789ABCDEF23456789ABCDEF01456789ABCDEF0123"), "DESede");
        // Uses three independent 8-byte keys with no padding. The 24-byte plaintext is exactly
        // three blocks, so the ciphertext must match the 24-byte vector.
        Cipher ecb = Cipher.getInstance("DESede/ECB/NoPadding", "JeTS");
        ecb.init(Cipher.ENCRYPT_MODE, key);
        byte[] pt = "The qufck brown fox jump".getBytes(StandardCharsets.US_ASCII);
        byte[] ct = ecb.doFinal(pt);
        assertArrayEquals(hex("A826FD8CE53B855FCCE21C8112256FE668D5C05DD9B6B900"), ct);
        ecb.init(Cipher.DECRYPT_MODE, key);
        assertArrayEquals(pt, ecb.doFinal(ct));

        // A 16-byte key is two-key triple DES: the same as K1 K2 K1.
        Cipher twoKey = Cipher.getInstance("DESede/ECB/NoPadding", "JeTS");
        // JeTS gets only 16 key bytes, while SunJCE gets the same 16 with the first 8 appended
        // again. Equal output shows that the third key is taken from the first.
        twoKey.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hex("0123456789ABCDEF23456789ABCDEF01"), "DESede"));
        Cipher k1k2k1 = Cipher.getInstance("DESede/ECB/NoPadding", "SunJCE");
        k1k2k1.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hex("0123456789ABCDEF23456789ABCDEF010123456789ABCDEF"), "DESede"));
        assertArrayEquals(k1k2k1.doFinal(pt), twoKey.doFinal(pt));

        // CBC with PKCS5 padding, fed in pieces, against the JDK; a second doFinal starts again
        // from the IV.
        IvParameterSpec iv = new IvParameterSpec(hex("1122334455667788"));
        // 37 is not a multiple of the 8-byte block, so PKCS5 padding adds 3 bytes and the
        // ciphertext is 40 bytes.
        byte[] msg = new byte[37];
        new SecureRandom().nextBytes(msg);
        Cipher jdk = Cipher.getInstance("DESede/CBC/PKCS5Padding", "SunJCE");
        jdk.init(Cipher.ENCRYPT_MODE, key, iv);
        byte[] expected = jdk.doFinal(msg);
        Cipher cbc = Cipher.getInstance("DESede/CBC/PKCS5Padding", "JeTS");
        cbc.init(Cipher.ENCRYPT_MODE, key, iv);
        assertArrayEquals(expected, cbc.doFinal(msg));
        // Splitting at 13 bytes leaves 5 bytes buffered across update. The result matches only if
        // the doFinal just above put the chaining value back to the IV.
        byte[] head = cbc.update(msg, 0, 13);
        byte[] tail = cbc.doFinal(msg, 13, msg.length - 13);
        assertArrayEquals(expected, concat(head, tail));

        // A padded decryptor may hold back the last block until doFinal so it can strip the
        // padding, so only the joined output is compared.
        cbc.init(Cipher.DECRYPT_MODE, key, iv);
        assertArrayEquals(msg, concat(cbc.update(expected, 0, 16), cbc.doFinal(expected, 16, expected.length - 16)));

        // Changing the last ciphertext byte scrambles the whole decrypted final block, so its
        // padding is expected to fail the check. The cipher is still decrypting from the init
        // above, and the previous doFinal reset it.
        expected[expected.length - 1] ^= 0x55;
        try {
            cbc.doFinal(expected);
            fail();
        } catch (BadPaddingException e) {
        }
        try {
            // A CBC decryptor cannot make up an IV, so init without parameters must throw
            // InvalidKeyException.
            cbc.init(Cipher.DECRYPT_MODE, key);
            fail("CBC decryption needs an IV");
        } catch (InvalidKeyException e) {
        }
    }

    @Test
    public void tripleDesUpdateThenDoFinalWithNoInputMatchesTheJdk() throws Exception {
        SecretKeySpec key = new SecretKeySpec(hex("0123456789ABCDEF23456789ABCDEF01456789ABCDEF0123"), "DESede");
        IvParameterSpec iv = new IvParameterSpec(hex("1122334455667788"));
        // 40 bytes is five whole blocks, so the NoPadding modes accept it. The PKCS5 modes add a
        // full extra block, giving 48 bytes.
        byte[] msg = new byte[40];
        new SecureRandom().nextBytes(msg);
        for (String name : new String[] { "DESede/ECB/PKCS5Padding", "DESede/CBC/PKCS5Padding",
            "DESede/ECB/NoPadding", "DESede/CBC/NoPadding" }) {
            Cipher jdk = Cipher.getInstance(name, "SunJCE");
            Cipher jets = Cipher.getInstance(name, "JeTS");
            jdk.init(Cipher.ENCRYPT_MODE, key, name.contains("CBC") ? iv : null);
            jets.init(Cipher.ENCRYPT_MODE, key, name.contains("CBC") ? iv : null);
            byte[] expected = jdk.doFinal(msg);
            // All input goes through update and doFinal gets none. Any block the cipher held back,
            // such as the padding block, must come out of the empty doFinal.
            assertArrayEquals(name, expected, concat(jets.update(msg), jets.doFinal()));
            jets.init(Cipher.DECRYPT_MODE, key, name.contains("CBC") ? iv : null);
            assertArrayEquals(name, msg, concat(jets.update(expected), jets.doFinal()));
        }
    }

    @Test
    public void desKeysHaveOddParityAndWeakKeysAreDrawnAgain() throws Exception {
        // The first 8 random bytes give the weak key 01..01 once parity is set; the next 8 do not.
        SecureRandom scripted = new SecureRandom() {
            private int calls;

            public void nextBytes(byte[] b) {
                java.util.Arrays.fill(b, (byte)(calls++ == 0 ? 0x00 : 0x5A));
            }
        };
        KeyGenerator kg = KeyGenerator.getInstance("DES", "JeTS");
        kg.init(scripted);
        // 0x5A has four set bits, an even count, so setting odd parity flips its low bit and gives
        // 0x5B. The expected key is therefore the second draw, which shows the first draw was
        // discarded.
        assertArrayEquals(hex("5B5B5B5B5B5B5B5B"), kg.generateKey().getEncoded());

        // With real randomness only parity can be checked: the masked bitCount ANDed with 1 must
        // be 1 for every byte.
        kg.init(new SecureRandom());
        for (byte b : kg.generateKey().getEncoded())
            assertEquals(1, Integer.bitCount(b & 0xff) & 1);

        // Every byte here already has odd parity (0x01 has one set bit, 0x23 three, 0xEF seven),
        // so the factory must return the bytes unchanged.
        SecretKey fromSpec = SecretKeyFactory.getInstance("DES", "JeTS").generateSecret(new DESKeySpec(hex("0123456789ABCDEF")));
        assertArrayEquals(hex("0123456789ABCDEF"), fromSpec.getEncoded());
    }

    @Test
    public void ariaKeysHaveTheRequestedSize() throws Exception {
        // Without init the generator uses its default size of 16 bytes. init(256) is in bits and
        // gives 32 bytes.
        KeyGenerator kg = KeyGenerator.getInstance("ARIA", "JeTS");
        assertEquals(16, kg.generateKey().getEncoded().length);
        kg.init(256);
        SecretKey k = kg.generateKey();
        assertEquals(32, k.getEncoded().length);
        assertEquals("ARIA", k.getAlgorithm());
    }

    @Test
    public void pkcs12KdfMatchesKnownVectors() throws Exception {
        KeyGenerator kg = KeyGenerator.getInstance("PKCS#12", "JeTS");
        // Uses ID byte 1 with the password, salt and SHA-1 shown. The result must equal the
        // 24-byte vector and carry the algorithm name given last.
        kg.init(new PKCS12ParameterSpec(1, "smeg".toCharArray(), hex("0A58CF64530D823F"), 1, 24, "SHA1", "DESede"));
        SecretKey key = kg.generateKey();
        assertArrayEquals(hex("8AAAE6297B6CB04642AB5B077851284EB7128F1A2A7FBCA3"), key.getEncoded());
        assertEquals("DESede", key.getAlgorithm());

        // The ID byte separates key and IV material.
        kg.init(new PKCS12ParameterSpec(2, "smeg".toCharArray(), hex("0A58CF64530D823F"), 1, 8, "SHA1", "DESede"));
        // Both values are wrapped in BigInteger because assertNotEquals on byte arrays would
        // compare references. With ID 2 the output must differ from the first 8 bytes of the ID-1
        // key.
        assertNotEquals(new BigInteger(1, hex("8AAAE6297B6CB046")), new BigInteger(1, kg.generateKey().getEncoded()));

        // A byte password expands like the same Latin-1 chars: "\u00e9" gives 00 E9 00 00.
        assertArrayEquals(hex("00E90000"), new PBEKeyBMP(new byte[] {(byte)0xE9}).getEncoded());
    }

    @Test
    public void hmacSha1WithALongKeyMatchesTheJdkAfterReinit() throws Exception {
        // 80 zero bytes is longer than SHA-1's 64-byte block, so HMAC has to hash the key first;
        // this is the path compared with SunJCE.
        SecretKeySpec key = new SecretKeySpec(new byte[80], "HmacSHA1");
        byte[] msg = "HMAC message".getBytes(StandardCharsets.US_ASCII);
        Mac jdk = Mac.getInstance("HmacSHA1", "SunJCE");
        jdk.init(key);
        Mac jets = Mac.getInstance("HMAC/SHA1", "JeTS");
        jets.init(key);
        assertArrayEquals(jdk.doFinal(msg), jets.doFinal(msg));
        // Re-initialising with the same key must give the same tag again. The JDK Mac needs no
        // re-init because its doFinal already resets it.
        jets.init(key);
        assertArrayEquals(jdk.doFinal(msg), jets.doFinal(msg));
    }

    @Test
    public void pbeCiphersOpenWhatTheJdkSealsAndTheReverse() throws Exception {
        char[] pwd = "secret pwd 1".toCharArray();
        byte[] salt = hex("0102030405060708");
        // The message includes Hangul, so its UTF-8 form has more bytes than characters.
        byte[] msg = "PKCS #12 PBE 메시지".getBytes(StandardCharsets.UTF_8);
        // Each pair gives the SunJCE name and the JeTS name of one scheme. The second JeTS name is
        // a dotted OID string, which getInstance must also resolve.
        String[][] names = {
            {"PBEWithSHA1AndDESede", "PBEWithSHAAnd3-KeyTripleDES-CBC"},
            {"PBEWithSHA1AndRC2_40", "1.2.840.113549.1.12.1.6"}};
        for (String[] n : names) {
            SecretKey jdkKey = SecretKeyFactory.getInstance(n[0], "SunJCE").generateSecret(new PBEKeySpec(pwd));
            Cipher jdk = Cipher.getInstance(n[0], "SunJCE");
            jdk.init(Cipher.ENCRYPT_MODE, jdkKey, new PBEParameterSpec(salt, 2048));
            Cipher jets = Cipher.getInstance(n[1], "JeTS");
            // JeTS uses the same password, salt and 2048 iterations as the JDK encryptor, so it
            // must derive the same key and IV to open the JDK's ciphertext.
            jets.init(Cipher.DECRYPT_MODE, new PBEKeyBMP(pwd), new PBEParameterSpec(salt, 2048));
            assertArrayEquals(n[1], msg, jets.doFinal(jdk.doFinal(msg)));
            // A key built from the password's Latin-1 bytes is the same key.
            byte[] pwdBytes = new String(pwd).getBytes(StandardCharsets.ISO_8859_1);
            jets.init(Cipher.DECRYPT_MODE, new PBEKeyBMP(pwdBytes), new PBEParameterSpec(salt, 2048));
            assertArrayEquals(n[1], msg, jets.doFinal(jdk.doFinal(msg)));

            // Without parameters JeTS draws a salt; its PBES1 encoding is read by the JDK.
            jets.init(Cipher.ENCRYPT_MODE, new PBEKeyBMP(pwd));
            byte[] ct = jets.doFinal(msg);
            AlgorithmParameters params = AlgorithmParameters.getInstance(n[0], "SunJCE");
            params.init(jets.getParameters().getEncoded());
            jdk.init(Cipher.DECRYPT_MODE, jdkKey, params);
            assertArrayEquals(n[1], msg, jdk.doFinal(ct));

            // The PKCS #5 form (a one-byte-per-char PBEKey) is not implemented and is refused.
            try {
                jets.init(Cipher.DECRYPT_MODE, new PBEKey(pwd), new PBEParameterSpec(salt, 2048));
                fail();
            } catch (InvalidKeyException e) {
            }
            // So are other key classes, and decryption without the salt.
            try {
                // The SunJCE key object is not a JeTS key class, so init must throw even though
                // the parameters are valid.
                jets.init(Cipher.ENCRYPT_MODE, jdkKey, new PBEParameterSpec(salt, 2048));
                fail();
            } catch (InvalidKeyException e) {
            }
            try {
                jets.init(Cipher.DECRYPT_MODE, new PBEKeyBMP(pwd));
                fail();
            } catch (InvalidKeyException e) {
            }
        }
    }

    /**
     * Returns a new array holding a and then b. It lets split update and doFinal output be
     * compared with single-shot output.
     */
    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
