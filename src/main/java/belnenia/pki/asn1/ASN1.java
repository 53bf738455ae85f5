package belnenia.pki.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * 모든 ASN.1 값 객체의 상위 클래스. 하위 클래스는 내용 옥텟만 부호화(encode)하고 복호화(decode)한다. 태그와 길이는
 * {@link DERCoder}가 처리한다.
 */
public abstract class ASN1 implements Cloneable, ASN1Constant {

	/** 현재 객체의 ASN.1 타입 */
	protected ASN1Type TYPE;

	/** 부호화 직전에 호출할 notifier와 flag의 쌍 */
	private Vector notifiers;

	protected ASN1() {
	}

	/**
	 * 구성형 객체의 i번째 요소를 얻는다. 기본형 객체는 요소가 없다.
	 */
	public ASN1 getComponentAt(int i) throws ASN1Exception {
		throw new ASN1Exception(TYPE.getName() + " \ud0c0\uc785\uc740 \uad6c\uc131 \uc694\uc18c\uac00 \uc5c6\uc2b5\ub2c8\ub2e4.");
	}

	public int countComponents() {
		return 0;
	}

	public ASN1Type getAsn1Type() {
		return TYPE;
	}

	public abstract Object getValue();

	public abstract void setValue(Object o);

	/**
	 * 현재 객체가 지정된 타입인지 검사한다. {@link ASN1Type#ConSpec}은 태그 번호에 관계없이 모든 CONTEXT-SPECIFIC
	 * 태그와 일치한다.
	 */
	public boolean instanceOf(ASN1Type type) {
		if (type.equals(ASN1Type.ConSpec))
			return TYPE.TagClass == CONTEXT_SPECIFIC;
		return TYPE.equals(type);
	}

	/**
	 * 현재 객체가 DER 부호화될 때마다, 내용을 쓰기 직전에 notifier.callNotified(this, flag)를 호출한다.
	 */
	public void addNotifier(ASN1Notifier notifier, int flag) {
		if (notifiers == null)
			notifiers = new Vector();
		notifiers.addElement(new Object[] { notifier, Integer.valueOf(flag) });
	}

	/**
	 * 내용 옥텟을 출력한다.
	 */
	protected abstract void encode(OutputStream os) throws IOException;

	/**
	 * 길이 len인 내용 옥텟을 읽는다. 구성형 타입은 무한 길이(-1)일 때 끝 표시까지 읽는다.
	 */
	protected abstract void decode(InputStream is, int len) throws IOException, ASN1Exception;

	/** 식별자 옥텟에 구성형 비트를 설정할지 여부 */
	boolean isConstructed() {
		return false;
	}

	/** 복호화할 때 식별자 옥텟의 구성형 비트를 전달받는다. */
	void setConstructed(boolean constructed) {
	}

	/** 내용 옥텟을 출력한다. 구성형 타입은 요소마다 notifier를 호출하며 부호화한다. */
	void encodeContents(OutputStream os) throws IOException, ASN1Exception {
		encode(os);
	}

	/** encodeContents()로 내용을 쓰는 타입의 encode() 구현 */
	void encodeContentsOrFail(OutputStream os) throws IOException {
		try {
			encodeContents(os);
		} catch (ASN1Exception e) {
			throw new IOException(e.toString());
		}
	}

	void fireNotifiers() throws ASN1Exception {
		if (notifiers == null)
			return;
		for (int i = 0; i < notifiers.size(); i++) {
			Object[] n = (Object[]) notifiers.elementAt(i);
			((ASN1Notifier) n[0]).callNotified(this, ((Integer) n[1]).intValue());
		}
	}

	/** 태그, 길이, 내용 옥텟을 DER로 출력한다. */
	void writeDER(OutputStream os) throws IOException, ASN1Exception {
		fireNotifiers();
		ByteArrayOutputStream contents = new ByteArrayOutputStream();
		encodeContents(contents);
		DERCoder.writeHeader(os, TYPE, isConstructed(), contents.size());
		contents.writeTo(os);
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	public String toString() {
		return TYPE.getName() + ": ";
	}
}
