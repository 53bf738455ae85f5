/*
 * Holds the details read for one certificate together with the storage it came from. The storage
 * is fixed at construction. The DN strings, validity dates and OID list are filled in through
 * setters afterwards and stay null until they are set.
 */
package belnenia.certificate;

import java.util.ArrayList;
import java.util.Date;

import belnenia.certificate.media.IStorage;

/**
 * 저장소에서 읽어들인 인증서 한 개의 정보(주체/발급자 DN, 유효기간, 정책 OID)와 그 인증서가 있는 저장소.
 */
public class CertificateInfo {

    private final IStorage storage;

    private String subjectDNStr;

    private String issuerDNStr;

    private Date notAfter;

    private Date notBefore;

    /**
     * A raw list; nothing here constrains its element type.
     */
    private ArrayList oids;

    public CertificateInfo(IStorage storage) {
        this.storage = storage;
    }

    public String getSubjectDNStr() {
        return subjectDNStr;
    }

    public void setSubjectDNStr(String subjectDNStr) {
        this.subjectDNStr = subjectDNStr;
    }

    public void setIssuerDNStr(String issuerDNStr) {
        this.issuerDNStr = issuerDNStr;
    }

    public void setNotAfter(Date notAfter) {
        this.notAfter = notAfter;
    }

    public void setNotBefore(Date notBefore) {
        this.notBefore = notBefore;
    }

    public void setOids(ArrayList oids) {
        this.oids = oids;
    }
}
