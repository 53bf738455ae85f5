/*
 * Extends the standard TrustAnchor with its own copies of the CA key, name and certificate, plus
 * name constraints parsed from the DER bytes passed to either constructor. It also holds
 * path-validation settings for this anchor: a validation type, an initial policy set, flags for
 * explicit policy, policy mapping and anyPolicy inhibition, an LDAP host and port, and an ARL
 * flag. These settings are plain get/set pairs with no checks. In this class they are read back
 * only through the getters and toString.
 */
package belnenia.pki.pkix;

import java.security.PublicKey;
import java.security.cert.TrustAnchor;
import java.util.Set;

import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.x509.X509ExtensionException;
import belnenia.pki.x509.exts.NameConstraints;

public class ExtendedTrustAnchor extends TrustAnchor {
	private PublicKey pubKey;
    private String caName;
    /**
     * Set only by the certificate constructor, and null for an anchor built from a name and key.
     */
    private X509Certificate _trustedCert;
    /**
     * Holds the certificate's signature algorithm OID, set only by the certificate constructor.
     */
    private String pubKeyAlg;
    /**
     * The trusted certificate's signature algorithm parameters, and null when built from a name
     * and key.
     */
    private byte[] sigAlgParam;

    private NameConstraints nameConstraints;
    /**
     * Private copy of the encoded name constraints, and null when none were given.
     */
    private byte[] ncBytes;
    private String ValidationType;
    private Set InitialPolicy;
    /**
     * Explicit policy and policy mapping start off, anyPolicy inhibition starts on, the LDAP port
     * defaults to the string 389, and ARL validation starts off.
     */
    private boolean InitialExplicitPolicy=false;
    private boolean InitialPolicyMapping=false;
    private boolean InitialAnyPolicyInhibit=true;
    private String LDAPIP = null;
    private String LDAPPort = "389";
    private boolean arlValidation = false;
	public ExtendedTrustAnchor(String CAName, PublicKey pubKey, byte[] bytes) throws ASN1Exception, X509ExtensionException {
		super(CAName, pubKey, bytes);
		// These checks follow the super call because Java requires that call first. They reject a
		// null key, a null name and an empty name.
		if (pubKey == null)
            throw new NullPointerException("the pubKey parameter must be " +"non-null");
        if (CAName == null)
            throw new NullPointerException("the caName parameter must be " + "non-null");
        if (CAName.length() == 0)
            throw new IllegalArgumentException("the caName " +"parameter must be a non-empty String");
        this.pubKey = pubKey;
        this.caName = CAName;
        this._trustedCert = null;
        setNameConstraints(bytes);
	}
	public ExtendedTrustAnchor(X509Certificate trustedCert, byte[] bytes) throws ASN1Exception, X509ExtensionException {
    	super(trustedCert, bytes);
		// Checked after the super call too; the key, subject name, signature OID and parameters
		// are then copied from the certificate.
		if (trustedCert == null)
    		throw new NullPointerException("the trustedCert parameter must be non-null");

		pubKey = trustedCert.getPublicKey();
		caName = trustedCert.getSubjectDNStr();
		_trustedCert = trustedCert;
		pubKeyAlg  = trustedCert.getSigAlgOID();
		sigAlgParam = trustedCert.getSigAlgParams();

		setNameConstraints(bytes);
    }
	private void setNameConstraints(byte[] bytes) throws ASN1Exception, X509ExtensionException {
    	// Null bytes mean the anchor has no name constraints.
    	if (bytes == null) {
    		ncBytes = null;
    		nameConstraints = null;
    	} else {
    		// Keeps a copy so later changes to the caller's array cannot alter ncBytes. A parse
    		// failure propagates out of the constructor.
    		ncBytes = bytes.clone();
    		nameConstraints = new NameConstraints();
    		nameConstraints.init(new ASN1Info(bytes).toASN1());
    	}
	}
	@Override
	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("[\n");
		buff.append("  Trusted CA Issuer Name: "
		    + caName + "\n");
		buff.append("  Trusted CA ValidationType: "
				+ this.ValidationType + "\n");
		buff.append("  Trusted CA InitialPolicy: "
				+ this.InitialPolicy + "\n");
		buff.append("  Trusted CA InitialExplicitPolicy: " +
				this.InitialExplicitPolicy + "\n");
		buff.append("  Trusted CA InitialPolicyMapping: " +
				this.InitialPolicyMapping + "\n");
		buff.append("  Trusted CA InitialAnyPolicyInhibit: " +
				this.InitialAnyPolicyInhibit + "\n");

		buff.append("  Trusted CA LDAPIP: " + this.LDAPIP +
				", Port:" + this.LDAPPort+ "\n");
		buff.append("  Trusted CA arlValidation: " + this.arlValidation + "\n");

		// Prints the public key when present, and otherwise falls back to the trusted certificate.
		if (pubKey != null) {
			buff.append("  Trusted CA Public Key: " + pubKey.toString() + "\n");
		} else {
			buff.append("  Trusted CA cert: " + _trustedCert.toString() + "\n");
		}
		if (nameConstraints != null)
			buff.append("  Name Constraints: " + nameConstraints.toString() + "\n");
		return buff.toString();
	}
	public void setValidationType(String ValidationType) {
		this.ValidationType = ValidationType;
	}
	public String getValidationType() {
		return ValidationType;
	}

	public void setInitialPolicy(Set InitialPolicy) {
		this.InitialPolicy = InitialPolicy;
	}
	public Set getInitialPolicy() {
		return InitialPolicy;
	}
	public void setInitialExplicitPolicy(boolean InitialExplicitPolicy) {
		this.InitialExplicitPolicy = InitialExplicitPolicy;
	}

	public boolean isInitialExplicitPolicy() {
		return InitialExplicitPolicy;
	}

	public void setInitialPolicyMapping(boolean InitialPolicyMapping) {
		this.InitialPolicyMapping = InitialPolicyMapping;
	}
	public boolean isInitialPolicyMapping() {
		return InitialPolicyMapping;
	}
	public void setInitialAnyPolicyInhibit(boolean InitialAnyPolicyInhibit) {
		this.InitialAnyPolicyInhibit = InitialAnyPolicyInhibit;
	}
	public boolean isInitialAnyPolicyInhibit() {
		return InitialAnyPolicyInhibit;
	}

	public void setLDAPIP(String LDAPIP) {
		this.LDAPIP = LDAPIP;
	}
	public String getLDAPIP() {
		return LDAPIP;
	}
	public void setLDAPPort(String LDAPPort) {
		this.LDAPPort = LDAPPort;
	}
	public String getLDAPPort() {
		return LDAPPort;
	}
	public void setArlValidation(boolean arlValidation) {
		this.arlValidation = arlValidation;
	}
	public boolean isArlValidation() {
		return arlValidation;
	}
}
