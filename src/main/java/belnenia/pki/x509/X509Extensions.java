package belnenia.pki.x509;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Type;
import belnenia.pki.asn1.BOOLEAN;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.OctetString;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.util.JetsUtil;
import belnenia.pki.x509.exts.AuthorityInfoAccess;
import belnenia.pki.x509.exts.AuthorityKeyID;
import belnenia.pki.x509.exts.BasicConstraints;
import belnenia.pki.x509.exts.CRLDistributionPoints;
import belnenia.pki.x509.exts.CertificatePolicies;
import belnenia.pki.x509.exts.ExtendedKeyUsage;
import belnenia.pki.x509.exts.KeyUsage;
import belnenia.pki.x509.exts.NameConstraints;
import belnenia.pki.x509.exts.PolicyConstraints;
import belnenia.pki.x509.exts.ReasonCode;
import belnenia.pki.x509.exts.SubjectAltName;
import belnenia.pki.x509.exts.SubjectKeyID;

/**
 * 인증서, CRL, CRL 항목의 확장필드 집합(Extensions).
 * 디코딩한 확장필드는 extnValue 바이트열로 보관하고, getExtension 으로 요청될 때
 * 해당 OID 의 구현 클래스로 해석한다. 확장필드의 순서는 추가(디코딩)된 순서를 따른다.
 * <pre>
 * Extensions ::= SEQUENCE SIZE (1..MAX) OF Extension
 * </pre>
 */
public class X509Extensions {
    /** OID -> 확장필드 구현 클래스 */
    private static final Hashtable registry = new Hashtable();

    static {
        registry.put(AuthorityInfoAccess.oid, AuthorityInfoAccess.class);
        registry.put(AuthorityKeyID.oid, AuthorityKeyID.class);
        registry.put(BasicConstraints.oid, BasicConstraints.class);
        registry.put(CRLDistributionPoints.oid, CRLDistributionPoints.class);
        registry.put(CertificatePolicies.oid, CertificatePolicies.class);
        registry.put(ExtendedKeyUsage.oid, ExtendedKeyUsage.class);
        registry.put(KeyUsage.oid, KeyUsage.class);
        registry.put(NameConstraints.oid, NameConstraints.class);
        registry.put(PolicyConstraints.oid, PolicyConstraints.class);
        registry.put(ReasonCode.oid, ReasonCode.class);
        registry.put(SubjectAltName.oid, SubjectAltName.class);
        registry.put(SubjectKeyID.oid, SubjectKeyID.class);
    }

    /** 확장필드 하나: OID, critical, extnValue, 해석된 객체(요청 전에는 null) */
    private static class Entry {
        ObjectID oid;
        boolean critical;
        byte[] value;
        X509BasicExtension ext;
    }

    private Vector entries = new Vector();

    /**
     * 빈 확장필드 집합을 생성한다.
     */
    public X509Extensions() {
    }

    /**
     * ASN.1 Extensions(SEQUENCE OF Extension)를 디코딩한다.
     * @param exts Extensions
     * @throws X509ExtensionException 형식 오류
     */
    public X509Extensions(ASN1 exts) throws X509ExtensionException {
        try {
            for (int i = 0; i < exts.countComponents(); i++) {
                ASN1 ext = exts.getComponentAt(i);
                int n = ext.countComponents();
                if (!ext.instanceOf(ASN1Type.Sequence) || n < 2 || n > 3) {
                    throw new X509ExtensionException("확장필드 형식이 잘못되었습니다.");
                }
                Entry e = new Entry();
                e.oid = (ObjectID) ext.getComponentAt(0);
                if (n == 3) {
                    e.critical = ((Boolean) ext.getComponentAt(1).getValue()).booleanValue();
                }
                e.value = (byte[]) ext.getComponentAt(n - 1).getValue();
                entries.addElement(e);
            }
        } catch (ASN1Exception ae) {
            throw new X509ExtensionException(ae.toString());
        } catch (ClassCastException ce) {
            throw new X509ExtensionException("확장필드 형식이 잘못되었습니다. " + ce.getMessage());
        }
    }

    /**
     * 확장필드를 추가한다. 같은 OID 의 확장필드가 있으면 대체한다.
     * @param ext 확장필드
     * @throws X509ExtensionException 확장필드 값을 인코딩할 수 없는 경우
     */
    public void addExtension(X509BasicExtension ext) throws X509ExtensionException {
        Entry e = new Entry();
        e.oid = ext.getObjectID();
        e.critical = ext.isCritical();
        try {
            e.value = DERCoder.encode(ext.toASN1());
        } catch (ASN1Exception ae) {
            throw new X509ExtensionException(ae.toString());
        }
        e.ext = ext;
        int i = indexOf(e.oid);
        if (i >= 0) {
            entries.setElementAt(e, i);
        } else {
            entries.addElement(e);
        }
    }

    /**
     * 주어진 OID 의 확장필드 객체를 반환한다. 없으면 null 을 반환한다.
     * @param oid 확장필드 OID
     * @return 확장필드 객체
     * @throws X509ExtensionInitException 지원하지 않는 확장필드이거나 값을 해석할 수 없는 경우
     */
    public X509BasicExtension getExtension(ObjectID oid) throws X509ExtensionInitException {
        int i = indexOf(oid);
        if (i < 0) {
            return null;
        }
        Entry e = (Entry) entries.elementAt(i);
        if (e.ext == null) {
            Class cls = (Class) registry.get(oid);
            if (cls == null) {
                throw new X509ExtensionInitException("지원하지 않는 확장필드입니다: " + oid.getID());
            }
            try {
                X509BasicExtension ext = (X509BasicExtension) cls.getDeclaredConstructor().newInstance();
                ext.setCritical(e.critical);
                ext.init(DERCoder.decode(e.value));
                e.ext = ext;
            } catch (ASN1Exception ae) {
                throw new X509ExtensionInitException(oid.getID() + " 확장필드 해석 오류: " + ae.getMessage());
            } catch (RuntimeException re) {
                throw new X509ExtensionInitException(oid.getID() + " 확장필드 해석 오류: " + re);
            } catch (ReflectiveOperationException re) {
                throw new X509ExtensionInitException(oid.getID() + " 확장필드를 생성할 수 없습니다: " + re);
            }
        }
        return e.ext;
    }

    /**
     * 주어진 OID 문자열의 확장필드 값(extnValue 안의 DER 바이트열)을 반환한다. 없으면 null.
     * @param oid 확장필드 OID 문자열(예: 2.5.29.15)
     * @return extnValue 의 내용
     */
    public byte[] getExtensionValue(String oid) {
        for (int i = 0; i < entries.size(); i++) {
            Entry e = (Entry) entries.elementAt(i);
            if (e.oid.getID().equals(oid)) {
                return e.value.clone();
            }
        }
        return null;
    }

    /**
     * @return critical 로 표시된 확장필드의 OID 문자열 집합
     */
    public Set getCriticalExtensionOIDs() {
        return getOIDs(true);
    }

    /**
     * @return critical 이 아닌 확장필드의 OID 문자열 집합
     */
    public Set getNonCriticalExtensionOIDs() {
        return getOIDs(false);
    }

    private Set getOIDs(boolean critical) {
        Set set = new HashSet();
        for (int i = 0; i < entries.size(); i++) {
            Entry e = (Entry) entries.elementAt(i);
            if (e.critical == critical) {
                set.add(e.oid.getID());
            }
        }
        return set;
    }

    /**
     * @return 이 구현이 해석할 수 없는 critical 확장필드가 있는지 여부
     */
    public boolean hasUnsupportedCriticalExtension() {
        for (int i = 0; i < entries.size(); i++) {
            Entry e = (Entry) entries.elementAt(i);
            if (e.critical && registry.get(e.oid) == null) {
                return true;
            }
        }
        return false;
    }

    public boolean hasExtensions() {
        return entries.size() > 0;
    }

    public int countExtensions() {
        return entries.size();
    }

    /**
     * @return 확장필드 OID(ObjectID)의 목록
     */
    public Enumeration listExtensions() {
        Vector oids = new Vector();
        for (int i = 0; i < entries.size(); i++) {
            oids.addElement(((Entry) entries.elementAt(i)).oid);
        }
        return oids.elements();
    }

    public boolean removeExtension(ObjectID oid) {
        int i = indexOf(oid);
        if (i < 0) {
            return false;
        }
        entries.removeElementAt(i);
        return true;
    }

    public void removeAllExtensions() {
        entries.removeAllElements();
    }

    /**
     * Extensions 를 ASN.1 로 구성한다. critical 이 false 이면 DER 규칙에 따라 생략한다.
     * 확장필드 값은 추가(디코딩)될 때 이미 인코딩되어 있다.
     * @return SEQUENCE OF Extension
     * @throws X509ExtensionException 구성 오류
     */
    public ASN1 toASN1() throws X509ExtensionException {
        SEQUENCE exts = new SEQUENCE();
        for (int i = 0; i < entries.size(); i++) {
            Entry e = (Entry) entries.elementAt(i);
            SEQUENCE ext = new SEQUENCE();
            ext.addComponent(e.oid);
            if (e.critical) {
                ext.addComponent(new BOOLEAN(true));
            }
            ext.addComponent(new OctetString(e.value));
            exts.addComponent(ext);
        }
        return exts;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < entries.size(); i++) {
            Entry e = (Entry) entries.elementAt(i);
            buf.append("확장필드 " + (i + 1) + ": ");
            try {
                X509BasicExtension ext = getExtension(e.oid);
                buf.append(ext.toString());
            } catch (X509ExtensionInitException ex) {
                buf.append(e.oid.getID() + (e.critical ? " [critical]" : "") + " "
                    + JetsUtil.toString(e.value));
            }
            buf.append("\n");
        }
        return buf.toString();
    }

    private int indexOf(ObjectID oid) {
        for (int i = 0; i < entries.size(); i++) {
            if (((Entry) entries.elementAt(i)).oid.equals(oid)) {
                return i;
            }
        }
        return -1;
    }
}
