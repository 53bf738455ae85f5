/*
 * Wraps one java.security KeyStore, chosen by a configurable type and provider, behind alias-based
 * operations to import, export, sign, verify, encrypt and decrypt. A caller must first set a
 * passphrase (constructor or setPasswd) and then call loadKeyStore or createKeyStore. Each method
 * that touches the keystore first calls checkValidity, which throws KeyStoreException until both
 * steps are done. Imports and deletes change only the in-memory store until saveKeyStore writes it
 * back with the same passphrase. The signature and cipher methods read the provider and algorithm
 * fields on every call, so a setter affects later calls. decryptEnvelopeData unwraps a content key
 * with the private-key decrypt and then decrypts the enveloped content with the symmetric
 * algorithm the envelope names.
 */
package belnenia.pki.util;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Enumeration;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import belnenia.crypto.provider.JeTS;
import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.pkcs.EncPrivateKeyInfo;
import belnenia.pki.pkix.EnvelopedData;
import belnenia.util.IOUtil;

/**
 * 전자 서명과 관련된 아이디/암호와 인증서 및 Pair Key등의 관리를 담당하는 클래스를 정의한다.
 */
public class HSMUtil {
    /**
     * KeyFactory algorithm used to rebuild decrypted PKCS#8 keys in importPrivateKey and
     * sign(byte[],...). It has no setter, so those paths always expect RSA keys.
     */
    private String keyAlg = "RSA";
    
    /**
     * Used both to load and to store the keystore file. It stays null until setPasswd runs, and
     * checkValidity rejects null.
     */
    private char[] passPhrase = null;
    /**
     * Provider name passed directly to Signature.getInstance and Cipher.getInstance. Unlike
     * ksProvider, there is no fallback when it is null.
     */
    private String provider = "nCipherKM";
    /**
     * Used only for KeyStore.getInstance. When it is null, the JCA default provider search picks
     * the keystore implementation.
     */
    private String ksProvider = "nCipherKM";
    /**
     * Signature algorithm shared by both sign overloads and both verify overloads.
     */
    private String signAlgorithm = "SHA1withRSA";
    /**
     * Cipher transformation for encrypt and decrypt, and for unwrapping the content key in
     * decryptEnvelopeData. The envelope content itself uses the algorithm named inside the
     * envelope.
     */
    private String encryptAlgorithm = "RSA/ECB/PKCS1";
    /**
     * Stays null until loadKeyStore or createKeyStore assigns it. checkValidity relies on this to
     * detect an unprepared instance.
     */
    private KeyStore keyStore = null;
    private String ksType = "nCipher.sworld";
    
    
    /**
     * With this constructor, setPasswd must be called before loadKeyStore or createKeyStore, or
     * both will throw from checkValidity.
     */
    public HSMUtil(){
    }
    public HSMUtil(String passphrase) {
        setPasswd(passphrase);
    }
    
    public void setProvider(String prov){
        provider = prov;
    }
    
    public String getProvider(){
        return provider;
    }
    
    public void setKSProvider(String prov){
        ksProvider = prov;
    }
    
    public String getKSProvider(){
        return ksProvider;
    }
    
    public void setSignAlgorithm(String algorithm){
        signAlgorithm = algorithm;
    }
    
    public String getSignAlgorithm(){
        return signAlgorithm;
    }
    
    public void setKsType(String type){
        ksType = type;
    }
    
    public String getKsType(){
        return ksType;
    }
    
    /**
     * passphrase 설정
     * @param passphrase keystore 패스워드
     */
    public void setPasswd(String passphrase) {
        // Calling String.toCharArray on a null argument throws NullPointerException. The array is
        // kept because every later load or store call reuses it.
        passPhrase = passphrase.toCharArray();
    }
    /**
     * KeyStore를 읽어들인다.
     * @param ksFile 읽어들일 ksFile명
     */
    public void loadKeyStore(String ksFile)
            throws KeyStoreException,
            NoSuchProviderException,
            NoSuchAlgorithmException,
            CertificateException,
            IOException,
            NoSuchProviderException,
            NoSuchAlgorithmException,
            CertificateException {
        
        // A non-null ksProvider forces that provider's implementation. Otherwise the first
        // installed provider that supports ksType is used.
        if(ksProvider!=null){
            keyStore = KeyStore.getInstance(ksType, ksProvider);
        }else{
            keyStore = KeyStore.getInstance(ksType);
        }
        
        // Runs after getInstance because keyStore is null before it. Here it really checks the
        // passphrase, and when that check fails the field already holds a new, unloaded KeyStore.
        checkValidity();
        
        FileInputStream ksin = null;
        try {
            ksin = new FileInputStream(ksFile);
            // The passphrase opens the whole file. A wrong passphrase surfaces as an IOException
            // from load.
            keyStore.load(ksin, passPhrase);
        } catch(FileNotFoundException e){
        	// Turns a missing file into a KeyStoreException with the path appended, so callers see
        	// one exception type for the missing-store case.
        	throw new KeyStoreException("KeyStore File을 찾을 수가 없습니다."+ksFile);
        } finally {
        	// Closes whatever was opened, whether or not load succeeded. ksin is still null if the
        	// FileInputStream constructor failed.
        	IOUtil.closeQuietly(ksin);
        }
    }
    /**
     * KeyStore를 생성한다.
     * @param ksFile 생성할 ksFile명
     */
    public void createKeyStore(String ksFile)
            throws KeyStoreException,
            NoSuchProviderException,
            NoSuchAlgorithmException,
            CertificateException,
            IOException,
            NoSuchProviderException,
            NoSuchAlgorithmException,
            CertificateException {
        
        if(ksProvider!=null){
            keyStore = KeyStore.getInstance(ksType, ksProvider);
        }else{
            keyStore = KeyStore.getInstance(ksType);
        }
        
        checkValidity();
        
        // Under the KeyStore contract, a null stream initialises an empty keystore instead of
        // reading one.
        keyStore.load(null,passPhrase);
        // Opening the stream truncates any existing file at ksFile. Creating over an existing path
        // therefore replaces it with an empty store.
        FileOutputStream out = new FileOutputStream(ksFile);
        try {
            keyStore.store(out, passPhrase);
        } finally {
            out.close();
        }
    }
    /**
     * KeyStore를 저장한다.
     * @param ksFile 저장할 KeyStore파일명
     */
    public void saveKeyStore(String ksFile)
            throws KeyStoreException,
            NoSuchProviderException,
            NoSuchAlgorithmException,
            CertificateException,
            IOException {
        checkValidity();
        // The stream is opened before the try block, so if the constructor throws there is nothing
        // to close.
        FileOutputStream out = new FileOutputStream(ksFile);
        try {
            keyStore.store(out, passPhrase);
        } finally {
            out.close();
        }
    }
    /**
     * Private key를 KeyStore에 저장한다.
     * @param keyFile 저장할 Private key 데이터파일명
     * @param keyPasswd Private Key의 패스워드
     * @param certFile Private key에 해당하는 인증서 파일명
     * @param keyEntryName KeyStore에 저장하기 위한 Entry명
     * @param entryPasswd KeyStore에 등록할 Entry 패스워드
     * @param overwrite 기존 엔트리가 존재할 경우 덮어 쓸지 여부
     */
    public void importPrivateKey(
            String keyFile,
            String keyPasswd,
            String certFile,
            String keyEntryName,
            String entryPasswd,
            boolean overwrite) throws
            NoSuchAlgorithmException,
            CertificateException,
            IOException,
            KeyStoreException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            GeneralSecurityException,
            NoSuchProviderException,
            ASN1Exception,
            NoSuchAlgorithmException,
            InvalidKeySpecException,
            CertificateException {
        
        checkValidity();
        
        // Only existing key entries block the import. A certificate-only entry with the same name
        // is not caught by this check and gets replaced by setKeyEntry.
        if(keyStore.isKeyEntry(keyEntryName) && !overwrite){
            throw new KeyStoreException("KeyStore에 KeyEntry가 이미 존재합니다."+keyEntryName);
        }
        
        // Installs the JeTS provider before the encrypted key file is parsed and decrypted.
        JeTS.installProvider(null);
        EncPrivateKeyInfo encpkinfo = new EncPrivateKeyInfo(FileUtil.getBytesFromFile(keyFile));
        PrivateKey privkey = null;
        try {
            // keyPasswd protects the file, not the keystore entry. An unsupported encryption
            // algorithm is rethrown with a fixed message, which drops the original exception's
            // detail.
            privkey = encpkinfo.decrypt(keyPasswd.toCharArray());
        } catch(NoSuchAlgorithmException ne){
            throw new NoSuchAlgorithmException("알수없는 Algorithm입니다.");
        }
        
        // The decrypted key is re-encoded to PKCS#8 and rebuilt with a KeyFactory for keyAlg, so
        // the keystore receives an RSA key from the standard factory. A non-RSA key fails here
        // with InvalidKeySpecException.
        byte encoded[] = privkey.getEncoded();
        
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(encoded);
        KeyFactory keyFactory = KeyFactory.getInstance(keyAlg);
        privkey = keyFactory.generatePrivate(keySpec);
        
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        FileInputStream in = new FileInputStream(certFile);
        Certificate[]	certs;
        try {
            // The file may hold a single certificate or a chain, and the whole array becomes the
            // entry's chain in file order.
            certs = cf.generateCertificates(in).toArray(new Certificate[] { });
        } finally {
            in.close();
        }
        // entryPasswd protects this entry and is independent of the keystore passphrase.
        keyStore.setKeyEntry(keyEntryName, privkey, entryPasswd.toCharArray(), certs);
    }
    /**
     * Symmetric key를 KeyStore에 저장한다.
     * @param keyFile 저장할 Symmetric key 데이터파일명
     * @param keyAlg 실질적인 알고리즘명
     * @param keyEntryName KeyStore에 저장하기 위한 Entry명
     * @param entryPasswd KeyStore에 등록할 Entry 패스워드
     * @param overwrite 기존 엔트리가 존재할 경우 덮어 쓸지 여부
     */
    public void importSymmetricKey(
            String keyFile,
            String keyAlg,
            String keyEntryName,
            String entryPasswd,
            boolean overwrite) throws
            NoSuchAlgorithmException,
            CertificateException,
            IOException,
            KeyStoreException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            GeneralSecurityException,
            NoSuchProviderException,
            ASN1Exception,
            NoSuchAlgorithmException,
            InvalidKeySpecException,
            CertificateException {
        
        checkValidity();
        
        // This check uses the same key-entry rule as importPrivateKey.
        if(keyStore.isKeyEntry(keyEntryName) && !overwrite){
            throw new KeyStoreException("KeyStore에 KeyEntry가 이미 존재합니다."+keyEntryName);
        }
        
        Key key = null;
        // The file's raw bytes become the key material unchanged. For example, a 16-byte file with
        // keyAlg "AES" gives a 128-bit key, and an empty file makes SecretKeySpec throw
        // IllegalArgumentException.
        byte encoded[] = FileUtil.getBytesFromFile(keyFile);
        
        // keyAlg here is the parameter, which shadows the RSA field of the same name.
        key = new SecretKeySpec(encoded,keyAlg);
        
        // The chain is null because a secret key carries no certificate.
        keyStore.setKeyEntry(keyEntryName, key, entryPasswd.toCharArray(), null);
    }
    
    /**
     * KeyStore안에 있는 PrivateKey의 인코딩 값을 반환한다.
     * @param keyEntryName KeyStore에서의 엔트리명칭
     * @param entryPasswd KeyStore에서 사정된 Entry 패스워드
     */
    public byte[] exportPrivateKey(
            String keyEntryName,
            String entryPasswd
            ) throws KeyStoreException,
            NoSuchAlgorithmException,
            CertificateException,
            IOException,
            UnrecoverableKeyException,
            NoSuchAlgorithmException {
        
        checkValidity();
        
        // Works for any key entry, secret keys included, because the result is only treated as a
        // Key. A missing alias makes getKey return null.
        Key key = keyStore.getKey(keyEntryName, entryPasswd.toCharArray());
        return key.getEncoded();
    }
    /**
     * KeyStore 엔트리에서 해당 인증서를 반환한다.
     * @param keyEntryName KeyStore에서의 엔트리명칭
     */
    public X509Certificate exportCertificate(String keyEntryName)
            throws KeyStoreException {
        checkValidity();
        // For a key entry, KeyStore.getCertificate returns the first certificate of the chain. It
        // returns null when the alias is absent, and the cast assumes X.509.
        return (X509Certificate) keyStore.getCertificate(keyEntryName);
    }
    /**
     * KeyStore 엔트리에서 해당 인증서를 반환한다.
     * @param keyEntryName KeyStore에서의 엔트리명칭
     */
    public byte[] getCertificate(String keyEntryName)
            throws KeyStoreException, CertificateEncodingException {
        checkValidity();
        X509Certificate sscert = (X509Certificate) keyStore.getCertificate(keyEntryName);
        // Returns the DER encoding of the same certificate that exportCertificate returns.
        return sscert.getEncoded();
    }
    /**
     * Trust Cert를 KeyStore에 저장한다.
     * @param certFile 저장할 Trust Cert 데이터파일명
     * @param keyEntryName KeyStore에 저장하기 위한 Entry명
     * @param overwrite 기존 엔트리가 존재할 경우 덮어 쓸지 여부
     */
    public void importCertificate(
            String certFile,
            String keyEntryName,
            boolean overwrite
            ) throws NoSuchAlgorithmException,
            CertificateException,
            IOException, KeyStoreException,
            CertificateException {
        checkValidity();
        
        // Unlike the key imports, this checks certificate entries. An existing key entry under the
        // same name makes setCertificateEntry throw instead.
        if(keyStore.isCertificateEntry(keyEntryName) && !overwrite){
            throw new KeyStoreException("KeyStore에 엔트리가 이미 존재합니다."+keyEntryName);
        }
        
        CertificateFactory		cf = CertificateFactory.getInstance("X.509");
        FileInputStream in = new FileInputStream(certFile);
        Certificate[] certs;
        try {
            certs = cf.generateCertificates(in).toArray(new Certificate[] { });
        } finally {
            in.close();
        }
        // Only the first certificate in the file is stored and the rest are dropped. A file with
        // no certificates ends in an ArrayIndexOutOfBoundsException here.
        keyStore.setCertificateEntry(keyEntryName, certs[0]);
    }
    
    
    /**
     * KeyStore에 저장된 PrivateKey를 이용해 서명값을 생성해낸다.
     * @param keyEntryName KeyStore에서의 엔트리명칭
     * @param entryPasswd KeyStore에서 사정된 Entry 패스워드
     * @param data 서명할 데이터
     */
    public byte[] sign(
            String keyEntryName,
            String entryPasswd,
            byte[] data
            ) throws KeyStoreException,
            NoSuchAlgorithmException,
            UnrecoverableKeyException,
            NoSuchProviderException,
            InvalidKeyException,
            SignatureException {
        
        checkValidity();
        
        // A null result means the alias is absent. A wrong entry password throws
        // UnrecoverableKeyException instead.
        PrivateKey key = (PrivateKey) keyStore.getKey(keyEntryName,entryPasswd.toCharArray());
        if(key == null){
            throw new KeyStoreException("KeyStore에 해당 alias의 키가 없습니다.");
        }
        // The lookup uses the provider field, so the algorithm must exist there even if another
        // installed provider offers it.
        Signature	sig = Signature.getInstance(signAlgorithm, provider);
        sig.initSign(key);
        sig.update(data);
        return sig.sign();
    }
    
    
    /**
     * PrivateKey를 이용해 서명값을 생성해낸다.
     * @param key 키
     * @param entryPasswd 비밀번호
     */
    public byte[] sign(
            byte[] key,
            String entryPasswd,
            byte[] data
            ) throws KeyStoreException,
            NoSuchAlgorithmException,
            UnrecoverableKeyException,
            NoSuchProviderException,
            InvalidKeyException,
            SignatureException,
            IOException,
            ASN1Exception,
            InvalidKeyException,
            GeneralSecurityException,
            NoSuchProviderException,
            InvalidKeySpecException {
        
        // This overload never reads the keystore, but it still needs a loaded store and passphrase
        // to get past this check.
        checkValidity();
        
        JeTS.installProvider(null);
        PrivateKey privkey = null;
        // key holds an encrypted PKCS#8 structure, and entryPasswd is that structure's password
        // rather than a keystore entry password.
        ByteArrayInputStream is = new ByteArrayInputStream(key);
        EncPrivateKeyInfo encpkinfo = new EncPrivateKeyInfo(is);
        
        try {
            privkey = encpkinfo.decrypt(entryPasswd.toCharArray());
        } catch(NoSuchAlgorithmException ne){
            throw new NoSuchAlgorithmException("알수없는 Algorithm입니다.");
        }
        
        byte encoded[] = privkey.getEncoded();
        
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(encoded);
        KeyFactory keyFactory = KeyFactory.getInstance(keyAlg);
        // Rebuilds the key the same way importPrivateKey does, so only RSA keys get through to the
        // Signature.
        privkey = keyFactory.generatePrivate(keySpec);
        
        Signature	sig = Signature.getInstance(signAlgorithm, provider);
        sig.initSign(privkey);
        sig.update(data);
        return sig.sign();
    }
    
    /**
     * KeyStore에 저장된 인증서를 이용해 서명값 검증을 수행한다.
     * @param keyEntryName KeyStore에서의 엔트리명칭
     * @param signature 서명값
     * @param data 검증을 위해 필요한 데이터(원문)
     */
    public boolean verify(
            String keyEntryName,
            byte[] signature,
            byte[] data
            ) throws NoSuchAlgorithmException,
            NoSuchProviderException,
            KeyStoreException,
            InvalidKeyException,
            SignatureException {
        
        checkValidity();
        
        PublicKey key = null;
        // For a key entry this yields the first certificate of its chain, so one alias works for
        // both signing and verifying.
        Certificate cert = keyStore.getCertificate(keyEntryName);
        
        if(cert == null){
            throw new KeyStoreException("KeyStore에서 Certificate을 찾을 수가 없습니다.");
        }
        
        key = cert.getPublicKey();
        if(cert == null){
            throw new KeyStoreException("Certificate에서 PublicKey를 찾을 수가 없습니다.");
        }
        
        Signature	sig = Signature.getInstance(signAlgorithm, provider);
        sig.initVerify(key);
        sig.update(data);
        // A well-formed signature that does not match returns false. Malformed signature bytes may
        // throw SignatureException instead.
        return sig.verify(signature);
    }
    
    /**
     * 정당한 유저가 서명한 것이지 체크한다.
     * @param cert 사용자 인증서
     * @param signature 서명값
     */
    public boolean verify(
            byte[] cert,
            byte[] signature,
            byte[] data
            ) throws CertificateException,
            CertificateException,
            NoSuchAlgorithmException,
            NoSuchProviderException,
            InvalidKeyException,
            SignatureException {
        
        // This overload does not touch the keystore or call checkValidity, so it works before any
        // store is loaded.
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        Certificate[] certs =
                cf.generateCertificates(new ByteArrayInputStream(cert)).toArray(new Certificate[] { });
        
        // generateCertificates returns an empty collection for input with no certificates, and
        // this check turns that case into a CertificateException.
        if(certs==null || certs.length==0){
            throw new CertificateException("인증서를 얻을 수 없습니다.");
        }
        
        PublicKey key = null;
        // Only the first certificate is used. For a chain in leaf-first order, that is the
        // signer's certificate.
        key = certs[0].getPublicKey();
        
        Signature	sig = Signature.getInstance(signAlgorithm, provider);
        sig.initVerify(key);
        sig.update(data);
        return sig.verify(signature);
    }
    
    /**
     * KeyStore에 저장된 엔트리 목록을 반환한다.
     */
    public Enumeration aliases() throws KeyStoreException {
        checkValidity();
        
        // The enumeration yields String aliases of key and certificate entries alike.
        return keyStore.aliases();
    }
    
    /**
     * 해당 alias에 해당하는 엔트리를 삭제한다.
     * @param entryAlias Entry명칭
     */
    public void deleteEntry(String entryAlias) throws KeyStoreException {
        checkValidity();
        
        // The entry is removed in memory only and comes back on the next load unless saveKeyStore
        // runs first.
        keyStore.deleteEntry(entryAlias);
    }
    
    /**
     * 필요한 값이 준비되었는지 검사를 수행한다.
     */
    private void checkValidity() throws KeyStoreException {
        // The keyStore check comes first, so an instance that has neither a store nor a passphrase
        // reports the missing keystore.
        if(keyStore == null){
            throw new KeyStoreException("KeyStore Instance가 설정되지 않았습니다.");
        }
        if(passPhrase == null){
            throw new KeyStoreException("PassPhrase가 설정되지 않았습니다.");
        }
    }
    /**
     * Changes the transformation for later encrypt and decrypt calls and for the key unwrap step
     * in decryptEnvelopeData.
     */
    public void setEncryptAlgorithm(String algorithm){
        encryptAlgorithm = algorithm;
    }
    
    public String getEncryptAlgorithm(){
        return encryptAlgorithm;
    }
    
    public byte[] decrypt(
            String keyEntryName,
            String entryPasswd,
            byte[] data
            ) throws KeyStoreException,
            NoSuchAlgorithmException,
            UnrecoverableKeyException,
            NoSuchProviderException,
            InvalidKeyException,
            SignatureException,
            NoSuchPaddingException,
            IllegalStateException,
            IllegalBlockSizeException,
            BadPaddingException {
        
        checkValidity();
        
        PrivateKey key = (PrivateKey) keyStore.getKey(keyEntryName,entryPasswd.toCharArray());
        if(key == null){
            throw new KeyStoreException("KeyStore에 해당 alias의 키가 없습니다.");
        }
        // Delegates to the PrivateKey overload, which runs checkValidity again.
        return decrypt(key,data);
    }
    public byte[] decrypt(
            PrivateKey key,
            byte[] data
            ) throws KeyStoreException,
            NoSuchAlgorithmException,
            UnrecoverableKeyException,
            NoSuchProviderException,
            InvalidKeyException,
            SignatureException,
            NoSuchPaddingException,
            IllegalStateException,
            IllegalBlockSizeException,
            BadPaddingException {
        
        checkValidity();
        
        if(key == null){
            throw new KeyStoreException("Key가 없습니다.");
        }
        // With RSA, the ciphertext length must equal the modulus size, for example 256 bytes for a
        // 2048-bit key.
        Cipher cipher = Cipher.getInstance(encryptAlgorithm,provider);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(data);
    }
    public byte[] encrypt(
            String keyEntryName,
            byte[] data
            ) throws KeyStoreException,
            NoSuchAlgorithmException,
            NoSuchProviderException,
            NoSuchPaddingException,
            InvalidKeyException,
            IllegalStateException,
            IllegalBlockSizeException,
            BadPaddingException,
            IOException {
        
        checkValidity();
        
        // Uses the certificate's public key, so a key entry or a trusted-certificate entry can
        // both serve as the recipient.
        java.security.cert.Certificate cert = keyStore.getCertificate(keyEntryName);
        if(cert == null){
            throw new KeyStoreException("KeyStore에서 Certificate을 찾을 수가 없습니다.");
        }
        java.security.PublicKey key = cert.getPublicKey();
        // Passes the alias on together with the extracted public key.
        return encrypt(key,keyEntryName,data);
    }
    
    public byte[] encrypt(
            PublicKey key,
            String keyEntryName,
            byte[] data
            ) throws KeyStoreException,
            NoSuchAlgorithmException,
            NoSuchProviderException,
            NoSuchPaddingException,
            InvalidKeyException,
            IllegalStateException,
            IllegalBlockSizeException,
            BadPaddingException,
            IOException {
        checkValidity();
        
        if(key == null){
            throw new KeyStoreException("공개키가  없습니다.");
        }
        Cipher cipher = Cipher.getInstance(encryptAlgorithm,provider);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // If the transformation uses PKCS#1 v1.5 padding, the plaintext can be at most the modulus
        // length minus 11 bytes, for example 245 bytes with a 2048-bit key.
        return cipher.doFinal(data);
    }
    public String getDefaultKSType() throws KeyStoreException {
        checkValidity();
        // Returns the platform default type, independent of ksType, but still needs a prepared
        // instance.
        return KeyStore.getDefaultType();
    }
    
    public byte[] decryptEnvelopeData(String keyEntryName,String entryPasswd, byte[] data, String certAlias) 
    throws CertificateEncodingException, Exception {
        checkValidity();
        // The DER encoding of the certificate stored under certAlias selects which recipient's
        // wrapped key to extract.
        return decryptEnvelopeData(keyEntryName,entryPasswd,data,keyStore.getCertificate(certAlias).getEncoded());
    }
    public byte[] decryptEnvelopeData(String keyEntryName,String entryPasswd, byte[] data, byte[] cert) throws Exception {
        checkValidity();
        // The key is fetched here only to fail early when the alias has no key. The decrypt call
        // below fetches it again.
        PrivateKey key = (PrivateKey) keyStore.getKey(keyEntryName,entryPasswd.toCharArray());
        if(key == null){
            throw new KeyStoreException("KeyStore에 해당 alias의 키가 없습니다.");
        }
        // Installs the JeTS provider before the envelope bytes are parsed.
        JeTS.installProvider();
        EnvelopedData ev = new EnvelopedData(data);
        // A null result is treated as failure, meaning the envelope held no wrapped key for the
        // given certificate.
        data = ev.getEncryptedKey(cert);
        if(data==null){
            throw new KeyStoreException("Encrypted key를 얻을 수가 없습니다.");
        }
        // Unwraps the content key with the entry's private key and encryptAlgorithm, which reuses
        // data for the raw symmetric key bytes.
        data =  decrypt(keyEntryName,entryPasswd,data);
        byte[] enccont = ev.getContent();
        AlgorithmID encalgo = ev.getEncAlgorithm();
        ASN1 asn = encalgo.getParameter();
        IvParameterSpec	iv = null;
        byte[] ivdata = null;
        // When the content algorithm carries a parameter, its value is cast to byte[] and used as
        // the IV. Without one, the cipher is initialised with no IV.
        if(asn!=null){
            ivdata = (byte[])asn.getValue();
            iv = new IvParameterSpec(ivdata);
        }
        // This one name serves as both the SecretKeySpec algorithm and the Cipher transformation.
        String algo = encalgo.getImplName();
        SecretKeySpec skeySpec = new SecretKeySpec(data,algo);
        try {
            Cipher dec = Cipher.getInstance(algo,provider);
            if(iv==null) dec.init(Cipher.DECRYPT_MODE,skeySpec);
            else dec.init(Cipher.DECRYPT_MODE,skeySpec,iv);
            data = dec.doFinal(enccont);
        } catch(NoSuchAlgorithmException ne){
            // 지정된 provider에 SEED 구현이 없으면 기본 provider의 SEED/CBC로 재시도
            if(algo.indexOf("SEED")>=0){
                Cipher dec = Cipher.getInstance("SEED/CBC/PKCS5Padding");
                // The key spec is rebuilt with the bare name "SEED" because algo may be a full
                // transformation string, and padding is fixed to PKCS5.
                skeySpec = new SecretKeySpec(data,"SEED");
                if(ivdata !=null)
                    dec.init(Cipher.DECRYPT_MODE,skeySpec,new IvParameterSpec(ivdata));
                else dec.init(Cipher.DECRYPT_MODE,skeySpec);
                // Errors raised during this retry propagate to the caller unchanged.
                data = dec.doFinal(enccont);
            } else
                throw ne;
        }catch(Exception ne){
            // All other exceptions are rethrown as they are, so the method's throws Exception
            // covers them.
            throw ne;
        }
        // data now holds the decrypted content rather than the envelope or the content key.
        return data;
    }
}
