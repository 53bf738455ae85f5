package belnenia.pki.asn1;

import java.security.InvalidParameterException;
import java.util.Hashtable;

import belnenia.pki.util.JetsErrorException;

/**
 * SEQUENCE { AttributeType ObjectID, AttributeValue ANY DEFINED BY AttributeType }
 * 
 * @FileName AVA.java
 */
public class AVA implements ASN1Structure {

	/**
	 * This gives a fixed string type per attribute OID. OIDs not listed get PrintableString or
	 * UTF8String in toASN1(), depending on content.
	 */
	private static Hashtable attributeTypes = new Hashtable();

	static {
		attributeTypes.put(ObjectID.emailAddress, ASN1Type.IA5String);
		attributeTypes.put(ObjectID.uniqueIdentifier, ASN1Type.BitString);
		attributeTypes.put(ObjectID.country, ASN1Type.PrintableString);
		attributeTypes.put(ObjectID.organization, ASN1Type.UTF8String);
		attributeTypes.put(ObjectID.organizationalUnit, ASN1Type.UTF8String);
		attributeTypes.put(ObjectID.commonName, ASN1Type.UTF8String);
	}

	/** DN의 속성 타입 */
	private ObjectID attrType;

	/** DN의 속성 값 */
	private Object attrValue;

	/**
	 * This is set as a side effect of toASN1() for the last value checked.
	 */
	private boolean nonAsciiFound = false;

	/**
	 * 지정된 ASN.1 객체로부터 DN의 AVA 필드를 초기화하고 생성한다.
	 * 
	 * @param seq
	 *            초기화할 ASN.1 객체
	 * 
	 * @exception ASN1Exception
	 *                ASN.1형식 디코딩, AVA 형식 위반 또는 유효하지 않은 ASN.1객체
	 */
	public AVA(ASN1 seq) throws ASN1Exception {
		decode(seq);
	}

	/**
	 * AVA 필드의 X.501 속성 타입과 속성 값을 포함하는 AVA 객체를 생성한다.
	 * 
	 * @param type
	 *            AVA 속성 타입
	 * @param value
	 *            AVA 속성 값
	 * 
	 */
	public AVA(ObjectID type, Object value) {
		attrType = type;
		attrValue = value;
	}

	public void decode(ASN1 seq) throws ASN1Exception {
		attrType = (ObjectID) seq.getComponentAt(0);
		ASN1 c = seq.getComponentAt(1);
		// A uniqueIdentifier not sent as PrintableString has its content bytes DER-decoded. Bits
		// that are not DER are kept as they are.
		if (attrType.equals(ObjectID.uniqueIdentifier) && ! c.instanceOf(ASN1Type.PrintableString)) { // 해당 if문은 uid가
			// BITSTRING일 때
			// DER decode를
			// 한다.
			try {
				attrValue = DERCoder.decode((byte[]) c.getValue()).getValue();
			} catch (Exception e) {
				attrValue = c.getValue();
			}
		} else if (attrType.equals(ObjectID.id_VID)) {
			try {
				attrValue = new VirtualID(c);
			} catch (Exception e) {
				throw new ASN1Exception(e.toString());
			}
		} else if (attrType.equals(ObjectID.id_kiec_HashedIDNInfo)) {
			try {
				attrValue = c;
			} catch (Exception e) {
			}
		} else attrValue = c.getValue();
	}

	public ASN1 toASN1() {
		SEQUENCE seq = new SEQUENCE();
		seq.addComponent(attrType);

		// attrValue must be a VirtualID here.
		if (attrType.equals(ObjectID.id_VID)) {
			seq.addComponent(((VirtualID) attrValue).toASN1());
		} else if (attrType.equals(ObjectID.id_kiec_HashedIDNInfo)) {
			try {
				if (attrValue instanceof ASN1Structure) seq.addComponent(((ASN1Structure) attrValue).toASN1());
				else if (attrValue instanceof ASN1) {
					seq.addComponent((ASN1) attrValue);
				} else throw new InvalidParameterException(
						"id_kiec_HashedIDNInfo 생성중 오류발생 : Value instance는 ASN1Structure or ASN1 이어야 합니다.  ");
			} catch (ASN1Exception e) {
				throw new InvalidParameterException("id_kiec_HashedIDNInfo 생성중 오류발생 : " + e.toString());
			}
		} else {
			try {
				ASN1Type type = (ASN1Type) attributeTypes.get(attrType);

				if (type == null) { // 비ASCII 문자가 있으면 UTF8String, 없으면 PrintableString

					byte[] b = ((String) attrValue).getBytes("UTF8");
					int j = 0;
					// The loop stops at the first byte with the high bit set. An empty value has
					// no b[0] and ends in JetsErrorException.
					do {
						nonAsciiFound = (b[j] & 0x80) == 0x80;
						j++;
					} while (! nonAsciiFound && j < b.length);

					if (nonAsciiFound) {
						type = ASN1Type.UTF8String;

						// UTF-16에서 UTF-8로 변환
						char[] chars = ((String) attrValue).toCharArray();
						// Each char takes at most three bytes below; a surrogate pair takes four.
						byte[] buf = new byte[b.length * 3];
						int k = 0;
						for (int i = 0; i < chars.length; i++) {
							char ch = chars[i];
							// This is a hand-written UTF-8 encoding. For example, 'é' (U+00E9)
							// becomes C3 A9 and '가' (U+AC00) becomes EA B0 80.
							if (ch < 0x0080) {
								buf[k++] = (byte) ch;
							} else if (ch < 0x0800) {
								buf[k++] = (byte) ((ch >> 6 & 0x001F) | 0x00C0);
								buf[k++] = (byte) ((ch & 0x003F) | 0x0080);
							} else if (Character.isHighSurrogate(ch) && i + 1 < chars.length
									&& Character.isLowSurrogate(chars[i + 1])) {
								int cp = Character.toCodePoint(ch, chars[++i]);
								buf[k++] = (byte) ((cp >> 18 & 0x07) | 0xF0);
								buf[k++] = (byte) ((cp >> 12 & 0x3F) | 0x80);
								buf[k++] = (byte) ((cp >> 6 & 0x3F) | 0x80);
								buf[k++] = (byte) ((cp & 0x3F) | 0x80);
							} else {
								buf[k++] = (byte) ((ch >> 12 & 0x000F) | 0x00E0);
								buf[k++] = (byte) ((ch >> 6 & 0x003F) | 0x0080);
								buf[k++] = (byte) ((ch & 0x003F) | 0x0080);
							}
						}

						byte[] newbytes = new byte[k];
						System.arraycopy(buf, 0, newbytes, 0, k);
						attrValue = new String(newbytes, "UTF8");
					} else type = ASN1Type.PrintableString;
				}
				seq.addComponent(ASN1Type.create(type, attrValue));
			} catch (Exception e) {
				throw new JetsErrorException(e);
			}
		}
		return seq;
	}

	/**
	 * DN의 AVA 필드의 X.501 속성 타입을 얻는다.
	 * 
	 * @return X.501 속성 타입
	 */
	public ObjectID getType() {
		return attrType;
	}

	/**
	 * DN의 AVA 필드의 X.501 속성 값을 얻는다.
	 * 
	 * @return X.501 속성 값
	 */
	public Object getValue() {
		return attrValue;
	}

	/**
	 * 현재 DN의 AVA 문자열 표현의 해쉬 값을 얻는다.
	 * 
	 * @return 해시 값
	 */
	public int hashCode() {
		return toString().hashCode();
	}

	/**
	 * 지정된 객체가 현재 DN의 AVA 필드의 속성타입, 속성 값과 같은가를 검사한다.
	 * 
	 * @param obj
	 *            검사할 객체
	 * 
	 * @return 일치하면 true, 그렇지 않으면 false
	 */
	public boolean equals(Object obj) {
		// Type and value are compared, so attrType and attrValue must be non-null on this side.
		if (! (obj instanceof AVA)) return false;
		if (! attrType.equals(((AVA) obj).attrType)) return false;
		if (! attrValue.equals(((AVA) obj).attrValue)) return false;
		return true;
	}

	public String toString() {
		return toString(false);
	}
	/**
	 * 현재 DN의 AVA 필드의 Rfc1779형식의 문자열 객체를 얻는다.
	 * 
	 * @param useFullName
	 *            true이면 속성 타입의 전체 이름, false이면 짧은 이름 사용
	 * 
	 * @return Rfc1779형식으로 조합된 문자열
	 */
	public String toString(boolean useFullName) {
		StringBuffer sb = new StringBuffer();
		// true gives the full attribute name; false gives the short one.
		sb.append(useFullName ? attrType.getName() : attrType.getShortName());
		sb.append("=");
		sb.append(attrValue);
		return sb.toString();
	}
}
