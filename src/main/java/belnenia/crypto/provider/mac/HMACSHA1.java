/*
 * Computes HMAC-SHA1 with one SHA1 instance. engineInit turns the key into inner and outer pads.
 * engineReset seeds the digest with the inner pad, so updates feed the inner hash directly.
 * engineDoFinal finishes the inner hash, hashes the outer pad followed by that result, and then
 * reseeds for the next message.
 */
package belnenia.crypto.provider.mac;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.MacSpi;

import belnenia.crypto.provider.md.SHA1;

/**
 * RFC 2104 HMAC 를 SHA-1 로 계산한다 ("HMAC/SHA1"). 키의 알고리즘 이름은 보지 않는다.
 */
public class HMACSHA1 extends MacSpi {
    private static final int BLOCK = 64;

    /**
     * Shared by key hashing, the inner hash and the outer hash, so each use starts from a reset.
     */
    private SHA1 md = new SHA1();
    private byte[] ipad;
    private byte[] opad;

    protected int engineGetMacLength() {
        return 20;
    }

    protected void engineInit(Key key, AlgorithmParameterSpec params)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        if (params != null)
            throw new InvalidAlgorithmParameterException("매개변수는 필요하지 않습니다.");
        byte[] k = (key == null) ? null : key.getEncoded();
        if (k == null)
            throw new InvalidKeyException("키 값이 없습니다.");
        // A key longer than the block is hashed first; a shorter one is padded with zeros.
        if (k.length > BLOCK) { md.reset(); k = md.digest(k); }
        ipad = new byte[BLOCK];
        opad = new byte[BLOCK];
        for (int i = 0; i < BLOCK; i++) {
            byte b = i < k.length ? k[i] : 0;
            ipad[i] = (byte)(b ^ 0x36);
            opad[i] = (byte)(b ^ 0x5c);
        }
        // Primes the digest with ipad, so data given to update lands in the inner hash.
        engineReset();
    }

    protected void engineUpdate(byte input) {
        md.update(input);
    }

    protected void engineUpdate(byte[] input, int offset, int len) {
        md.update(input, offset, len);
    }

    protected byte[] engineDoFinal() {
        byte[] inner = md.digest();
        md.update(opad);
        md.update(inner);
        byte[] mac = md.digest();
        engineReset();
        return mac;
    }

    protected void engineReset() {
        md.reset();
        // Before any init the pads are null, and the digest is only cleared.
        if (ipad != null) md.update(ipad);
    }
}
