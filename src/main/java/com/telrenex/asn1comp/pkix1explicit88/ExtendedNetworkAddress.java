/*
 * Models a CHOICE between a telephone-style number with an optional sub-address, held in the
 * nested E163_4_address sequence, and a PresentationAddress. The outer class follows the Choice
 * pattern: factories call a setter, setters store the value and then the one-based chosen flag,
 * and has methods test that flag. The nested sequence keeps its two parts in the inherited
 * mComponents array, which every constructor sizes to 2. Index 0 holds the number and index 1 the
 * optional sub-address. Static metadata for both classes gives field names, size limits and
 * tag-to-field tables.
 */
package com.telrenex.asn1comp.pkix1explicit88;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.Choice;
import com.obvivia.asn1.INTEGER;
import com.obvivia.asn1.NumericString;
import com.obvivia.asn1.Sequence;
import com.obvivia.metadata.AbstractBounds;
import com.obvivia.metadata.Bounds;
import com.obvivia.metadata.ChoiceInfo;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.FieldsRef;
import com.obvivia.metadata.Intersection;
import com.obvivia.metadata.KMCStringInfo;
import com.obvivia.metadata.NumericStringPAInfo;
import com.obvivia.metadata.PermittedAlphabetConstraint;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.SequenceFieldInfo;
import com.obvivia.metadata.SequenceInfo;
import com.obvivia.metadata.SizeConstraint;
import com.obvivia.metadata.TagDecoder;
import com.obvivia.metadata.TagDecoderElement;
import com.obvivia.metadata.TagDecoders;
import com.obvivia.metadata.TagDecodersRef;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.TypeInfoRef;
import com.obvivia.metadata.ValueRangeConstraint;
import com.obvivia.metadata.XTags;

public class ExtendedNetworkAddress extends Choice
{
	public static final int e163_4_address_chosen = 1;
	public static final int psap_address_chosen = 2;
	public static ExtendedNetworkAddress createExtendedNetworkAddressWithE163_4_address(E163_4_address e163_4_address)
	{
		ExtendedNetworkAddress value;
		value = new ExtendedNetworkAddress();
		value.setE163_4_address(e163_4_address);
		return value;
	}
	public boolean hasE163_4_address()
	{
		return getChosenFlag() == ExtendedNetworkAddress.e163_4_address_chosen;
	}
	/**
	 * Storing a new alternative drops the previous one, so a value reports only the alternative
	 * set last.
	 */
	public void setE163_4_address(E163_4_address e163_4_address)
	{
		setChosenValue(e163_4_address);
		setChosenFlag(ExtendedNetworkAddress.e163_4_address_chosen);
	}
	public static ExtendedNetworkAddress createExtendedNetworkAddressWithPsap_address(PresentationAddress psap_address)
	{
		ExtendedNetworkAddress value;
		value = new ExtendedNetworkAddress();
		value.setPsap_address(psap_address);
		return value;
	}
	public boolean hasPsap_address()
	{
		return getChosenFlag() == ExtendedNetworkAddress.psap_address_chosen;
	}
	public void setPsap_address(PresentationAddress psap_address)
	{
		setChosenValue(psap_address);
		setChosenFlag(ExtendedNetworkAddress.psap_address_chosen);
	}

	/**
	 * Builds an empty instance for an alternative number. 1 gives a fresh E163_4_address whose two
	 * slots are still null, and 2 gives a fresh PresentationAddress; any other number throws
	 * InternalError.
	 */
	public AbstractData createInstance(int alt)
	{
		switch (alt)
		{
		case ExtendedNetworkAddress.e163_4_address_chosen: 
			return new E163_4_address();
		case ExtendedNetworkAddress.psap_address_chosen: 
			return new PresentationAddress();
		}
		throw new InternalError("Choice.createInstance()");
	}
	public TypeInfo getTypeInfo()
	{
		return c_typeinfo;
	}
	public static TypeInfo getStaticTypeInfo()
	{
		return c_typeinfo;
	}
	private static final ChoiceInfo c_typeinfo;
	static
	{
		// This ChoiceInfo has no Tags array of its own (null), unlike CountryName's. The first
		// alternative is referenced by the nested class's binary name,
		// ExtendedNetworkAddress$E163_4_address, which must match the QName in that class's own
		// metadata. The second alternative embeds a SequenceInfo whose fields and tag decoders are
		// looked up by the PresentationAddress name. The decoder maps tag 16 to field 0 and tag
		// -32768 to field 1, the tags given in E163_4_address's and PresentationAddress's
		// metadata.
		c_typeinfo = new ChoiceInfo(new Tags(null, new XTags(0, null, "ExtendedNetworkAddress", null)), new QName("com.telrenex.asn1comp.pkix1explicit88", "ExtendedNetworkAddress"), new QName("PKIX1Explicit88", "ExtendedNetworkAddress"), 18, null, new Fields(new FieldInfo[]{new FieldInfo(new TypeInfoRef(new QName("com.telrenex.asn1comp.pkix1explicit88", "ExtendedNetworkAddress$E163_4_address")), "e163-4-address", 0, 2),
		new FieldInfo(new TypeInfoRef(new SequenceInfo(new Tags((new short[]{(short)-32768}), new XTags(0, null, "PresentationAddress", null)), new QName("com.telrenex.asn1comp.pkix1explicit88", "PresentationAddress"), new QName("PKIX1Explicit88", "PresentationAddress"), 18, null, new FieldsRef(new QName("com.telrenex.asn1comp.pkix1explicit88", "PresentationAddress")), 0, new TagDecodersRef(new QName("com.telrenex.asn1comp.pkix1explicit88", "PresentationAddress")), 0, null, null)), "psap-address", 1, 2)}), 0, new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)-32768, 1),
		new TagDecoderElement((short)16, 0)}), null);
	}
	/**
	 * Returns true for every instance; CountryName and Extension do not override isPDU.
	 */
	public boolean isPDU()
	{
		return true;
	}

	/**
	 * Sequence of a mandatory number and an optional sub-address, both NumericStrings, stored at
	 * mComponents indexes 0 and 1.
	 */
	public static class E163_4_address extends Sequence
	{
		public E163_4_address()
		{
			mComponents = new AbstractData[2];
		}
		public E163_4_address(NumericString number, NumericString sub_address)
		{
			mComponents = new AbstractData[2];
			setNumber(number);
			setSub_address(sub_address);
		}
		/**
		 * Leaves slot 1 unassigned, so getSub_address returns null until setSub_address is called.
		 */
		public E163_4_address(NumericString number)
		{
			mComponents = new AbstractData[2];
			setNumber(number);
		}
		/**
		 * Fills both slots with new empty NumericStrings, replacing anything a constructor stored
		 * there.
		 */
		public void initComponents()
		{
			mComponents[0] = new NumericString();
			mComponents[1] = new NumericString();
		}
		/**
		 * Indexes 0 and 1 both yield a new empty NumericString; any other index throws
		 * InternalError.
		 */
		public AbstractData createInstance(int index)
		{
			switch (index)
			{
			case 0: 
				return new NumericString();
			case 1: 
				return new NumericString();
			}
			throw new InternalError("AbstractCollection.createInstance()");
		}

		public NumericString getNumber()
		{
			return (NumericString)mComponents[0];
		}
		public void setNumber(NumericString number)
		{
			mComponents[0] = number;
		}

		public NumericString getSub_address()
		{
			return (NumericString)mComponents[1];
		}
		public void setSub_address(NumericString sub_address)
		{
			mComponents[1] = sub_address;
		}
		/**
		 * Presence is decided by the inherited componentIsPresent for slot 1, and
		 * deleteSub_address clears that same slot through setComponentAbsent.
		 */
		public boolean hasSub_address()
		{
			return componentIsPresent(1);
		}
		public void deleteSub_address()
		{
			setComponentAbsent(1);
		}
		public TypeInfo getTypeInfo()
		{
			return c_typeinfo;
		}
		public static TypeInfo getStaticTypeInfo()
		{
			return c_typeinfo;
		}
		private static final SequenceInfo c_typeinfo;
		static
		{
			// The number is limited to 1..15 numeric characters and the sub-address to 1..40. The
			// sub-address field carries flag value 3, which here appears only on fields that have
			// has and delete methods, while mandatory fields carry 2. There is one tag decoder per
			// position, each accepting a single tag for its own field. Position 0 takes tag -32768
			// for number and position 1 takes -32767 for sub-address.
			c_typeinfo = new SequenceInfo(new Tags((new short[]{(short)16}), new XTags(0, null, "SEQUENCE", null)), new QName("com.telrenex.asn1comp.pkix1explicit88", "ExtendedNetworkAddress$E163_4_address"), new QName("builtin", "SEQUENCE"), 18, null, new Fields(new SequenceFieldInfo[]{new SequenceFieldInfo(new TypeInfoRef(new KMCStringInfo(new Tags((new short[]{(short)-32768}), new XTags(0, null, "NumericString", null)), new QName("com.obvivia.asn1", "NumericString"), new QName("builtin", "NumericString"), 18, new Intersection(new SizeConstraint(new ValueRangeConstraint(new AbstractBounds(new INTEGER(1), new INTEGER(15), 0))),new PermittedAlphabetConstraint(NumericStringPAInfo.pa)), new Bounds(new Long(1), new Long(15)), NumericStringPAInfo.paInfo)), "number", 0, 2, null),
			new SequenceFieldInfo(new TypeInfoRef(new KMCStringInfo(new Tags((new short[]{(short)-32767}), new XTags(0, null, "NumericString", null)), new QName("com.obvivia.asn1", "NumericString"), new QName("builtin", "NumericString"), 18, new Intersection(new SizeConstraint(new ValueRangeConstraint(new AbstractBounds(new INTEGER(1), new INTEGER(40), 0))),new PermittedAlphabetConstraint(NumericStringPAInfo.pa)), new Bounds(new Long(1), new Long(40)), NumericStringPAInfo.paInfo)), "sub-address", 1, 3, null)}), 0, new TagDecoders(new TagDecoder[]{new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)-32768, 0)}),
			new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)-32767, 1)})}), 0, null, null);
		}
	}
}
