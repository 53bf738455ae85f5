/*
 * Encrypts and decrypts under a password with RC2 limited to 40 effective key bits, deriving a
 * 5-byte key and an 8-byte IV from the password, a salt and an iteration count. The inherited RC2
 * engine is fixed to CBC mode with PKCS5 padding. Every engineInit overload first fixes the PBES1
 * AlgorithmParameters held in params and then calls initForKey, which accepts only PBEKeyBMP keys
 * and sends them to pkcs12. There, the provider's PKCS#12 key generator produces key and IV, and
 * both go to the superclass with an RC2ParameterSpec. An encrypt init without parameters generates
 * the salt and iteration count, which the caller must read back through engineGetParameters to
 * decrypt.
 */
package belnenia.crypto.provider.pbe;

import java.security.AlgorithmParameterGenerator;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.RC2ParameterSpec;

import belnenia.crypto.provider.cipher.RC2;
import belnenia.crypto.provider.key.PBEKey;
import belnenia.crypto.provider.key.PBEKeyBMP;
import belnenia.crypto.provider.key.RawSecretKey;
import belnenia.crypto.spec.PKCS12ParameterSpec;
import belnenia.pki.util.JetsErrorException;

/**
 * Besides the inherited RC2 state, params and effectiveKeyBits are the only per-instance fields,
 * and params must be set before initForKey runs.
 */
public class PBEWithSHAAnd40BitRC2 extends RC2
{
	/**
	 * Passed to RC2ParameterSpec in pkcs12; 40 bits matches the 5-byte derived key, since 5 × 8 =
	 * 40.
	 */
	private int effectiveKeyBits = 40;
	private AlgorithmParameters params;

	public PBEWithSHAAnd40BitRC2() throws NoSuchAlgorithmException, NoSuchPaddingException
	{
		super();
		// PKCS5 패딩과 CBC 모드로 고정 (이 클래스의 engineSetPadding/engineSetMode 는 아무것도 하지 않음)
		super.engineSetPadding("PKCS5Padding");
		super.engineSetMode("CBC");
	}

	/**
	 * Null until an engineInit has stored parameters; after an encrypt init without parameters it
	 * carries the generated salt and iteration count needed for decryption.
	 */
	public AlgorithmParameters engineGetParameters()
	{
		return params;
	}

	/**
	 * CipherSpi.engineSetMode : 모드 변경 미지원. PBEWith계열은 CBC를 사용.
	 */
	public void engineSetMode(String mode) throws NoSuchAlgorithmException
	{
	}

	/**
	 * 패딩 변경 미지원. PKCS5 패딩을 사용.
	 */
	public void engineSetPadding(String paddingName) throws NoSuchPaddingException
	{
	}

	public void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException
	{
		// A decrypt or unwrap init here would generate a new salt and iteration count that cannot
		// match those used to encrypt, so both modes are refused.
		if ((opmode == Cipher.DECRYPT_MODE) || (opmode == Cipher.UNWRAP_MODE))
		{
			throw new InvalidKeyException("Algorithm parameters are required for decryption.");
		}
		// Every failure in this block, including InvalidAlgorithmParameterException from
		// initForKey, is reported as InvalidKeyException, the only checked type this overload
		// declares.
		try
		{
			params = AlgorithmParameters.getInstance("PBES1", "JeTS"); // 이 파라미터들은 생성된 값으로 대체

			AlgorithmParameterGenerator paramGen = AlgorithmParameterGenerator.getInstance("PBES1", "JeTS");
			paramGen.init(8, random);
			params = paramGen.generateParameters();

			// Must follow the generation step, because pkcs12 reads the salt and iteration count
			// from params.
			initForKey(opmode, key, random);
		}
		catch (Exception e)
		{
			// 알고리즘 mode 설정 실패
			throw new InvalidKeyException(e.getMessage());
		}
	}

	/**
	 * 매개변수가 없거나 PBES1 알고리즘이 아닌 경우 InvalidAlgorithmParameterException
	 * 을 throw 한다
	 */
	public void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random) throws InvalidKeyException, InvalidAlgorithmParameterException
	{
		// Only the name PBES1 is checked; an object that cannot give the needed spec fails later
		// in pkcs12 with InvalidAlgorithmParameterException.
		if ((params == null) || !"PBES1".equals(params.getAlgorithm()))
		{
			throw new InvalidAlgorithmParameterException("\ub9e4\uac1c\ubcc0\uc218\ub294 PBEParameters \ud0c0\uc785\uc774 \ub418\uc5b4\uc57c \ud569\ub2c8\ub2e4.");
		}
		// Stored by reference, so engineGetParameters returns the very object supplied.
		this.params = params;

		initForKey(opmode, key, random);
	}

	/**
	 * PBEParameterSpec, PKCS12ParameterSpec 인 경우 PBES1 타입의 AlgorithmParameters 오브젝트를
	 * 초기화하여 사용하고, PBEGenParameterSpec 인 경우 매개변수를 생성하여 사용한다
	 */
	public void engineInit(int opmode, Key key,
			AlgorithmParameterSpec param, SecureRandom random)
			throws InvalidKeyException, InvalidAlgorithmParameterException
	{
		AlgorithmParameters algParams;
		try
		{
			algParams = AlgorithmParameters.getInstance("PBES1", "JeTS");
			this.params = algParams;
		}
		catch (Exception e)
		{
			throw new InvalidAlgorithmParameterException("\uc54c\uace0\ub9ac\uc998 \ub9e4\uac1c\ubcc0\uc218 \uc124\uc815 \uc624\ub958 : " + e.getMessage());

		}
		if (param == null)
		{
			engineInit(opmode, key, random);
		}
		else
		{
			// algParams is the object already stored in params, so initializing it from a
			// PBEParameterSpec or PKCS12ParameterSpec is what pkcs12 later reads.
			if (param instanceof PBEParameterSpec)
			{
				try
				{
					algParams.init(param);
				}
				catch (InvalidParameterSpecException e)
				{
					throw new InvalidAlgorithmParameterException("\uc54c\uace0\ub9ac\uc998 \ub9e4\uac1c\ubcc0\uc218 \uc124\uc815 \uc624\ub958.");
				}
			}
			else if (param instanceof PKCS12ParameterSpec)
			{
				try
				{
					algParams.init(param);
				}
				catch (InvalidParameterSpecException e)
				{
					throw new InvalidAlgorithmParameterException("\uc54c\uace0\ub9ac\uc998 \ub9e4\uac1c\ubcc0\uc218 \uc124\uc815 \uc624\ub958.");
				}
			}
			else if (param instanceof PBEGenParameterSpec)
			{
				try
				{
					AlgorithmParameterGenerator paramGen = AlgorithmParameterGenerator.getInstance("PBES1", "JeTS");
					paramGen.init(param);
					params = paramGen.generateParameters();
				}
				catch (Exception e)
				{
					throw new InvalidAlgorithmParameterException("\uc54c\uace0\ub9ac\uc998 \ub9e4\uac1c\ubcc0\uc218 \uc124\uc815 \uc624\ub958.");
				}
			}
			else
			{
				// Spec types other than the three handled above are refused before the key is
				// looked at.
				throw new InvalidAlgorithmParameterException("\ub9e4\uac1c\ubcc0\uc218\ub294 PBEParameterSpec \ub610\ub294 PBEGenParameterSpec\uc758 \uc778\uc2a4\ud134\uc2a4\uac00 \ub418\uc5b4\uc57c \ud569\ub2c8\ub2e4.");
			}
		}
		initForKey(opmode, key, random);
	}

	/**
	 * Unlike the Triple DES variant, keys that are neither PBEKeyBMP nor PBEKey are refused here
	 * directly; a null key also lands in that branch because instanceof is false for null.
	 */
	private void initForKey(int opmode, Key key, SecureRandom random) throws InvalidKeyException, InvalidAlgorithmParameterException
	{
		if (key instanceof PBEKeyBMP)
		{
			pkcs12(opmode, key, random);
		}
		else if (key instanceof PBEKey)
		{
			throw new InvalidKeyException("\ud574\ub2f9 \uc54c\uace0\ub9ac\uc998\uc758 PKCS5\ub294 \uad6c\ud604\ub418\uc5b4 \uc788\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.");
		}
		else
		{
			throw new InvalidKeyException("Unsupported key type.");
		}
	}

	private void pkcs5(int opmode, Key key, SecureRandom random) throws InvalidKeyException, InvalidAlgorithmParameterException
	{
		if ((key == null) || !(key.getAlgorithm().equals("PBE")) || !(key instanceof PBEKey))
		{
			throw new InvalidKeyException("RAW_BMP \ud3ec\ub9f7\uc758 PBEKey \ud0c0\uc785\uc774 \ub418\uc5b4\uc57c \ud569\ub2c8\ub2e4.");
		}

		if ((key == null) || !key.getAlgorithm().equals("PBE") || !key.getFormat().equals("RAW"))
		{
			throw new InvalidKeyException("RAW \ud3ec\ub9f7\uc758 PBEKey \ud0c0\uc785\uc774 \ub418\uc5b4\uc57c \ud569\ub2c8\ub2e4.");
		}
		byte[] keyBytes = key.getEncoded();

		byte[] salt;
		int iterCount;

		try
		{
			PBEParameterSpec pbeSpec = (PBEParameterSpec) params.getParameterSpec(paramSpecClass == null ? paramSpecClass = getCls("javax.crypto.spec.PBEParameterSpec") : paramSpecClass);
			salt = pbeSpec.getSalt();
			iterCount = pbeSpec.getIterationCount();
		}
		catch (InvalidParameterSpecException e)
		{
			throw new InvalidAlgorithmParameterException(e.getMessage());
		}

		if (salt.length < 8)
		{
			throw new InvalidAlgorithmParameterException("\ucca8\uac00\ubb38\uc740 8 \ubc14\uc774\ud2b8 \uc774\uc0c1\uc758 \uae38\uc774\uac00 \ub418\uc5b4\uc57c \ud569\ub2c8\ub2e4.");
		}

		// 솔트 더하기
		byte[] afterDigest;
		{
			byte[] saltedBytes = new byte[keyBytes.length + salt.length];
			System.arraycopy(keyBytes, 0, saltedBytes, 0, keyBytes.length);
			System.arraycopy(salt, 0, saltedBytes, keyBytes.length, salt.length);
			afterDigest = saltedBytes;
		}

		MessageDigest digest;
		try
		{
			digest = MessageDigest.getInstance("SHA-1", "JeTS");
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new InvalidKeyException(e.toString());
		}
		catch (NoSuchProviderException e)
		{
			throw new InvalidKeyException(e.toString());
		}
		int idx = 0;
		for (; idx < iterCount; idx++)
		{
			afterDigest = digest.digest(afterDigest);
		}

		byte[] iv = new byte[4];
		System.arraycopy(afterDigest, 16, iv, 0, 4);
		iv = digest.digest(iv);

		super.engineInit(opmode, new RawSecretKey(afterDigest, 0, 5, "RC2"), new IvParameterSpec(iv, 0, 5), null);
	}

	/**
	 * Two runs of the PKCS#12 key generator share password, salt, iteration count and SHA1 and
	 * differ in purpose number and length: keyLen gives a 5-byte key and the IV run gives 8 bytes,
	 * one RC2 block.
	 */
	private void pkcs12(int opmode, Key key, SecureRandom random) throws InvalidKeyException, InvalidAlgorithmParameterException
	{
		// The null test comes first so getAlgorithm is never called on null; the key must also
		// report algorithm PBE and format RAW_BMP and be a PBEKeyBMP.
		if ((key == null) || !(key.getAlgorithm().equals("PBE")) || !key.getFormat().equals("RAW_BMP") || !(key instanceof PBEKeyBMP))
		{
			throw new InvalidKeyException("RAW_BMP \ud3ec\ub9f7\uc758 PBEKeyBMP \ud0c0\uc785\uc774 \ub418\uc5b4\uc57c \ud569\ub2c8\ub2e4.");
		}

		char[] password = ((PBEKeyBMP) key).getPassword();
		int keyLen = 5;
		PBEParameterSpec pbeSpec;
		PKCS12ParameterSpec keyPkcs12Spec;
		try
		{
			// Salt and iteration count are read from params, which each engineInit overload fills
			// before calling initForKey.
			pbeSpec = (PBEParameterSpec) params.getParameterSpec(paramSpecClass == null ? paramSpecClass = getCls("belnenia.crypto.provider.pbe.PBEKeyParameterSpec") : paramSpecClass);
			// 1 : 키 생성
			keyPkcs12Spec = new PKCS12ParameterSpec(1, password, pbeSpec.getSalt(), pbeSpec.getIterationCount(), keyLen, "SHA1", "RC2");
		}
		catch (InvalidParameterSpecException e)
		{
			throw new InvalidAlgorithmParameterException(e.getMessage());
		}

		// Failures while deriving or while the RC2 engine initializes, an invalid key included,
		// surface as JetsErrorException rather than the declared checked exceptions.
		try
		{
			KeyGenerator keyGen = KeyGenerator.getInstance("PKCS#12", "JeTS");
			keyGen.init(keyPkcs12Spec);
			SecretKey derivedKey = keyGen.generateKey();

			KeyGenerator ivGen = KeyGenerator.getInstance("PKCS#12", "JeTS");
			// 2 : IV 생성
			ivGen.init(new PKCS12ParameterSpec(2, password, pbeSpec.getSalt(), pbeSpec.getIterationCount(), 8, "SHA1", "RC2"));
			SecretKey derivedIv = ivGen.generateKey();
			// RC2ParameterSpec joins the 40 effective key bits with the derived 8-byte IV; the
			// caller's random source is passed on unchanged.
			super.engineInit(opmode, derivedKey, new RC2ParameterSpec(effectiveKeyBits, derivedIv.getEncoded()), random);

			return;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new JetsErrorException(e);
		}
	}

	/**
	 * Rethrows a missing class as NoClassDefFoundError, an unchecked error, so the call fits
	 * inside the conditional expression in pkcs12.
	 */
	private static Class getCls(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Filled by the first getCls result and reused on later calls; static, so all instances of
	 * this class share it.
	 */
	private static Class paramSpecClass;
}
