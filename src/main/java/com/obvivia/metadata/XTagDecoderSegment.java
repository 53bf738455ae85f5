package com.obvivia.metadata;

/**
 * XTagDecoder is used for searching field index during the XML parsing.
 */
public class XTagDecoderSegment extends XTagDecoder {
	protected XNamespace mNamespace = null;
	protected XTagDecoderElement[] mElements = null;

	/*
	 * Constructor for a single element
	 */
	public XTagDecoderSegment(XNamespace ns, XTagDecoderElement elem) {
		mNamespace = ns;
		mElements = new XTagDecoderElement[1];
		mElements[0] = elem;
	}

	/*
	 * Constructor for several elements
	 */
	public XTagDecoderSegment(XNamespace ns, XTagDecoderElement[] elements) {
		mNamespace = ns;
		mElements = elements;
	}

	/*
	 * Return the index of the field which matches given namespace and tag:
	 * -1 if no such field is in this segment, -2 if the namespace differs
	 * from the segment's namespace.
	 */
	public int getFieldIndex(XNamespace namespace, String xmlTag) {
		int i;

		// The namespace is checked first and by identity. A mismatch gives -2 even for a null tag,
		// so callers can tell a wrong segment from a missing field (-1).
		if (namespace != mNamespace) {
			return -2;
		}

		if ((xmlTag == null) || (mElements == null)) {
			return -1;
		}
		for (i = 0; i < mElements.length; i++) {
			if (xmlTag.equals(mElements[i].getTag())) {
				return mElements[i].getIndex();
			}
		}
		return -1;
	}

}
