package belnenia.pki.asn1;

import java.lang.reflect.Constructor;
import java.util.Hashtable;

/**
 * ASN.1 타입별로 값 객체 클래스를 등록하고, 등록된 클래스로 객체를 만든다.
 */
class ASN1Register {

	/** 기반 클래스 -> (ASN.1 타입 -> 구현 클래스) */
	private Hashtable tables = new Hashtable();

	void register(Class base, ASN1Type type, Class cls) {
		Hashtable table = (Hashtable) tables.get(base);
		if (table == null) {
			table = new Hashtable();
			tables.put(base, table);
		}
		table.put(type, cls);
	}

	/**
	 * 등록된 클래스의 인자 없는 생성자로 객체를 만든다.
	 * 
	 * @param strict
	 *            true이면 등록되지 않은 타입에 대해 InstantiationException을 던지고, false이면
	 *            {@link ASN1Type#Unknown}에 등록된 클래스로 만든다.
	 */
	Object create(Class base, ASN1Type type, boolean strict) throws InstantiationException {
		Hashtable table = (Hashtable) tables.get(base);
		Class cls = (table == null) ? null : (Class) table.get(type);
		if (cls == null && !strict && table != null)
			cls = (Class) table.get(ASN1Type.Unknown);
		if (cls == null)
			throw new InstantiationException("\ub4f1\ub85d\ub418\uc9c0 \uc54a\uc740 ASN.1 \ud0c0\uc785\uc785\ub2c8\ub2e4: " + type);

		try {
			Constructor c = cls.getDeclaredConstructor();
			c.setAccessible(true);
			return c.newInstance();
		} catch (Exception e) {
			InstantiationException ie = new InstantiationException(e.toString());
			ie.initCause(e);
			throw ie;
		}
	}
}
