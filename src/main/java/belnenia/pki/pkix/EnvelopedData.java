/*
 * Wraps a PKCS#7 EnvelopedData object from the pkcs package and keeps its own array of recipient
 * infos beside it. To read an envelope, a constructor parses the encoding and copies its recipient
 * infos. The caller then sets up the content cipher, either with a recipient's private key
 * (setRecipientKey, or setupCipher with a certificate) or with the content key itself, and reads
 * the plaintext through getContent. To write one, a constructor takes the plaintext and content
 * algorithm, addRecipient calls append recipients, and envelop hands them all to the wrapped
 * object and returns its DER encoding.
 */
package belnenia.pki.pkix;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.util.Arrays;

import belnenia.crypto.provider.key.RawSecretKey;
import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.OctetString;
import belnenia.pki.pkcs.EncPrivateKeyInfo;
import belnenia.pki.pkcs.EncryptedContentInfo;
import belnenia.pki.pkcs.IssuerAndSerialNumber;
import belnenia.pki.pkcs.PKCSException;
import belnenia.pki.util.FileUtil;
import belnenia.pki.util.JetsUtil;

/**
 *
 * PKCS#7 : EnvelopedData<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;Syntax
 * </p>
 *
 */

public class EnvelopedData {
	/**
	 * Recipient infos in list order. Null until a parsing constructor fills it or the first
	 * addRecipient call creates it. For parsed data, an index here is the recipient index passed
	 * to the wrapped object's setupCipher.
	 */
	private RecipientInfo recipients[] = null;
	private belnenia.pki.pkcs.EnvelopedData pkcsEnvelopedData;
    //User의 Private KEY
    private PrivateKey privKey;
    /**
     * The parsed structure's recipient infos become the recipients array, so findRecipientInfo and
     * getEncryptedKey work on them.
     */
    public EnvelopedData(InputStream in) throws PKCSException, IOException {
        pkcsEnvelopedData = new belnenia.pki.pkcs.EnvelopedData(in);
        recipients = pkcsEnvelopedData.getRecipientInfos();
    }
    /**
     * Same as the stream constructor, but parses an encoding already held in memory.
     */
    public EnvelopedData(byte[] encoded) throws PKCSException {
    	pkcsEnvelopedData = new belnenia.pki.pkcs.EnvelopedData(encoded);
    	recipients = pkcsEnvelopedData.getRecipientInfos();
    }
    /**
     * Starts a new envelope around the given plaintext, and a null algorithm falls back to
     * des_EDE3_CBC. The recipients array stays null until addRecipient is called.
     */
    public EnvelopedData(byte[] encoded, AlgorithmID contentEncAlgID) throws NoSuchAlgorithmException {
        pkcsEnvelopedData = new belnenia.pki.pkcs.EnvelopedData(encoded, contentEncAlgID == null ? AlgorithmID.des_EDE3_CBC : contentEncAlgID);
    }
    /**
     * Same as the two-argument constructor, with the same des_EDE3_CBC fallback for a null
     * algorithm; contentID is also passed to the wrapped object.
     */
    public EnvelopedData(byte[] encoded, AlgorithmID contentEncAlgID, ObjectID contentID) throws NoSuchAlgorithmException {
        pkcsEnvelopedData = new belnenia.pki.pkcs.EnvelopedData(encoded, contentEncAlgID == null ? AlgorithmID.des_EDE3_CBC : contentEncAlgID, contentID);
	}
    public InputStream getInputStream() {
		return pkcsEnvelopedData.getInputStream();
	}
    /**
     * addRecipient
     * @param certFile String
     * @throws IOException
     * @throws CertificateException
     * @throws NoSuchAlgorithmException
     */
    public void addRecipient(String certFile) throws IOException, CertificateException, NoSuchAlgorithmException {
        // Reads the whole file into memory and delegates to the byte-array overload, so an
        // unreadable file throws IOException before any certificate parsing.
        addRecipient(FileUtil.getBytesFromFile(certFile));
    }
    public RecipientInfo[] getRecipients() {
		return recipients;
	}
    /**
     * addRecipient
     * @param rawCertificate byte[]
     * @throws CertificateException
     * @throws NoSuchAlgorithmException
     */
    public void addRecipient(byte[] rawCertificate) throws CertificateException, NoSuchAlgorithmException {
        // The certificate is parsed before the array grows, so a malformed certificate throws
        // CertificateException and leaves recipients unchanged.
        X509Certificate subjectCert = new X509Certificate(rawCertificate);
        // The new recipient always goes into the last slot, e.g. two recipients become three with
        // the new one at index 2. Its key-encryption algorithm is always rsaEncryption.
        if (recipients == null)
            recipients = new RecipientInfo[1];
        else
            recipients = (RecipientInfo[]) JetsUtil.resizeArray(recipients, recipients.length+1);
        recipients[recipients.length-1] = new RecipientInfo(subjectCert, AlgorithmID.rsaEncryption);
    }
    /**
     * addRecipient 이미 암호화된 대칭키를 가진 수신자를 추가한다.
     * @param rawCertificate byte[]
     * @param encryptedSymKey byte[]
     * @throws CertificateException
     * @throws NoSuchAlgorithmException
     */
    public void addRecipient(byte[] rawCertificate, byte[] encryptedSymKey) throws CertificateException, NoSuchAlgorithmException {
    	// Grows the array the same way as the single-argument overload, but passes the supplied
    	// encrypted symmetric key to the RecipientInfo together with the certificate.
    	X509Certificate subjectCert = new X509Certificate(rawCertificate);
        if (recipients == null)
            recipients = new RecipientInfo[1];
        else
            recipients = (RecipientInfo[]) JetsUtil.resizeArray(recipients, recipients.length+1);
        recipients[recipients.length-1] = new RecipientInfo(subjectCert, AlgorithmID.rsaEncryption, encryptedSymKey);
    }
    /**
     * setRecipientKey 수신자의 개인키를 암호화된 형태로 얻으므로, 개인키 파일명과 비밀번호를 이용하여 복호화 시킨다.
     * @param privKeyPkcs8 String
     * @param pswd String
     * @throws InvalidKeyException
     * @throws IOException
     * @throws NoSuchAlgorithmException
     * @throws GeneralSecurityException
     * @throws NoSuchProviderException
     * @throws PKCSException
     */
    public void setRecipientKey(String privKeyPkcs8, String pswd) throws InvalidKeyException, IOException, NoSuchAlgorithmException, GeneralSecurityException, NoSuchProviderException, PKCSException {
        // Decrypts the password-protected PKCS#8 key read from the file. It then sets up the
        // content cipher for recipient index 0, whichever recipient the key belongs to;
        // setupCipher with a certificate picks the matching index instead.
        EncPrivateKeyInfo enpki = new EncPrivateKeyInfo(FileUtil.getBytesFromFile(privKeyPkcs8));
        privKey = enpki.decrypt(pswd.toCharArray());
        pkcsEnvelopedData.setupCipher(privKey, 0);
    }
    /**
     * setRecipientKey 이미 복호화된 개인키를 외부로부터 전달 받아서 Cipher Object를 초기화한다.
     * @param privKey PrivateKey
     * @throws InvalidKeyException
     * @throws IOException
     * @throws NoSuchAlgorithmException
     * @throws GeneralSecurityException
     * @throws NoSuchProviderException
     * @throws PKCSException
     */
    public void setRecipientKey(PrivateKey privKey) throws InvalidKeyException, IOException, NoSuchAlgorithmException, GeneralSecurityException, NoSuchProviderException, PKCSException {
    	// The given key is kept in privKey and, as in the other overloads, used for recipient
    	// index 0.
    	this.privKey = privKey;
    	pkcsEnvelopedData.setupCipher(privKey, 0);
    }
    /**
     * setRecipientKey 암호화된 개인키와 비밀번호를 전달받아 개인키를 복호화한다.
     * @param privKeyPkcs8 byte[]
     * @param pswd String
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws GeneralSecurityException
     * @throws NoSuchProviderException
     * @throws PKCSException
     */
    public void setRecipientKey(byte[] privKeyPkcs8, String pswd) throws InvalidKeyException, NoSuchAlgorithmException, GeneralSecurityException, NoSuchProviderException, PKCSException {
        // Same decryption as the file-based overload, from bytes already in memory.
        EncPrivateKeyInfo enpki = new EncPrivateKeyInfo(privKeyPkcs8);
        privKey = enpki.decrypt(pswd.toCharArray());
        pkcsEnvelopedData.setupCipher(privKey, 0);
    }

    /**
     * 주어진 인증서에 해당하는 수신자의 인덱스를 찾는다. 없으면 -1.
     * @param rawCertificate byte[]
     * @return int
     * @throws PKCSException
     * @throws CertificateException
     */
	public int findRecipientInfo(byte[] rawCertificate) throws PKCSException, CertificateException {
    	// These checks run first so that a missing certificate or recipient list fails with a
    	// PKCSException, not a NullPointerException inside the loop.
    	if (rawCertificate == null)
    		throw new PKCSException("수신자의 인증서를 설정해 주세요.");
    	if (recipients == null)
    		throw new PKCSException("수신자의 정보가 없습니다.");
    	X509Certificate recipientCert = new X509Certificate(rawCertificate);
    	Principal recipientIssuerDN = recipientCert.getIssuerDN();
        BigInteger recipientSerialNumber = recipientCert.getSerialNumber();
    	RecipientInfo info;
    	for (int i=0;i<recipients.length;i++) {
    		info = recipients[i];
    		// A version 0 recipient matches only when both its issuer name and its serial number
    		// equal the certificate's issuer DN and serial number.
    		if (info.getVersion() == 0) {
    			IssuerAndSerialNumber IASN = info.getIssuerAndSerialNumber();
    			if (IASN.getIssuer().equals(recipientIssuerDN) && IASN.getSerialNumber().equals(recipientSerialNumber))
    				return i;
    		} else if (info.getVersion() == 2) {
    			// A version 2 recipient matches on the subject key identifier, so a certificate
    			// without that identifier never matches one. Recipients of any other version are
    			// skipped.
    			OctetString recipientSKI = info.getSubjectKeyIdentifier();
    			if (recipientCert.getSubjectKeyID() != null && Arrays.equals(recipientSKI.toByteArray(), recipientCert.getSubjectKeyID().getKeyID())) {
					return i;
				}
    		}
    	}
    	// Returned when no recipient matched, including when the array is empty.
    	return -1;
    }

    public void setupCipher(byte[] rawCertificate, byte[] encPrivKeyBytes, String passwd)
            throws PKCSException, NoSuchAlgorithmException, InvalidKeyException,
            GeneralSecurityException, NoSuchProviderException {
        // The key is decrypted before the recipient lookup, so a wrong password fails even if the
        // certificate would not have matched.
        EncPrivateKeyInfo enpki = new EncPrivateKeyInfo(encPrivKeyBytes);
        privKey = enpki.decrypt(passwd.toCharArray());
        int recipientId = findRecipientInfo(rawCertificate);
        // A -1 result is rejected here, so it is never passed on as a recipient index.
        if (recipientId == -1)
        	throw new PKCSException("주어진 인증서에 해당하는 수신자가 없습니다.");
    	pkcsEnvelopedData.setupCipher(privKey, recipientId);
    }
    /**
     * setupCipher(Key encKey)
     * @param encKey Key
     * @throws PKCSException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws GeneralSecurityException
     * @throws NoSuchProviderException
     */
    public void setupCipher(Key encKey) throws PKCSException,
            NoSuchAlgorithmException, InvalidKeyException, GeneralSecurityException, NoSuchProviderException {
        // Hands the content-encryption key straight to the wrapped object, with no recipient key
        // to unwrap.
        pkcsEnvelopedData.setupCipher(encKey);
    }
    /**
     * setupCipher(byte[] rawSymmetricKey)
     * @param rawSymmetricKey byte[]
     * @throws PKCSException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws GeneralSecurityException
     * @throws NoSuchProviderException
     */
    public void setupCipher(byte[] rawSymmetricKey) throws PKCSException,
            NoSuchAlgorithmException, InvalidKeyException, GeneralSecurityException, NoSuchProviderException {
        //	반드시 contentEncryptAlgorithm를 설정한 후에 호출해야 함.
        AlgorithmID contentEncryptAlgId = pkcsEnvelopedData.getEncAlgorithm();
        String algoName="";
        try {
        	// The key algorithm is the part of the implementation name before the first slash,
        	// e.g. a name of the form A/B/C gives A, and a name without a slash is used whole. A
        	// lookup failure is rethrown as PKCSException.
        	algoName = contentEncryptAlgId.getImplName().split("/")[0];
        } catch (NoSuchAlgorithmException nsae) {
            throw new PKCSException(nsae.getMessage());
        }
        // Labels the raw bytes with that algorithm name so the wrapped setupCipher can use them as
        // a secret key.
        RawSecretKey contentEncryptKey = new RawSecretKey(rawSymmetricKey, algoName);
        pkcsEnvelopedData.setupCipher(contentEncryptKey);
    }
    /**
     * getContent 복호화된 컨텐츠의 원본을 획득한다.
     * @return byte[]
     */
    public byte[] getContent() {
        return pkcsEnvelopedData.getContent();
    }

    /**
     * getVersion
     * @return int
     */
    public int getVersion() {
        return pkcsEnvelopedData.getVersion();
    }
    /**
     * getEncryptedContentInfo
     * @return EncryptedContentInfo
     */
    public EncryptedContentInfo getEncryptedContentInfo() {
        return pkcsEnvelopedData.getEncContentInfo();
    }
    /**
     * envelop 설정했던 정보를 모두 DER 인코딩한다.
     * @return byte[]
     * @throws PKCSException
     * @throws ASN1Exception
     */
    public byte[] envelop() throws ASN1Exception, PKCSException {
    	if (recipients == null)
    		throw new PKCSException("수신자의 정보가 설정되지 않았습니다.");
    	// Every recipient in the array is added to the wrapped object, whose ASN.1 tree is then
    	// DER-encoded through ASN1Info.
    	for (int i=0;i<recipients.length;i++)
    		pkcsEnvelopedData.addRecipientInfo(recipients[i]);
    	ASN1Info asn1Info = new ASN1Info(pkcsEnvelopedData.toASN1());
    	return asn1Info.toByteArray();
    }

    public byte[] getSecretKey() {
    	return pkcsEnvelopedData.getSecretKey();
    }

    public byte[] getEncryptedKey(int recipientId) throws PKCSException {
        if (recipients==null)
            throw new PKCSException("수신자의 정보가 설정되지 않았습니다.");
        // Valid indexes run from 0 to length-1, e.g. with 3 recipients both 3 and -1 throw.
        if (recipientId >= recipients.length || recipientId<0)
            throw new PKCSException("잘못된 인덱스입니다." + recipientId);
        return ( recipients[recipientId].getEncryptedKey() );
    }

    public byte[] getEncryptedKey(byte[] recipientRawCert) throws PKCSException, CertificateException {
        // A certificate that matches no recipient yields -1, which the range check in the int
        // overload turns into a PKCSException.
        int recipientId = findRecipientInfo(recipientRawCert);
        return getEncryptedKey(recipientId);
    }
    /**
     * getEncAlgorithm
     *
     * @return AlgorithmID
     */
    public AlgorithmID getEncAlgorithm() {
        return pkcsEnvelopedData.getEncAlgorithm();
    }
    /**
     * getIV Initialized Vector
     *
     * @return byte[]
     */
    public byte[] getIV() {
        // The IV is the content algorithm's parameter when that is an OCTET STRING; a missing
        // parameter or one of another type gives null.
        ASN1 param = getEncAlgorithm().getParameter();
        if (param==null) return null;
        if (param instanceof OctetString) {
            return (byte[])((OctetString)param).getValue();
        }
        return null;
    }
}
