package belnenia.crypto.provider.pbe;

import javax.crypto.spec.PBEParameterSpec;

/**
 * PBES1 매개변수(salt, 반복 횟수). "PBES1" AlgorithmParameters 가 이 타입으로 돌려준다.
 */
public class PBEKeyParameterSpec extends PBEParameterSpec {

    public PBEKeyParameterSpec(byte[] salt, int iterationCount) {
        super(salt, iterationCount);
    }
}
