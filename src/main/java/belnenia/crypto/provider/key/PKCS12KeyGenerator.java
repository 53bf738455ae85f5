/*
 * Derives key bytes from a password, salt and iteration count with the PKCS#12 key derivation,
 * using MD5 or SHA1 only. engineInit with a PKCS12ParameterSpec must run before engineGenerateKey:
 * it stores the parameters, converts the password to BMP bytes, fetches the digest from a named
 * provider and sets the digest and block sizes. generateDerivedKey hashes an ID-filled block plus
 * the expanded salt and password, chains the hashes, and folds each result back into the input. It
 * then copies digest outputs into a key of the requested length, which is wrapped as a
 * RawSecretKey under the configured encryption algorithm name.
 */
package belnenia.crypto.provider.key;

import java.security.InvalidAlgorithmParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

import belnenia.crypto.spec.PKCS12ParameterSpec;

public class PKCS12KeyGenerator extends KeyGeneratorSpi {
    /** 난수 */
    private SecureRandom random;

    /**
     * Password in BMP form: two bytes per char plus a two-byte zero terminator.
     */
    private byte[] password;
    /**
     * byte array used to compute digest
     */
    private byte[] salt;
    /**
     * number of digest iterations used to derive the key
     */
    private int iterationCount;
    /**
     * MessageDigest obj used in generating key
     */
    private MessageDigest digest;

    /**
     * Digest output size and digest input block size in bytes, set only by setUV.
     */
    private int digestLength;
    private int blockLength;
    private int keyLength;
    /**
     * Diversifier byte that fills block D in generateDerivedKey.
     */
    private int idByte;

    private String messageDigest;
    private String encAlgorithm;

    public PKCS12KeyGenerator() {
		super();
		random = new SecureRandom();
	}

    protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
    	if(!(params instanceof PKCS12ParameterSpec))
    		throw new InvalidAlgorithmParameterException(
    				"AlgorithmParameterSpec은 PKCS12ParameterSpec 이어야 합니다.");
    	PKCS12ParameterSpec pps = (PKCS12ParameterSpec) params;
    	this.salt = pps.getSalt();
    	this.iterationCount = pps.getIterationCount();
    	this.password = PKCS12PasswordToBytes(pps.getPassword());
    	this.keyLength = pps.getKeyLength();
    	this.messageDigest = pps.getMessageDigest();
    	this.encAlgorithm = pps.getEncAlgorithm();

    	try {
			// If the lookup fails, the stack trace is printed and digest keeps its previous value
			// (null on first init), so derivation then fails at the first update.
			digest = MessageDigest.getInstance(messageDigest, "JeTS");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
		}
        this.idByte = pps.getId();
        
    	// setUV reads messageDigest, so it must follow the assignment above; any other digest name
    	// throws only after all the fields have been overwritten.
    	setUV();
	}
    /**
     * digest 알고리즘에 따른 digestLength, blockLength 할당
     */
    private void setUV(){
    	// Names are compared exactly, so "SHA-1" or "sha1" is rejected.
    	if (messageDigest.equals("MD5") ){
			digestLength = 16; 
			blockLength = 64;
		} else if (messageDigest.equals("SHA1")){
			digestLength = 20; 
			blockLength = 64;
		}else {
			throw new IllegalArgumentException("Digest " +messageDigest+ " unsupported");
		}
    }

    protected void engineInit(int keysize, SecureRandom random) {
        this.random = random;
    }

    protected void engineInit(SecureRandom random) {
        this.random = random;
    }

    protected SecretKey engineGenerateKey() {
    	byte[] key = null;
		try {
			key = generateDerivedKey(keyLength, salt, iterationCount, password);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
		}
        return new RawSecretKey(key, encAlgorithm);
	}

    private byte [] generateDerivedKey(int size, byte[] salt, int iterationCount, byte[] password) throws NoSuchAlgorithmException, NoSuchProviderException{
    	
        // D is one full input block, every byte set to the ID byte.
        byte [] D = new byte[blockLength], dKey = new byte[size];
        for (int i =0; i != D.length; i++){
            D[i] = (byte)idByte;
        }
        
        byte [] S, P, I;
        // make the salt a multiple of the block length
		if ((salt != null) && (salt.length != 0)){
            // The salt is repeated to the next multiple of the block length; for example, an
            // 8-byte salt with a 64-byte block is repeated 8 times.
            int saltLen = blockLength * ((salt.length + blockLength - 1)/blockLength);
            S = new byte[saltLen];
            for (int i = 0; i != S.length; i++){
                S[i] = salt[i % salt.length];
            }
        }else{
            S = new byte[0];
        }

        // make the password in units
        if ((password != null) && (password.length != 0)){
            // The BMP password is expanded the same way; for example, "ab" is 6 bytes and is
            // repeated to 64.
            int PLen = blockLength * ((password.length + blockLength - 1)/blockLength);
            P = new byte[PLen];
            for (int i = 0; i != P.length; i++){
                P[i] = password[i % password.length];
            }
        }else{
            P = new byte[0];
        }

        I = new byte[S.length + P.length];

        System.arraycopy(S, 0, I, 0, S.length);
        System.arraycopy(P, 0, I, S.length, P.length);

        byte[] B = new byte[blockLength];
        
        // Number of digest outputs needed, rounded up; a 24-byte key with SHA1 (20 bytes) needs 2.
        int c = (size + digestLength - 1) / digestLength;

        for (int i = 1; i <= c; i++){
            byte[] Ai = new byte[digestLength];

            digest.update(D, 0, D.length);
            digest.update(I, 0, I.length);
            Ai = digest.digest();

            // The loop adds iterationCount-1 more hashes, so a count of 1 means a single hash of D
            // and I.
            for (int j = 1; j != iterationCount; j++){
                digest.update(Ai, 0, Ai.length);
                Ai = digest.digest();
            }
            
        	// B is Ai repeated to one block; with SHA1 that is three full copies plus 4 bytes.
        	for (int j = 0; j != B.length; j++){
            	B[j] = Ai[j % Ai.length];
            }

            for (int j = 0; j != I.length / blockLength; j++){
                adjust(I, j * blockLength, B);
            }
        	
            if (i == c){
               // The last pass copies only the remaining bytes; for a 24-byte SHA1 key, the first
               // pass gives 20 bytes and this one 4.
               System.arraycopy(Ai, 0, dKey, (i-1)*digestLength, dKey.length - ((i - 1) * digestLength));
            } else {
                System.arraycopy(Ai, 0, dKey, (i-1)*digestLength, Ai.length);
            }
        }

        return dKey;
    }

    private void adjust(byte[] a, int aOff, byte[] b){
        // Adds b plus 1 to the big-endian number stored at a[aOff..] in place, carrying from the
        // last byte toward the first and dropping the final carry; for example, 0xFF + 0x00 + 1
        // leaves 0x00 and carries 1.
        int x = (b[b.length - 1] & 0xff) + (a[b.length + aOff - 1] & 0xff) + 1;
        a[b.length + aOff - 1] = (byte)x;
        x >>>= 8;
                
        for (int i = b.length - 2; i >= 0; i--){
            x += (b[i] & 0xff) + (a[i + aOff] & 0xff);
            a[i + aOff] = (byte)x;
            x >>>= 8;
        }
    }
    
    public static byte[] PKCS12PasswordToBytes(char[] password){
        if (password.length > 0){
            // Each char becomes a high byte then a low byte, and the array keeps two extra zero
            // bytes as a terminator; "ab" gives 00 61 00 62 00 00. An empty password yields an
            // empty array with no terminator.
            byte[] bytes = new byte[(password.length+1)*2];
            for (int i = 0; i != password.length; i++){
                bytes[i*2] = (byte)(password[i] >>> 8);
                bytes[i*2 + 1] = (byte)password[i];
            }
            return bytes;
        }else{
            return new byte[0];
        }
    }
    
    public static byte[] PKCS12PasswordToBytes(byte[] password){
        if (password.length > 0){
            byte[] bytes = new byte[(password.length+1)*2];
            for (int i = 0; i != password.length; i++){
                // The masked byte shifted right by 8 is always 0, so {0x41} gives 00 41 00 00.
                bytes[i*2] = (byte)((password[i] & 0xff) >>> 8);
                bytes[i*2 + 1] = (byte)password[i];
            }
            return bytes;
        }else{
            return new byte[0];
        }
    }
}
