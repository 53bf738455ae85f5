/*
 * Describes ASN.1 types by tag number, display name and tag class, and acts as the factory that
 * turns such a descriptor into an ASN.1 value object. Class initialization loads each
 * implementation class by its fully qualified name and records the pair in one shared
 * ASN1Register, keyed under the ASN1 base class. The create methods later ask that registry for an
 * instance. Every context-specific type is served by a single registered template, and the
 * requested tag number is copied onto the new object afterwards. Equality and hashing look only at
 * tag number and tag class, so the name never affects comparisons.
 */
package belnenia.pki.asn1;

public class ASN1Type implements Cloneable, ASN1Constant {
	// 유니버셜 클래스 태그

	public static final ASN1Type Unknown = new ASN1Type(0x00, "UNKNOWN", 0);

	public static final ASN1Type Boolean = new ASN1Type(1, "BOOLEAN", 0);

	public static final ASN1Type Integer = new ASN1Type(2, "INTEGER", 0);

	public static final ASN1Type BitString = new ASN1Type(3, "BIT STRING", 0);

	public static final ASN1Type OctetString = new ASN1Type(4, "OCTET STRING", 0);

	public static final ASN1Type Null = new ASN1Type(5, "NULL", 0);

	public static final ASN1Type OID = new ASN1Type(6, "OBJECT IDENTIFIER", 0);

	public static final ASN1Type Enumerated = new ASN1Type(10, "ENUMERATED", 0);

	public static final ASN1Type Sequence = new ASN1Type(16, "SEQUENCE", 0);

	public static final ASN1Type Set = new ASN1Type(17, "SET", 0);

	// String 씨리즈
	public static final ASN1Type UTF8String = new ASN1Type(12, "UTF8String", 0);

	public static final ASN1Type NumericString = new ASN1Type(18, "NumericString", 0);

	public static final ASN1Type PrintableString = new ASN1Type(19, "PrintableString", 0);

	public static final ASN1Type T61String = new ASN1Type(20, "T61String", 0);

	public static final ASN1Type IA5String = new ASN1Type(22, "IA5String", 0);

	public static final ASN1Type UTCTime = new ASN1Type(23, "UTCTime", 0);

	public static final ASN1Type GeneralizedTime = new ASN1Type(24, "GeneralizedTime", 0);

	public static final ASN1Type VisibleString = new ASN1Type(26, "VisibleString", 0);

	public static final ASN1Type GeneralString = new ASN1Type(27, "GeneralString", 0);

	public static final ASN1Type MSString = new ASN1Type(28, "MSString", 0);

	public static final ASN1Type BMPString = new ASN1Type(30, "BMPString", 0);

	/**
	 * Shares tag 30 with BMPString, so equals and hashCode treat the two constants as the same
	 * type even though their names differ; only this one is registered below.
	 */
	public static final ASN1Type UniString = new ASN1Type(30, "UNIString", 0);

	// 컨텍스트 특정 테그
	public static final ASN1Type ConSpec = new ASN1Type(128, "CONTEXT-SPECIFIC",
			CONTEXT_SPECIFIC);
	/**
	 * Registered in place of ConSpec so that context-specific values of every tag number come from
	 * one registry entry; tag 0 is only the key, and create replaces it with the requested number.
	 */
	private static final ASN1Type contextSpecificTemplate = new ASN1Type(0, "CONTEXT-SPECIFIC",
			CONTEXT_SPECIFIC);

	private static Class asn1Class = null;
	/**
	 * asn1Class is still null while this initializer runs, so the base class is always loaded
	 * through getCls; the result is passed to every registry call.
	 */
	private static final Class asn1ClassRef = (asn1Class != null) ? asn1Class : (asn1Class = getCls("belnenia.pki.asn1.ASN1"));

	/**
	 * Must stay declared before the static block, because static initializers run in textual order
	 * and register would otherwise meet a null registry.
	 */
	private static final ASN1Register registry = new ASN1Register();

	private static Class bitStringClass;

	private static Class booleanClass;

	private static Class objectIdClass;

	private static Class enumeratedClass;

	private static Class ia5StringClass;

	private static Class integerClass;

	private static Class nullClass;

	private static Class octetStringClass;

	private static Class numericStringClass;

	private static Class printableStringClass;

	private static Class utf8StringClass;

	private static Class msStringClass;

	private static Class t61StringClass;

	private static Class generalStringClass;

	private static Class uniStringClass;

	private static Class utcTimeClass;

	private static Class generalizedTimeClass;

	private static Class visibleStringClass;

	private static Class sequenceClass;

	private static Class setClass;

	private static Class conSpecClass;

	private static Class unknownClass;

	static {
		// The cache fields above have no initializers, so each conditional always loads its class
		// here; a missing class aborts initialization of ASN1Type through getCls.
		Class cls;
		cls = (bitStringClass != null) ? bitStringClass
				: (bitStringClass = getCls("belnenia.pki.asn1.BitString"));
		register(BitString, cls);

		cls = (booleanClass != null) ? booleanClass
				: (booleanClass = getCls("belnenia.pki.asn1.BOOLEAN"));
		register(Boolean, cls);

		cls = (objectIdClass != null) ? objectIdClass
				: (objectIdClass = getCls("belnenia.pki.asn1.ObjectID"));
		register(OID, cls);

		cls = (enumeratedClass != null) ? enumeratedClass
				: (enumeratedClass = getCls("belnenia.pki.asn1.ENUMERATED"));
		register(Enumerated, cls);

		cls = (ia5StringClass != null) ? ia5StringClass
				: (ia5StringClass = getCls("belnenia.pki.asn1.IA5String"));
		register(IA5String, cls);

		cls = (integerClass != null) ? integerClass
				: (integerClass = getCls("belnenia.pki.asn1.INTEGER"));
		register(Integer, cls);

		cls = (nullClass != null) ? nullClass : (nullClass = getCls("belnenia.pki.asn1.NULL"));
		register(Null, cls);

		cls = (octetStringClass != null) ? octetStringClass
				: (octetStringClass = getCls("belnenia.pki.asn1.OctetString"));
		register(OctetString, cls);

		cls = (numericStringClass != null) ? numericStringClass
				: (numericStringClass = getCls("belnenia.pki.asn1.NumericString"));
		register(NumericString, cls);

		cls = (printableStringClass != null) ? printableStringClass
				: (printableStringClass = getCls("belnenia.pki.asn1.PrintableString"));
		register(PrintableString, cls);

		cls = (utf8StringClass != null) ? utf8StringClass
				: (utf8StringClass = getCls("belnenia.pki.asn1.UTF8String"));
		register(UTF8String, cls);

		cls = (msStringClass != null) ? msStringClass
				: (msStringClass = getCls("belnenia.pki.asn1.MSString"));
		register(MSString, cls);

		cls = (t61StringClass != null) ? t61StringClass
				: (t61StringClass = getCls("belnenia.pki.asn1.T61String"));
		register(T61String, cls);

		cls = (generalStringClass != null) ? generalStringClass
				: (generalStringClass = getCls("belnenia.pki.asn1.GeneralString"));
		register(GeneralString, cls);

		cls = (uniStringClass != null) ? uniStringClass
				: (uniStringClass = getCls("belnenia.pki.asn1.UNIString"));
		register(UniString, cls);

		cls = (utcTimeClass != null) ? utcTimeClass
				: (utcTimeClass = getCls("belnenia.pki.asn1.UTCTime"));
		register(UTCTime, cls);

		cls = (generalizedTimeClass != null) ? generalizedTimeClass
				: (generalizedTimeClass = getCls("belnenia.pki.asn1.GeneralizedTime"));
		register(GeneralizedTime, cls);

		cls = (visibleStringClass != null) ? visibleStringClass
				: (visibleStringClass = getCls("belnenia.pki.asn1.VisibleString"));
		register(VisibleString, cls);

		cls = (sequenceClass != null) ? sequenceClass
				: (sequenceClass = getCls("belnenia.pki.asn1.SEQUENCE"));
		register(Sequence, cls);

		cls = (setClass != null) ? setClass : (setClass = getCls("belnenia.pki.asn1.SET"));
		register(Set, cls);

		cls = (conSpecClass != null) ? conSpecClass
				: (conSpecClass = getCls("belnenia.pki.asn1.ConSpec"));
		// The public ConSpec constant (tag 128) is not registered; create routes every
		// context-specific type through this template instead.
		register(contextSpecificTemplate, cls);

		cls = (unknownClass != null) ? unknownClass
				: (unknownClass = getCls("belnenia.pki.asn1.UNKNOWN"));
		register(Unknown, cls);
	}

	/**
	 * ASN.1 객체를 지정된 ASN.1 타입의 값을 기본값으로 포함하도록 생성한다.
	 * 
	 * @param type
	 *            ASN.1 타입
	 * 
	 * @throws InstantiationException
	 *             ASN.1 객체 생성에 실패한 경우
	 * @return ASN.1 객체
	 */
	static ASN1 create(ASN1Type type) throws InstantiationException {
		// A null type yields a NULL object rather than an exception.
		if (type == null) type = Null;

		ASN1 asn = null;

		// For example, a context-specific type with tag 3 is created from the template entry (tag
		// 0), and then its TYPE tag number is set to 3; a universal type such as Sequence is
		// looked up directly by its own descriptor.
		if (type.TagClass == CONTEXT_SPECIFIC) {
			asn = (ASN1) registry.create(asn1ClassRef, contextSpecificTemplate, false);
			asn.TYPE.TagNo = type.TagNo;
		} else asn = (ASN1) registry.create(asn1ClassRef, type, false);

		return asn;
	}

	/**
	 * 지정된 ASN.1 타입, 데이터 타입으로 구성된 ASN.1 객체를 생성한다.
	 * 
	 * @param type
	 *            ASN.1 타입
	 * @param data
	 *            ASN.1 객체 초기값
	 * 
	 * @exception InstantiationException
	 *                ASN.1 객체 생성에 실패한 경우
	 * @return 초기값을 포함하는 ASN.1 객체
	 */
	static ASN1 create(ASN1Type type, Object data) throws InstantiationException {
		// Builds the empty object first, then hands data to setValue, so the value types accepted
		// here depend on the class that was created.
		ASN1 asn = create(type);
		asn.setValue(data);
		return asn;
	}

	static void register(ASN1Type type, Class cls) {
		registry.register(asn1ClassRef, type, cls);
	}

	private static Class getCls(String clsname) {
		try {
			return Class.forName(clsname);
		} catch (ClassNotFoundException e) {
			// Rethrows as an Error so that the failure can leave the static initializer; class
			// initialization of ASN1Type then fails.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/** ASN.1 타입 태그 번호 */
	protected int TagNo;

	/** ASN.1 타입명 */
	protected String TypeName;

	/** ASN.1 타입 태그 클래스 */
	protected int TagClass;

	/**
	 * 지정된 이름, 태그 번호, 태그 클래스로 구성된 ASN.1 타입을 생성한다.
	 * 
	 * @param number
	 *            ASN.1 타입 태그 번호
	 * @param name
	 *            ASN.1 타입 이름
	 * @param clazz
	 *            ASN.1 클래스
	 */
	public ASN1Type(int number, String name, int clazz) {
		TagNo = number;
		TypeName = name;
		TagClass = clazz;
	}

	/**
	 * 현재 ASN.1타입명을 얻는다.
	 * 
	 * @return ASN.1 타입명
	 */
	public String getName() {
		return TypeName;
	}

	/**
	 * 현재 ASN.1 타입의 태그 번호를 얻는다.
	 * 
	 * @return ASN.1 태그 번호
	 */
	public int getTagNumber() {
		return TagNo;
	}

	/**
	 * 현재 ASN.1 타입의 태그 클래스를 얻는다.
	 * 
	 * @return ASN.1 태그 클래스
	 */
	public int getTagClass() {
		return TagClass;
	}

	@Override
	public boolean equals(Object obj) {
		// The type name is ignored, so BMPString equals UniString and a clone equals its source.
		if (!(obj instanceof ASN1Type)) return false;
		ASN1Type type = (ASN1Type) obj;
		return TagNo == type.TagNo && TagClass == type.TagClass;
	}

	@Override
	public int hashCode() {
		// Equal types always get equal hashes because only the two compared fields are used; a
		// universal type hashes to its tag number (Sequence gives 16), and the tag class is
		// shifted to start at bit 24.
		return TagNo | (TagClass << 24);
	}

	@Override
	public Object clone() {
		// Builds a fresh instance instead of calling Object.clone, so no
		// CloneNotSupportedException can arise; the name String is shared, and Strings are
		// immutable.
		return new ASN1Type(TagNo, TypeName, TagClass);
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		// Any tag class other than APPLICATION, CONTEXT_SPECIFIC or PRIVATE is printed as
		// UNIVERSAL.
		buf.append("ASN.1 ");
		// ASN.1 클래스
		if (TagClass == APPLICATION) buf.append("APPLICATION");
		else if (TagClass == CONTEXT_SPECIFIC) buf.append("CONTEXT-SPECIFIC");
		else if (TagClass == PRIVATE) buf.append("PRIVATE");
		else buf.append("UNIVERSAL");

		// For example, Sequence prints as "ASN.1 UNIVERSAL 클래스 [타입명 = SEQUENCE | 태그 번호 = 16]".
		buf.append(" 클래스 [타입명 = " + TypeName + " | 태그 번호 = " + TagNo + "]");
		return buf.toString();
	}
}
