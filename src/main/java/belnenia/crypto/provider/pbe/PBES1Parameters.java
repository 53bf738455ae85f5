/*
 * Holds a PBES1 salt and iteration count. They are filled from a PBEParameterSpec or a
 * PKCS12ParameterSpec, or parsed from an ASN.1 SEQUENCE. They are given back as a
 * PBEKeyParameterSpec or encoded into the same two-element SEQUENCE.
 */
package belnenia.crypto.provider.pbe;

import java.io.IOException;
import java.math.BigInteger;
import java.security.AlgorithmParametersSpi;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.spec.PBEParameterSpec;

import belnenia.crypto.spec.PKCS12ParameterSpec;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.OctetString;
import belnenia.pki.asn1.SEQUENCE;

/**
 * "PBES1" 매개변수: PBEParameter ::= SEQUENCE { salt OCTET STRING, iterationCount INTEGER }
 * (PKCS #5 / PKCS #12 의 pbeWith... 알고리즘 공통)
 */
public class PBES1Parameters extends AlgorithmParametersSpi {
    private byte[] salt;
    private int iterationCount;

    protected void engineInit(AlgorithmParameterSpec spec) throws InvalidParameterSpecException {
        if (spec instanceof PBEParameterSpec) {
            salt = ((PBEParameterSpec)spec).getSalt();
            iterationCount = ((PBEParameterSpec)spec).getIterationCount();
        } else if (spec instanceof PKCS12ParameterSpec) {
            salt = ((PKCS12ParameterSpec)spec).getSalt();
            iterationCount = ((PKCS12ParameterSpec)spec).getIterationCount();
        } else {
            throw new InvalidParameterSpecException("PBEParameterSpec 또는 PKCS12ParameterSpec 이 되어야 합니다.");
        }
    }

    protected void engineInit(byte[] params) throws IOException {
        try {
            ASN1Info info = new ASN1Info(params);
            // Component 0 is the salt octets; component 1 is read as a BigInteger, and intValue
            // keeps only its low 32 bits.
            salt = (byte[])info.getComponentAt(0).getValue();
            iterationCount = ((BigInteger)info.getComponentAt(1).getValue()).intValue();
        } catch (Exception e) {
            throw new IOException("PBES1 매개변수가 아닙니다: " + e);
        }
    }

    /**
     * The format name is ignored; only the ASN.1 encoding is read.
     */
    protected void engineInit(byte[] params, String format) throws IOException {
        engineInit(params);
    }

    /**
     * Any class that PBEKeyParameterSpec can be assigned to (PBEParameterSpec,
     * AlgorithmParameterSpec) gets a PBEKeyParameterSpec.
     */
    protected <T extends AlgorithmParameterSpec> T engineGetParameterSpec(Class<T> paramSpec)
        throws InvalidParameterSpecException {
        // A null salt is the sign that no init has run yet.
        if (salt == null)
            throw new InvalidParameterSpecException("매개변수가 초기화되지 않았습니다.");
        // PBEParameterSpec.class and AlgorithmParameterSpec.class pass this test;
        // IvParameterSpec.class fails it.
        if (!paramSpec.isAssignableFrom(PBEKeyParameterSpec.class))
            throw new InvalidParameterSpecException(paramSpec.getName() + "은 지원되지 않습니다.");
        return paramSpec.cast(new PBEKeyParameterSpec(salt, iterationCount));
    }

    protected byte[] engineGetEncoded() throws IOException {
        try {
            SEQUENCE seq = new SEQUENCE();
            seq.addComponent(new OctetString(salt));
            seq.addComponent(new INTEGER(iterationCount));
            return new ASN1Info(seq).toByteArray();
        } catch (Exception e) {
            throw new IOException(e.toString());
        }
    }

    protected byte[] engineGetEncoded(String format) throws IOException {
        return engineGetEncoded();
    }

    protected String engineToString() {
        // The salt is shown as an unsigned hexadecimal number, so leading zero bytes do not
        // appear.
        return "PBES1 salt=" + (salt == null ? "null" : new BigInteger(1, salt).toString(16))
            + ", iterationCount=" + iterationCount;
    }
}
