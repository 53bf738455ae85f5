package belnenia.certificate.media;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.StringTokenizer;

import belnenia.certificate.CertificateInfo;
import belnenia.certificate.wrapper.PrivateKeyContainer;
import belnenia.pki.exception.CertPasswordFormatException;
import belnenia.pki.pkix.X509Certificate;

/**
 * 인증서 저장소 기본 클래스<br>
 */
public abstract class IStorage {

    abstract public String getID();

    /**
     * Shared by every storage. An empty list means no policy filter. After
     * setPolicyConditions(null), filtering is off and addPolicyConditions does nothing.
     */
    private static List<String> policyConditions = new ArrayList<String>();

    public static void addPolicyConditions(String cond) {
        if(policyConditions != null) {
            policyConditions.add(cond);
        }
    }

    public static void setPolicyConditions(List<String> conditions) {
        policyConditions = conditions;
    }

    public static List<String> getPolicyConditions() {
        return policyConditions;
    }

    /**
     * The default returns an empty string rather than null.
     */
    public String getPath(String subjectDN, int type) {
        return "";
    }

    /**
     * 설치된 모든 저장소의 인증서를 읽어 메모리에 로드합니다. 로드된 인증서와 개인키는 기능별 메소드들에서 사용됩니다.
     *
     * @param cert_dir_name - 읽어들일 인증서 및 개인키 파일을 모두 포함한 루트 디렉터리 경로
     * @throws IOException              인증서 또는 개인키 파일 읽기 오류 시
     * @throws GeneralSecurityException
     */
    public static void loadCert(String cert_dir_name) throws GeneralSecurityException, IOException {
        // When nothing is installed, the HDD storage is installed first, so loading always reaches
        // at least one storage.
        initDefaultStorage();

        Iterator<Entry<String, IStorage>> iter = STORAGES.entrySet().iterator();
        while (iter.hasNext()) {
            Entry<String, IStorage> entry = iter.next();
            // Every storage gets the same root. An exception stops the loop, leaving the remaining
            // storages, in HashMap order, unloaded.
            entry.getValue().loadCerts(cert_dir_name);
        }
    }

    /**
     * 모든 인증서 정보를 언로드한다.
     */
    public static void unloadCert() {
        initDefaultStorage();

        Iterator<Entry<String, IStorage>> iter = STORAGES.entrySet().iterator();
        while (iter.hasNext()) {
            Entry<String, IStorage> entry = iter.next();
            entry.getValue().unloadCerts();
        }
        // After clearing, the next static call reinstalls only the default HDD storage. Other
        // storages must be installed again.
        STORAGES.clear();
    }

    abstract public void unloadCerts();

    /**
     * 로드된 인증서 정보의 수를 반환한다.
     *
     * @return 범용 인증서 개수
     * @see #loadCert(String)
     */
    abstract public int getCertsCount();

    /**
     * 로드된 인증서들의 정보를 반환한다.
     *
     * @return {@link List} of {@link CertificateInfo}
     * @see #loadCert(String)
     */
    abstract public List<CertificateInfo> getCertInfoList();

    /**
     * 주어진 DN과 해당 종류의 인증서가 로드되어 있다면 반환한다.
     *
     * @param subjectDN 찾고자하는 인증서의 dn
     * @param type      찾고자하는 인증서의 종류
     * @return 주어진 종류이 공인인증서가 존재하면 반환한다.
     */
    abstract public X509Certificate getCert(String subjectDN, int type);

    /**
     * 주어진 DN의 개인키를 읽어 들인다.
     *
     * @param subjectDN 개인키를 찾고 싶은 인증서의 subjectDN
     * @param type      개인키의 종류
     * @return PrivateKeyContainer 개인키 컨테이너, 미리 로드된 개인키가 없거나 주어진 DN의 개인키가 아닌 경우 null 반환
     */
    abstract public PrivateKeyContainer getEncPrivateKey(String subjectDN, int type);

    /**
     * 주어진 DN의 인증서가 불러들여진 저장소에 존재하는지의 여부를 반환한다.
     *
     * @param subjectDN
     * @return
     */
    abstract public boolean contains(String subjectDN);

    /**
     * 주어진 DN의 개인키의 비밀번호를 변경시킨다.
     * 해당 비밀번호로 복호하에 성공하고, 새로운 개인키를 생성한다면 기존 개인키 파일의 내용을 새로운 개인키에 덮어씌운다.(인증서의 식별자는 변화하지 않음)
     *
     * @param subjectDN    subject dn
     * @param oldPwd       기존 개인키 비밀번호
     * @param newPwd       새로운 개인키 비밀번호
     * @throws GeneralSecurityException 개인 키 파일을 읽는데 실패한 경우 발생
     * @throws CertPasswordFormatException 새 비밀번호의 형식이 올바르지 않은 경우 발생.
     */
    abstract public void changePassword(String subjectDN, byte[] oldPwd, byte[] newPwd) throws GeneralSecurityException, CertPasswordFormatException, IOException;

    abstract public void changePassword(String subjectDN, String oldPwd, String newPwd) throws GeneralSecurityException, CertPasswordFormatException, IOException;

    /**
     * 실제 데이터를 저장하는 로직에 인증서를 전달하여 저장하도록 한다
     *
     * @param subjectDN   인증서의 주체 dn
     * @param type        인증서 유형
     * @param certificate 인증서 클래스
     * @return false 저장 실패.
     * @throws Exception 저장에 실패한 경우 발생
     */
    abstract public boolean saveCert(String subjectDN, int type, X509Certificate certificate) throws Exception;

    /**
     * 실제 데이터를 저장하는 로직에 개인키를 전달하여 저장하도록 한다
     *
     * @param subjectDN   인증서의 주체 dn
     * @param type        인증서 유형
     * @param privateKey  암호화 안된 개인키
     * @param pwd         개인키 암호화에 사용할 비밀번호
     * @return false 저장 실패.
     * @throws Exception
     */
    abstract public boolean savePrivateKeyWithEncryption(String subjectDN, int type, PrivateKey privateKey, String pwd) throws Exception;

    abstract public boolean savePrivateKey(String subjectdn, int type, PrivateKeyContainer pkcs8) throws Exception;

    abstract public boolean saveCaPubs(String subjectdn, byte[] capubs) throws Exception;

    /**
     * 해당 인증서 정보를 삭제한다.
     *
     * @param subjectdn
     * @return
     * @throws Exception
     */
    abstract public boolean deleteCert(String subjectdn) throws Exception;

    /**
     * 인증서 관련 파일이 저장되는 파일 시스템에 대한 접근 권한을 반환한다.
     *
     * @return READABLE, WRITABLE, EXPORTABLE, IMPORTABLE, PATH_ACCESSIBLE 의 조합
     */
    abstract public int getAccessibility();


    /**
     * UI상 표시 이름을 반환한다.
     *
     * @return
     */
    abstract public String getDisplayName();

    /**
     * Bit flags, combined with OR.
     */
    public static final int READABLE = 1;
    public static final int WRITABLE = 2;
    public static final int EXPORTABLE = 4;
    public static final int IMPORTABLE = 8;
    public static final int PATH_ACCESSIBLE = 16;

    /**
     * 저장소에서 찾은 인증서들을 전부 불러들인다.
     *
     * @param cert_dir_name 인증서 저장 최상위 디렉터리 경로. 저장소의 종류에 따라 해석하는 용도가 다를 수 있음.
     */
    abstract public void loadCerts(String cert_dir_name) throws GeneralSecurityException, IOException;


    /**
     * Created lazily and keyed by getID().
     */
    private static Map<String, IStorage> STORAGES;

    /**
     * 사용할 파일 시스템을 설치 합니다.
     */
    public static void installStorage(IStorage storage) {
        if (STORAGES == null)
            STORAGES = new HashMap<String, IStorage>();

        // The first storage registered under an ID wins. A storage with no access flags is never
        // registered.
        if (!STORAGES.containsKey(storage.getID()) && storage.getAccessibility() != 0) {
            STORAGES.put(storage.getID(), storage);
        }
    }

    private static void initDefaultStorage() {
        if (STORAGES == null)
            STORAGES = new HashMap<String, IStorage>();

        // The default is added only while the map is empty. Installing any storage before first
        // use leaves the HDD storage out.
        if (STORAGES.size() == 0)
            installStorage(HDDStorage.createInstance());
    }

    public final boolean isReadable() {
        return isGrantedAll(READABLE);
    }

    public final boolean isWritable() {
        return isGrantedAll(WRITABLE);
    }

    public final boolean isExportable() {
        return isGrantedAll(EXPORTABLE);
    }

    public final boolean isImportable() {
        return isGrantedAll(IMPORTABLE);
    }

    public final boolean isGrantedAll(int accessable) {
        int state = getAccessibility();
        // Every requested bit must be set, so a request of 0 always passes.
        return (state & accessable) == accessable;
    }

    public final boolean isGrantedAny(int accessable) {
        int state = getAccessibility();
        // Any one requested bit is enough, so a request of 0 never passes.
        if ((accessable & state) > 0)
            return true;
        return false;
    }

    public static boolean isStorageWithIDInstalled(String ID) {
        initDefaultStorage();
        return STORAGES.containsKey(ID);
    }

    public static IStorage getStorageWithID(String ID) {
        initDefaultStorage();
        if (!STORAGES.containsKey(ID)) return null;
        return STORAGES.get(ID);
    }

    /**
     * 등록된 파일 시스템중 특정한 권한을 모두 가진 파일 시스템의 목록을 반환한다
     *
     * @param flagAccesstState {@link #READABLE},{@link #WRITABLE},{@link #EXPORTABLE},{@link #IMPORTABLE},{@link #PATH_ACCESSIBLE} 의 조합으로 전달 해야 한다. ex) {@link #READABLE} | {@link #WRITABLE} | {@link #EXPORTABLE} 는 읽기, 쓰기 권한이 존재하면서 내보내기가 가능한 파일 시스템의 목록을 반환한다
     * @return 주어진 권한을 모두 가진 파일 시스템 목록
     */
    public static List<IStorage> getGrantedStorageList(int flagAccesstState) {
        initDefaultStorage();
        List<IStorage> retVal = new ArrayList<IStorage>();

        Iterator<Entry<String, IStorage>> iter = STORAGES.entrySet().iterator();
        while (iter.hasNext()) {
            Entry<String, IStorage> entry = iter.next();
            if (entry.getValue().isGrantedAll(flagAccesstState))
                retVal.add(entry.getValue());
        }

        return retVal;
    }

    public static List<IStorage> getAllStorageList() {
        // Flag 0 passes isGrantedAll for every storage.
        return getGrantedStorageList(0);
    }

    /**
     * 공인인증서의 식별명에서 마지막 O(기관명) 값을 가져옴
     */
    protected static String getOName(X509Certificate cert) {
        return getOName(cert.getSubjectDNStr());
    }

    /**
     * The last O= value wins. For example, "cn=a,o=X,o=Y" gives "Y". The result is null when there
     * is no O=, and "" when O= has no value. A space after a comma stays in the key, so ", o=Y"
     * does not match.
     */
    protected static String getOName(String subjectDN) {
        String oName = null;
        StringTokenizer st = new StringTokenizer(subjectDN, ",");
        while (st.hasMoreTokens()) {
            StringTokenizer tmpST = new StringTokenizer(st.nextToken(), "=");
            String key = tmpST.nextToken();
            String value = "";
            if (tmpST.hasMoreTokens()) value = tmpST.nextToken();
            if (key.equalsIgnoreCase("O")) {
                oName = value;
            }
        }
        return oName;
    }


}
