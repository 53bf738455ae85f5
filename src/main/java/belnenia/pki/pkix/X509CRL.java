/*
 * Holds an X.509 revocation list as a parsed ASN.1 tree plus decoded fields, built from a stream,
 * bytes, an ASN.1 value, or an LDAP URL with an optional on-disk cache. When parsing, data flows
 * from crlInfo into tbsList and the typed fields through parseFields. When issuing, the setters
 * fill the fields, buildTBSCertList encodes them, and sign wraps the to-be-signed list, algorithm
 * and signature into a new crlInfo. Revocation lookups share the lastRevoked field, so the date
 * and reason getters report on whichever entry the latest isRevoked or containsCertificate call
 * recorded. verifyCRL runs time, issuer, key usage, signature, revocation and authority key
 * identifier checks in one pass.
 */
package belnenia.pki.pkix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.X509CRLEntry;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import belnenia.crypto.cert.CRLDateInvalidException;
import belnenia.crypto.cert.CRLSignatureException;
import belnenia.crypto.cert.CertificateRevokedException;
import belnenia.crypto.cert.InvalidKeyUsageException;
import belnenia.crypto.provider.JeTS;
import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.asn1.ASN1Structure;
import belnenia.pki.asn1.ASN1Type;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.BitString;
import belnenia.pki.asn1.ChoiceOfTime;
import belnenia.pki.asn1.ConSpec;
import belnenia.pki.asn1.GeneralName;
import belnenia.pki.asn1.GeneralNames;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.Name;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.pkcs.PKCSException;
import belnenia.pki.util.Debug;
import belnenia.pki.util.JetsUtil;
import belnenia.pki.x509.RevokedCertificate;
import belnenia.pki.x509.X509BasicExtension;
import belnenia.pki.x509.X509ExtensionException;
import belnenia.pki.x509.X509ExtensionInitException;
import belnenia.pki.x509.X509Extensions;
import belnenia.pki.x509.exts.AuthorityKeyID;
import belnenia.pki.x509.exts.KeyUsage;
import belnenia.pki.x509.exts.ReasonCode;
import belnenia.pki.x509.exts.SubjectKeyID;
import belnenia.pkix.util.Ldap;
import belnenia.util.IOUtil;

/**
 * Extends the platform X509CRL so it can be used wherever the standard type is expected, and
 * implements ASN1Structure so decode and toASN1 plug into the ASN.1 layer; crlInfo is what
 * encoding, fingerprint and signature access read from.
 */
public class X509CRL extends java.security.cert.X509CRL implements ASN1Structure
{

    /**
     * Holds the version as one above the encoded INTEGER: an absent version field leaves 1, an
     * encoded 1 gives 2, and buildTBSCertList subtracts one again when writing.
     */
    private int                version                    = 1;
    /**
     * Outer SEQUENCE of to-be-signed list, signature algorithm and signature BIT STRING, read back
     * by index 0, 1 and 2.
     */
    private ASN1Info           crlInfo;
    /**
     * To-be-signed list, taken as component 0 of crlInfo when parsing or rebuilt by
     * buildTBSCertList before signing.
     */
    private ASN1Info           tbsList;
    private AlgorithmID        signatureAlgorithm;
    /**
     * Created by setSignatureAlgorithm for signing and replaced by each verify call with an
     * instance from the requested provider.
     */
    private Signature          signatureEngine;
    private Name               issuerName;
    private ChoiceOfTime       thisUpdate;
    private ChoiceOfTime       nextUpdate;
    private X509Extensions     extensions;
    /**
     * Maps each revoked serial number to its entry; a second entry with the same serial replaces
     * the first.
     */
    private Hashtable          revokedCertificates        = new Hashtable();
    /**
     * Entry recorded by the latest revocation lookup; read by getRevokedDate, getRevokedReason and
     * getRevokedReasonCode, so those must be called after the lookup they describe.
     */
    private RevokedCertificate lastRevoked                = null;
    /**
     * DN taken from the LDAP URL, used as the cache file name and in error messages.
     */
    private String             dn                         = null;
    private String             ldapurl                    = null;
    /**
     * Static, so reading, refreshing and writing cache files happen one thread at a time across
     * all instances in the JVM.
     */
    private static Object      lock                       = new Object();


    /**
     * Chooses between CRL and ARL: passed to Ldap.getCRL and used as the label in time-check
     * messages.
     */
    private boolean            isCrl                      = true;

    /**
     * Starts an empty CRL for issuance; the setters and sign must fill it before it can be
     * encoded.
     */
    public X509CRL()
    {
        crlInfo = new ASN1Info();
    }


    /**
     * Reads a DER-encoded CRL from the stream; ASN.1 errors are rethrown as CRLException so
     * callers see the standard exception type.
     */
    public X509CRL(InputStream is) throws IOException, CRLException
    {
        try {
            crlInfo = new ASN1Info(is);
        } catch (ASN1Exception ae) {
            throw new CRLException(ae.toString());
        }
        if (crlInfo != null)
            parseFields();
    }

    /**
     * Loads the CRL for an LDAP URL, preferring a cached copy in the configured directory and
     * fetching from LDAP when the copy is missing, has no components, or has entered the overlap
     * window before nextUpdate.
     */
    public X509CRL(String ldapurl, boolean isCrl) throws ASN1Exception, IOException, PKCSException,
            InvalidKeyException, CRLException, CertificateExpiredException
    {
        FileInputStream fis = null;
        // Cleared so that writeCRLCache can tell whether anything was loaded.
        this.crlInfo = null;
        this.isCrl = isCrl;
        this.ldapurl = ldapurl;
        this.dn = Ldap.getDN(ldapurl);
        String cacheDir = null;
        // A failure reading the cache setting stops the load as PKCSException rather than silently
        // skipping the cache.
        try {
            cacheDir = JeTS.getCRLCacheDir();
        } catch (Exception e) {
            throw new PKCSException(e.getMessage());
        }
        // LDAP URL에 따른 고유 CRL 캐싱. DN 값을 기반으로 구분.
        if (cacheDir != null && !cacheDir.equals(""))
        {
            // 1. 로컬 캐시디렉토리에있는지 먼저 조사
            // 2. 없거나 파싱오류인경우 LDAP에서 불러오기
            // 3. 로컬 캐시디렉토리에 CA-DN.crl 로 저장.
            // 4. 있는 경우는 다음 업데이트 시간 확인
            // 5. 다음 업데이트 시간이 경과한경우에도 LDAP에서 다시 불러오기
            synchronized (lock)
            {
                File dir = new File(cacheDir);
                if (!dir.exists())
                    dir.mkdirs();
                // The cache file is named after the DN and must resolve inside the cache
                // directory, or getCacheFile throws IOException.
                File f = getCacheFile(cacheDir);
                if (f.exists())
                {
                    try
                    {
                        fis = new FileInputStream(f);
                        crlInfo = new ASN1Info(fis);
                    } finally
                    {
                        // Closes the stream even when parsing throws, and before any refresh
                        // rewrites the same file.
                        IOUtil.closeQuietly(fis);
                    }
                    // 파싱오류 체크
                    if (crlInfo == null || crlInfo.countComponents() <= 0)
                    {
                        // A cache file that parses to no components is replaced by a fresh LDAP
                        // copy, which is also written back.
                        getCRL(ldapurl, isCrl, cacheDir);
                    } else
                    {
                        // Fields must be parsed first because isUpdateTime reads thisUpdate and
                        // nextUpdate.
                        parseFields();
                        try
                        {
                            if (isUpdateTime())
                            {
                                // 자신의 CRL 업데이트 시각을
                                // 만료하지 않았더라도
                                // 설정된 시각보다 초과하였다면
                                // LDAP으로부터 새로불러온다.
                                getCRL(ldapurl, isCrl, cacheDir);
                            }
                        } catch (CRLDateInvalidException e)
                        {
                            // 캐시된 CRL의 시작 시간이 현재 시간보다 나중인 경우
                            throw new CRLException(e.getMessage());
                        }
                    }
                } else
                {
                    // No cache file yet: fetch from LDAP and create it.
                    getCRL(ldapurl, isCrl, cacheDir);
                }
            }
            // Parses whatever crlInfo now holds, the cached copy or the fresh one, after the lock
            // is released.
            parseFields();
        } else
        {
            // CacheDir 이 설정되지 않았으므로
            // 캐시에 저장하지 않고 LDAP에서 직접 불러온다.
            crlInfo = Ldap.getCRL(ldapurl, isCrl);
            parseFields();
        }
    }


    /**
     * Same as the stream constructor but from an in-memory encoding.
     */
    public X509CRL(byte[] bytes) throws CRLException
    {
        try {
            crlInfo = new ASN1Info(bytes);
        } catch (ASN1Exception ae) {
            throw new CRLException(ae.toString());
        }
        if (crlInfo != null)
            parseFields();
    }


    /**
     * Fetches from LDAP and writes the result to the cache; crlInfo is already replaced if the
     * write then fails.
     */
    private void getCRL(String ldapurl, boolean isCrl, String cacheDir) throws IOException, CRLException, ASN1Exception
    {
        // 1. LDAP URL로 부터 호출하기
        crlInfo = Ldap.getCRL(ldapurl, isCrl);
        // 2. 호출한 내용, 주어진 CacheDir에 생성하기
        writeCRLCache(cacheDir);

    }


    /**
     * Builds cacheDir/dn.crl and compares canonical paths, so a DN containing path parts such as
     * .. cannot place the file outside the cache directory.
     */
    private File getCacheFile(String cacheDir) throws IOException
    {
        File f = new File(cacheDir + "/" + dn + ".crl");
        String base = new File(cacheDir).getCanonicalPath();
        // The trailing separator keeps a sibling directory whose name merely starts with the base
        // name, such as crl2 for a base of crl, from passing the prefix test.
        if (!base.endsWith(File.separator))
            base = base + File.separator;
        if (!f.getCanonicalPath().startsWith(base))
            throw new IOException("CRL 캐시 파일 경로가 캐시 폴더를 벗어납니다 : " + dn);
        return f;
    }


    /**
     * 캐시파일에 CRL 을 저장한다.
     * 
     * @param cacheDir
     * @throws CRLException
     * @throws IOException
     */
    private synchronized void writeCRLCache(String cacheDir) throws IOException, CRLException
    {
        // 1. CA-DN.crl 파일명으로 CRL 저장하기.
        if (crlInfo == null)
            throw new CRLException("ldap(" + ldapurl + ") 혹은 cache폴더(" + cacheDir + ")에서 crl을 찾을 수 없습니다 : ");

        // With no cache directory the write is skipped, so the method then only enforces that a
        // CRL was loaded.
        if (cacheDir != null && !cacheDir.equals(""))
        {
            File f = getCacheFile(cacheDir);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(f);
                fos.write(crlInfo.toByteArray());
                // The explicit close surfaces write errors; closeQuietly in finally covers the
                // path where write threw.
                fos.close();
            } finally
            {
                IOUtil.closeQuietly(fos);
            }
        }
    }


    /**
     * 본 CRL이 해당 발급자에 의해 발급된 것인지 여부를 검증한다. CRL을 검증키위해서는 CRL자체의 타임라인이 유효하여야 함을 우선 체크하고, 인증서상의 발급자와 CRL의 발급자가 일치하는지 체크한다. 그리고 발급자의 공개키를 이용하여 서명을 검증하고, 만약 사용자의 인증서가 폐지되어 있지
     * 않은지를 체크한다. 이후 CRL의 AKI 확장과 발급자 인증서의 SKI, 발급자명, 일련번호를 비교한다.
     * 
     * @param cert       사용자의 인증서
     * @param issuerCert CRL의 발급자에 대한 인증서
     */
    public void verifyCRL(X509Certificate cert, X509Certificate issuerCert) throws CRLException, ASN1Exception,
            InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException,
            CertificateRevokedException, InvalidKeyUsageException, CRLSignatureException, CRLDateInvalidException
    {
        // CRL 타임체크
        checkTimeValidity();

        // CRL 발급자와 인증서 발급자가 같은객체인지 체크
        if (!cert.getIssuerDN().equals(getIssuerDN()))
        {
            // Issuer DNs are compared as Name objects through equals, not as strings.
            throw new CRLSignatureException("CRL 의 발급자[" + getIssuerDN() + "]가 인증서의 발급자[" + cert.getIssuerDNStr()
                    + "]가 아닙니다");
        }
        // 발급자의 인증서를 이용한 CRL검증
        if (issuerCert == null)
            throw new NullPointerException("발급자의 인증서가 null 입니다.");
        if (cert == null)
            throw new NullPointerException("CRL을 검증할 사용자의 인증서가 null입니다.");

        // When the issuer certificate has no KeyUsage extension the CRLSign test is skipped; with
        // one present the masked bit must be set, so a usage of 0x06 fails while 0x46 passes.
        KeyUsage ku = issuerCert.getKeyUsageExt();
        // 0x40 : CRLSign 비트
        if (ku != null && (ku.getUsage() & 0x40) == 0)
        {
            throw new InvalidKeyUsageException("CRL을 발급한 인증서의 KeyUsage에 CRLSign Bit가 설정되지 않았습니다.");
        }

        // CRL 검증 - 발급자의 공개키이용
        verify(issuerCert.getPublicKey());

        // 폐기 검증
        // 인증서의 폐기일과 CRL의 폐기이유 체크
        if (isRevoked(cert.getSerialNumber()))
        {
            // isRevoked has just recorded the match in lastRevoked, which the date, code and
            // reason getters read for the exception.
            throw new CertificateRevokedException("폐지된 인증서입니다. DN[" + cert.getSubjectDNStr() + "], 폐지일:["
                    + getRevokedDate() + "], 폐지사유:" + getRevokedReason(), getRevokedDate(), getRevokedReasonCode(),
                    getRevokedReason());
        }

        AuthorityKeyID aki = null;

        // A failure to build the extension object is reported as a missing AKI.
        try {
            aki = (AuthorityKeyID) extensions.getExtension(AuthorityKeyID.oid);
        } catch (X509ExtensionInitException ex) {
            throw new CRLException("CRL안에 AuthorityKey ID 확장 필드가 없습니다.");
        }
        // Both identifiers are required; these checks run only after the signature and revocation
        // checks have passed.
        SubjectKeyID ski = issuerCert.getSubjectKeyID();
        if (aki == null)
        {
            throw new CRLException("CRL에 AKI 필드가 없습니다. DN[" + dn + "]");
        }
        if (ski == null)
        {
            throw new CRLException("인증서에 SKI 필드가 없습니다. DN[" + issuerCert.getSubjectDNStr() + "]");
        }

        {
            byte[] akiKeyIdBytes = aki.getKeyID();
            byte[] skKeyIdBytes = ski.getKeyID();

            if (akiKeyIdBytes == null)
                throw new CRLException("CRL의 AKI 필드에 AuthorityKeyID가 없습니다. DN[" + issuerCert.getSubjectDNStr() + "]");
            if (skKeyIdBytes == null)
                throw new CRLException("CRL의 SKI 필드에 SubjectKeyID가 없습니다. DN[" + issuerCert.getSubjectDNStr() + "]");

            // Comparing Base64 strings compares the key identifier bytes by content rather than by
            // array reference.
            String akiKeyId = JetsUtil.toBase64String(akiKeyIdBytes);
            String skKeyId = JetsUtil.toBase64String(skKeyIdBytes);

            if (!akiKeyId.equals(skKeyId))
            {
                Debug.debug("aki:" + akiKeyId);
                Debug.debug("ski:" + skKeyId);
                throw new CRLException("Authority KeyID와  Subject KeyID가 다릅니다. DN[" + issuerCert.getSubjectDNStr()
                        + "]");
            }
        }

        {
            // AKI 확장필드의 CA Issuer 조사
            // 해당 컴포넌트가 없다면 CRL을 검증할 수 없으므로 에러 유도
            GeneralNames gns = aki.getIssuer();
            if (gns == null)
            {
                throw new CRLException("AKI 필드에 CA-Issuer 필드가 없습니다. DN[" + dn + "]");
            }
            // Starts as the text of the whole GeneralNames and is replaced by the first
            // directoryName entry, so an issuer field without a directory name is compared by its
            // string form.
            String name = aki.getIssuer().toString();
            Enumeration enum_ = gns.getNames();
            while (enum_.hasMoreElements())
            {
                GeneralName g = (GeneralName) enum_.nextElement();
                if (g.getType() == GeneralName.directoryName)
                {
                    Name tmp = (Name) g.getName();
                    name = tmp.getName();
                    break;
                }
            }

            // aki 의 issuername 이
            // 인증서 발급자의 발급자와 같게끔
            // 비교..
            // name (aki 확장) 비교
            X509Certificate caCert = null;
            try {
                // Looks up the certificate of the issuer certificate's own issuer; any lookup or
                // decoding failure becomes CRLException.
                caCert = new X509Certificate(JeTS.getCert(issuerCert.getIssuerDNStr()));
            } catch (Exception e)
            {
                throw new CRLException(e.getMessage());
            }
            String subjectName = caCert.getSubjectDNStr();
            // subjectName 은 인증서 subjectName 비교
            if (!name.equals(subjectName))
            {
                throw new CRLException("AKI확장의 CA-Issuer 값이 발급자의 주체와 다릅니다. CaIssuer[" + name + "] 발급자DN["
                        + subjectName + "]");
            }

            // The AKI serial must equal the CRL issuer certificate's serial; a match ends
            // verification successfully and a mismatch throws.
            BigInteger ser = aki.getSerialNumber();

            // AKI 의 SerialNumber 와 발급자 인증서의 SerialNumber 비교
            if (ser.equals(issuerCert.getSerialNumber()))
                return;
            else
                throw new CRLException("AKI확장의 SerialNumber값이 발급자의 Serial과 다릅니다. Certificate SerialNumber[" + ser
                        + "] 발급자Serial[" + issuerCert.getSerialNumber() + "]");
        }
    }


    /**
     * 설정된 CRLOverlapTime(분) 대비, 업데이트해야 할시점인지 여부 체크
     * @return
     * @throws CRLDateInvalidException
     * @throws IOException
     */
    public boolean isUpdateTime() throws CRLDateInvalidException, IOException
    {
        // Example: with nextUpdate at 12:00 and an overlap of 30 minutes the threshold is 11:30,
        // so any time after 11:30 returns true though the CRL has not expired; an overlap of 0
        // returns true only after nextUpdate.
        Date dd = new Date();
        // A thisUpdate in the future is raised as an error instead of being answered as not due,
        // leaving the handling to the caller.
        if (dd.before(getThisUpdate()))
            throw new CRLDateInvalidException((isCrl ? "CRL" : "ARL") + "의 시작 시간(" + getThisUpdate() + ")이 현재 시간(" + dd
                    + ")보다 나중입니다.");
        Calendar calb = Calendar.getInstance();
        calb.setTime(getNextUpdate());
        int minute = 0;
        try {
            // The overlap setting must parse as a whole number of minutes; a missing or
            // non-numeric value becomes IOException.
            minute = Integer.parseInt(JeTS.getCRLOverlapTime());
        } catch (Exception e) {
            throw new IOException("CRLOverlapTime 읽기 실패 : " + e.toString());
        }
        calb.add(Calendar.MINUTE, -minute);
        if (dd.after(calb.getTime()))
            return true;
        return false;
    }


    /**
     * CRL에 대한 타임 유효성 체크
     * @throws CRLException
     * @throws CRLDateInvalidException
     */
    public void checkTimeValidity() throws CRLException, CRLDateInvalidException
    {
        // Accepts times from thisUpdate to nextUpdate inclusive; before thisUpdate raises
        // CRLDateInvalidException and after nextUpdate raises CRLException, so callers can tell
        // the two apart.
        Date dd = new Date();
        if (dd.before(getThisUpdate()))
        {
            throw new CRLDateInvalidException((isCrl ? "CRL" : "ARL") + "의 시작 시간(" + getThisUpdate() + ")이 현재 시간(" + dd
                    + ")보다 나중입니다.");
        }
        if (dd.after(getNextUpdate()))
        {
            throw new CRLException((isCrl ? "CRL" : "ARL") + "의 유효기간(" + getNextUpdate() + ")이 만료되었습니다. 현재 시간(" + dd
                    + ")");
        }
    }


    public void decode(ASN1 asn1) throws ASN1Exception
    {
        // Replaces crlInfo with the given tree and reports parse problems as ASN1Exception, the
        // type the ASN1Structure method declares.
        crlInfo = new ASN1Info(asn1);
        if (crlInfo != null)
        {
            try {
                parseFields();
            } catch (CRLException e)
            {
                throw new ASN1Exception(e.getMessage());
            }
        }
    }


    private void parseFields() throws CRLException
    {
        int componentIndex = 0;
        try {
            // Component 0 of crlInfo is the to-be-signed list; the algorithm and signature at
            // components 1 and 2 are read later by verify and getSignature.
            tbsList = new ASN1Info(crlInfo.getComponentAt(componentIndex++));

            int index = 0;

            // The version INTEGER is optional: if the first component is not an INTEGER it is
            // parsed as the signature AlgorithmID and version keeps its current value.
            ASN1 tmp = tbsList.getComponentAt(index++);
            if (tmp.instanceOf(ASN1Type.Integer))
            {
                this.version = ((BigInteger) tmp.getValue()).intValue();
                this.version += 1;
                tmp = tbsList.getComponentAt(index++);
            }

            this.signatureAlgorithm = new AlgorithmID(tmp);
            this.issuerName = new Name(tbsList.getComponentAt(index++));

            this.thisUpdate = new ChoiceOfTime(tbsList.getComponentAt(index++));

            // After thisUpdate the remaining components are told apart by type, not position: a
            // time is nextUpdate, a SEQUENCE is the revoked list and context tag [0] holds
            // extensions; anything else, or any other context tag, rejects the CRL.
            for (; index < tbsList.countComponents(); index++)
            {
                tmp = tbsList.getComponentAt(index);
                if (tmp.instanceOf(ASN1Type.Sequence))
                {
                    parseRevokedCertificates(tmp);
                } else if (tmp.instanceOf(ASN1Type.ConSpec))
                {
                    switch (tmp.getAsn1Type().getTagNumber()) {
                        case 0:
                            extensions = new X509Extensions((ASN1) tmp.getValue());
                            break;
                        default:
                            throw new CRLException("알 수 없는 CRL 포맷입니다.");
                    }
                } else if (tmp.instanceOf(ASN1Type.UTCTime) || tmp.instanceOf(ASN1Type.GeneralizedTime))
                {
                    // Both UTCTime and GeneralizedTime are accepted for nextUpdate.
                    this.nextUpdate = new ChoiceOfTime(tbsList.getComponentAt(index));
                } else
                {
                    throw new CRLException("알 수 없는 CRL 포맷입니다.");
                }
            }
        } catch (ASN1Exception ae)
        {
            throw new CRLException(ae.getMessage());
        } catch (X509ExtensionException e)
        {
            throw new CRLException(e.getMessage());
        }
    }


    private void parseRevokedCertificates(ASN1 revokedCerts) throws CRLException, ASN1Exception
    {
        // Adds each entry to the existing table keyed by serial, so entries already present stay
        // and a repeated serial keeps the last one parsed.
        for (int i = 0; i < revokedCerts.countComponents(); i++)
        {
            RevokedCertificate cert = new RevokedCertificate(revokedCerts.getComponentAt(i));
            revokedCertificates.put(cert.getSerialNumber(), cert);
        }
    }


    private ASN1 buildRevokedCertificates() throws CRLException
    {
        SEQUENCE revokedCerts = new SEQUENCE();
        // Entries are written in the table's enumeration order, which need not match the order
        // they were added or parsed.
        for (Enumeration enum_ = revokedCertificates.elements(); enum_.hasMoreElements();)
        {
            RevokedCertificate cert = (RevokedCertificate) enum_.nextElement();
            revokedCerts.addComponent(cert.toASN1());
        }
        return revokedCerts;
    }


    private void buildTBSCertList() throws CRLException
    {
        // Algorithm, issuer, thisUpdate and nextUpdate are all required before encoding.
        if (signatureAlgorithm == null)
        {
            throw new CRLException("서명 알고리즘이 설정되지 않았습니다.");
        }
        if (issuerName == null)
        {
            throw new CRLException("발급자가 설정되지 않았습니다.");
        }
        if (thisUpdate == null)
        {
            throw new CRLException("현재 갱신시각이 설정되지 않았습니다.");
        }
        if (nextUpdate == null)
        {
            throw new CRLException("다음 갱신시각이 설정되지 않았습니다.");
        }
        // 확장필드가 있다면, 버전은 버전2
        if (extensions != null)
        {
            // Extensions need version 2, which encodes as INTEGER 1; without extensions a version
            // of 1 leaves the INTEGER out.
            this.version = 2;
        }
        try {
            SEQUENCE tbsCertList = new SEQUENCE();
            if (version > 1)
            {
                tbsCertList.addComponent(new INTEGER(version - 1));
            }
            tbsCertList.addComponent(signatureAlgorithm.toASN1());
            tbsCertList.addComponent(issuerName.toASN1());
            tbsCertList.addComponent(thisUpdate.toASN1());
            if (nextUpdate != null)
                tbsCertList.addComponent(nextUpdate.toASN1());
            // The revoked list is left out entirely when empty, so an empty CRL carries no empty
            // SEQUENCE.
            if (revokedCertificates.size() > 0)
            {
                tbsCertList.addComponent(buildRevokedCertificates());
            }
            if (extensions != null)
            {
                // Extensions are wrapped in context tag [0], the tag parseFields looks for when
                // reading.
                tbsCertList.addComponent(new ConSpec(0, extensions.toASN1()));
            }
            tbsList = new ASN1Info(tbsCertList);
        } catch (ASN1Exception e)
        {
            throw new CRLException(e.getMessage());
        } catch (X509ExtensionException e)
        {
            throw new CRLException(e.getMessage());
        }
    }


    public void sign(PrivateKey privateKey) throws CRLException, InvalidKeyException
    {
        // Signing is allowed only when the toolkit reports the server type.
        if (JeTS.getType() != JeTS.SERVER_TYPE)
            throw new CRLException("클라이언트 혹은 안드로이드 툴킷은 해당 메소드를 사용할 수 없습니다.");
        // Precondition: setSignatureAlgorithm must run first, since it sets signatureAlgorithm and
        // creates signatureEngine, and the issuer and both update times must be set.
        buildTBSCertList();
        signatureEngine.initSign(privateKey);
        BitString bs = null;
        try {
            // Signs the encoded bytes of the freshly built tbsList; the list, algorithm and BIT
            // STRING are then assembled in the order verify and getSignature read back by index.
            signatureEngine.update(tbsList.toByteArray());
            bs = new BitString(signatureEngine.sign());
        } catch (SignatureException e)
        {
            throw new CRLException(e.getMessage());
        }
        try {
            SEQUENCE crlList = new SEQUENCE();
            crlList.addComponent(tbsList.toASN1());
            crlList.addComponent(signatureAlgorithm.toASN1());
            crlList.addComponent(bs);
            // Replaces crlInfo, so getEncoded and writeTo return the signed CRL only after this
            // call.
            crlInfo = new ASN1Info(crlList);
        } catch (ASN1Exception e)
        {
            throw new CRLException(e.getMessage());
        }
    }

    public void verify(PublicKey publicKey, String provider) throws CRLException, NoSuchAlgorithmException,
            InvalidKeyException, SignatureException, NoSuchProviderException
    {
        // A null provider falls back to JeTS; the engine is looked up by the algorithm OID parsed
        // from the CRL.
        if (provider == null)
            signatureEngine = Signature.getInstance(signatureAlgorithm.getOID(), "JeTS");
        else
            signatureEngine = Signature.getInstance(signatureAlgorithm.getOID(), provider);

        byte[] signature;
        byte[] tbsCertificate;
        try {
            // Reads the signature from component 2 and the to-be-signed list as the raw bytes of
            // the first SEQUENCE, so the check covers the bytes as held rather than a re-encoding
            // of the fields.
            signature = (byte[]) ((BitString) crlInfo.getComponentAt(2)).getValue();
            tbsCertificate = crlInfo.getFirstSequence();
        } catch (ASN1Exception ae)
        {
            throw new SignatureException(ae.getMessage());
        }

        signatureEngine.initVerify(publicKey);
        signatureEngine.update(tbsCertificate);

        // A signature that does not verify is reported as SignatureException instead of a false
        // return.
        if (!signatureEngine.verify(signature))
        {
            throw new SignatureException("서명 검증 오류 발생!");
        }
    }


    public void verify(PublicKey key) throws CRLException, NoSuchAlgorithmException, InvalidKeyException,
            NoSuchProviderException, SignatureException
    {
        // Uses the JeTS provider.
        verify(key, "JeTS");
    }


    public boolean isRevoked(BigInteger serialNumber)
    {
        // Records the match, or null, in lastRevoked so the date and reason getters describe this
        // serial.
        lastRevoked = containsCertificate(serialNumber);
        return lastRevoked != null;
    }


    public Date getRevokedDate()
    {
        // Null when the latest lookup found no entry.
        if (lastRevoked != null)
            return lastRevoked.getRevocationDate();
        return null;
    }


    public String getRevokedReason() throws ASN1Exception
    {
        if (lastRevoked != null)
        {
            // Reads the reason code extension of the recorded entry; returns null when there was
            // no match or the entry carries no reason code.
            byte[] extension = lastRevoked.getExtensionValue(ObjectID.x509CrlReasonCode.getID());
            if (extension != null)
            {
                ASN1Info asn1Info = new ASN1Info(extension);
                ReasonCode r = new ReasonCode();
                r.init(asn1Info.toASN1());
                return r.toString();
            }
        }
        return null;
    }


    public int getRevokedReasonCode() throws ASN1Exception
    {
        // Unlike getRevokedReason, a missing match or missing reason code throws ASN1Exception
        // instead of returning a value.
        if (lastRevoked != null)
        {
            byte[] extension = lastRevoked.getExtensionValue(ObjectID.x509CrlReasonCode.getID());
            if (extension != null)
            {
                ASN1Info asn1Info = new ASN1Info(extension);
                ReasonCode r = new ReasonCode();
                r.init(asn1Info.toASN1());
                return r.getCode();
            } else
            {
                throw new ASN1Exception();
            }
        } else
        {
            throw new ASN1Exception();
        }
    }


    public RevokedCertificate containsCertificate(X509Certificate certificate)
    {
        // Looks up by serial number only.
        BigInteger serialNumber = certificate.getSerialNumber();
        lastRevoked = containsCertificate(serialNumber);
        return lastRevoked;
    }


    public boolean isRevoked(Certificate certificate)
    {
        // The cast to this package's X509Certificate means any other Certificate type throws
        // ClassCastException.
        lastRevoked = containsCertificate((X509Certificate) certificate);
        return lastRevoked != null;
    }


    public RevokedCertificate containsCertificate(BigInteger serialNumber)
    {
        // Walks every entry comparing serials by value with equals and returns the first match, or
        // null for an unknown serial.
        Enumeration enum_ = revokedCertificates.elements();
        RevokedCertificate r = null;
        while (enum_.hasMoreElements())
        {
            r = (RevokedCertificate) (enum_.nextElement());
            lastRevoked = r;
            if (serialNumber.equals(r.getSerialNumber()))
            {
                return r;
            }
        }
        return null;
    }


    public ASN1 toASN1()
    {
        // For a CRL made with the no-argument constructor this reflects the signed list only after
        // sign.
        return crlInfo.toASN1();
    }


    public byte[] toByteArray()
    {
        // Same source as toASN1: the encoding held in crlInfo, not the current field values.
        return crlInfo.toByteArray();
    }


    public void writeTo(OutputStream out) throws IOException
    {
        crlInfo.writeTo(out);
    }


    /**
     * Creates an entry from the certificate and date and keys it by the certificate's serial,
     * replacing any earlier entry; the change reaches the encoding only at the next sign.
     */
    public void addCertificate(X509Certificate certificate, Date revocationDate)
    {
        RevokedCertificate entry = new RevokedCertificate(certificate, revocationDate);
        revokedCertificates.put(certificate.getSerialNumber(), entry);
    }


    public void addCertificate(RevokedCertificate entry)
    {
        revokedCertificates.put(entry.getSerialNumber(), entry);
    }


    public Enumeration listCertificates()
    {
        return revokedCertificates.elements();
    }


    /**
     * True only when an entry with that serial existed and was removed.
     */
    public boolean removeCertificate(BigInteger serialNumber)
    {
        return revokedCertificates.remove(serialNumber) != null;
    }


    public void removeAllCertificates()
    {
        revokedCertificates.clear();
    }


    /**
     * Stores the algorithm and creates the signing engine from it; if the created instance is not
     * a Signature the failure is reported as NoSuchAlgorithmException.
     */
    public void setSignatureAlgorithm(AlgorithmID sigAlg) throws NoSuchAlgorithmException
    {
        this.signatureAlgorithm = sigAlg;
        try {
            signatureEngine = (Signature) sigAlg.getInstance();
        } catch (ClassCastException e)
        {
            throw new NoSuchAlgorithmException(signatureAlgorithm.toString() + "이 구현되지 않았습니다.");
        }
    }


    public void setSignatureAlgorithm(ObjectID signatureAlgorithmOID) throws NoSuchAlgorithmException
    {
        // Builds an AlgorithmID with null parameters from the OID, then creates the engine the
        // same way.
        this.signatureAlgorithm = new AlgorithmID(signatureAlgorithmOID, null);
        try {
            signatureEngine = (Signature) signatureAlgorithm.getInstance();
        } catch (ClassCastException e)
        {
            throw new NoSuchAlgorithmException(signatureAlgorithm.toString() + "이 구현되지 않았습니다.");
        }
    }


    public void setIssuerDN(Principal issuerDN) throws IllegalArgumentException
    {
        // Only this package's Name type is accepted; the ClassCastException from any other
        // Principal is reported as IllegalArgumentException.
        try {
            this.issuerName = (Name) issuerDN;
        } catch (Exception ie)
        {
            throw new IllegalArgumentException("발급자가 Name의 인스턴스가 아닙니다.");
        }
    }


    public void setThisUpdate(Date thisUpdate)
    {
        // Wraps the date so it can be encoded as a time value by buildTBSCertList.
        this.thisUpdate = new ChoiceOfTime(thisUpdate);
    }


    public void setNextUpdate(Date nextUpdate)
    {
        this.nextUpdate = new ChoiceOfTime(nextUpdate);
    }

    /* java.security.cert.X509CRL methods */


    public byte[] getEncoded() throws CRLException
    {
        // Returns the encoding held in crlInfo, so a CRL being issued must be signed first.
        return toByteArray();
    }


    public int getVersion()
    {
        return version;
    }


    public AlgorithmID getSignatureAlgorithm()
    {
        return signatureAlgorithm;
    }


    public Principal getIssuerDN()
    {
        return issuerName;
    }


    public Date getThisUpdate()
    {
        return thisUpdate.getDate();
    }


    public Date getNextUpdate()
    {
        return nextUpdate.getDate();
    }


    public X509CRLEntry getRevokedCertificate(BigInteger serialNumber)
    {
        // Unknown serials return null.
        return containsCertificate(serialNumber);
    }


    /**
     * Builds a new set on each call, so adding to or removing from it does not change this CRL's
     * entries.
     */
    public Set getRevokedCertificates()
    {
        HashSet revokedSet = new HashSet();
        for (Enumeration enum_ = listCertificates(); enum_.hasMoreElements();)
        {
            revokedSet.add((RevokedCertificate) enum_.nextElement());
        }
        return revokedSet;
    }


    public byte[] getTBSCertList() throws CRLException
    {
        try {
            // Returns the to-be-signed bytes as held in crlInfo, the same bytes verify checks.
            return crlInfo.getFirstSequence();
        } catch (ASN1Exception e)
        {
            throw new CRLException(e.toString());
        }
    }


    public byte[] getSignature()
    {
        try {
            // The standard getSignature declares no checked exception, so ASN.1 failures are
            // rethrown unchecked.
            return (byte[]) ((BitString) crlInfo.getComponentAt(2)).getValue();
        } catch (ASN1Exception e)
        {
            throw new RuntimeException(e.toString());
        }
    }


    public String getSigAlgName()
    {
        return signatureAlgorithm.getName();
    }


    public String getSigAlgOID()
    {
        return signatureAlgorithm.getOID();
    }


    public byte[] getSigAlgParams()
    {
        // Returns null when the algorithm has no parameters, otherwise the parameters re-encoded
        // as bytes.
        ASN1 parameter = signatureAlgorithm.getParameter();
        if (parameter == null)
        {
            return null;
        }
        try {
            return new ASN1Info(parameter).toByteArray();
        } catch (ASN1Exception e)
        {
            throw new RuntimeException(e.toString());
        }
    }


    public Set getCriticalExtensionOIDs()
    {
        // Each extension accessor treats a missing extensions field as none: null sets and
        // enumerations, false, or zero.
        if (extensions == null)
            return null;
        return extensions.getCriticalExtensionOIDs();
    }


    public Set getNonCriticalExtensionOIDs()
    {
        if (extensions == null)
            return null;
        return extensions.getNonCriticalExtensionOIDs();
    }


    public byte[] getExtensionValue(String oid)
    {
        if (extensions == null)
            return null;
        return extensions.getExtensionValue(oid);
    }


    public void addExtension(X509BasicExtension extension) throws X509ExtensionException
    {
        // Creates the holder on first use; a non-null holder makes buildTBSCertList encode version
        // 2.
        if (extensions == null)
            extensions = new X509Extensions();
        extensions.addExtension(extension);
    }


    public boolean removeExtension(ObjectID oid)
    {
        if (extensions == null)
            return false;
        return extensions.removeExtension(oid);
    }


    public void removeAllExtensions()
    {
        // Empties the holder but keeps it, so buildTBSCertList still writes version 2 and an [0]
        // field.
        if (extensions != null)
            extensions.removeAllExtensions();
    }


    public Enumeration listExtensions()
    {
        if (extensions == null)
            return null;
        return extensions.listExtensions();
    }


    public boolean hasExtensions()
    {
        if (extensions == null)
            return false;
        return extensions.hasExtensions();
    }


    public boolean hasUnsupportedCriticalExtension()
    {
        if (extensions == null)
            return false;
        return extensions.hasUnsupportedCriticalExtension();
    }


    public int countExtensions()
    {
        if (extensions == null)
            return 0;
        return extensions.countExtensions();
    }


    public X509BasicExtension getExtension(ObjectID oid) throws X509ExtensionInitException
    {
        if (extensions == null)
            return null;
        return extensions.getExtension(oid);
    }


    public byte[] getFingerprint()
    {
        // Computed from crlInfo, so it changes only when the encoding is replaced.
        return crlInfo.getFingerprint();
    }


    public String toString()
    {
        // Prints counts only, not individual entries.
        return toString(false);
    }


    public String toString(boolean verbose)
    {
        // Verbose output appends the extensions' own text and numbers each revoked entry from 1;
        // signatureAlgorithm, issuerName and thisUpdate must be set.
        StringBuffer buf = new StringBuffer();
        buf.append("버전: X.509 v" + version + " CRL\n");
        buf.append("서명 알고리즘: " + signatureAlgorithm.toString() + "\n");
        buf.append("발급자: " + issuerName.toString() + "\n");
        buf.append("현재 갱신시각: " + thisUpdate.toString() + "\n");
        if (nextUpdate != null)
            buf.append("다음 갱신시각: " + nextUpdate.toString() + "\n");
        if (extensions != null)
        {
            if (verbose)
            {
                buf.append(extensions);
            } else
            {
                buf.append("확장필드: " + extensions.countExtensions());
            }
        }
        if (verbose)
        {
            int i = 1;
            for (Enumeration enum_ = revokedCertificates.elements(); enum_.hasMoreElements();)
            {
                RevokedCertificate revoked = (RevokedCertificate) enum_.nextElement();
                buf.append(i++ + ": " + revoked.toString(verbose));
            }
        } else
        {
            buf.append("현재 CRL은 " + revokedCertificates.size() + " 개의 폐지된 인증서를 포함하고 있습니다.");
        }
        return buf.toString();
    }


    public X509Certificate[] getCert(String dn) throws ASN1Exception, IOException, CRLException, CertificateException
    {
        return new X509Certificate().getCertFromLDAP("ldap://" + Ldap.getHost(ldapurl) + ":" + Ldap.getPort(ldapurl), dn);
    }
}
