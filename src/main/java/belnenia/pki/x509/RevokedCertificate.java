/*
 * Represents one revoked-certificate entry of a CRL, either decoded from its ASN.1 SEQUENCE or
 * built from a certificate and a date. The serial number, revocation time and optional
 * X509Extensions are kept in fields. toASN1 rebuilds the SEQUENCE from those fields, and
 * getEncoded DER-encodes it. The X509CRLEntry extension queries are passed on to X509Extensions,
 * and they answer null or false when the entry has no extensions object.
 */
package belnenia.pki.x509;

import java.math.BigInteger;
import java.security.cert.CRLException;
import java.security.cert.X509CRLEntry;
import java.util.Date;
import java.util.Set;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ChoiceOfTime;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.SEQUENCE;

/**
 * CRL 에 포함된 폐지 인증서 항목.
 * <pre>
 * revokedCertificates SEQUENCE OF SEQUENCE {
 *     userCertificate     CertificateSerialNumber,
 *     revocationDate      Time,
 *     crlEntryExtensions  Extensions OPTIONAL }
 * </pre>
 */
public class RevokedCertificate extends X509CRLEntry {
    private BigInteger serialNumber;
    private ChoiceOfTime revocationDate;
    private X509Extensions extensions;

    /**
     * ASN.1 형식의 폐지 항목을 디코딩한다.
     * @param entry 폐지 항목 SEQUENCE
     * @throws ASN1Exception 형식 오류
     */
    public RevokedCertificate(ASN1 entry) throws ASN1Exception {
        // Components are read by position: 0 is the serial, 1 is the time, and a third one, if
        // present, holds the extensions. The cast throws ClassCastException if component 0's value
        // is not a BigInteger.
        serialNumber = (BigInteger) entry.getComponentAt(0).getValue();
        revocationDate = new ChoiceOfTime(entry.getComponentAt(1));
        if (entry.countComponents() > 2) {
            try {
                extensions = new X509Extensions(entry.getComponentAt(2));
            } catch (X509ExtensionException e) {
                // X509Extensions reports format errors with its own checked exception. Rethrowing
                // it as ASN1Exception keeps this constructor to a single throws clause.
                throw new ASN1Exception(e.getMessage());
            }
        }
    }

    /**
     * 인증서와 폐지일로 폐지 항목을 만든다.
     * @param cert 폐지할 인증서
     * @param revocationDate 폐지일
     */
    public RevokedCertificate(java.security.cert.X509Certificate cert, Date revocationDate) {
        this.serialNumber = cert.getSerialNumber();
        // No extensions are set here, so the OID-set getters return null and toASN1 writes only
        // the serial and the time.
        this.revocationDate = new ChoiceOfTime(revocationDate);
    }

    public ASN1 toASN1() {
        SEQUENCE seq = new SEQUENCE();
        seq.addComponent(new INTEGER(serialNumber));
        seq.addComponent(revocationDate.toASN1());
        // An extensions object with no entries is left out, so the entry never carries an empty
        // crlEntryExtensions SEQUENCE.
        if (extensions != null && extensions.hasExtensions()) {
            try {
                seq.addComponent(extensions.toASN1());
            } catch (X509ExtensionException e) {
                // Rethrown unchecked so that toASN1 needs no throws clause. getEncoded catches
                // only ASN1Exception, so this exception also escapes from there.
                throw new RuntimeException(e.toString());
            }
        }
        return seq;
    }

    public byte[] getEncoded() throws CRLException {
        try {
            return DERCoder.encode(toASN1());
        } catch (ASN1Exception e) {
            throw new CRLException(e.toString());
        }
    }

    public BigInteger getSerialNumber() {
        return serialNumber;
    }

    public Date getRevocationDate() {
        return revocationDate.getDate();
    }

    public boolean hasExtensions() {
        return extensions != null && extensions.hasExtensions();
    }

    public Set getCriticalExtensionOIDs() {
        // Returns null, not an empty set, when the entry has no extensions object. An extensions
        // object with no entries yields an empty set from X509Extensions instead.
        if (extensions == null) {
            return null;
        }
        return extensions.getCriticalExtensionOIDs();
    }

    public Set getNonCriticalExtensionOIDs() {
        if (extensions == null) {
            return null;
        }
        return extensions.getNonCriticalExtensionOIDs();
    }

    /**
     * @param oid 확장필드 OID 문자열
     * @return extnValue 의 내용(DER), 없으면 null
     */
    public byte[] getExtensionValue(String oid) {
        if (extensions == null) {
            return null;
        }
        return extensions.getExtensionValue(oid);
    }

    /**
     * True only when some critical extension's OID is missing from the X509Extensions registry of
     * known extension classes.
     */
    public boolean hasUnsupportedCriticalExtension() {
        if (extensions == null) {
            return false;
        }
        return extensions.hasUnsupportedCriticalExtension();
    }

    public String toString() {
        return toString(false);
    }

    /**
     * @param verbose 확장필드 내용까지 출력할지 여부
     * @return 폐지 항목 정보
     */
    public String toString(boolean verbose) {
        StringBuffer buf = new StringBuffer();
        buf.append("일련번호: " + serialNumber + ", 폐지일: " + revocationDate + "\n");
        // The extensions' own toString interprets each extension on demand and falls back to the
        // raw value bytes for OIDs it cannot interpret.
        if (verbose && hasExtensions()) {
            buf.append(extensions);
        }
        return buf.toString();
    }
}
