/*
 * Converts between DES key specs and RawSecretKey objects. engineGenerateSecret accepts
 * SecretKeySpec or DESKeySpec. engineGetKeySpec builds a DESKeySpec, DESedeKeySpec or
 * SecretKeySpec depending on the requested class, loading and caching each Class object in an
 * instance field the first time it is needed. engineTranslateKey copies the encoded bytes and
 * algorithm name into a new RawSecretKey.
 */
package belnenia.crypto.provider.key;

import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactorySpi;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
    DES 알고리즘에 대한 키 팩토리 서비스 구현
*/


public final class DESKeyFactory extends SecretKeyFactorySpi {
    /**
     * These are null until engineGetKeySpec first needs them.
     */
    private Class desKeySpecClass;
    private Class desedeKeySpecClass;
    private Class secretKeySpecClass;

    /**
     * DES KeySpec 객체로부터 DES 키를 생성한다.
     */
    protected SecretKey engineGenerateSecret(KeySpec keySpec) throws InvalidKeySpecException {
        // SecretKeySpec is tested first, keeping its own algorithm name; any other spec, including
        // DESedeKeySpec, is rejected below.
        if (keySpec instanceof SecretKeySpec) {
            return new RawSecretKey((SecretKeySpec)keySpec);
        } else if (keySpec instanceof DESKeySpec) {
            DESKeySpec dks = (DESKeySpec)keySpec;
            return new RawSecretKey(dks.getKey(), "DES");
        } else {
            // The rejected class name is printed to standard output before the exception is
            // thrown.
            System.out.println("KeySpec:" + keySpec.getClass().getName());
            throw new InvalidKeySpecException("DESKeySpec 또는 SecretKeySpec만 허용됩니다.");
        }
	}

    /**
     * DES 키로부터 KeySpec 객체를 생성한다.
     */
	protected KeySpec engineGetKeySpec(SecretKey key, Class keySpec) throws InvalidKeySpecException {
        try {
            if (desKeySpecClass == null) {
                desKeySpecClass = getCls("javax.crypto.spec.DESKeySpec");
            }
            // This matches when the requested class is DESKeySpec or a subclass. The DESKeySpec
            // constructor throws InvalidKeyException when the encoded key has fewer than 8 bytes.
            if (desKeySpecClass.isAssignableFrom(keySpec)) {
                return new DESKeySpec(key.getEncoded());
            } else if (desedeKeySpecClass == null) {
                desedeKeySpecClass = getCls("javax.crypto.spec.DESedeKeySpec");
            }
            if (desedeKeySpecClass.isAssignableFrom(keySpec)) {
                return new DESedeKeySpec(key.getEncoded());
            } else if (secretKeySpecClass == null) {
                secretKeySpecClass = getCls("javax.crypto.spec.SecretKeySpec");
            }
            if (secretKeySpecClass.isAssignableFrom(keySpec)) {
                // The SecretKeySpec carries the key's own algorithm name.
                return new SecretKeySpec(key.getEncoded(), key.getAlgorithm());
            }
		} catch (InvalidKeyException e) {
			// A DES or DESede spec constructor rejected the encoded key as too short (8 or 24
			// bytes needed).
			throw new InvalidKeySpecException("키 명세가 유효하지 않습니다.");
		}
        throw new InvalidKeySpecException("키를 키 명세로 변환할 수 없습니다.");
	}

    /**
     * 입력된 키를 사용할 수 있는 키로 변환한다.
     */
    protected SecretKey engineTranslateKey(SecretKey key) throws InvalidKeyException {
        // Neither the algorithm nor the key length is checked.
        return new RawSecretKey(key.getEncoded(), key.getAlgorithm());
	}

    private static Class getCls(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
	}

}
