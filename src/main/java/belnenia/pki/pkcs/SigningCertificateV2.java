/*
 * Holds a list of ESSCertIDV2 certificate identifiers and an optional list of PolicyInfo, and
 * converts them to and from the ASN.1 SEQUENCE { SEQUENCE OF ESSCertIDV2, SEQUENCE OF
 * PolicyInformation OPTIONAL }. Entries come from decode or from the addCerts overloads. Those
 * overloads hash a certificate's full DER encoding with a chosen algorithm, or one derived from
 * the certificate, through provider JeTS, and can attach the issuer and serial. Both lists are
 * created lazily. toASN1 needs certs to have been populated first.
 */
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
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.PolicyInfo;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.pkix.X509Certificate;
import belnenia.pkix.util.ASN1Util;

public class SigningCertificateV2 implements ASN1Structure {
    /**
     * ESSCertIDV2 entries in insertion order; null until the first addCerts or decode.
     */
    private ArrayList certs=null;
    /**
     * Stays null unless a policy is added or decoded; toASN1 then omits the policies field.
     */
    private ArrayList policies;
    
    
    
    /**
     * Constructor
     * 
     * @param certASN1
     * @throws ASN1Exception
     */
    public SigningCertificateV2(ASN1 certASN1)  throws ASN1Exception {
        // Relies on decode to create the lists, since no field initializer does.
        decode(certASN1);
    }



    /**
     * Constructor
     * 
     * @param algID
     * @param x509
     * @throws CertificateEncodingException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     */
    public SigningCertificateV2(AlgorithmID algID, X509Certificate x509) throws CertificateEncodingException, NoSuchAlgorithmException, NoSuchProviderException {
        addCerts(algID,x509);
    }



    /**
     * Constructor
     * 
     * @param algID
     * @param x509
     * @param addIssuer
     * @throws CertificateEncodingException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     */
    public SigningCertificateV2(AlgorithmID algID, X509Certificate x509, boolean addIssuer) throws CertificateEncodingException, NoSuchAlgorithmException, NoSuchProviderException {
        addCerts(algID,x509,addIssuer);
    }



    /**
     * Constructor
     * 
     * @param crt
     * @throws CertificateEncodingException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     */
    public SigningCertificateV2(X509Certificate crt) throws CertificateEncodingException, NoSuchAlgorithmException, NoSuchProviderException {
        // The hash algorithm is chosen from the certificate by ASN1Util.getHashAlgorithmByCert,
        // and no issuer is attached.
        addCerts(crt);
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
     * @param crt
     * @throws CertificateEncodingException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     */
    public void addCerts(X509Certificate crt) throws CertificateEncodingException, NoSuchAlgorithmException, NoSuchProviderException {
        // Same algorithm choice as the certificate-only constructor, delegated down to the
        // three-argument form.
        addCerts(ASN1Util.getHashAlgorithmByCert(crt),crt);
    }



    /**
     * @param algID
     * @param crt
     * @throws CertificateEncodingException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     */
    public void addCerts(AlgorithmID algID, X509Certificate crt) throws CertificateEncodingException, NoSuchAlgorithmException, NoSuchProviderException {
        // The issuer and serial are left out of the identifier.
        addCerts(algID, crt, false);
    }



    /**
     * @param algID
     * @param crt
     * @param addIssuer
     * @throws CertificateEncodingException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     */
    public void addCerts(AlgorithmID algID, X509Certificate crt, boolean addIssuer) throws CertificateEncodingException, NoSuchAlgorithmException, NoSuchProviderException {
        // The algorithm name is resolved only in provider JeTS. An unsupported name or a missing
        // provider throws before anything is added.
        MessageDigest md  = MessageDigest.getInstance(algID.getName(), "JeTS");
        byte[] hash = md.digest(crt.getEncoded());
        if(addIssuer) {
            // Decode and IO failures while reading the issuer are repackaged as
            // CertificateEncodingException, so callers handle one exception type for the
            // certificate.
            IssuerSerial issuer = new IssuerSerial();
            try {
                issuer.setIssuer(crt);
            } catch (DecodeFailedException e) {
                throw new CertificateEncodingException(e.getMessage());
            } catch (DecodeNotSupportedException e) {
                throw new CertificateEncodingException(e.getMessage());
            } catch (IOException e) {
                throw new CertificateEncodingException(e.getMessage());
            }
            addCerts(algID, hash, issuer);
        } else {
            addCerts(algID, hash);
        }
    }



    /**
     * @param algID
     * @param hash
     * @param issuer
     */
    public void addCerts(AlgorithmID algID, byte[] hash, IssuerSerial issuer) {
        if(certs==null)
            certs = new ArrayList();
        // The same algorithm instance is stored with the hash, so the identifier records which
        // digest produced it.
        certs.add(new ESSCertIDV2(algID, hash, issuer));
    }


    /**
     * @param algID
     * @param hash
     */
    public void addCerts(AlgorithmID algID, byte[] hash) {
        // Creates the list lazily, like every other add path.
        if(certs==null)
            certs = new ArrayList();
        certs.add(new ESSCertIDV2(algID, hash));
    }

    

    /* (non-Javadoc)
     * @see belnenia.pki.asn1.ASN1Structure#toASN1()
     */
    public ASN1 toASN1() {
        
        SEQUENCE signingCertificate = new SEQUENCE();
        SEQUENCE certHashList = new SEQUENCE();
        // ESSCertIDV2.toASN1 can throw ASN1Exception, but this method declares no checked
        // exception. The failure becomes a RuntimeException without the cause.
        try {
            
            for (int i = 0; i < certs.size(); i++) {
                certHashList.addComponent(((ESSCertIDV2)certs.get(i)).toASN1());
                
            }
        } catch (ASN1Exception e) {         
            throw new  RuntimeException("SigningCertificateV2 생성 오류 ");
        }
        signingCertificate.addComponent(certHashList);
        
        // An empty but non-null policies list still produces an empty SEQUENCE component.
        if(policies!=null) {
            SEQUENCE policyList = new SEQUENCE();
            for (int i = 0; i < policies.size(); i++) {
                policyList.addComponent(((PolicyInfo)policies.get(i)).toASN1());
            }
            signingCertificate.addComponent(policyList);
        }
        return signingCertificate;
    }



    /* (non-Javadoc)
     * @see belnenia.pki.asn1.ASN1Structure#decode(belnenia.pki.asn1.ASN1)
     */
    public void decode(ASN1 asn) throws ASN1Exception {
        
        SEQUENCE seq;
        
        // decode appends rather than replaces, so decoding into an object that already has entries
        // keeps them and adds the new ones.
        if(certs==null) {
       
            certs = new ArrayList();
        }
        
        // ESSCertID
        seq = (SEQUENCE) asn.getComponentAt(0); // SEQUENCE of ESSCertID
        for (int i = 0; i < seq.countComponents(); i++) {
            certs.add(new ESSCertIDV2(seq.getComponentAt(i)));
        }
        
        // Exactly two components means the second is the policy list. Any further components are
        // not read.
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
     * Equality compares only the certs lists element by element. For example, two objects with the
     * same identifiers but different policies are equal.
     */
    public boolean equals(Object arg) {
        if(!(arg instanceof SigningCertificateV2)) return false;
        
        boolean ret = true;
        ret &= certs.equals(((SigningCertificateV2)arg).certs);
        return ret;
    }
    
    
}
