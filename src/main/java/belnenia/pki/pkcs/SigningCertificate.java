package belnenia.pki.pkcs;

import com.obvivia.asn1.DecodeFailedException;
import com.obvivia.asn1.DecodeNotSupportedException;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Structure;
import belnenia.pki.asn1.ASN1Type;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.PolicyInfo;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.pkix.X509Certificate;

/**
 * Signing Certificate 속성을 나타내는 자바 클래스
 *
<pre>
      SigningCertificate ::=  SEQUENCE {
                              certs        SEQUENCE OF ESSCertID,
                              policies     SEQUENCE OF PolicyInformation OPTIONAL
      }

ESSCertID ::= SEQUENCE {
   certHash        Hash,
   issuerSerial     IssuerSerial OPTIONAL
}
Hash ::= OCTET STRING -- SHA1 hash of entire certificate
IssuerSerial ::= SEQUENCE {
        issuer         GeneralNames,
        serialNumber        CertificateSerialNumber
}
</pre>
 */
public class SigningCertificate implements ASN1Structure {
    /**
     * Stays null until addCerts or decode runs. toASN1 and equals dereference it, so one of those
     * must come first.
     */
    private ArrayList certs=null;
    private ArrayList policies=null;
    
    /**
     * Constructor
     * 
     */
    public SigningCertificate() {}




    /**
     * Constructor
     * 
     * @param certASN1
     * @throws ASN1Exception
     */
    public SigningCertificate(ASN1 certASN1) throws ASN1Exception {
        decode(certASN1);
    }



    /**
     * Constructor
     * 
     * @param cert
     * @throws CertificateEncodingException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     */
    public SigningCertificate(X509Certificate cert) throws CertificateEncodingException, NoSuchAlgorithmException, NoSuchProviderException {
        // The entry holds only the certificate hash, without issuer and serial.
        addCerts(cert);
    }



    /**
     * add policy
     * 
     * @param policy
     */
    public void addPolicies(PolicyInfo policy) {
        if(policies==null)
            policies = new ArrayList();
        policies.add(policy);
    }


    
    /**
     * add EES Cert Id
     * 
     * @param hash
     * @param issuer
     */
    public void addCerts(byte[] hash, IssuerSerial issuer) {
        if(certs==null)
            certs = new ArrayList();
        certs.add(new ESSCertID(hash, issuer));
    }


    /**
     * add EES Cert Id
     * 
     * @param hash
     */
    public void addCerts(byte[] hash) {
        if(certs==null)
            certs = new ArrayList();
        certs.add(new ESSCertID(hash));
    }

    
    /**
     * add EES Cert Id
     *
     * @param crt
     * @throws CertificateEncodingException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     */
    public void addCerts(X509Certificate crt) throws CertificateEncodingException, NoSuchAlgorithmException, NoSuchProviderException {
        addCerts(crt, false);
    }



    /**
     * add EES Cert Id
     * 
     * @param crt
     * @param addIssuer
     * @throws CertificateEncodingException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     */
    public void addCerts(X509Certificate crt, boolean addIssuer) throws CertificateEncodingException, NoSuchAlgorithmException, NoSuchProviderException {
        // SHA-1 over the whole DER certificate, matching the Hash definition above.
        MessageDigest md  = MessageDigest.getInstance(AlgorithmID.sha1.getName(), "JeTS");
        byte[] hash = md.digest(crt.getEncoded());
        // IssuerSerial is optional in ESSCertID and is added only on request.
        if(addIssuer) {
            IssuerSerial issuer = new IssuerSerial();
            try {
                // Failures in reading the issuer are reported as CertificateEncodingException, so
                // callers handle a single type.
                issuer.setIssuer(crt);
            } catch (DecodeFailedException e) {
                throw new CertificateEncodingException(e.getMessage());
            } catch (DecodeNotSupportedException e) {
                throw new CertificateEncodingException(e.getMessage());
            } catch (IOException e) {
                throw new CertificateEncodingException(e.getMessage());
            }
            addCerts(hash, issuer);
        } else {
            addCerts(hash);
        }
    }



    /**
     * @param crt
     * @throws NoSuchProviderException
     * @throws NoSuchAlgorithmException
     * @throws CertificateEncodingException
     */
    public ASN1 makeSigningCertificate(X509Certificate crt) throws NoSuchProviderException, NoSuchAlgorithmException, CertificateEncodingException {
        // Appends to any entries already present. Calling this twice encodes both certificates.
        addCerts(crt);
        return toASN1();
    }



    /* (non-Javadoc)
     * @see belnenia.pki.asn1.ASN1Structure#toASN1()
     */
    public ASN1 toASN1() {
        SEQUENCE myASN1 = new SEQUENCE();
        SEQUENCE certHashList = new SEQUENCE();
        for (int i = 0; i < certs.size(); i++) {
            certHashList.addComponent(((ESSCertID)certs.get(i)).toASN1());
        }
        myASN1.addComponent(certHashList);
        // The optional policies sequence is written only after at least one addPolicies or a
        // decode that found policies.
        if(policies!=null) {
            SEQUENCE policyList = new SEQUENCE();
            for (int i = 0; i < policies.size(); i++) {
                policyList.addComponent(((PolicyInfo)policies.get(i)).toASN1());
            }
            myASN1.addComponent(policyList);
        }
        
        return myASN1;
    }




    /* (non-Javadoc)
     * @see belnenia.pki.asn1.ASN1Structure#decode(belnenia.pki.asn1.ASN1)
     */
    public void decode(ASN1 asn) throws ASN1Exception {
        // The first element of certs decides the layout. A SEQUENCE means a normal list of
        // ESSCertID. An OCTET STRING means component 0 is itself a single ESSCertID starting with
        // certHash. Any other type adds no entry.
        ASN1 intra = asn.getComponentAt(0).getComponentAt(0);
        SEQUENCE seq;
        // Decoding appends to existing entries rather than replacing them.
        if(certs==null) certs = new ArrayList();
        if(intra.instanceOf(ASN1Type.Sequence)) {
            seq = (SEQUENCE) asn.getComponentAt(0);
            for (int i = 0; i < seq.countComponents(); i++) {
                certs.add(new ESSCertID(seq.getComponentAt(i)));
            }
        } else if(intra.instanceOf(ASN1Type.OctetString)) {
            certs.add(new ESSCertID(asn.getComponentAt(0)));
        }

        // A second component is present exactly when policies were encoded.
        if(asn.countComponents() == 2) {
            if(policies==null)
                policies = new ArrayList();
            seq = (SEQUENCE) asn.getComponentAt(1);
            for (int i = 0; i < seq.countComponents(); i++) {
                policies.add(new PolicyInfo(seq.getComponentAt(i)));
            }
        }
    }

    
    
    /**
     * @return Returns the certs.
     */
    public ArrayList getCerts() {
        return certs;
    }



    /**
     * @return Returns the policies.
     */
    public ArrayList getPolicies() {
        return policies;
    }



    /**
     * Equality compares only the certs lists, element by element in order. Policies are not
     * considered.
     */
    public boolean equals(Object arg) {
        if(!(arg instanceof SigningCertificate)) return false;
        
        boolean ret = true;
        ret &= certs.equals(((SigningCertificate)arg).certs);
        return ret;
    }
    
}
