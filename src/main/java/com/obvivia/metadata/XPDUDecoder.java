package com.obvivia.metadata;

import com.obvivia.asn1.AbstractData;

/**
 * This class contains the necessary meta data about Java classes that are
 * generated from Tagged(Confined) ASN.1 constructs to associate the proper Java
 * type with a PDU tag.
 */
public class XPDUDecoder {
	/**
	 * Elements are searched in array order, and the first one whose tag and namespace both match
	 * wins. A later duplicate is never returned.
	 */
	protected XPDUDecoderElement[] mElements;

	/**
	 * The array is stored as given, not copied, so its order decides which duplicate is found.
	 */
	public XPDUDecoder(XPDUDecoderElement[] elements) {
		mElements = elements;
	}

	/**
	 * 
	 * Helper method to get the javaclass name having a partivcular tag. This
	 * method looks for PDU entry having given tag.
	 * 
	 * @param tag
	 *            tag value can be Integer in string form or it can be
	 *            Absolute/relative Oid in dotted form or it can be global name
	 * @return Class associated with givent tag
	 * @throws ClassNotFoundException
	 */
	public Class getJavaClass(String tag) throws ClassNotFoundException {
		// Only elements built without a namespace match here, because the namespace is compared
		// with == against null.
		return getJavaClass(tag, null);
	}

	/**
	 * 
	 * Helper method to get the javaclass name having a partivcular tag. This
	 * method looks for PDU entry having given tag and belonging to given
	 * namespace.
	 * 
	 * @param tag
	 *            tag value can be Integer in string form or it can be
	 *            Absolute/relative Oid in dotted form or it can be global name
	 * @param namespace
	 *            the namespace
	 * @return Class associated with givent tag
	 * @throws ClassNotFoundException
	 */
	public Class getJavaClass(String tag, XNamespace namespace)
			throws ClassNotFoundException {
		int i;
		// Tags are compared with equals, but namespaces by identity. The caller must pass the same
		// XNamespace instance the element was built with. A null tag matches nothing.
		for (i = 0; i < mElements.length; i++) {
			if ((mElements[i].getTag().equals(tag))
					&& (mElements[i].getNamespace() == namespace)) {
				return mElements[i].getJavaClass();
			}
		}
		// No match gives null rather than ClassNotFoundException. The exception comes only from
		// loading the class of a matched element.
		return null;
	}

	/**
	 * 
	 * Helper method to get the javaclass name having a partivcular tag. This
	 * method looks for PDU entry having given tag.
	 * 
	 * @param tag
	 *            tag value can be Integer in string form or it can be
	 *            Absolute/relative Oid in dotted form or it can be global name
	 * @return Java class name associated with given tag
	 */
	public String getClassName(String tag) {
		return getClassName(tag, null);
	}

	/**
	 * 
	 * Helper method to get the javaclass name having a partivcular tag and
	 * namespace. This method looks for PDU entry having given tag and belongs
	 * to given namespace.
	 * 
	 * @param tag
	 *            tag value can be Integer in string form or it can be
	 *            Absolute/relative Oid in dotted form or it can be global name
	 * @param namespace
	 *            the namespace
	 * @return Java class name associated with given tag
	 */
	public String getClassName(String tag, XNamespace namespace) {
		int i;
		for (i = 0; i < mElements.length; i++) {
			if ((mElements[i].getTag().equals(tag))
					&& (mElements[i].getNamespace() == namespace)) {
				return mElements[i].getName();
			}
		}
		// Null when no element matches; createInstance relies on this to return null.
		return null;
	}

	/**
	 * 
	 * Helper method which creates an object of java class associated with given
	 * tag.
	 * 
	 * @param tag
	 *            tag value can be Integer in string form or it can be
	 *            Absolute/relative Oid in dotted form or it can be global name.
	 * @return AbstractData associated with given tag.
	 * @throws ClassNotFoundException ,InstantiationException,
	 *             IllegalAccessException
	 */
	public AbstractData createInstance(String tag) throws MetadataException,
			ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		return createInstance(tag, null);
	}

	/**
	 * 
	 * Helper method which creates an object of java class associated with given
	 * tag.
	 * 
	 * @param tag
	 *            tag value can be Integer in string form or it can be
	 *            Absolute/relative Oid in dotted form or it can be global name.
	 * @param namespace
	 *            the namespace
	 * @return AbstractData associated with given tag.
	 * @throws ClassNotFoundException ,InstantiationException,
	 *             IllegalAccessException
	 */
	public AbstractData createInstance(String tag, XNamespace namespace)
			throws MetadataException, ClassNotFoundException,
			InstantiationException, IllegalAccessException {
		String className;
		// The class is resolved by name through TypeInfo rather than through the element's cached
		// Class, so an unknown tag gives null instead of an exception.
		className = getClassName(tag, namespace);
		if (className != null) {
			TypeInfo typeInfo = TypeInfo.forName(className);
			return typeInfo.createInstance();
		}
		return null;
	}
}
