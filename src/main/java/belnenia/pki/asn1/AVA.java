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
	private ObjectID t;

	/** DN의 속성 값 */
	private Object v;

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
		t = type;
		v = value;
	}

	public void decode(ASN1 seq) throws ASN1Exception {
		t = (ObjectID) seq.getComponentAt(0);
		ASN1 c = seq.getComponentAt(1);
		// A uniqueIdentifier not sent as PrintableString has its content bytes DER-decoded. Bits
		// that are not DER are kept as they are.
		if (t.equals(ObjectID.uniqueIdentifier) && ! c.instanceOf(ASN1Type.PrintableString)) { // 해당 if문은 uid가
			// BITSTRING일 때
			// DER decode를
			// 한다.
			try {
				v = DERCoder.decode((byte[]) c.getValue()).getValue();
			} catch (Exception e) {
				v = c.getValue();
			}
		} else if (t.equals(ObjectID.id_VID)) {
			try {
				v = new VirtualID(c);
			} catch (Exception e) {
				throw new ASN1Exception(e.toString());
			}
		} else if (t.equals(ObjectID.id_kiec_HashedIDNInfo)) {
			try {
				v = c;
			} catch (Exception e) {
			}
		} else v = c.getValue();
	}

	public ASN1 toASN1() {
		SEQUENCE seq = new SEQUENCE();
		seq.addComponent(t);

		// v must be a VirtualID here.
		if (t.equals(ObjectID.id_VID)) {
			seq.addComponent(((VirtualID) v).toASN1());
		} else if (t.equals(ObjectID.id_kiec_HashedIDNInfo)) {
			try {
				if (v instanceof ASN1Structure) seq.addComponent(((ASN1Structure) v).toASN1());
				else if (v instanceof ASN1) {
					ASN1 asn1 = (ASN1) v;
					seq.addComponent(asn1);
				} else throw new InvalidParameterException(
						"id_kiec_HashedIDNInfo 생성중 오류발생 : Value instance는 ASN1Structure or ASN1 이어야 합니다.  ");
			} catch (ASN1Exception e) {
				throw new InvalidParameterException("id_kiec_HashedIDNInfo 생성중 오류발생 : " + e.toString());
			}
		} else {
			try {
				ASN1Type type = (ASN1Type) attributeTypes.get(t);

				if (type == null) { // 비ASCII 문자가 있으면 UTF8String, 없으면 PrintableString

					byte[] b = ((String) v).getBytes("UTF8");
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
						char[] c2 = ((String) v).toCharArray();
						// Each char takes at most three bytes below; a surrogate pair takes four.
						byte[] buf = new byte[b.length * 3];
						int k = 0;
						for (int i = 0; i < c2.length; i++) {
							char c1 = c2[i];
							// This is a hand-written UTF-8 encoding. For example, 'é' (U+00E9)
							// becomes C3 A9 and '가' (U+AC00) becomes EA B0 80.
							if (c1 < 0x0080) {
								buf[k++] = (byte) c1;
							} else if (c1 < 0x0800) {
								buf[k++] = (byte) ((c1 >> 6 & 0x001F) | 0x00C0);
								buf[k++] = (byte) ((c1 & 0x003F) | 0x0080);
							} else if (Character.isHighSurrogate(c1) && i + 1 < c2.length
									&& Character.isLowSurrogate(c2[i + 1])) {
								int cp = Character.toCodePoint(c1, c2[++i]);
								buf[k++] = (byte) ((cp >> 18 & 0x07) | 0xF0);
								buf[k++] = (byte) ((cp >> 12 & 0x3F) | 0x80);
								buf[k++] = (byte) ((cp >> 6 & 0x3F) | 0x80);
								buf[k++] = (byte) ((cp & 0x3F) | 0x80);
							} else {
								buf[k++] = (byte) ((c1 >> 12 & 0x000F) | 0x00E0);
								buf[k++] = (byte) ((c1 >> 6 & 0x003F) | 0x0080);
								buf[k++] = (byte) ((c1 & 0x003F) | 0x0080);
							}
						}

						byte[] newbytes = new byte[k];
						System.arraycopy(buf, 0, newbytes, 0, k);
						v = new String(newbytes, "UTF8");
					} else type = ASN1Type.PrintableString;
				}
				seq.addComponent(ASN1Type.create(type, v));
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
		return t;
	}

	/**
	 * DN의 AVA 필드의 X.501 속성 값을 얻는다.
	 * 
	 * @return X.501 속성 값
	 */
	public Object getValue() {
		return v;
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
		// Type and value are compared, so t and v must be non-null on this side.
		if (! (obj instanceof AVA)) return false;
		if (! t.equals(((AVA) obj).t)) return false;
		if (! v.equals(((AVA) obj).v)) return false;
		return true;
	}

	public String toString() {
		return toString(false);
	}
	/**
	 * 현재 DN의 AVA 필드의 Rfc1779형식의 문자열 객체를 얻는다.
	 * 
	 * @param useAttrValue
	 *            true이면 속성 타입의 전체 이름, false이면 짧은 이름 사용
	 * 
	 * @return Rfc1779형식으로 조합된 문자열
	 */
	public String toString(boolean useAttrValue) {
		StringBuffer sb = new StringBuffer();
		// true gives the full attribute name; false gives the short one.
		sb.append(useAttrValue ? t.getName() : t.getShortName());
		sb.append("=");
		sb.append(v);
		return sb.toString();
	}
}
