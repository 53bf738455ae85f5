/*
 * Holds the CertificatePolicies extension value as an array of PolicyInfo objects, one per
 * PolicyInformation component, and writes them back in the same order.
 */
package belnenia.pki.x509.exts;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.PolicyInfo;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.x509.X509BasicExtension;

/**
 * 인증서 정책(CertificatePolicies) 확장필드.
 * <pre>
 * CertificatePolicies ::= SEQUENCE SIZE (1..MAX) OF PolicyInformation
 * </pre>
 */
public class CertificatePolicies extends X509BasicExtension {
    public static final ObjectID oid = new ObjectID("2.5.29.32");

    private PolicyInfo[] policies = new PolicyInfo[0];

    public CertificatePolicies() {
    }

    public ObjectID getObjectID() {
        return oid;
    }

    public void init(ASN1 value) throws ASN1Exception {
        // Built locally and assigned only after every PolicyInfo decodes, so a failure keeps the
        // previous policies. An empty SEQUENCE gives an empty array.
        PolicyInfo[] p = new PolicyInfo[value.countComponents()];
        for (int i = 0; i < p.length; i++) {
            p[i] = new PolicyInfo(value.getComponentAt(i));
        }
        policies = p;
    }

    public ASN1 toASN1() {
        SEQUENCE seq = new SEQUENCE();
        for (int i = 0; i < policies.length; i++) {
            seq.addComponent(policies[i].toASN1());
        }
        return seq;
    }

    public PolicyInfo[] getPolicyInfo() {
        return policies;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer(super.toString() + " CertificatePolicies:");
        for (int i = 0; i < policies.length; i++) {
            // Only each policy's identifier OID string is printed.
            buf.append(" " + policies[i].getPolicyIdentifier().getID());
        }
        return buf.toString();
    }
}
