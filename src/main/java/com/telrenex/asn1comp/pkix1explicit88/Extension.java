/*
 * Models a SEQUENCE of an object identifier, an optional critical BOOLEAN that defaults to false,
 * and an octet string value, stored at indexes 0, 1 and 2 of the inherited mComponents array.
 * Every constructor sizes that array to 3 and fills it through the setters. getCritical falls back
 * to the shared default when the critical slot is not present. Static metadata names the three
 * fields, records the default and lists which tags may appear at each position.
 */
package com.telrenex.asn1comp.pkix1explicit88;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.BOOLEAN;
import com.obvivia.asn1.ObjectIdentifier;
import com.obvivia.asn1.OctetString;
import com.obvivia.asn1.Sequence;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.SequenceFieldInfo;
import com.obvivia.metadata.SequenceInfo;
import com.obvivia.metadata.TagDecoder;
import com.obvivia.metadata.TagDecoderElement;
import com.obvivia.metadata.TagDecoders;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.TypeInfoRef;
import com.obvivia.metadata.XTags;

public class Extension extends Sequence
{
	/**
	 * A single instance shared by the class: setCriticalToDefault stores this very object in slot
	 * 1, and the metadata lists it as the default for field 1.
	 */
	public static final BOOLEAN critical__default = new BOOLEAN(false);
	public Extension()
	{
		mComponents = new AbstractData[3];
	}
	public Extension(ObjectIdentifier extnID, BOOLEAN critical, OctetString extnValue)
	{
		mComponents = new AbstractData[3];
		setExtnID(extnID);
		setCritical(critical);
		setExtnValue(extnValue);
	}
	/**
	 * Wraps the primitive in a new BOOLEAN and delegates, so it behaves exactly like the BOOLEAN
	 * constructor.
	 */
	public Extension(ObjectIdentifier extnID, boolean critical, OctetString extnValue)
	{
		this(extnID,new BOOLEAN(critical),extnValue);
	}
	/**
	 * Leaves the critical slot unassigned, so it stays null until setCritical or
	 * setCriticalToDefault is called.
	 */
	public Extension(ObjectIdentifier extnID, OctetString extnValue)
	{
		mComponents = new AbstractData[3];
		setExtnID(extnID);
		setExtnValue(extnValue);
	}
	public void initComponents()
	{
		mComponents[0] = new ObjectIdentifier();
		mComponents[1] = new BOOLEAN();
		mComponents[2] = new OctetString();
	}
	public AbstractData createInstance(int index)
	{
		switch (index)
		{
		case 0: 
			return new ObjectIdentifier();
		case 1: 
			return new BOOLEAN();
		case 2: 
			return new OctetString();
		}
		throw new InternalError("AbstractCollection.createInstance()");
	}

	public ObjectIdentifier getExtnID()
	{
		return (ObjectIdentifier)mComponents[0];
	}
	public void setExtnID(ObjectIdentifier extnID)
	{
		mComponents[0] = extnID;
	}

	/**
	 * Unwraps to a primitive: it returns the stored BOOLEAN's value when hasCritical reports the
	 * slot present, and otherwise the value of critical__default, which is false.
	 */
	public boolean getCritical()
	{
		if (hasCritical())
		{
			return ((BOOLEAN)mComponents[1]).booleanValue();
		}
		else
		{
			return Extension.critical__default.booleanValue();
		}
	}
	public void setCritical(boolean critical)
	{
		setCritical(new BOOLEAN(critical));
	}
	public void setCritical(BOOLEAN critical)
	{
		mComponents[1] = critical;
	}
	public void setCriticalToDefault()
	{
		setCritical(Extension.critical__default);
	}
	public boolean hasCritical()
	{
		return componentIsPresent(1);
	}
	public void deleteCritical()
	{
		setComponentAbsent(1);
	}

	public OctetString getExtnValue()
	{
		return (OctetString)mComponents[2];
	}
	public void setExtnValue(OctetString extnValue)
	{
		mComponents[2] = extnValue;
	}
	public TypeInfo getTypeInfo()
	{
		return c_typeinfo;
	}
	public static TypeInfo getStaticTypeInfo()
	{
		return c_typeinfo;
	}
	/**
	 * Returns true for every instance, in line with the default object registered for the critical
	 * field in the metadata below.
	 */
	public boolean hasDefaultCritical()
	{
		return true;
	}
	private static final SequenceInfo c_typeinfo;
	static
	{
		// Field 1 carries flag 3 and the default object, while the other two fields carry flag 2
		// and no default. The per-position decoders show how an omitted critical is handled.
		// Position 0 accepts tag 6 for extnID. Position 1 accepts tag 1 for critical or tag 4,
		// which goes straight to extnValue. Position 2 accepts only tag 4 for extnValue.
		c_typeinfo = new SequenceInfo(new Tags((new short[]{(short)16}), new XTags(0, null, "Extension", null)), new QName("com.telrenex.asn1comp.pkix1explicit88", "Extension"), new QName("PKIX1Explicit88", "Extension"), 18, null, new Fields(new SequenceFieldInfo[]{new SequenceFieldInfo(new TypeInfoRef(new QName("com.obvivia.asn1", "ObjectIdentifier")), "extnID", 0, 2, null),
		new SequenceFieldInfo(new TypeInfoRef(new QName("com.obvivia.asn1", "BOOLEAN")), "critical", 1, 3, Extension.critical__default),
		new SequenceFieldInfo(new TypeInfoRef(new QName("com.obvivia.asn1", "OctetString")), "extnValue", 2, 2, null)}), 0, new TagDecoders(new TagDecoder[]{new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)6, 0)}),
		new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)1, 1),
		new TagDecoderElement((short)4, 2)}),
		new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)4, 2)})}), 0, null, null);
	}

}
