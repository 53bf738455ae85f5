/*
 * A SecureRandomSpi with empty engine bodies: setSeed and nextBytes leave their arguments
 * unchanged, and generateSeed returns null.
 */
package belnenia.crypto.provider.random;

import java.security.SecureRandomSpi;

public class SHA256HashDRBG extends SecureRandomSpi {

    @Override
    protected void engineSetSeed(byte[] seed) {

    }

    @Override
    protected void engineNextBytes(byte[] bytes) {

    }

    @Override
    protected byte[] engineGenerateSeed(int numBytes) {
        return null;
    }
}
