package belnenia.pki.asn1;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;

/**
 * ASN.1 SEQUENCE (SEQUENCE OF 포함)
 */
public class SEQUENCE extends Constructed {

	public SEQUENCE() {
		TYPE = ASN1Type.Sequence;
	}

	/**
	 * SEQUENCE OF 또는 SET OF의 각 요소를 지정된 클래스의 객체로 복호화하여 그 클래스의 배열로 돌려준다. 클래스는 ASN1을 받는 생성자를
	 * 갖거나, 인자 없는 생성자를 가진 {@link ASN1Structure}이어야 한다.
	 */
	public static Object parse(ASN1 asn, Class cls) throws ASN1Exception {
		int n = asn.countComponents();
		Object result = Array.newInstance(cls, n);
		try {
			Constructor byAsn1 = null;
			try {
				byAsn1 = cls.getConstructor(new Class[] { ASN1.class });
			} catch (NoSuchMethodException e) {
			}
			for (int i = 0; i < n; i++) {
				Object o;
				if (byAsn1 != null)
					o = byAsn1.newInstance(new Object[] { asn.getComponentAt(i) });
				else {
					o = cls.getDeclaredConstructor().newInstance();
					((ASN1Structure) o).decode(asn.getComponentAt(i));
				}
				Array.set(result, i, o);
			}
		} catch (java.lang.reflect.InvocationTargetException e) {
			throw new ASN1Exception(e.getTargetException().toString());
		} catch (ASN1Exception e) {
			throw e;
		} catch (Exception e) {
			throw new ASN1Exception(e.toString());
		}
		return result;
	}
}
