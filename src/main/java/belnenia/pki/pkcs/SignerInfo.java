/*
 * Builds and parses a SignerInfo ASN.1 structure (version, issuer and serial, digest algorithm,
 * optional [0] authenticated attributes, digest-encryption algorithm, encrypted digest, optional
 * [1] unauthenticated attributes). The values that depend on the signed content are not computed
 * in toASN1. Instead toASN1 puts empty OctetStrings in their place and registers this object as
 * their notifier with a flag, and callNotified later fills them. The digest comes from
 * digestProvider, so that field must be set before those callbacks run. Calling makeTBS first
 * makes the next callback capture the to-be-signed bytes instead of signing. getDigest reverses
 * the RSA step with a public key.
 */
package belnenia.pki.pkcs;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Notifier;
import belnenia.pki.asn1.ASN1Structure;
import belnenia.pki.asn1.ASN1Type;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.Attribute;
import belnenia.pki.asn1.ConSpec;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.OctetString;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.asn1.SET;
import belnenia.pki.util.JetsUtil;

public class SignerInfo implements ASN1Notifier, ASN1Structure {

  /////////////////////////////////////////////////
  //
  // Variable definitions.

  private static final int HASH_CALLBACK_NUM = 1;
  /**
   * Flags registered with addNotifier in toASN1 and switched on in callNotified. Each flag decides
   * which value a placeholder OctetString receives: the message digest, the signature, or the
   * captured to-be-signed bytes.
   */
  private static final int ENC_CALLBACK_NUM = 2;
  private static final int MAKE_TBS_CALLBACK_NUM = 100;

  /**
   * 버전
   */
  private int version;

  /**
   * 데이제스트 알고리듬
   */
  private AlgorithmID digestAlgorithm;

  /**
   * 데이제스트 암호화 알고리듬
   */
  private AlgorithmID digestEncAlgorithm;

  /**
   * 발행자 이름 및 일련번호
   */
  private IssuerAndSerialNumber issuerAndSerial;

  /**
   * Used only by the signing callback, as the RSA encryption key.
   */
  private PrivateKey privateKey;
  /**
   * Source of the content digest. The HASH callback always dereferences it, and the signing
   * callback does too when there are no authenticated attributes.
   */
  DigestProvider digestProvider;

  /**
   * Once non-null, whether it came from decode, setEncryptedDigest or an earlier callback, the
   * signing callback reuses it as is and does not sign again.
   */
  byte[] encryptedDigest;
  /**
   * DER encoding of the SET of authenticated attributes, set by the MAKE_TBS callback or by
   * setTBS; null when there are no such attributes.
   */
  byte[] toBeSigned;
  private Attribute[] unauthAttrs, authAttrs;

  /**
   * One-shot switch, cleared inside the MAKE_TBS callback so that the following encoding signs
   * normally.
   */
  private boolean isMakeTBS = false;

  /**
   * Lazily cached Class of Attribute, passed to SEQUENCE.parse so it can build the typed array.
   */
  private static Class attributeClass;



  /////////////////////////////////////////////////
  //
  // Constructor.

  public SignerInfo() {
    // Defaults used by every other constructor through this(): version 1, RSA encryption and SHA.
    // The constructors then override only what they receive.
    version = 1;
    digestEncAlgorithm = AlgorithmID.rsaEncryption;
    digestAlgorithm = AlgorithmID.sha;
  }



  /**
   * <code>SignerInfo</code>를 생성한다.
   *
   * @param is <code>IssuerAndSerialNumber</code>
   * @param key 개인키
   */
  public SignerInfo(IssuerAndSerialNumber is, PrivateKey key) {
    this();
    issuerAndSerial = is;
    privateKey = key;
  }



  /**
   * <code>SignerInfo</code>를 생성한다.
   *
   * @param is <code>IssuerAndSerialNumber</code>
   * @param da 데이제스트 알고리듬 <code>AlgorithmID</code>
   * @param key 개인키
   */
  public SignerInfo(IssuerAndSerialNumber is, AlgorithmID da,
      PrivateKey key) {
    this();
    issuerAndSerial = is;
    digestAlgorithm = da;
    privateKey = key;
  }



  /**
   * <code>SignerInfo</code>를 생성한다.
   *
   * @param is <code>IssuerAndSerialNumber</code>
   * @param da 데이제스트 알고리듬 <code>AlgorithmID</code>
   */
  public SignerInfo(IssuerAndSerialNumber is, AlgorithmID da) {
    this();
    issuerAndSerial = is;
    digestAlgorithm = da;
  }



  /**
   * <code>SigerInfo</code>를 생성한다.
   *
   * @param is <code>IssuerAndSerialNumber</code>
   * @param da 데이제스트 알고리듬 <code>AlgorithmID</code>
   * @param dea 데이제스트 암호화 알고리듬 <code>AlgorithmID</code>
   */
  public SignerInfo(IssuerAndSerialNumber is, AlgorithmID da, AlgorithmID dea,
      PrivateKey key) {
    this();
    issuerAndSerial = is;
    digestAlgorithm = da;
    digestEncAlgorithm = dea;
    privateKey = key;
  }



  /**
   * <code>SignerInfo</code>를 생성한다.
   *
   * @param asn DER부호화된 <code>SignerInfo</code>
   */
  public SignerInfo(ASN1 asn) throws ASN1Exception {
    this();
    decode(asn);
  }



  ///////////////////////////////////////////////////////////
  //
  // Decoding

  public void decode(ASN1 asn) throws ASN1Exception {
    try {
      // The index i walks the components in order. The optional [0] attributes advance it only
      // when present, so every later field still lands on the right slot.
      int i = 0;
      version = ((BigInteger) asn.getComponentAt(i++).getValue()).intValue();
      issuerAndSerial = new IssuerAndSerialNumber(asn.getComponentAt(i++));
      digestAlgorithm = new AlgorithmID(asn.getComponentAt(i++));

      ASN1 tempAnode = asn.getComponentAt(i);
      // A context-specific element here can only be the [0] authenticated attributes. Its implicit
      // tag is set to Sequence so its contents parse as a list of Attribute.
      if (tempAnode.instanceOf(ASN1Type.ConSpec)) {
        ((ConSpec)tempAnode).setImplicitTag(ASN1Type.Sequence);
        tempAnode = (ASN1)tempAnode.getValue();
        authAttrs = (Attribute[]) SEQUENCE.parse(tempAnode,
            attributeClass == null ?
                attributeClass = getCls("belnenia.pki.asn1.Attribute")
                : attributeClass);
        i++;
      }

      digestEncAlgorithm = new AlgorithmID(asn.getComponentAt(i++));
      encryptedDigest = (byte[])asn.getComponentAt(i++).getValue();

      // Any component left after the encrypted digest is taken to be the [1] unauthenticated
      // attributes and is cast to ConSpec the same way.
      if (i < asn.countComponents()) {
        tempAnode = asn.getComponentAt(i);
        ((ConSpec)tempAnode).setImplicitTag(ASN1Type.Sequence);
        tempAnode = (ASN1)tempAnode.getValue();
        unauthAttrs = (Attribute[])SEQUENCE.parse(tempAnode,
            attributeClass == null ?
            attributeClass = getCls("belnenia.pki.asn1.Attribute")
            : attributeClass);
      }

    } catch (Exception e) {
      // Every failure, including a cast or index error from a malformed input, surfaces as an
      // ASN1Exception carrying only the original exception's text.
      throw new ASN1Exception(e.toString());
    }
  }



  /**
   * Affects the encrypted-digest slot of the next toASN1: it gets the MAKE_TBS flag instead of the
   * signing flag.
   */
  public void makeTBS() {
    isMakeTBS = true;
  }



  /**
   * <code>SignerInfo</code>를 DER 이진수열로 DER부호화한다.
   */
  public ASN1 toASN1() throws ASN1Exception {
    SEQUENCE signerInfo = new SEQUENCE();
    try {
      signerInfo.addComponent(new INTEGER(version));
      signerInfo.addComponent(issuerAndSerial.toASN1());
      signerInfo.addComponent(digestAlgorithm.toASN1());

      // 인증속성이 있으면 확장이진수열에 담는다.
      if (authAttrs != null && authAttrs.length > 0) {
        // Empty placeholder for the messageDigest attribute value; it is filled only through the
        // HASH callback.
        OctetString os = new OctetString();

        // authAttrs에 messageDigest가 포함되어 있는지 체크함 
        int j = authAttrs.length;
        // A caller may supply its own messageDigest attribute. The scan avoids adding a second
        // one.
        boolean isFind = false;
        for (int i = 0; i < j; i++) {
          if (authAttrs[i].getType().equals(ObjectID.messageDigest)) {
            isFind = true;
            break ;
          }
        }
        
        // authAttrs에 messageDigest가 없으면 넣어줌.
        if (!isFind) {
        	os.addNotifier(this, HASH_CALLBACK_NUM);
        	// authAttrs itself is replaced by the enlarged array. A later toASN1 call therefore
        	// finds messageDigest and appends nothing; it reuses the attribute that already holds
        	// the registered placeholder.
        	authAttrs = (Attribute[])JetsUtil.resizeArray(authAttrs, authAttrs.length+1);
        	authAttrs[authAttrs.length-1] = new Attribute(ObjectID.messageDigest,new ASN1[] {os});
        }
        
        SET s = new SET(authAttrs);
        // The attribute SET is carried under context tag 0, which decode recognises by its ConSpec
        // type.
        signerInfo.addComponent(new ConSpec(0,s,true));
      }

      signerInfo.addComponent(digestEncAlgorithm.toASN1());

      // Placeholder for the encrypted digest. Its value arrives through callNotified, not here.
      OctetString os = new OctetString();
      if(!isMakeTBS) {
        os.addNotifier(this, ENC_CALLBACK_NUM);
      } else {
        os.addNotifier(this, MAKE_TBS_CALLBACK_NUM);
      }
      signerInfo.addComponent(os);

      // Only null skips this field, so an empty array still produces an empty [1] SET.
      if (unauthAttrs != null) {
        SET s = new SET(unauthAttrs);
        signerInfo.addComponent(new ConSpec(1, s,true));
      }
    } catch (Exception e) {
      throw new ASN1Exception(e.toString());
    }

    return signerInfo;
  }



  ////////////////////////////////////////////////////////////////////
  //
  // ASN1Notifier Interface Methods

  public void callNotified(ASN1 asn, int flag) throws ASN1Exception {
    switch(flag) {
      case HASH_CALLBACK_NUM:
        try {
          // Fills the messageDigest attribute placeholder with the provider's digest of the
          // content under digestAlgorithm.
          asn.setValue(digestProvider.getMessageDigest(digestAlgorithm));
        } catch (Exception e) {
          throw new ASN1Exception("다이제스트를 암호화할 수 없습니다: "
              + e.getMessage());
        }
        break;

      case ENC_CALLBACK_NUM:
        try {
          if (encryptedDigest == null) {
            byte[] digest

            = (authAttrs == null || authAttrs.length == 0) ? digestProvider.getMessageDigest(
                digestAlgorithm)
              : MessageDigest.getInstance(digestAlgorithm.getName(),
                  "JeTS").digest(DERCoder.encode(new SET(authAttrs)));

            // The digest is wrapped in DigestInfo before RSA PKCS#1 encryption, so getDigest can
            // decode it back and extract the digest.
            DigestInfo di = new DigestInfo(digestAlgorithm, digest);
            Cipher cipher = Cipher.getInstance("RSA/1/PKCS1Padding", "JeTS");
            cipher.init(Cipher.ENCRYPT_MODE, privateKey);
            encryptedDigest = cipher.doFinal(di.toByteArray());

            // 서명 및 봉투 데이터이면 암호화된 다이제스트를 세션키로 다시 암호화한다.
            if (digestProvider instanceof SignedAndEnvelopedData ||
                digestProvider instanceof SignedAndEnvelopedDataStream) {

              AlgorithmID aID;
              Cipher c;
              Key sk = null;

              if (digestProvider instanceof SignedAndEnvelopedData) {
                aID = ((SignedAndEnvelopedData) digestProvider).eci.getEncAlgorithm();
                sk = ((SignedAndEnvelopedData) digestProvider).skey;
              } else {
                aID = ((SignedAndEnvelopedDataStream) digestProvider).eci.getEncAlgorithm();
                sk = ((SignedAndEnvelopedDataStream)digestProvider).skey;
              }

              IvParameterSpec ips = new IvParameterSpec((byte[])aID.getParameter().getValue());
                c = Cipher.getInstance(aID.getImplName(), "JeTS");
                c.init(Cipher.ENCRYPT_MODE, sk, ips, null);
                encryptedDigest = c.doFinal(encryptedDigest);
            }
          }
          // Runs on both the fresh and the reused path, so the placeholder always receives the
          // current encryptedDigest.
          asn.setValue(encryptedDigest);
        } catch (Exception e) {
          throw new ASN1Exception("다이제스트를 암호화할 수 없습니다: "
              + e.getMessage());
        }
        break;

        case MAKE_TBS_CALLBACK_NUM:
          try {
            // Captures the DER of the authenticated attributes for an external signer. Without
            // attributes toBeSigned becomes null.
            if (authAttrs != null && authAttrs.length > 0)
              toBeSigned = DERCoder.encode(new SET(authAttrs));
            else toBeSigned = null;
            isMakeTBS = false;
             // A fixed byte string fills the encrypted-digest slot, because no signature exists
             // yet in this mode.
             asn.setValue("this is a not ED".getBytes());
          } catch (Exception e) {
            throw new ASN1Exception("다이제스트를 암호화할 수 없습니다: "
                + e.getMessage());
          }
          break;
    }
  }



  public void setAuthAttrs(Attribute[] attrs) {
    authAttrs = attrs;
  }

  /**
   * Decrypts encryptedDigest with the public key using RSA PKCS#1 via provider JeTS. It then
   * parses the result as DigestInfo and returns the embedded digest for the caller to compare.
   */
  public byte[] getDigest(PublicKey pk) throws SignatureException, InvalidKeyException {
    byte[] digest;

    try {
      Cipher cipher = Cipher.getInstance("RSA/1/PKCS1Padding", "JeTS");
      cipher.init(Cipher.DECRYPT_MODE, pk);
      byte[] dec = cipher.doFinal(encryptedDigest);

      DigestInfo digestInfo = new DigestInfo(DERCoder.decode(dec));
      digest = digestInfo.getDigest();

    } catch (NoSuchAlgorithmException e) {
      throw new SignatureException(e.toString());
    } catch (NoSuchProviderException e) {
      throw new SignatureException(e.toString());
    } catch (GeneralSecurityException e) {
      throw new SignatureException(e.toString());
    } catch (ASN1Exception e) {
      throw new SignatureException(e.toString());
    }

    return digest;
  }



  public void setUnauthAttrs(Attribute[] attrs) {
    unauthAttrs = attrs;
  }



  /////////////////////////////////////////////////////////////
  //
  // Get Methods

  public int getVersion() {
    return version;
  }
  public IssuerAndSerialNumber getIssuerAndSerialNumber() {
    return issuerAndSerial;
  }
  public AlgorithmID getDigestAlgorithm() {
    return digestAlgorithm;
  }
  public Attribute[] getAuthAttrs() {
    return authAttrs;
  }
  public AlgorithmID getDigestEncAlgorithm() {
    return digestEncAlgorithm;
  }

  public void setTBS(byte[] b) {
    toBeSigned = b;
  }

  public byte[] getTBS() {
    return toBeSigned;
  }

  public void setEncryptedDigest(byte[] e) {
    encryptedDigest = e;
  }

  public byte[] getEncryptedDigest() {
    return encryptedDigest;
  }

  public Attribute[] getUnauthAttrs() {
    return unauthAttrs;
  }



  /////////////////////////////////////////////////////////////
  //
  // toString

  public String toString() {
    return toString(false);
  }

  public String toString(boolean brief) {
    StringBuffer b = new StringBuffer();
    b.append("버전: " + version + "\n");
    b.append(issuerAndSerial);
    b.append("다이제스트 알고리즘: " + digestAlgorithm + "\n");
    b.append("다이제스트 암호화 알고리즘: " + digestEncAlgorithm + "\n");
    // Prints the length plus a short hex prefix produced by JetsUtil, not the whole signature.
    if(encryptedDigest != null) {
      b.append("암호화된 다이제스트: "
          + encryptedDigest.length + " 바이트 ["
          + JetsUtil.toString(encryptedDigest, 0, 5) + "...]\n");
    } else {
      b.append("암호화된 다이제스트가 아직 설정되지 않았습니다.\n");
    }

    if(authAttrs != null) {
      b.append("인증 속성:\n");
      for(int i=0; i < authAttrs.length; i++) {
        b.append(authAttrs[i].toString());
      }
    }
    if(unauthAttrs != null) {
      b.append("비인증 속성:\n");
      for(int i=0; i < unauthAttrs.length; i++) {
        b.append(unauthAttrs[i].toString());
      }
    }

    return b.toString();
  }



  /**
   * Turns ClassNotFoundException into NoClassDefFoundError, so the lazy cache in decode needs no
   * checked-exception handling.
   */
  private static Class getCls(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
