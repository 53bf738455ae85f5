/*
 * Keeps a salt length (default 8) and an iteration count (default 1024) set by either init.
 * engineGenerateParameters draws a random salt and wraps it with the count in PBES1
 * AlgorithmParameters from the JeTS provider.
 */
package belnenia.crypto.provider.pbe;

import java.security.AlgorithmParameterGeneratorSpi;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

/**
 * 무작위 salt 로 "PBES1" 매개변수를 만든다. init(size) 의 size 는 salt 의 바이트 수이다.
 */
public class PBES1ParameterGenerator extends AlgorithmParameterGeneratorSpi {
    private static final int DEFAULT_ITERATIONS = 1024;

    private int saltLength = 8;
    private int iterationCount = DEFAULT_ITERATIONS;
    private SecureRandom random;

    /**
     * The size form changes only the salt length, so the current iteration count stays in force.
     */
    protected void engineInit(int size, SecureRandom random) {
        this.saltLength = size;
        this.random = random;
    }

    protected void engineInit(AlgorithmParameterSpec genParamSpec, SecureRandom random)
        throws InvalidAlgorithmParameterException {
        if (!(genParamSpec instanceof PBEGenParameterSpec))
            throw new InvalidAlgorithmParameterException("PBEGenParameterSpec 이 되어야 합니다.");
        saltLength = ((PBEGenParameterSpec)genParamSpec).getSaltLength();
        iterationCount = ((PBEGenParameterSpec)genParamSpec).getIterationCount();
        this.random = random;
    }

    protected AlgorithmParameters engineGenerateParameters() {
        byte[] salt = new byte[saltLength];
        (random == null ? new SecureRandom() : random).nextBytes(salt);
        try {
            AlgorithmParameters params = AlgorithmParameters.getInstance("PBES1", "JeTS");
            params.init(new PBEKeyParameterSpec(salt, iterationCount));
            return params;
        } catch (Exception e) {
            // Lookup or init failures are reported unchecked, since this method declares no
            // exceptions.
            throw new IllegalStateException("PBES1 매개변수를 만들 수 없습니다: " + e);
        }
    }
}
