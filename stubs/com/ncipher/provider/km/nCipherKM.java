package com.ncipher.provider.km;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Enumeration;

/**
 * Stand-in for the hardware security module's JCA provider "nCipherKM" and its keystore type
 * "nCipher.sworld" (the defaults of belnenia.pki.util.HSMUtil). No device is present: the keystore
 * is the JDK's PKCS12 keystore, so keys live in the keystore file, not in a module. The provider
 * offers the keystore only; HSMUtil's signatures and ciphers come from the provider set with
 * HSMUtil.setProvider (e.g. "JeTS"). Install it with Security.addProvider(new nCipherKM()).
 */
public class nCipherKM extends Provider {
    private static final long serialVersionUID = 1L;

    public nCipherKM() {
        super("nCipherKM", "1.0", "HSM stand-in: nCipher.sworld keystore backed by the JDK's PKCS12 keystore");
        put("KeyStore.nCipher.sworld", SworldKeyStore.class.getName());
    }

    /** The "nCipher.sworld" keystore: every call goes to a JDK PKCS12 keystore. */
    public static final class SworldKeyStore extends KeyStoreSpi {
        private final KeyStore ks;

        public SworldKeyStore() throws KeyStoreException {
            ks = KeyStore.getInstance("PKCS12");
        }

        public Key engineGetKey(String alias, char[] password) throws NoSuchAlgorithmException, UnrecoverableKeyException {
            try {
                return ks.getKey(alias, password);
            } catch (KeyStoreException e) {
                throw new IllegalStateException(e);
            }
        }

        public Certificate[] engineGetCertificateChain(String alias) {
            return call(() -> ks.getCertificateChain(alias));
        }

        public Certificate engineGetCertificate(String alias) {
            return call(() -> ks.getCertificate(alias));
        }

        public Date engineGetCreationDate(String alias) {
            return call(() -> ks.getCreationDate(alias));
        }

        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            ks.setKeyEntry(alias, key, password, chain);
        }

        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            ks.setKeyEntry(alias, key, chain);
        }

        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            ks.setCertificateEntry(alias, cert);
        }

        public void engineDeleteEntry(String alias) throws KeyStoreException {
            ks.deleteEntry(alias);
        }

        public Enumeration<String> engineAliases() {
            return call(() -> ks.aliases());
        }

        public boolean engineContainsAlias(String alias) {
            return call(() -> ks.containsAlias(alias));
        }

        public int engineSize() {
            return call(() -> ks.size());
        }

        public boolean engineIsKeyEntry(String alias) {
            return call(() -> ks.isKeyEntry(alias));
        }

        public boolean engineIsCertificateEntry(String alias) {
            return call(() -> ks.isCertificateEntry(alias));
        }

        public String engineGetCertificateAlias(Certificate cert) {
            return call(() -> ks.getCertificateAlias(cert));
        }

        public void engineStore(OutputStream stream, char[] password) throws IOException, NoSuchAlgorithmException, CertificateException {
            try {
                ks.store(stream, password);
            } catch (KeyStoreException e) {
                throw new IOException(e);
            }
        }

        public void engineLoad(InputStream stream, char[] password) throws IOException, NoSuchAlgorithmException, CertificateException {
            ks.load(stream, password);
        }

        private interface Call<T> {
            T run() throws KeyStoreException;
        }

        /** KeyStore throws KeyStoreException only when not loaded, which KeyStore itself checks before calling here. */
        private static <T> T call(Call<T> c) {
            try {
                return c.run();
            } catch (KeyStoreException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
