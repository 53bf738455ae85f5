/*
 * Derives a symmetric key and IV from a password with a PBKDF2-style construction. The salt is
 * taken from a hash of the password plus a fixed suffix, and each of two output blocks chains HMAC
 * rounds for the configured iteration count. generateKey fills keyBytes and ivBytes, which callers
 * then read through the getters. setEncAlgorithm and setIteration only take effect if called
 * before generateKey. Defaults are SHA1, SEED and 128 iterations.
 */
package belnenia.pki.pkix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/*
 * password 기반 암호
 */
public class TelrenexPBKDF {

	private String mdAlgorithm;
	private String encAlgorithm;
	private int iteration;
	private byte[] saltBytes;
	private byte[] keyBytes;
	private byte[] ivBytes;

	public TelrenexPBKDF() {
		mdAlgorithm = "SHA1";
		encAlgorithm = "SEED";
		iteration = 128;
		saltBytes = null;
		keyBytes = null;
		ivBytes = null;
	}

	/**
	 * PBKDF2를 통한 필요한 키정보를 생성한다.
	 * @param pwd String
	 * @throws NoSuchProviderException
	 * @throws NoSuchAlgorithmException
	 * @throws IOException
	 * @throws InvalidKeyException
	 */
	public void generateKey(String pwd) throws NoSuchProviderException, NoSuchAlgorithmException, IOException, InvalidKeyException {
		if ( (pwd == null) || (pwd.length() == 0) )
			throw new NullPointerException("PBKDF를 위한 문자열이 필요합니다");

		//pwd로 부터 salt을 만들기 위한 작업.
		String saltStr = pwd + " Korea Trade Network - BelneNia ";
		// The salt is the first 8 bytes of the mdAlgorithm digest over the password plus a fixed
		// suffix, so the same password always yields the same salt.
		MessageDigest md = new MessageDigest(mdAlgorithm);
		byte[] digestResult = md.digest(saltStr.getBytes());
		saltBytes = new byte[8];
		System.arraycopy(digestResult, 0, saltBytes, 0, 8);
		//saltBytes 만들기 위한 작업 END

		//key정보를 생성하기 위한 작업
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Two 20-byte blocks give 40 bytes. Both layouts below need 32: SEED takes 16 key bytes
		// plus 16 IV bytes, and 3DES takes 24 plus 8.
		for (int i=0; i<2; i++) {
			baos.write(PBKDF2_F(i, pwd.getBytes()));
		}

		int keyLen = 0, ivLen = 0;
		// Any other algorithm name leaves both lengths at 0, so keyBytes and ivBytes become empty
		// arrays.
		if ("SEED".equals(encAlgorithm)) {
			keyLen = 16;
			ivLen = 16;
		} else if (encAlgorithm.equals("3DES")) {
			keyLen = 24;
			ivLen = 8;
		}

		keyBytes = new byte[keyLen];
		ivBytes = new byte[ivLen];
		System.arraycopy(baos.toByteArray(), 0, keyBytes, 0, keyLen);
		// The IV starts right after the key, e.g. for 3DES bytes 0 to 23 are the key and bytes 24
		// to 31 the IV.
		System.arraycopy(baos.toByteArray(), keyLen, ivBytes, 0, ivLen);
		//key정보를 생성하기 위한 작업 end
	}

	/**
	 * PBKDF2룰 이용한 PBKDF2를 구현한다.
	 * @param i int
	 * @param pwd byte[]
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 * @throws IOException
	 * @return byte[]
	 */
	public byte[] PBKDF2_F(int i, byte[] pwd) throws NoSuchAlgorithmException, InvalidKeyException, IOException {
		int iter;
		byte[] flag = new byte[4];
		byte[] uResult = null;
		byte[] innerDoFinal = null;

		for (int j=0; j<4; j++)
			flag[j] = (byte) 0x00;
		// The block number is written big-endian in 4 bytes as i+1, e.g. i=0 gives 00 00 00 01.
		flag[3] = (byte) (i+1);

		// The password bytes are the HMAC key, labelled with the encryption algorithm name.
		SecretKeySpec macKey = new SecretKeySpec(pwd, getEncAlgorithm());

		for (iter=0; iter<iteration; iter++) {
			// The first round MACs the salt followed by the block number. Each later round MACs
			// the previous round's output and XORs it into uResult, so the result is U1 xor U2 xor
			// ... across all iteration rounds.
			if (iter == 0) {
				byte[] saltWithFlag = new byte[saltBytes.length + 4];
				System.arraycopy(saltBytes, 0, saltWithFlag, 0, saltBytes.length);
				System.arraycopy(flag, 0, saltWithFlag, saltBytes.length, 4);

				Mac mac = Mac.getInstance("HMAC/" + mdAlgorithm);
				mac.init(macKey);

				uResult = mac.doFinal(saltWithFlag);
				innerDoFinal = uResult;
			} else {
				Mac mac = Mac.getInstance("HMAC/" + mdAlgorithm);
				mac.init(macKey);
				innerDoFinal = mac.doFinal(innerDoFinal);

				for (int k=0; k<20 /* 가정: hmac_sha1 사용 */; k++)
					uResult[k] ^= innerDoFinal[k];
			}
		}

		return uResult;
	}

	public void setEncAlgorithm(String encAlgorithm) {
		this.encAlgorithm = encAlgorithm;
	}

	public String getEncAlgorithm() {
		return encAlgorithm;
	}

	public void setIteration(int iteration) {
		this.iteration = iteration;
	}

	public void setKeyBytes(byte[] keyBytes) {
		this.keyBytes = keyBytes;
	}

	public byte[] getKeyBytes() {
		return keyBytes;
	}

	public void setIvBytes(byte[] ivBytes) {
		this.ivBytes = ivBytes;
	}

	public byte[] getIvBytes() {
		return ivBytes;
	}

}
