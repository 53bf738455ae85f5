/*
 * Maps an XML tag and namespace to a field index through two tables. The matching tag entry gives
 * a position in mNamespaces, and that entry supplies both the namespace to compare and the index
 * returned.
 */
package com.obvivia.metadata;

public class XQualifiedTagDecoder extends XTagDecoder {
	protected XTagDecoderElement[] mElements = null;
	protected XQualifiedTagDecoderElement[] mNamespaces = null;

	public XQualifiedTagDecoder(XTagDecoderElement[] elements,
			XQualifiedTagDecoderElement[] namespaces) {
		mElements = elements;
		mNamespaces = namespaces;
	}

	public int getFieldIndex(XNamespace namespace, String xmlTag) {
		int i;
		int confineIndex;

		if ((mElements == null) || (xmlTag == null)) {
			return -1;
		}
		// A tag match in another namespace does not stop the scan, so one tag can be listed under
		// several namespaces. Namespaces are compared by reference, and -1 means no match.
		for (i = 0; i < mElements.length; i++) {
			if (xmlTag.equals(mElements[i].getTag())) {
				confineIndex = mElements[i].getIndex();
				if ((mNamespaces[confineIndex].getNamespace() == namespace)
						|| (namespace == mNamespaces[confineIndex]
								.getNamespace())) {
					return mNamespaces[confineIndex].getIndex();
				}
			}
		}
		return -1;
	}
}
