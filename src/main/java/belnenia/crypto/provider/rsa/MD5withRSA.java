/*
 * Sets up a PKCS #1 v1.5 RSA signature over MD5 by passing the digest's algorithm identifier,
 * without parameters, to RSASignature and setting the inherited hash.
 */
package belnenia.crypto.provider.rsa;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.ObjectID;

/**
 * MD5 다이제스트에 대한 RSA 서명 (PKCS #1 v1.5)
 */
public class MD5withRSA extends RSASignature
{

	public MD5withRSA() throws NoSuchAlgorithmException, NoSuchProviderException
	{
		super(new AlgorithmID(new ObjectID("1.2.840.113549.2.5"), null));
		// Throws NoSuchProviderException if no provider named JeTS is installed.
		hash = MessageDigest.getInstance("MD5", "JeTS");
	}

}
