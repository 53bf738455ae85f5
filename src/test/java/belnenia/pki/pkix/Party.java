package belnenia.pki.pkix;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.SecureRandom;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/** A key holder for the B5 tests: its JeTS key pair, a certificate from a test CA, and its key as encrypted PKCS #8. */
final class Party {
	static final String PWD = "b5-pass!";

	final KeyPair keys;
	final X509Certificate cert;
	/** PKCS #8 encrypted by the JDK with pbeWithSHAAnd3-KeyTripleDES-CBC under PWD. */
	final byte[] encKey;

	Party(PkiFixture.Ca ca, String dn, long serial) throws Exception {
		keys = PkiFixture.keyPair();
		long now = System.currentTimeMillis();
		cert = PkiFixture.cert(dn, ca.dn, BigInteger.valueOf(serial), keys.getPublic(), ca.keys.getPrivate(),
			new Date(now - PkiFixture.DAY), new Date(now + 30 * PkiFixture.DAY), PkiFixture.ski(keys.getPublic()));
		byte[] salt = new byte[8];
		new SecureRandom().nextBytes(salt);
		Cipher c = Cipher.getInstance("PBEWithSHA1AndDESede", "SunJCE");
		c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("PBEWithSHA1AndDESede", "SunJCE")
			.generateSecret(new PBEKeySpec(PWD.toCharArray())), new PBEParameterSpec(salt, 1024));
		encKey = new EncryptedPrivateKeyInfo(c.getParameters(), c.doFinal(keys.getPrivate().getEncoded())).getEncoded();
	}
}
