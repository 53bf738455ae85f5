/*
 * Stores and loads certificates and encrypted private keys as files in a tree laid out as
 * root/organization/USER/subjectDN/, one directory per subject. loadCerts scans that tree and
 * keeps each directory whose signCert.der parses, passes the policy filter and whose subject DN
 * equals the directory name. For each one it records the path and a CertificateInfo in two lists
 * that are filled together. getCert, getPath, getEncPrivateKey and changePassword find a subject's
 * directory only through those loaded paths, so they find nothing until loadCerts has run. The
 * save and delete methods instead rebuild the directory from CERT_DIR_NAME, the organization in
 * the subject DN and the DN itself, and getFileName maps each integer type code to a file name
 * inside it.
 */
package belnenia.certificate.media;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import belnenia.certificate.CertificateInfo;
import belnenia.certificate.wrapper.FileSystemPrivateKeyContainer;
import belnenia.certificate.wrapper.PrivateKeyContainer;
import belnenia.crypto.provider.rsa.RSAPrivateKey;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.PolicyInfo;
import belnenia.pki.exception.CertPasswordFormatException;
import belnenia.pki.pkcs.EncPrivateKeyInfo;
import belnenia.pki.pkix.X509Certificate;
import belnenia.pki.util.FileUtil;
import belnenia.pki.util.SecurityUtil;
import belnenia.util.DirFilter;
import belnenia.util.DirFilterWithName;
import belnenia.util.FileOnlyFilter;

/**
 * 하드디스크 파일 시스템 저장소<br>
 * <p>
 * <p>인증서와 개인키가 루트 디렉토리/기관명/USER/주체DN 하위에 파일로 저장되어 있음</p>
 */
public class HDDStorage extends IStorage {

    /**
     * Returned by getID; IStorage.installStorage uses it as the registry key, so a second instance
     * with the same ID is not installed.
     */
    public static String ID = "LegacyHDDStorage";

    /**
     * 로드된 공인인증서 디렉토리 경로
     */
    private ArrayList<String> SIGN_CERTS_DIR;
    /**
     * 로드된 공인인증서 정보 목록
     */
    private ArrayList<CertificateInfo> SIGN_CERTS_INFO;

    /**
     * 경로
     */
    private String CERT_DIR_NAME = "";

    /**
     * Instances come from createInstance, which IStorage's default setup calls when no storage is
     * installed.
     */
    protected HDDStorage() {
    }

    @Override
    public String getID() {
        return ID;
    }

    public static IStorage createInstance() {
        return new HDDStorage();
    }

    @Override
    public void unloadCerts() {
        // With both lists null, getCertsCount returns 0, contains returns false, lookups find
        // nothing and getCertInfoList returns null until the next load.
        SIGN_CERTS_INFO = null;
        SIGN_CERTS_DIR = null;
    }

    @Override
    public void loadCerts(String certDirName) throws GeneralSecurityException, IOException {
        // New lists on every call, so a reload replaces the earlier results instead of appending
        // to them.
        SIGN_CERTS_DIR = new ArrayList<>();
        SIGN_CERTS_INFO = new ArrayList<>();

        loadCerts(certDirName, "USER");
    }

    @Override
    public int getCertsCount() {
        // Checks the directory list but counts the info list; both are created and cleared
        // together.
        if (SIGN_CERTS_DIR == null) return 0;
        return SIGN_CERTS_INFO.size();
    }

    @Override
    public List<CertificateInfo> getCertInfoList() {
        // Returns the live list itself, which is null before loading and after unloadCerts.
        return SIGN_CERTS_INFO;
    }

    @Override
    public X509Certificate getCert(String subjectDN, int type) {
        if (SIGN_CERTS_DIR == null || SIGN_CERTS_DIR.size() == 0) return null;
        try {
            // Only 2001 (signCert.der) and 2003 (kmCert.der) are read as certificates; any other
            // type falls through to null.
            if (type == 2001) {
                // An unloaded DN gives a null directory, and getFile then throws
                // FileNotFoundException, which the catch below turns into null.
                File file = getFile(getLoadedSignCertDir(subjectDN), 2001);
                if (file.exists()) {
                    return new X509Certificate(
                            FileUtil.getBytesFromFile(file));
                }
            } else if (type == 2003) {
                File file = getFile(getLoadedSignCertDir(subjectDN), 2003);
                if (file.exists()) {
                    return new X509Certificate(
                            FileUtil.getBytesFromFile(file));
                }
            }
        } catch (Exception ex) {
            // Any read or parse failure is printed and the method returns null.
            ex.printStackTrace();
        }

        return null;
    }

    @Override
    public FileSystemPrivateKeyContainer getEncPrivateKey(String subjectDN, int type) {
        // Null when the DN is not loaded or the key file does not exist.
        String path = getPath(subjectDN, type);
        if(path != null) {
            try {
                // The file bytes are parsed as an EncPrivateKeyInfo; any failure is printed and
                // null is returned.
                return new FileSystemPrivateKeyContainer(new EncPrivateKeyInfo(FileUtil.getBytesFromFile(new File(path))));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Retrieves the file path of the specified type in the certificate storage entry.
     *
     * @param subjectDN the subject DN of the certificate storage entry
     * @param type      인증서 저장 항목의 인증서 타입
     * @return the file path, null if the certificate or the file does not exist
     * or there's an error while retrieving the file path
     */
    @Override
    public String getPath(String subjectDN, int type) {
        try {
            // Type 2005 yields the subject directory itself, so getPath(dn, 2005) returns that
            // directory's path. An unknown type throws InvalidParameterException, which this catch
            // does not handle.
            File file = getFile(getLoadedSignCertDir(subjectDN), type);
            if (file.exists()) return file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void changePassword(String subjectDN, byte[] oldPwd, byte[] newPwd) throws GeneralSecurityException, CertPasswordFormatException, IOException {
        // Checks the new password before any key is read or rewritten.
        SecurityUtil.checkPwd(newPwd);

        // The signing key (2002, signPri.key) is required here; without it the method throws.
        FileSystemPrivateKeyContainer keyContainer = getEncPrivateKey(subjectDN, 2002);
        if (keyContainer == null) {
            throw new GeneralSecurityException("인증서 개인키가 존재하지 않습니다");
        }
        // changePasswordImpl re-encrypts the container in memory; only savePrivateKey writes it
        // back over the file.
        changePasswordImpl(keyContainer, oldPwd, newPwd);
        savePrivateKey(subjectDN, 2002, keyContainer);

        // The key-management key (2004, kmPri.key) is optional. If it is absent, only the signing
        // key was changed. The signing key is already saved before this step runs.
        keyContainer = getEncPrivateKey(subjectDN, 2004);
        if (keyContainer == null) {
            return;
        }

        changePasswordImpl(keyContainer, oldPwd, newPwd);
        savePrivateKey(subjectDN, 2004, keyContainer);
    }

    @Override
    public void changePassword(String subjectDN, String oldPwd, String newPwd) throws GeneralSecurityException, CertPasswordFormatException, IOException {
        SecurityUtil.checkPwd(newPwd);

        // Unlike the byte[] overload, a missing signing key returns without error.
        FileSystemPrivateKeyContainer keyContainer = getEncPrivateKey(subjectDN, 2002);
        if (keyContainer == null) {
            return;
        }
        // Passwords are turned into char arrays, which selects the char[] overload of
        // changePasswordImpl.
        changePasswordImpl(keyContainer, oldPwd.toCharArray(), newPwd.toCharArray());
        savePrivateKey(subjectDN, 2002, keyContainer);

        keyContainer = getEncPrivateKey(subjectDN, 2004);
        if (keyContainer == null) {
            return;
        }


        changePasswordImpl(keyContainer, oldPwd.toCharArray(), newPwd.toCharArray());
        savePrivateKey(subjectDN, 2004, keyContainer);
    }

    @Override
    public boolean contains(String subjectDN) {
        if (SIGN_CERTS_INFO == null) return false;

        Iterator<CertificateInfo> iterator = SIGN_CERTS_INFO.iterator();
        while (iterator.hasNext()) {
            CertificateInfo cert = iterator.next();
            // Exact DN match ignoring case against the loaded CertificateInfo entries, not the
            // substring match used for directory lookup.
            if (cert.getSubjectDNStr().equalsIgnoreCase(subjectDN))
                return true;
        }
        return false;
    }

    @Override
    public boolean saveCert(String subjectDN, int type, X509Certificate certificate) throws IOException {
        // A null certificate or an encoding failure returns false before anything is written.
        if (certificate == null) return false;

        byte[] certContent = null;
        try {
            certContent = certificate.getEncoded();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
            return false;
        }

        // The organization comes from the certificate's own subject DN, while the last path
        // segment is the subjectDN argument. getOName returns the last O= value, for example "X"
        // from "cn=a,o=X,c=KR". It returns null when there is none; null passes checkPathSegment
        // and appears in the path as "null".
        String oName = getOName(certificate);
        checkPathSegment(oName);
        checkPathSegment(subjectDN);
        // For example, CERT_DIR_NAME "/certs", oName "X" and DN "cn=a,o=X" give
        // "/certs/X/USER/cn=a,o=X". Before any load CERT_DIR_NAME is "", so the path starts with
        // "/X/USER/".
        String targetDir = CERT_DIR_NAME + (CERT_DIR_NAME.endsWith("/") ? "" : "/") + oName + "/USER/" + subjectDN;
        targetDir = mkdirs(targetDir);
        File file = new File(targetDir + "/" + getFileName(type));
        // Opening the stream creates or truncates the file, so any existing content is replaced.
        FileOutputStream fos = new FileOutputStream(file);
        try {
            if (!file.exists()) file.createNewFile();
            fos.write(certContent);
        } finally {
            // The stream is closed even when the write throws.
            fos.close();
        }
        return true;
    }

    @Override
    public boolean savePrivateKey(String subjectDN, int type, PrivateKeyContainer pkcs8) throws IOException {
        // Here the organization is taken from the subjectDN argument, because there is no
        // certificate to read it from.
        String oName = getOName(subjectDN);
        checkPathSegment(oName);
        checkPathSegment(subjectDN);
        String targetDir = CERT_DIR_NAME + (CERT_DIR_NAME.endsWith("/") ? "" : "/") + oName + "/USER/" + subjectDN;
        targetDir = mkdirs(targetDir);
        File file = new File(targetDir + "/" + getFileName(type));
        FileOutputStream fos = new FileOutputStream(file);
        try {
            if (!file.exists()) file.createNewFile();
            pkcs8.writeTo(fos);
        } finally {
            fos.close();
        }
        return true;
    }

    @Override
    public boolean saveCaPubs(String subjectDN, byte[] caPubs) throws IOException {
        String oName = getOName(subjectDN);
        checkPathSegment(oName);
        checkPathSegment(subjectDN);
        String targetDir = CERT_DIR_NAME + (CERT_DIR_NAME.endsWith("/") ? "" : "/") + oName + "/USER/" + subjectDN;
        targetDir = mkdirs(targetDir);
        // Type 3000 maps to the fixed file name CaPubs.
        File file = new File(targetDir + "/" + getFileName(3000));
        FileOutputStream fos = new FileOutputStream(file);
        try {
            if (!file.exists()) file.createNewFile();
            fos.write(caPubs);
        } finally {
            fos.close();
        }
        return true;
    }

    @Override
    public boolean savePrivateKeyWithEncryption(String subjectDN, int type, PrivateKey privateKey, String pwd) throws Exception {
        // Wraps the unencrypted key, encrypts it with pwd, the algorithm shown and a fresh
        // SecureRandom, then stores it through savePrivateKey.
        FileSystemPrivateKeyContainer keyContainer = new FileSystemPrivateKeyContainer(new EncPrivateKeyInfo(privateKey));
        keyContainer.encrypt(pwd.toCharArray(), 1024, AlgorithmID.pbes2WithSHAAndSEED_CBC, new SecureRandom());
        return savePrivateKey(subjectDN, type, keyContainer);
    }

    @Override
    public boolean deleteCert(String subjectDN) throws Exception {
        // The path is rebuilt from the DN rather than taken from the loaded list, so loaded
        // entries are not updated.
        String oName = getOName(subjectDN);
        checkPathSegment(oName);
        checkPathSegment(subjectDN);
        String targetDir = CERT_DIR_NAME + (CERT_DIR_NAME.endsWith("/") ? "" : "/") + oName + "/USER/" + subjectDN;
        File file = new File(targetDir);
        // deleteDir removes the directory's contents; file.delete then removes the directory
        // itself, and its result is returned.
        if (deleteDir(file)) {
            return file.delete();
        }
        return false;
    }

    /**
     * A null segment is allowed. ".", ".." and any name containing '/' or the platform separator
     * throw IOException, so each name stays one directory level. For example, DN "cn=a/b" is
     * rejected.
     */
    private static void checkPathSegment(String segment) throws IOException {
        if (segment == null) return;
        if (segment.equals(".") || segment.equals("..")
                || segment.indexOf('/') >= 0 || segment.indexOf(File.separatorChar) >= 0) {
            throw new IOException("경로에 사용할 수 없는 이름입니다: " + segment);
        }
    }

    /**
     * A non-directory is deleted directly. A directory's children are handled recursively and
     * processing stops at the first failure. An empty or unlistable directory returns true without
     * being deleted here.
     */
    private static boolean deleteDir(File dir) {
        if (!dir.isDirectory()) {
            return dir.delete();
        }

        String[] children = dir.list();
        if (children == null || children.length == 0) {
            return true;
        }

        for (int i = 0; i < children.length; i++) {
            boolean success = deleteDir(new File(dir, children[i]));
            if (!success) {
                return false;
            }
        }
        return true;
    }

    private void changePasswordImpl(FileSystemPrivateKeyContainer keyContainer, char[] oldPwd, char[] newPwd) throws GeneralSecurityException {
        // The algorithm is read before decryption so that the new encryption uses the same one the
        // stored key had.
        AlgorithmID encryptionAlgorithm = keyContainer.getEncryptionAlgorithm();

        // Decrypts with the old password; the cast requires an RSA key.
        RSAPrivateKey key = (RSAPrivateKey) keyContainer.decrypt(oldPwd).getKeyInstance();

        try {
            // Reuses the encryption algorithm the stored key already had. The container itself is
            // re-encrypted, so the caller saves the key under the new password.
            keyContainer.encrypt(newPwd, 1024, encryptionAlgorithm, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            // This exception is printed, not rethrown, so the caller still saves the container.
            e.printStackTrace();
        }
    }

    /**
     * Same steps as the char[] overload, with byte[] passwords passed straight through.
     */
    private void changePasswordImpl(FileSystemPrivateKeyContainer keyContainer, byte[] oldPwd, byte[] newPwd) throws GeneralSecurityException {
        AlgorithmID encryptionAlgorithm = keyContainer.getEncryptionAlgorithm();

        RSAPrivateKey key = (RSAPrivateKey) keyContainer.decrypt(oldPwd).getKeyInstance();

        try {
            keyContainer.encrypt(newPwd, 1024, encryptionAlgorithm, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    protected File getFile(String path, int type) throws FileNotFoundException {
        // A null path is how an unloaded DN reaches getCert and getPath, as a
        // FileNotFoundException.
        if (path == null) {
            throw new FileNotFoundException("인증서 파일 경로가 null 입니다.");
        }

        File out_path = new File(path);
        // 2005: 인증서 디렉토리 자체
        if (type == 2005) {
            return out_path;
        }
        // For example, "/certs/X/USER/cn=a" with type 2002 gives "/certs/X/USER/cn=a/signPri.key";
        // an unknown type throws InvalidParameterException.
        String name = getFileName(type);
        return new File(path + File.separator + name);
    }

    /**
     * 해당 index에 위치한 인증서가 저장된 디렉토리의 경로를 반환하는 메소드.
     */
    private String getLoadedSignCertDir(int index) {
        if (SIGN_CERTS_DIR == null || SIGN_CERTS_DIR.size() == 0) return null;
        // An index outside the list throws IndexOutOfBoundsException.
        return SIGN_CERTS_DIR.get(index);
    }

    /**
     * DN으로 해당 인증서가 저장된 디렉토리의 경로를 반환하는 메소드.
     * 일치하는 것이 없을시에는 null을 반환한다.
     */
    private String getLoadedSignCertDir(String subjectDN) {
        if (SIGN_CERTS_DIR == null || SIGN_CERTS_DIR.size() == 0) return null;

        Iterator<String> it = SIGN_CERTS_DIR.iterator();
        while (it.hasNext()) {
            String certPath = it.next();
            // Case-insensitive substring test on the whole absolute path; the first path in load
            // order wins. For example, "cn=a" also matches ".../USER/cn=ab,o=X".
            if (certPath.toUpperCase().contains(subjectDN.toUpperCase()))
                return certPath;
        }

        return null;
    }


    private void loadCerts(String root, String userDirName) throws IOException, CertificateException, InvalidKeyException {
        // Set before the existence check through the getPath hook, so save and delete use this
        // root even when it does not exist yet.
        CERT_DIR_NAME = getPath(root);
        File file = new File(CERT_DIR_NAME);
        if (!file.exists()) return; // 인증서 디렉토리가 없는 경우...

        // The first level, one directory per organization, chosen by DirFilterWithName.
        File[] dirs = file.listFiles(new DirFilterWithName());
        if (dirs == null) return;

        DirFilter dirFilter = new DirFilter();
        for (int i = 0; i < dirs.length; i++) {
            // Looks for the USER directory under each organization, ignoring case.
            File dir = getDirIgnoreCase(dirs[i].getAbsolutePath(), userDirName);

            if (dir != null) {
                // Each child accepted by DirFilter is a candidate subject directory.
                File[] certs = dir.listFiles(dirFilter);
                if (certs != null)
                    loadSignCert(certs);
            }
        }
    }

    private void loadSignCert(File[] signCerts) {
        if (signCerts == null) return;
        for (int i = 0; i < signCerts.length; i++) {
            File cert = getSignCert(signCerts[i]);
            // A directory without signCert.der is skipped.
            if (cert != null && cert.exists()) {
                saveCertAndDir(signCerts[i], cert);
            }
        }
    }

    /**
     * 인증서 디렉토리내 signCert.der 파일 반환.
     * 디렉토리 구조
     * 루트/기관명/USER/주체DN/signCert.der
     */
    private static File getSignCert(File file) {
        // Returns the first plain file named signCert.der, ignoring case, or null when there is
        // none or the directory cannot be listed.
        File[] files = file.listFiles(new FileOnlyFilter());
        for (int i = 0; files != null && i < files.length; i++) {
            File signCert = files[i];
            if (signCert.getName().equalsIgnoreCase("signCert.der")) return signCert;
        }
        return null;
    }

    private void saveCertAndDir(File dir, File cert) {
        X509Certificate certificate;
        String subjectDN;
        try {
            // A certificate that fails to read or parse is skipped without a message.
            certificate = new X509Certificate(FileUtil.getBytesFromFile(cert));
            subjectDN = certificate.getSubjectDNStr();
        } catch (Exception ignore) {
            return;
        }

        // With a non-empty condition list, a certificate is kept only if its first policy OID
        // equals one of the conditions; one with no policies is dropped. A null or empty list
        // keeps every certificate.
        List<String> policyConds = getPolicyConditions();
        if(policyConds != null && policyConds.size() != 0) {
            if (certificate.getCertPolicy() == null) return;
            PolicyInfo[] policys = certificate.getCertPolicy().getPolicyInfo();
            if (policys == null || policys.length == 0) return;
            String oid = policys[0].getPolicyIdentifier().getID();
            // Prints each checked OID to standard output.
            System.out.println(oid);
            boolean isValid = false;
            for(String policyID : policyConds) {
                if(policyID.equals(oid)) {
                    isValid = true;
                    break;
                }
            }
            if(!isValid) return;
        }

        // The directory name must equal the subject DN, ignoring case; otherwise the certificate
        // is not loaded.
        if (subjectDN.equalsIgnoreCase(dir.getName())) {
            try {
                // The info entry is added before the path, so if saveCertInfo throws, neither list
                // grows.
                saveCertInfo(certificate);//인증서를 읽고, CertificateInfo을 생성해 , SIGN_CERTS_INFO 에 저장.
                SIGN_CERTS_DIR.add(dir.getAbsolutePath());//저장된 디렉토리 주소.
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void saveCertInfo(java.security.cert.X509Certificate certificate) {
        // The CertificateInfo is tied to this storage and copies the issuer, subject, validity
        // dates and OIDs.
        CertificateInfo certinfo = new CertificateInfo(this);
        X509Certificate xcert = (X509Certificate) certificate;
        certinfo.setIssuerDNStr(xcert.getIssuerDNStr());
        certinfo.setSubjectDNStr(xcert.getSubjectDNStr());
        certinfo.setNotAfter(xcert.getNotAfter());
        certinfo.setNotBefore(xcert.getNotBefore());
        certinfo.setOids(xcert.getOids());
        SIGN_CERTS_INFO.add(certinfo);
    }

    /**
     * Returns the first non-file child whose name matches userDirName, ignoring case. Returns null
     * when the path cannot be listed.
     */
    private static File getDirIgnoreCase(String path, String userDirName) {
        File[] files = new File(path).listFiles();
        if (files == null) return null;
        for (File f : files) {
            // Only userDirName is trimmed; child names are compared as they are.
            if (!f.isFile() && userDirName.trim().equalsIgnoreCase(f.getName())) {
                return f;
            }
        }
        return null;
    }


    /**
     * Fixed file names for each type code; loading, reading and saving all depend on these names.
     */
    private String getFileName(int type) {
        switch (type) {
            case 2001:
                return "signCert.der";
            case 2002:
                return "signPri.key";
            case 2003:
                return "kmCert.der";
            case 2004:
                return "kmPri.key";
            case 2005:
                // getFile returns early for 2005, so this root name is reached only through other
                // callers.
                return CERT_DIR_NAME;

            case 3000:
                return "CaPubs";
            default:
                // Any other code throws this unchecked exception.
                throw new InvalidParameterException("인자(type)에는 다음 중에 선택해야 합니다. \n" +
                        "JeTSPKIConstants.CertType.CERT_DIR \n" +
                        "JeTSPKIConstants.CertType.SIGN_CERT \n" +
                        "JeTSPKIConstants.CertType.SIGN_CERT_PRIV \n" +
                        "JeTSPKIConstants.CertType.KM_CERT \n" +
                        "JeTSPKIConstants.CertType.KM_CERT_PRIV");
        }
    }

    //디렉토리가 없으면 생성
    private static String mkdirs(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            // The result of mkdirs is ignored; a failure shows up when the output stream is
            // opened.
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    @Override
    public int getAccessibility() {
        // All five flags (1+2+4+8+16 = 31), so isGrantedAll holds for any combination and
        // installStorage accepts this storage because the value is nonzero.
        return READABLE | WRITABLE | EXPORTABLE | IMPORTABLE | PATH_ACCESSIBLE;
    }

    @Override
    public String getDisplayName() {
        // Label shown in the UI.
        return "하드디스크";
    }

    /**
     * Hook applied to the root passed to loadCerts; here it returns the path unchanged, and
     * subclasses can map it.
     */
    protected String getPath(String path) {
        return path;
    }
}
