package belnenia.certificate.wrapper;

import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.pkcs.EncPrivateKeyInfo;

/**
 * 파일로 저장되는 PKCS #8 EncryptedPrivateKeyInfo 개인키.
 * 복호화한 개인키는 기억해 두므로, 복호화한 뒤 다른 비밀번호로 다시 암호화할 수 있다.
 */
public class FileSystemPrivateKeyContainer extends PrivateKeyContainer {

    private final EncPrivateKeyInfo encPrivateKeyInfo;

    public FileSystemPrivateKeyContainer(EncPrivateKeyInfo encPrivateKeyInfo) {
        this.encPrivateKeyInfo = encPrivateKeyInfo;
    }

    /**
     * 비밀번호로 개인키를 복호화한다. 틀린 비밀번호는 GeneralSecurityException 이다.
     */
    public PrivateKeyInstance decrypt(char[] pwd) throws GeneralSecurityException {
        return new FileSystemPrivateKeyInstance(encPrivateKeyInfo.decrypt(pwd));
    }

    public PrivateKeyInstance decrypt(byte[] pwd) throws GeneralSecurityException {
        return new FileSystemPrivateKeyInstance(encPrivateKeyInfo.decrypt(pwd));
    }

    /**
     * 개인키를 비밀번호로 (다시) 암호화한다.
     *
     * @param iter      반복 횟수
     * @param algorithm PBES2(PBKDF2, SEED-CBC) 또는 PKCS #12 PBE 알고리즘
     */
    public void encrypt(char[] pwd, int iter, AlgorithmID algorithm, SecureRandom random) throws GeneralSecurityException {
        encPrivateKeyInfo.encrypt(pwd, algorithm, iter, random);
    }

    public void encrypt(byte[] pwd, int iter, AlgorithmID algorithm, SecureRandom random) throws GeneralSecurityException {
        encPrivateKeyInfo.encrypt(pwd, algorithm, iter, random);
    }

    public AlgorithmID getEncryptionAlgorithm() {
        return encPrivateKeyInfo.getEncryptionAlgorithm();
    }

    public void writeTo(OutputStream os) throws IOException {
        try {
            os.write(DERCoder.encode(encPrivateKeyInfo.toASN1()));
        } catch (ASN1Exception e) {
            throw new IOException(e.toString());
        }
    }
}
