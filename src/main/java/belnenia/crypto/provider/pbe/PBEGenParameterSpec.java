/*
 * Carries a salt length and iteration count for the PBES1 parameter generator, stored as given
 * without range checks.
 */
package belnenia.crypto.provider.pbe;

import java.security.spec.AlgorithmParameterSpec;

/**
 * "PBES1" AlgorithmParameterGenerator 에 줄 salt 길이와 반복 횟수
 */
public class PBEGenParameterSpec implements AlgorithmParameterSpec {
    private int saltLength;
    private int iterationCount;

    public PBEGenParameterSpec(int saltLength, int iterationCount) {
        this.saltLength = saltLength;
        this.iterationCount = iterationCount;
    }

    public int getSaltLength() {
        return saltLength;
    }

    public int getIterationCount() {
        return iterationCount;
    }
}
