/*
 * Holds a certificate's issuer and serial number in the ESSCertID form, where the issuer is a
 * GeneralNames rather than a bare Name. setIssuer fills it from a certificate, decode reads it
 * from ASN.1, and toASN1 writes the two-element SEQUENCE back. Both fields start null, so one of
 * the first two must run before toASN1.
 */
package belnenia.pki.pkcs;

import com.obvivia.util.ExceptionDescriptor;
import com.obvivia.asn1.DecodeFailedException;
import com.obvivia.asn1.DecodeNotSupportedException;

import java.io.IOException;
import java.math.BigInteger;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Structure;
import belnenia.pki.asn1.GeneralName;
import belnenia.pki.asn1.GeneralNames;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.pkix.X509Certificate;

/**
 * ESSCertID(V2)에서 인증서의 발급자와 일련번호
 *
<pre>
IssuerSerial ::= SEQUENCE {
        issuer         GeneralNames,
        serialNumber        CertificateSerialNumber
}
</pre>
 */
public class IssuerSerial implements ASN1Structure {

    private GeneralNames issuer;
    private BigInteger serialNumber;

    /**
     * Leaves both fields null; call setIssuer or decode before toASN1.
     */
    public IssuerSerial() {
    }

    /**
     * 인증서의 발급자 DN(directoryName 하나로 된 GeneralNames)과 일련번호를 설정한다.
     *
     * @param cert 인증서
     * @throws DecodeFailedException 발급자 이름을 GeneralNames로 읽을 수 없을 때
     */
    public void setIssuer(X509Certificate cert) throws DecodeFailedException, DecodeNotSupportedException, IOException {
        // The issuer DN is wrapped as one directoryName GeneralName inside a SEQUENCE, which
        // GeneralNames then decodes, so a built issuer goes through the same parsing as a decoded
        // one.
        SEQUENCE names = new SEQUENCE();
        names.addComponent(new GeneralName(GeneralName.directoryName, cert.getIssuerDN()).toASN1());
        GeneralNames gn = new GeneralNames();
        try {
            gn.decode(names);
        } catch (ASN1Exception e) {
            // ASN1Exception is re-raised as DecodeFailedException with the invalid-encoding code,
            // keeping to the declared exception types.
            throw new DecodeFailedException(ExceptionDescriptor._inval_enc, null, e.getMessage());
        }
        // Fields change only after decoding succeeds, so a failure leaves the previous values in
        // place.
        issuer = gn;
        serialNumber = cert.getSerialNumber();
    }

    public ASN1 toASN1() throws ASN1Exception {
        SEQUENCE seq = new SEQUENCE();
        seq.addComponent(issuer.toASN1());
        seq.addComponent(new INTEGER(serialNumber));
        return seq;
    }

    public void decode(ASN1 asn) throws ASN1Exception {
        // issuer is replaced before its decode runs, so a failure there leaves a partly filled
        // GeneralNames in the field.
        issuer = new GeneralNames();
        issuer.decode(asn.getComponentAt(0));
        try {
            // A serial number that is not an INTEGER shows up as ClassCastException and is
            // reported as ASN1Exception.
            serialNumber = (BigInteger) asn.getComponentAt(1).getValue();
        } catch (ClassCastException e) {
            throw new ASN1Exception(e.toString());
        }
    }
}
