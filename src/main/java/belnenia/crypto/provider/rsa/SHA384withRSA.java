/*
 * Builds the SHA-384 variant: the identifier is the OID listed as SHA-384 in AlgorithmID, the
 * digest comes from one named provider, and a missing provider makes construction throw.
 */
package belnenia.crypto.provider.rsa;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.ObjectID;

/**
 * SHA-384 다이제스트에 대한 RSA 서명 (PKCS #1 v1.5)
 */
public class SHA384withRSA extends RSASignature
{

	public SHA384withRSA() throws NoSuchAlgorithmException, NoSuchProviderException
	{
		super(new AlgorithmID(new ObjectID("2.16.840.1.101.3.4.2.2"), null));
		hash = MessageDigest.getInstance("SHA-384", "JeTS");
	}

}
