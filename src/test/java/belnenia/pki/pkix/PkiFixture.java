/*
 * Builds test PKI material: JeTS RSA keys, and DNs turned into belnenia Names from X500Principal's
 * DER. Extensions are encoded by Bouncy Castle and decoded into belnenia extension objects.
 * Certificates and CRLs are signed with SHA-256/RSA and reparsed from their own encoding. Ca makes
 * a self-signed CA certificate on construction, then signs end-entity certificates and CRLs with
 * that key. keyId supplies the one SHA-1 key identifier used in SKI and AKI values and in
 * recipient matching.
 */
package belnenia.pki.pkix;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.Time;

import belnenia.crypto.provider.JeTS;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.Name;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.x509.RevokedCertificate;
import belnenia.pki.x509.X509BasicExtension;
import belnenia.pki.x509.exts.AuthorityKeyID;
import belnenia.pki.x509.exts.BasicConstraints;
import belnenia.pki.x509.exts.KeyUsage;
import belnenia.pki.x509.exts.SubjectKeyID;

/** Keys, names, certificates and CRLs made at test time; extension values are encoded with Bouncy Castle. */
final class PkiFixture {
	/**
	 * sha256WithRSAEncryption with absent parameters, used for every certificate and CRL made
	 * here.
	 */
	static final AlgorithmID SHA256_RSA = new AlgorithmID(new ObjectID("1.2.840.113549.1.1.11"), null);
	/**
	 * Milliseconds in a day, used for all validity offsets.
	 */
	static final long DAY = 24L * 3600 * 1000;
	static final String CA_DN = "CN=Test CA,O=Belnenia,C=KR";

	private PkiFixture() {
	}

	static KeyPair keyPair() throws Exception {
		// The provider must be installed before getInstance names "JeTS".
		JeTS.installProvider();
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA", "JeTS");
		g.initialize(1024);
		return g.generateKeyPair();
	}

	static Name name(String dn) throws Exception {
		// X500Principal parses the RFC 2253 string, and its DER encoding is decoded into a
		// belnenia Name.
		return new Name(DERCoder.decode(new X500Principal(dn).getEncoded()));
	}

	static <T extends X509BasicExtension> T ext(T e, ASN1Encodable value, boolean critical) throws Exception {
		// The Bouncy Castle value is DER-encoded, decoded by DERCoder, and loaded into the
		// belnenia extension. The critical flag is then set on that extension.
		e.init(DERCoder.decode(value.toASN1Primitive().getEncoded(ASN1Encoding.DER)));
		e.setCritical(critical);
		return e;
	}

	static byte[] keyId(PublicKey k) throws Exception {
		// SHA-1 over the whole encoded public key gives the same 20-byte value wherever the key ID
		// is needed.
		return MessageDigest.getInstance("SHA-1").digest(k.getEncoded());
	}

	static SubjectKeyID ski(PublicKey k) throws Exception {
		return ext(new SubjectKeyID(), new DEROctetString(keyId(k)), false);
	}

	/** AKI with the key ID and, unless issuerDn is null, the issuer name and serial of the issuer's certificate. */
	static AuthorityKeyID aki(byte[] keyId, String issuerDn, BigInteger serial) throws Exception {
		if (issuerDn == null) {
			// Key ID only. The CRLs go through the other branch instead.
			return ext(new AuthorityKeyID(), new AuthorityKeyIdentifier(keyId), false);
		}
		// The issuer DN becomes a directoryName GeneralName for authorityCertIssuer.
		GeneralNames gns = new GeneralNames(new GeneralName(X500Name.getInstance(new X500Principal(issuerDn).getEncoded())));
		return ext(new AuthorityKeyID(), new AuthorityKeyIdentifier(keyId, gns, serial), false);
	}

	static KeyUsage keyUsage(int bcBits) throws Exception {
		return ext(new KeyUsage(), new org.bouncycastle.asn1.x509.KeyUsage(bcBits), true);
	}

	static BasicConstraints caConstraints(int pathLen) throws Exception {
		// Bouncy Castle's int constructor sets cA to true with this path length, and the extension
		// is marked critical.
		return ext(new BasicConstraints(), new org.bouncycastle.asn1.x509.BasicConstraints(pathLen), true);
	}

	static X509Certificate cert(String subject, String issuer, BigInteger serial, PublicKey pub, PrivateKey signKey,
		Date from, Date to, X509BasicExtension... exts) throws Exception {
		X509Certificate c = new X509Certificate();
		c.setSerialNumber(serial);
		c.setIssuerDN(name(issuer));
		c.setSubjectDN(name(subject));
		c.setValidNotBefore(from);
		c.setValidNotAfter(to);
		c.setPublicKey(pub);
		for (X509BasicExtension e : exts) {
			c.addExtension(e);
		}
		c.sign(SHA256_RSA, signKey);
		// Reparsed from its encoding so the returned object reflects the signed DER.
		return new X509Certificate(c.getEncoded());
	}

	/** A CRL entry with a reason code extension, decoded from DER. */
	static RevokedCertificate revoked(BigInteger serial, Date date, int reason) throws Exception {
		// Non-critical reasonCode extension, with the code looked up by CRLReason.
		Extensions exts = new Extensions(new Extension(Extension.reasonCode, false,
			new DEROctetString(CRLReason.lookup(reason))));
		// An entry is the serial, the revocation time and the extensions, in that order.
		return new RevokedCertificate(DERCoder.decode(new DERSequence(new ASN1Encodable[] {
			new ASN1Integer(serial), new Time(date), exts }).getEncoded(ASN1Encoding.DER)));
	}

	/** A CA: self-signed, keyCertSign and (if crlSign) cRLSign, SKI. */
	static final class Ca {
		final String dn;
		final KeyPair keys;
		final X509Certificate cert;

		Ca(String dn, boolean crlSign) throws Exception {
			this.dn = dn;
			keys = keyPair();
			// keyCertSign always, OR-ed with cRLSign when asked.
			int ku = org.bouncycastle.asn1.x509.KeyUsage.keyCertSign
				| (crlSign ? org.bouncycastle.asn1.x509.KeyUsage.cRLSign : 0);
			long now = System.currentTimeMillis();
			// Self-signed with serial 1000, valid from a day back for one year, with pathLen 0.
			cert = cert(dn, dn, BigInteger.valueOf(1000), keys.getPublic(), keys.getPrivate(), new Date(now - DAY),
				new Date(now + 365 * DAY), caConstraints(0), keyUsage(ku), ski(keys.getPublic()));
		}

		X509Certificate issue(String dn, BigInteger serial) throws Exception {
			long now = System.currentTimeMillis();
			// The subject gets a fresh public key whose private half is dropped. The only
			// extension is an AKI with the CA's key ID.
			return cert(dn, this.dn, serial, keyPair().getPublic(), keys.getPrivate(),
				new Date(now - DAY), new Date(now + 30 * DAY), aki(keyId(keys.getPublic()), null, null));
		}

		/** A signed CRL (the caller sets jets.type=server) with AKI (key ID, issuer, serial) and the given entries. */
		X509CRL crl(Date thisUpdate, Date nextUpdate, RevokedCertificate... entries) throws Exception {
			X509CRL crl = new X509CRL();
			crl.setSignatureAlgorithm(SHA256_RSA);
			crl.setIssuerDN(name(dn));
			crl.setThisUpdate(thisUpdate);
			crl.setNextUpdate(nextUpdate);
			for (RevokedCertificate e : entries) {
				crl.addCertificate(e);
			}
			// AKI with key ID, the CA's own DN and its certificate serial, 1000.
			crl.addExtension(aki(keyId(keys.getPublic()), dn, cert.getSerialNumber()));
			crl.sign(keys.getPrivate());
			// Reparsed from DER like cert(), so callers get the encoded form.
			return new X509CRL(crl.getEncoded());
		}
	}
}
