package belnenia.pki.asn1;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import belnenia.pki.util.JetsUtil;

/**
 * CONTEXT-SPECIFIC 태그 [n]이 붙은 값.
 * 
 * 만들 때는 감쌀 객체와 태그 방식을 지정한다. 명시적(explicit) 태그는 객체의 DER 전체를 구성형 [n] 안에 담고, 암시적(implicit)
 * 태그는 객체의 태그만 [n]으로 바꾼다.
 * 
 * 복호화한 값은 내용 옥텟을 보관한다. {@link #getValue()}는 구성형이면 첫 요소(명시적 태그의 내부 객체)를, 기본형이면 내용
 * 옥텟(byte[])을 돌려준다. 암시적 태그가 붙은 값은 {@link #setImplicitTag(ASN1Type)}로 원래 타입을 알려 주면 그 타입의
 * 객체로 읽는다.
 */
public class ConSpec extends ASN1 {

	/** 감싼 객체 (만든 값이거나 setImplicitTag로 읽은 값) */
	private ASN1 inner;

	/** inner가 암시적 태그로 부호화되는지 여부 */
	private boolean implicit;

	/** 복호화한 내용 옥텟. 만든 값이면 null */
	private byte[] content;

	/** 복호화한 값이 구성형인지 여부 */
	private boolean constructed;

	/** 복호화한 구성형 값의 요소들 */
	private Vector components;

	ConSpec() {
		// 태그 번호는 ASN1Type.create가 이 객체만의 타입에 설정한다.
		TYPE = new ASN1Type(0, "CONTEXT-SPECIFIC", CONTEXT_SPECIFIC);
	}

	/**
	 * 명시적 태그 [tag]로 객체를 감싼다.
	 */
	public ConSpec(int tag, ASN1 asn) {
		this(tag, asn, false);
	}

	/**
	 * @param implicit
	 *            true이면 암시적 태그, false이면 명시적 태그
	 */
	public ConSpec(int tag, ASN1 asn, boolean implicit) {
		this();
		TYPE.TagNo = tag;
		this.inner = asn;
		this.implicit = implicit;
	}

	/**
	 * 복호화한 암시적 태그 값의 원래 타입을 지정한다. 이후 {@link #getValue()}는 그 타입으로 읽은 객체를 돌려준다. 만든 값에는
	 * 영향이 없다.
	 */
	public void setImplicitTag(ASN1Type type) throws ASN1Exception {
		if (content == null)
			return;
		try {
			ASN1 asn = ASN1Type.create(type);
			asn.setConstructed(constructed);
			DERCoder.decodeBody(asn, constructed, new ByteArrayInputStream(content), content.length);
			inner = asn;
			implicit = true;
		} catch (InstantiationException e) {
			throw new ASN1Exception(e.toString());
		} catch (IOException e) {
			throw new ASN1Exception(e.toString());
		}
	}

	public Object getValue() {
		if (inner != null)
			return inner;
		if (content == null)
			return null;
		if (constructed)
			return components.isEmpty() ? null : components.elementAt(0);
		return content;
	}

	/**
	 * ASN.1 객체이면 명시적 태그로 감싸고, byte[]이면 기본형 내용 옥텟으로 설정한다.
	 */
	public void setValue(Object o) {
		content = null;
		components = null;
		if (o instanceof byte[]) {
			content = (byte[]) o;
			constructed = false;
			inner = null;
		} else {
			inner = (ASN1) o;
			implicit = false;
		}
	}

	public ASN1 getComponentAt(int i) throws ASN1Exception {
		if (content == null) {
			if (implicit)
				return inner.getComponentAt(i);
			if (i == 0 && inner != null)
				return inner;
		} else if (constructed && i >= 0 && i < components.size())
			return (ASN1) components.elementAt(i);
		throw new ASN1Exception("[" + TYPE.TagNo + "]\uc5d0 " + i + "\ubc88\uc9f8 \uc694\uc18c\uac00 \uc5c6\uc2b5\ub2c8\ub2e4.");
	}

	public int countComponents() {
		if (content == null)
			return implicit ? inner.countComponents() : (inner == null ? 0 : 1);
		return constructed ? components.size() : 0;
	}

	boolean isConstructed() {
		if (content != null)
			return constructed;
		return !implicit || inner.isConstructed();
	}

	void setConstructed(boolean constructed) {
		this.constructed = constructed;
	}

	void encodeContents(OutputStream os) throws IOException, ASN1Exception {
		if (content != null) {
			if (!constructed)
				os.write(content);
			else
				for (int i = 0; i < components.size(); i++)
					((ASN1) components.elementAt(i)).writeDER(os);
		} else if (implicit) {
			inner.fireNotifiers();
			inner.encodeContents(os);
		} else
			inner.writeDER(os);
	}

	protected void encode(OutputStream os) throws IOException {
		encodeContentsOrFail(os);
	}

	protected void decode(InputStream is, int len) throws IOException, ASN1Exception {
		inner = null;
		implicit = false;
		if (!constructed) {
			content = new byte[len];
			JetsUtil.fillArray(content, is);
			return;
		}
		components = new Vector();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ASN1 c;
		while ((c = DERCoder.readElement(is)) != null) {
			components.addElement(c);
			c.writeDER(bos);
		}
		content = bos.toByteArray();
	}

	public String toString() {
		return "[" + TYPE.TagNo + "] " + (inner != null ? inner.toString() : "");
	}
}
