/*
 * Pairs AlgorithmID.sha1 with a SHA-1 MessageDigest taken from one named provider; if that
 * provider is not installed, construction throws NoSuchProviderException.
 */
package belnenia.crypto.provider.rsa;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import belnenia.pki.asn1.AlgorithmID;

/**
 * SHA-1 다이제스트에 대한 RSA 서명 (PKCS #1 v1.5)
 */
public class SHA1withRSA extends RSASignature
{

	public SHA1withRSA() throws NoSuchAlgorithmException, NoSuchProviderException
	{
		super(AlgorithmID.sha1);
		hash = MessageDigest.getInstance("SHA-1", "JeTS");
	}

}
