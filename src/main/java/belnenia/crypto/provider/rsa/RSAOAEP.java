package belnenia.crypto.provider.rsa;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

import belnenia.crypto.provider.JeTS;
import belnenia.crypto.provider.md.SHA1;
import belnenia.pki.util.BlockUtil;
import belnenia.pki.util.JetsUtil;
import belnenia.pki.util.SecretObject;

/**
 * PKCS #1 v2.0 문서의 RSAES-OAEP 정의를 따른다.
 */
public class RSAOAEP extends CipherSpi {

	// RSAES-OAEP 패딩
	private static final int OAEP = 3;	
	private int op_mode;
	private RSAPublicKey pubKey;
	private RSAPrivateKey privKey;
	private int pad;
	private SecureRandom rand ;
	
	// RSA 블록 타입
	private int block_type;
	// 나머지들은 OAEP 패딩 정보
	// 메시지 다이제스트: SHA-1
	private MessageDigest md = new SHA1();
	// 해시 알고리즘의 출력 크기(SHA-1의 경우 160비트=20바이트)
	private int hLen = 20;
	private byte[] encParam = null;
	// 인코딩 파라미터 P에 대한 SHA-1 해시(고정값)
	private byte [] pHash = {(byte)0xda, 0x39, (byte)0xa3, (byte)0xee, 0x5e, 0x6b, 0x4b, 0x0d, 0x32, 0x55, 
            				(byte)0xbf, (byte)0xef, (byte)0x95, 0x60, 0x18, (byte)0x90, (byte)0xaf, (byte)0xd8, 0x07, 0x09};

	/**
	 * 기본 생성자
	 */
	public RSAOAEP()
	{	
		// In approved mode the object cannot be created at all.
		if (JeTS.isApprovedMode()) {
			throw new RuntimeException("검증대상 동작모드입니다. RSA-OAEP 알고리즘은 사용하실 수 없습니다.");
		}
		pad = OAEP;
		block_type = -1;
	}

	public AlgorithmParameters engineGetParameters() {
		return null;
	}
	
	public int engineGetBlockSize() {
		  return 0;
	}
	
	protected int engineGetKeySize(Key key) throws InvalidKeyException {
		  return 1;
	}
	
	public int engineGetOutputSize(int inputLen) {
		return 0;
	}

	public void engineSetMode(String mode) throws NoSuchAlgorithmException {
	}
	
	public void engineInit(int opmode, Key key, AlgorithmParameterSpec params,
			SecureRandom random) throws InvalidKeyException {

		engineInit(opmode, key, random);
	}
	
	public void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
		op_mode = opmode;
		rand = random;
		
		// 키 단일화
		pubKey = null;
		privKey = null;

		try {
			// This package's own key classes are checked before the java.security.interfaces types
			// so they are used as given. The encoded-form PrivateKey/PublicKey cases are the last
			// fallback. Only one of pubKey and privKey is set afterward, and rsaCrypt uses pubKey
			// whenever it is set.
			if (key instanceof RSAPublicKey) {	
				pubKey = (RSAPublicKey) key;
			}
			else if (key instanceof RSAPrivateKey) {
				privKey = (RSAPrivateKey) key;
			}
			else if (key instanceof RSAPrivateKeySpec) {
				privKey = new RSAPrivateKey((RSAPrivateKeySpec)key);
			}
			else if (key instanceof java.security.interfaces.RSAPrivateKey) {
				privKey = new RSAPrivateKey((java.security.interfaces.RSAPrivateKey)key);
			}
			else if (key instanceof RSAPublicKeySpec) {
				pubKey = new RSAPublicKey((RSAPublicKeySpec)key);
			}
			else if (key instanceof java.security.interfaces.RSAPublicKey) {
				pubKey = new RSAPublicKey((java.security.interfaces.RSAPublicKey)key);
			}
			else if (key instanceof PrivateKey) {
				privKey = new RSAPrivateKey(key.getEncoded());
			}
			else if (key instanceof PublicKey) {
				pubKey = new RSAPublicKey(key.getEncoded());
			}
			else {
				throw new InvalidKeyException("RSA 키가 아닙니다.");
			}
		}
		catch (InvalidKeyException ie) {
			// Key errors pass through unchanged. Any other failure during conversion becomes an
			// InvalidKeyException.
			throw ie;
		}
		catch (Exception e) {
			throw new InvalidKeyException("RSA 키를 초기화할 수 없습니다: " + e.toString());
		}
		
		// 블록 타입이 설정된 경우에만 키 종류를 검사한다.
		if (pad == OAEP && block_type != -1) {
			if (opmode == Cipher.ENCRYPT_MODE) {
				if (pubKey != null) {
					throw new InvalidKeyException("RSAES-OAEP의 암호화는 공개키를 사용해야 합니다.");
				}
			}
			else {
				if (privKey != null) {
					throw new InvalidKeyException("RSAES-OAEP의 복호화는 개인키를 사용해야 합니다.");
				}
			}
		}
	}

	public void engineSetPadding(String padding) throws NoSuchPaddingException {
		if (padding.equalsIgnoreCase("OAEP")) {
			pad = OAEP;
		}
		else {
			throw new NoSuchPaddingException(padding + "은 알 수 없는 패딩입니다.");
		}		
	}

	public void engineInit(int opmode, Key key, AlgorithmParameters p, SecureRandom random)
		throws InvalidKeyException {
		engineInit(opmode, key, random);
	}

	/**
	 * Incremental input is not supported, so the whole message must go to one engineDoFinal call.
	 */
	public byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
		throw new RuntimeException("지원되지 않는 메소드입니다.");
	}

	public int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) {
		throw new RuntimeException("지원되지 않는 메소드입니다.");
	}

	public byte[] engineGetIV() {
		throw new RuntimeException("지원되지 않는 메소드입니다.");
	}	

	public AlgorithmParameters getParameters() {
		throw new RuntimeException("지원되지 않는 메소드입니다.");
	}
	
	public int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
	throws ShortBufferException, BadPaddingException {

		byte[] enc = engineDoFinal(input, inputOffset, inputLen);
		try {
			// Throws ShortBufferException when output has too little room from outputOffset. enc
			// is cleared only after a successful copy.
			System.arraycopy(enc, 0, output, outputOffset, enc.length);
			SecretObject.clear(enc);			
		}
		catch (Exception e) {
			throw new ShortBufferException("결과를 갖기에 버퍼가 너무 작습니다.");
		}
		return enc.length;
	}


	public byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen)
	throws BadPaddingException {
		
		// The input is copied so the caller's array is left untouched.
		byte[] in = new byte[inputLen];
		System.arraycopy(input, inputOffset, in, 0, inputLen);
		
		if (op_mode == Cipher.ENCRYPT_MODE) {
			// SecureRandom.setSeed adds to the generator's seed rather than replacing it.
			if (rand == null) {
				rand = new SecureRandom();
				rand.setSeed(System.currentTimeMillis());
			}
			return oaepEncode(in);
		}
		else
			return oaepDecode(in);
	}

	
	public int engineGetState() {
		return op_mode;
	}
	
	/**
	 * RSA 모듈러 승산에 의한 암복호화
	 * @param block RSA 암호화하려는 블록
	 * @return RSA 모듈러 승산 결과
	 */
	private byte[] rsaCrypt(byte[] block) {
		byte[] enc;
		
		BigInteger xi = new BigInteger(1, block);
		byte[] b_enc;

		if (pubKey != null) {
			// RSA Encryption Primitive(RSAEP)를 수행한다.
			enc = (pubKey.crypt(xi)).toByteArray();
		}
		else {
			// RSA Decryption Primitive(RSADP)를 수행한다.
			enc = (privKey.crypt(xi)).toByteArray();
		}
		
		// BigInteger.toByteArray adds a leading 0x00 sign byte when the top bit is set, so a
		// 256-byte value gives 257 bytes; only that byte is dropped. Small results can be shorter
		// than the modulus, so callers pad on the left.
		if (enc[0] == 0) {
			b_enc = new byte[enc.length - 1];
			System.arraycopy(enc, 1, b_enc, 0, enc.length - 1);
			return b_enc;
		}
		
		return enc;
	}

	/**
	 * PKCS #1 v2.0 (Optimal Asymmetric Encryption Padding :OAEP) 방식 패딩을
	 * 수행하여 RSA 알고리즘으로 데이터를 암호화한다
	 * 
	 * @param data	암호화할 데이터
	 * @return	암호화된 데이터 
	 */
	private byte[] oaepEncode(byte[] data)
	throws BadPaddingException {
		
		int i;
		int mLen = data.length;
		int modSize = getModulusSize();
		
		byte[] encData;

		// Each block holds at most modSize - 2*hLen - 2 bytes, so a 256-byte modulus allows 256 -
		// 40 - 2 = 214. Because longer messages are rejected here, blkNum is at most 1.
		if (mLen > modSize - hLen * 2 - 2) {
			throw new BadPaddingException("메세지 길이가  너무  큽니다.");
		}
		if (modSize < 41) {
			// 최소한 (20 바이트 X 2) + 1바이트 = 41바이트 = 328비트 이상이어야 한다.
			throw new BadPaddingException("모듈러스(modulus)는 적어도 328 비트 이상이어야 합니다.");
		}		

		// 평문 메세지를 나누는 블록의 크기(모듈러스 바이트 길이-2*hLen-2)와 전체 블록의 수를 계산한다.
		// 여기서 -2는 선두의 0x00 바이트와 구분자 0x01 바이트를 위한 자리이다.
		int blkLen = modSize - hLen * 2 - 2;;
		// Ceiling division. An empty message still gives 1 block.
		int blkNum = Math.max(1, (mLen + blkLen - 1)/blkLen);
		
		encData = new byte[modSize * blkNum];

		for (i=0; i < blkNum; i++)
		{
			byte[] pData, pad1;
					
			// 전체 블록을 분할한다.
			if (i + 1 == blkNum) {
				// 마지막 블록의 크기를 계산
				int lastBlkLen = mLen - blkLen * (blkNum - 1);	
				pData = new byte[lastBlkLen];
				System.arraycopy(data, mLen - lastBlkLen, pData, 0, lastBlkLen);
			}
			else {
				pData = new byte[blkLen];				
				System.arraycopy(data, blkLen * i, pData, 0, blkLen);
			}			

			
			// 블록의 길이가 최대 길이보다 짧으면 그만큼 0으로 채운 PS를 둔다.
			int paddingLen = modSize - pData.length - 2 * hLen - 2;

			// 인코딩된 메시지 블록
			byte[] em = new byte[modSize];
			
			// DB = pHash | PS | 0x01 | M
			pad1 = new byte[modSize - hLen - 1];
			// PS는 0으로 채워진 길이 l-mLen-2*hLen-2, l은 바이트로 표현한 모듈러스의 길이이다.
			if (paddingLen != 0){
				byte[] PS = new byte[paddingLen]; 
				BlockUtil.fillZeros(PS);
				// pHash 다음 위치(pad1[hLen])부터 채운다.
				System.arraycopy(PS, 0, pad1, hLen, paddingLen);
			}
			// pHash를 pad1의 맨 앞에 복사한다.
			System.arraycopy(pHash, 0, pad1, 0, hLen);
			
			// The separator sits right after pHash and PS. With a 214-byte message PS is empty and
			// 0x01 lands at pad1[20].
			pad1[hLen + paddingLen] = 0x01;
			System.arraycopy(pData, 0, pad1, hLen + paddingLen + 1, pData.length);
			
			// 임의의 seed를 생성한다.
			byte[] seed = new byte[hLen];
			rand.nextBytes(seed);

			// The mask covers DB, which is modSize - hLen - 1 bytes, e.g. 235 for a 256-byte
			// modulus.
			byte[] tmp = maskGenerationFunction(seed, modSize - hLen -1);
					
			// maskedDB = DB \xor MGF1(seed, k-hLen-1)
			byte[] maskedDB = new byte[modSize-hLen-1];
			BlockUtil.xor(pad1, tmp, maskedDB);
				
			// maskedSeed = seed \xor MGF1(maskedDB, hLen)
			tmp = maskGenerationFunction(maskedDB, hLen);
			byte[] maskedSeed = new byte[hLen];
			BlockUtil.xor(seed, tmp, maskedSeed);

			// EM = 0x00 | maskedSeed | maskedDB
			em[0] = 0x00;
			System.arraycopy(maskedSeed, 0, em, 1, hLen);
			System.arraycopy(maskedDB, 0, em, 1 + hLen, modSize - hLen - 1);
					
			// RSA 암호화를 수행한다.
			byte[] enc = rsaCrypt(em);	
			SecretObject.clear(em);
			SecretObject.clear(pad1);
	
			// 암호문이 모듈러스 바이트 길이보다 짧으면 앞을 0으로 채워 길이를 맞춘다.
			if (enc.length < modSize) {
				// Left-pads with zeros so every output block is exactly modSize bytes.
				byte[] pad = new byte[modSize];
				System.arraycopy(enc, 0, pad, modSize - enc.length, enc.length);
				SecretObject.clear(enc);
				enc = pad;
				System.arraycopy(enc, 0, encData, modSize*i, modSize);
			}
			else {
				System.arraycopy(enc, 0, encData, modSize*i, modSize);
			}
		}
		
		return encData;
	}
	
	/**
	 * PKCS #1 v2.0 (Optimal Asymmetric Encryption Padding :OAEP) 방식 패딩을
	 * 수행하여 RSA 알고리즘으로 데이터를 복호화한다
	 * 
	 * @param encData	복호화할 데이터
	 * @return	복호화된 데이터 
	 */
	private byte[] oaepDecode(byte[] encData)
	throws BadPaddingException {
		
		int i, offset;
		int encLen = encData.length;
		int modSize = getModulusSize();
		byte[] data = null;

		// 암호화된 메시지의 길이가 RSA 블록 크기와 같지 않으면
		if (encLen != modSize) {
			// Only a single modulus-sized block is accepted.
			throw new BadPaddingException("암호화된 메시지는 모듈러스 사이즈와  같아야 합니다.");
		}
		
		if (encLen % modSize != 0)
			throw new BadPaddingException("암호화된 메시지가 적절한 길이의 옥테트를 갖지 않습니다.");
		
		// 전체 블록의 수를 계산한다.
		int blkNum = encLen / modSize;

		for (i = 0; i < blkNum; i++)
		{
			byte[] tmpBlkBuf = new byte[modSize];
			System.arraycopy(encData, modSize*i, tmpBlkBuf, 0, modSize);
			
			// The decrypted value may be shorter than modSize. Right-aligning it into em restores
			// the leading zeros so em[0] can be checked.
			byte[] tmpDecData = rsaCrypt(tmpBlkBuf);

			byte[] pData;

			// 인코딩된 메시지 블록
			byte[] em = new byte[modSize];
		
			// RSA 복호화한 데이터를 블록의 뒤쪽에 맞추어 복사한다.
			System.arraycopy(tmpDecData, 0, em, modSize - tmpDecData.length, tmpDecData.length);

			// 모듈러스의 크기가 < 2*hLen + 1이면 채택할 수 없다.
			if (modSize < 2*hLen + 1) {
				throw new BadPaddingException("PKCS #1 v2.0 OAEP 복호화한 결과가 부적당합니다.");
			}
			
			// EM = 0x00 | maskedSeed | maskedDB
			byte[] maskedSeed = new byte[hLen];
			byte[] maskedDB = new byte[modSize - hLen -1];
		
			System.arraycopy(em, 1, maskedSeed, 0, hLen);
			System.arraycopy(em, 1 + hLen, maskedDB, 0, modSize - hLen -1);
			
			// MGF1(maskedDB, hLen)
			byte[] maskedDBmask = maskGenerationFunction(maskedDB, hLen);

			// seed = maskedSeed \xor MGF1(maskedDB, hLen)
			byte[]  seed = new byte[hLen];
			BlockUtil.xor(maskedSeed, maskedDBmask, seed);
			
			// DB = maskedDB \xor MGF1(seed, modSize - hLen -1)
			// DB = pHash | PS | 0x01 | M
			byte[] seedMask = maskGenerationFunction(seed, modSize - hLen -1);
			byte[] db = new byte[modSize - hLen - 1];
			BlockUtil.xor(maskedDB, seedMask, db);
			
			// EM의 첫 바이트(0x00), 인코딩 파라미터의 해시, PS(0x00)와 구분자 0x01을
			// 입력 값에 따라 분기하지 않고 모두 검사한 후 한 번에 판정한다.
			int bad = em[0] & 0xff;
			// Any difference from pHash sets a bit in bad. The loop runs all hLen bytes even after
			// a mismatch.
			for (int j = 0; j < hLen; j++) {
				bad |= (db[j] ^ pHash[j]) & 0xff;
			}
			int sepIndex = 0;
			int looking = 1;
			for (int j = hLen; j < db.length; j++) {
				int b = db[j] & 0xff;
				// For a byte 0..255, (b - 1) >> 31 is -1 only when b is 0, so isZero is 1 for 0x00
				// and 0 otherwise. isOne applies the same test to b ^ 1. Example: b = 0 gives -1
				// >> 31 = -1, masked to 1; b = 5 gives 4 >> 31 = 0.
				int isZero = ((b - 1) >> 31) & 1;
				int isOne = (((b ^ 1) - 1) >> 31) & 1;
				// While still looking, the first 0x01 writes its index into sepIndex. After that,
				// looking is 0 and later bytes change nothing, so no branch depends on the padded
				// data.
				sepIndex |= (-(looking & isOne)) & j;
				// A first nonzero byte other than 0x01 marks the block bad.
				bad |= looking & (1 - isZero) & (1 - isOne);
				looking &= isZero;
			}
			// If no 0x01 separator followed the zero run, looking is still 1 and the block is
			// rejected.
			bad |= looking;
			if (bad != 0) {
				SecretObject.clear(em);
				SecretObject.clear(db);
				throw new BadPaddingException("PKCS #1 v2.0 OAEP 복호화에 오류가 있습니다.");
			}
			// offset은 구분자 0x01의 다음 위치이다.
			offset = sepIndex + 1;
			
			// 나누어진 블록마다의 평문 데이터의 길이는 offset과 db의 길이를 얻어서 계산가능하다.
			pData = new byte[db.length - offset];
			System.arraycopy(db, offset, pData, 0, db.length - offset);

			SecretObject.clear(em);
			SecretObject.clear(db);

			//data 크기를 동적으로 배정해서 받을 수 있도록 한다.
			if (data != null) {
				data = JetsUtil.resizeArray(data, data.length + pData.length);
				System.arraycopy(pData, 0, data, data.length - pData.length, pData.length);
			}
			else {
				data = new byte[pData.length];
				System.arraycopy(pData, 0, data, 0, pData.length);
			}
		}
		return data;
	}
	
	/**
	 * 현재 RSA 키의 모듈러스 사이즈를 반환
	 */
	private int getModulusSize()
	{
		BigInteger modulus;
		modulus = pubKey!=null
					?pubKey.getModulus()
					:privKey.getModulus();
		// Rounds the bit length up to whole bytes: 2048 bits gives 256, and 2047 bits also gives
		// 256. Requires engineInit to have set a key.
		return (modulus.bitLength()+7)/8;
	}

	/**
	 * SHA-1 방식의 MGF1 알고리즘 (mask generation function)
	 * @param seed	입력 시드
	 * @param maskLen	마스크 길이(옥테트의 길이)
	 */
	private byte[]
	maskGenerationFunction(byte[] seed, int maskLen) {

		byte[] mask = new byte[maskLen];
		byte[] tmp = new byte[hLen];

		// md belongs to the instance and is reused, so any leftover state is discarded before the
		// first digest.
		md.reset();
		
		// mask := Hash(seed | 0) | Hash(seed | 1) | ...
		int i;
		// Each round hashes seed followed by the 4-byte big-endian counter. Example: maskLen 235
		// takes 11 full 20-byte digests (220 bytes) plus the first 15 bytes of a 12th digest with
		// counter 11.
		for (i = 0; i < maskLen/hLen; i++) {
			md.update(seed);
			md.update(intToOctetString(i));
			tmp = md.digest();
			System.arraycopy(tmp, 0, mask, i*hLen, hLen);
		}	
		// 사이즈가 다르면 전체 사이즈의 디제스트를 수행한 후 자리수를 맞추기 위해 마지막 부분
		// 만큼만 채운다.
		if (hLen*i < maskLen) {
			md.update(seed);
			md.update(intToOctetString(i));
			tmp = md.digest();
			System.arraycopy(tmp, 0, mask, i*hLen, maskLen-i*hLen);
		}
		return mask;
	}
	
	private byte[] intToOctetString(int i) {
		byte[] tmp = new byte[4];
		tmp[0] = (byte) (i >> 24);
		tmp[1] = (byte) (i >> 16);
		tmp[2] = (byte) (i >> 8);
		tmp[3] = (byte) (i);
		return tmp;
	}
	

}
