/*
 * Checks that pkix.MessageDigest computes SHA1, SHA-256 and MD5 exactly as the JDK's SUN provider
 * does over 25000 random bytes. It covers an in-memory array and a file read through the stream
 * constructor, with both digest(null) and digest().
 */
package belnenia.pki.pkix;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import belnenia.crypto.provider.JeTS;

/**
 * B2: pkix.MessageDigest digests bytes or a whole file through "JeTS"; the results match the JDK.
 */
public class MessageDigestTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void setUp() {
        // Registers the JeTS provider before any digest is requested.
        JeTS.installProvider();
    }

    @Test
    public void digestsBytesAndFileStreams() throws Exception {
        byte[] data = new byte[25000];
        // A fixed seed, 7, keeps the data the same on every run.
        new Random(7).nextBytes(data);
        File f = tmp.newFile("data.bin");
        Files.write(f.toPath(), data);

        for (String alg : new String[] {"SHA1", "SHA-256", "MD5"}) {
            // SUN names the algorithm "SHA-1", so "SHA1" is mapped only for the reference digest.
            byte[] expected = java.security.MessageDigest.getInstance(alg.equals("SHA1") ? "SHA-1" : alg, "SUN").digest(data);
            assertArrayEquals(alg, expected, new MessageDigest(alg).digest(data));
            // Each stream is read to its end by one digest call, so each variant opens its own.
            try (FileInputStream in = new FileInputStream(f)) {
                assertArrayEquals(alg, expected, new MessageDigest(alg, in).digest(null));
            }
            try (FileInputStream in = new FileInputStream(f)) {
                assertArrayEquals(alg, expected, new MessageDigest(alg, in).digest());
            }
        }
    }
}
