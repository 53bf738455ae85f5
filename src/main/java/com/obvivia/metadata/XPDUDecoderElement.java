/*
 * Holds one tag entry: a tag string, an optional namespace, and a qualified name. The name string
 * is loaded as a Java class on first request.
 */
package com.obvivia.metadata;

public class XPDUDecoderElement {
	protected Class mClass;
	protected String mTag;
	protected XNamespace mNamespace;
	protected QName mName;

	public XPDUDecoderElement(String tag, QName name) {
		this(tag, null, name);
	}

	public XPDUDecoderElement(String tag, XNamespace ns, QName name) {
		mTag = tag;
		mNamespace = ns;
		mName = name;
	}

	public String getTag() {
		return mTag;
	}

	public XNamespace getNamespace() {
		return mNamespace;
	}

	public String getName() {
		return mName.getName();
	}

	public Class getJavaClass() throws ClassNotFoundException {
		// The loaded class is cached in mClass, so only the first call loads it.
		if (mClass == null) {
			// Uses the thread context class loader when TypeInfo asks for it; otherwise
			// Class.forName uses the caller's loader.
			if (TypeInfo.isUseThreadContextClassLoader()) {
				mClass = Class
						.forName(getName(), true, Thread.currentThread()
								.getContextClassLoader());
			} else {
				mClass = Class.forName(getName());
			}
		}
		return mClass;
	}
}
