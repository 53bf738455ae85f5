/*
 * Holds the CRLDistributionPoints extension value as a Vector of DistributionPoint objects,
 * decoded one per SEQUENCE component and re-encoded in the same order.
 */
package belnenia.pki.x509.exts;

import java.util.Enumeration;
import java.util.Vector;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.DistributionPoint;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.x509.X509BasicExtension;

/**
 * CRL 배포지점(CRLDistributionPoints) 확장필드.
 * <pre>
 * CRLDistributionPoints ::= SEQUENCE SIZE (1..MAX) OF DistributionPoint
 * </pre>
 */
public class CRLDistributionPoints extends X509BasicExtension {
    public static final ObjectID oid = new ObjectID("2.5.29.31");

    private Vector points = new Vector();

    public CRLDistributionPoints() {
    }

    public ObjectID getObjectID() {
        return oid;
    }

    public void init(ASN1 value) throws ASN1Exception {
        // The Vector is replaced before decoding starts, so a failing component leaves only the
        // points decoded ahead of it.
        points = new Vector();
        for (int i = 0; i < value.countComponents(); i++) {
            DistributionPoint dp = new DistributionPoint();
            dp.decode(value.getComponentAt(i));
            points.addElement(dp);
        }
    }

    public ASN1 toASN1() throws ASN1Exception {
        SEQUENCE seq = new SEQUENCE();
        for (int i = 0; i < points.size(); i++) {
            seq.addComponent(((DistributionPoint) points.elementAt(i)).toASN1());
        }
        return seq;
    }

    /**
     * @return DistributionPoint 의 목록
     */
    public Enumeration getDistributionPoints() {
        // The Enumeration walks the Vector current at this call. A later init replaces that Vector
        // rather than changing it.
        return points.elements();
    }

    public String toString() {
        // Vector.toString prints each DistributionPoint's own toString inside brackets.
        return super.toString() + " CRLDistributionPoints: " + points;
    }
}
