package belnenia.crypto.provider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import belnenia.crypto.provider.md.DelegatedDigest;
import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.asn1.ASN1Type;
import belnenia.pki.asn1.Name;

/**
 * JeTS 암호 서비스 제공자.
 *
 * 설정은 properties 파일(installProvider(파일명), 없으면 클래스패스의 jets.properties)에서 읽고,
 * 같은 이름의 시스템 속성이 있으면 그 값이 우선한다.
 * <ul>
 * <li>jets.type: server, client 또는 android (기본 android)</li>
 * <li>jets.approvedMode: true 이면 검증대상 동작모드 (기본 false)</li>
 * <li>jets.crl.cacheDir: CRL 캐시 디렉토리 (없으면 캐시하지 않음)</li>
 * <li>jets.crl.overlapTime: CRL 을 다음 갱신 시간 몇 분 전부터 새로 받을지 (기본 0)</li>
 * <li>jets.ca.certDir: 주체 DN 으로 찾을 CA 인증서 파일들의 디렉토리</li>
 * <li>jets.trustAnchorDir: 신뢰하는 최상위 인증서 파일들의 디렉토리</li>
 * </ul>
 */
public final class JeTS extends Provider {
    private static final long serialVersionUID = 1L;

    public static final int SERVER_TYPE = 0;
    private static final int CLIENT_TYPE = 1;
    private static final int ANDROID_TYPE = 2;

    private static final String NAME = "JeTS";
    private static final String DEFAULT_SETTINGS = "jets.properties";

    private static Properties settings;

    public JeTS() {
        super(NAME, "1.0", "JeTS 암호 서비스 제공자 (RSA, DESede, SEED, RC2, PBE, PKCS#12, SHA, HMAC)");

        add("Cipher", "RSA", "rsa.RSACipher");
        add("Cipher", "RSA/ECB/OAEP", "rsa.RSAOAEP");
        add("Cipher", "DESede", "cipher.TripleDES", "TripleDES", "3DES");
        add("Cipher", "SEED", "cipher.SEED");
        add("Cipher", "RC2", "cipher.RC2");
        add("Cipher", "PBEWithSHAAnd3-KeyTripleDES-CBC", "pbe.PBEWithSHAAnd3DES",
            "PBEWithSHA1AndDESede", "1.2.840.113549.1.12.1.3");
        add("Cipher", "PBEWithSHAAnd40BitRC2-CBC", "pbe.PBEWithSHAAnd40BitRC2",
            "PBEWithSHA1AndRC2_40", "1.2.840.113549.1.12.1.6");

        add("MessageDigest", "SHA-1", "md.SHA1", "SHA1", "SHA", "1.3.14.3.2.26");
        putService(new Delegated(this, "MD5", "1.2.840.113549.2.5"));
        putService(new Delegated(this, "SHA-224", "SHA224", "2.16.840.1.101.3.4.2.4"));
        putService(new Delegated(this, "SHA-256", "SHA256", "2.16.840.1.101.3.4.2.1"));
        putService(new Delegated(this, "SHA-384", "SHA384", "2.16.840.1.101.3.4.2.2"));
        putService(new Delegated(this, "SHA-512", "SHA512", "2.16.840.1.101.3.4.2.3"));

        add("Mac", "HMAC/SHA1", "mac.HMACSHA1", "HmacSHA1");

        add("KeyGenerator", "PKCS#12", "key.PKCS12KeyGenerator");
        add("KeyGenerator", "DES", "key.DESKeyGenerator");
        add("KeyGenerator", "ARIA", "key.AriaKeyGenerator");
        add("SecretKeyFactory", "DES", "key.DESKeyFactory");
        add("KeyPairGenerator", "RSA", "rsa.RSAKeyPairGenerator", "1.2.840.113549.1.1.1");

        add("AlgorithmParameters", "PBES1", "pbe.PBES1Parameters");
        add("AlgorithmParameterGenerator", "PBES1", "pbe.PBES1ParameterGenerator");

        add("Signature", "MD5withRSA", "rsa.MD5withRSA", "1.2.840.113549.1.1.4");
        add("Signature", "SHA1withRSA", "rsa.SHA1withRSA", "1.2.840.113549.1.1.5");
        add("Signature", "SHA224withRSA", "rsa.SHA224withRSA", "1.2.840.113549.1.1.14");
        add("Signature", "SHA256withRSA", "rsa.SHA256withRSA", "1.2.840.113549.1.1.11");
        add("Signature", "SHA384withRSA", "rsa.SHA384withRSA", "1.2.840.113549.1.1.12");
        add("Signature", "SHA512withRSA", "rsa.SHA512withRSA", "1.2.840.113549.1.1.13");

        putService(new Service(this, "CertPathValidator", "PKIX",
            "belnenia.crypto.cert.validator.PKIXCertPathValidator", null, null));
    }

    private void add(String type, String algorithm, String cls, String... aliases) {
        putService(new Service(this, type, algorithm, "belnenia.crypto.provider." + cls,
            Arrays.asList(aliases), null));
    }

    /**
     * A digest the JDK already has, served under the JeTS name by another installed provider.
     */
    private static final class Delegated extends Service {
        Delegated(Provider provider, String algorithm, String... aliases) {
            super(provider, "MessageDigest", algorithm, DelegatedDigest.class.getName(),
                Arrays.asList(aliases), null);
        }

        public Object newInstance(Object param) {
            return new DelegatedDigest(getAlgorithm());
        }
    }

    /**
     * The first installed provider other than JeTS that serves the algorithm.
     */
    public static Provider getOtherProvider(String type, String algorithm) throws NoSuchAlgorithmException {
        for (Provider p : Security.getProviders()) {
            if (!(p instanceof JeTS) && p.getService(type, algorithm) != null)
                return p;
        }
        throw new NoSuchAlgorithmException(type + "." + algorithm + " 을 제공하는 Provider 가 없습니다.");
    }

    public static void installProvider() {
        installProvider(null);
    }

    /**
     * Reads the settings from the given properties file and adds JeTS after the installed
     * providers unless it is installed already. With null, settings read before stay; the first
     * time they come from the jets.properties resource on the class path, if there is one.
     */
    public static synchronized void installProvider(String configFile) {
        if (configFile != null || settings == null)
            settings = loadSettings(configFile);
        if (Security.getProvider(NAME) == null)
            Security.addProvider(new JeTS());
    }

    private static Properties loadSettings(String configFile) {
        Properties p = new Properties();
        try {
            InputStream in = (configFile != null) ? new FileInputStream(configFile)
                : JeTS.class.getClassLoader().getResourceAsStream(DEFAULT_SETTINGS);
            if (in != null) {
                try {
                    p.load(in);
                } finally {
                    in.close();
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("JeTS 설정을 읽을 수 없습니다: " + configFile, e);
        }
        return p;
    }

    private static synchronized String setting(String key, String def) {
        String v = System.getProperty(key);
        if (v != null) return v;
        if (settings == null) settings = loadSettings(null);
        return settings.getProperty(key, def);
    }

    public static boolean isApprovedMode() {
        return Boolean.parseBoolean(setting("jets.approvedMode", "false"));
    }

    public static int getType() {
        String type = setting("jets.type", "android");
        if (type.equalsIgnoreCase("server")) return SERVER_TYPE;
        if (type.equalsIgnoreCase("client")) return CLIENT_TYPE;
        return ANDROID_TYPE;
    }

    public static String getCRLCacheDir() throws Exception {
        return setting("jets.crl.cacheDir", null);
    }

    /**
     * Minutes, as a string.
     */
    public static String getCRLOverlapTime() throws Exception {
        return setting("jets.crl.overlapTime", "0");
    }

    /**
     * The DER of the certificate in jets.ca.certDir whose subject DN, written as Name.getName()
     * writes it, equals dn. Files that are not certificates are skipped.
     */
    public static byte[] getCert(String dn) throws Exception {
        for (File f : files("jets.ca.certDir")) {
            byte[] der = Files.readAllBytes(f.toPath());
            try {
                ASN1 tbs = new ASN1Info(der).getComponentAt(0);
                // The subject follows serial, signature, issuer and validity, after the optional
                // [0] version.
                int subject = tbs.getComponentAt(0).instanceOf(ASN1Type.ConSpec) ? 5 : 4;
                if (new Name(tbs.getComponentAt(subject)).getName().equals(dn))
                    return der;
            } catch (Exception e) {
                continue;
            }
        }
        throw new CertificateException("CA 인증서를 찾을 수 없습니다: " + dn);
    }

    /**
     * One TrustAnchor for each certificate file in jets.trustAnchorDir; empty when it is not set.
     */
    public static Set getTAnchorSet() throws IOException, CertificateException {
        Set anchors = new HashSet();
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        for (File f : files("jets.trustAnchorDir")) {
            byte[] der = Files.readAllBytes(f.toPath());
            anchors.add(new TrustAnchor((X509Certificate)cf.generateCertificate(new ByteArrayInputStream(der)), null));
        }
        return anchors;
    }

    private static File[] files(String key) {
        String dir = setting(key, null);
        File[] files = (dir == null) ? null : new File(dir).listFiles(File::isFile);
        if (files == null) return new File[0];
        Arrays.sort(files);
        return files;
    }
}
