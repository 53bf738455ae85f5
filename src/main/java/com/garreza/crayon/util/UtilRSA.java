/*
 * Holds one RSA key pair per instance and encrypts and decrypts Base64 text with
 * RSA/ECB/PKCS1Padding. The no-argument Encrypt, Decrypt and both key-to-string methods read the
 * instance fields, which stay null until createKeyPair succeeds, so it must run first. Encrypt
 * Base64-decodes its source, so the plaintext must be given as Base64. Decrypt returns the plain
 * bytes decoded as EUC-KR text. Failures in either print a stack trace and return null. Keys
 * travel as Base64 strings, X.509-encoded for public keys and PKCS#8 for private ones.
 */
package com.garreza.crayon.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class UtilRSA {

    KeyPairGenerator    mGenerator;
    KeyPair             mKeyPair;
    PublicKey           mPublicKey;
    PrivateKey          mPrivateKey;
    Cipher              mDecCipher;
    Cipher              mEncCipher;

    public PublicKey getPublicKey(){
        return mPublicKey;
    }

    public PrivateKey getPrivateKey(){
        return mPrivateKey;
    }

    public boolean createKeyPair() {
        try {

            mGenerator = KeyPairGenerator.getInstance("RSA");
            // A 2048-bit key with PKCS#1 padding lets one Encrypt take at most 245 plaintext bytes
            // (256 minus 11). Longer input makes doFinal throw, and Encrypt returns null.
            mGenerator.initialize(2048);

            mKeyPair = mGenerator.generateKeyPair();
            mPublicKey = mKeyPair.getPublic();
            mPrivateKey = mKeyPair.getPrivate();
            return true;

        } catch ( NoSuchAlgorithmException e ) {
            e.printStackTrace();
            return false;
        } catch ( Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    public String Encrypt (String source) {
        return Encrypt(source, mPublicKey);
    }

    public String Encrypt (String source, String publicKey) {

        return Encrypt(source, stringToPublicKey(publicKey));
    }

    public String Encrypt (String source, PublicKey publicKey) {

        mEncCipher = null;
        try {

            mEncCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            mEncCipher.init(Cipher.ENCRYPT_MODE, publicKey);

            // A null publicKey, such as one from a failed stringToPublicKey, makes init throw, and
            // Encrypt returns null.
            byte[] plain = Base64.decode(source, Base64.DEFAULT);

            byte[] encrypted = mEncCipher.doFinal(plain);

            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String Decrypt(String source) {

        String retStr = null;
        mDecCipher = null;
        try {
            Cipher decCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // Only the mPrivateKey set by createKeyPair is used; if it is null, init throws and
            // Decrypt returns null.
            decCipher.init(Cipher.DECRYPT_MODE, mPrivateKey);

            byte[] recData = Base64.decode(source, Base64.DEFAULT);

            byte[] plain = decCipher.doFinal(recData);
            retStr = new String(plain, "euc-kr");

            return retStr;

        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public String publicKeyToString() {
        // Base64.DEFAULT puts line breaks in the output. Throws if no key pair has been created or
        // set.
        return Base64.encodeToString(mPublicKey.getEncoded(), Base64.DEFAULT);
    }

    public PublicKey stringToPublicKey(String publicKeyString) {

        PublicKey publicKey = null;
        try {
            // Base64.DEFAULT decoding accepts the line breaks that publicKeyToString inserts, so
            // its output converts back here.
            byte[] encoded = Base64.decode(publicKeyString, Base64.DEFAULT);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(encoded);
            KeyFactory kf = KeyFactory.getInstance("RSA");
            publicKey = kf.generatePublic(keySpec);
            return publicKey;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Throws NullPointerException when createKeyPair has not succeeded.
     */
    public String privateKeyToString() {
        return Base64.encodeToString(mPrivateKey.getEncoded(), Base64.DEFAULT);
    }

    /**
     * Returns the key without storing it in mPrivateKey, so Decrypt never uses a key parsed here.
     */
    public PrivateKey stringToPrivateKey(String privateKeyString) {
        PrivateKey privateKey = null;
        try {
            byte[] encoded = Base64.decode(privateKeyString, Base64.DEFAULT);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(encoded);
            KeyFactory kf = KeyFactory.getInstance("RSA");
            privateKey = kf.generatePrivate(keySpec);
            return privateKey;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

}
