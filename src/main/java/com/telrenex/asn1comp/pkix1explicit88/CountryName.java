/*
 * Models a two-way ASN.1 CHOICE for a country: either a NumericString alternative or a
 * PrintableString alternative, kept in the inherited Choice value slot together with a chosen
 * flag. Each factory method builds an empty instance and calls the matching setter. Each setter
 * stores the value and then the flag, and each has method compares that flag. The static metadata
 * describes both alternatives, their fixed sizes and alphabets, and how incoming tags map to them.
 */
package com.telrenex.asn1comp.pkix1explicit88;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.Choice;
import com.obvivia.asn1.INTEGER;
import com.obvivia.asn1.NumericString;
import com.obvivia.asn1.PrintableString;
import com.obvivia.metadata.Bounds;
import com.obvivia.metadata.ChoiceInfo;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.Intersection;
import com.obvivia.metadata.KMCStringInfo;
import com.obvivia.metadata.NumericStringPAInfo;
import com.obvivia.metadata.PermittedAlphabetConstraint;
import com.obvivia.metadata.PrintableStringPAInfo;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.SingleValueConstraint;
import com.obvivia.metadata.SizeConstraint;
import com.obvivia.metadata.TagDecoder;
import com.obvivia.metadata.TagDecoderElement;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.TypeInfoRef;
import com.obvivia.metadata.XTags;

public class CountryName extends Choice
{
	/**
	 * Alternative numbers start at 1, while field positions in the metadata below start at 0, so
	 * flag 1 matches field 0 and flag 2 matches field 1.
	 */
	public static final int x121_dcc_code_chosen = 1;
	public static final int iso_3166_alpha2_code_chosen = 2;
	public static CountryName createCountryNameWithX121_dcc_code(NumericString x121_dcc_code)
	{
		CountryName value;
		value = new CountryName();
		value.setX121_dcc_code(x121_dcc_code);
		return value;
	}
	public boolean hasX121_dcc_code()
	{
		return getChosenFlag() == CountryName.x121_dcc_code_chosen;
	}
	/**
	 * Replaces whatever alternative was set before; afterwards hasX121_dcc_code returns true and
	 * hasIso_3166_alpha2_code returns false.
	 */
	public void setX121_dcc_code(NumericString x121_dcc_code)
	{
		setChosenValue(x121_dcc_code);
		setChosenFlag(CountryName.x121_dcc_code_chosen);
	}
	public static CountryName createCountryNameWithIso_3166_alpha2_code(PrintableString iso_3166_alpha2_code)
	{
		CountryName value;
		value = new CountryName();
		value.setIso_3166_alpha2_code(iso_3166_alpha2_code);
		return value;
	}
	public boolean hasIso_3166_alpha2_code()
	{
		return getChosenFlag() == CountryName.iso_3166_alpha2_code_chosen;
	}
	public void setIso_3166_alpha2_code(PrintableString iso_3166_alpha2_code)
	{
		setChosenValue(iso_3166_alpha2_code);
		setChosenFlag(CountryName.iso_3166_alpha2_code_chosen);
	}

	/**
	 * Returns a new empty value of the type for the given alternative number; any number other
	 * than 1 or 2 throws InternalError instead of returning null.
	 */
	public AbstractData createInstance(int alt)
	{
		switch (alt)
		{
		case CountryName.x121_dcc_code_chosen: 
			return new NumericString();
		case CountryName.iso_3166_alpha2_code_chosen: 
			return new PrintableString();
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
	/**
	 * Built once when the class loads and shared by every instance; getTypeInfo and
	 * getStaticTypeInfo both return this same object, the static one without needing an instance.
	 */
	private static final ChoiceInfo c_typeinfo;
	static
	{
		// The first alternative must be exactly 3 characters (single-value size 3, bounds 3..3)
		// from the numeric alphabet, and the second exactly 2 printable characters. The tag
		// decoder pairs tag 18 with field 0 and tag 19 with field 1, which are the same tags given
		// in each alternative's own Tags.
		c_typeinfo = new ChoiceInfo(new Tags((new short[]{(short)16385}), new XTags(0, null, "CountryName", null)), new QName("com.telrenex.asn1comp.pkix1explicit88", "CountryName"), new QName("PKIX1Explicit88", "CountryName"), 18, null, new Fields(new FieldInfo[]{new FieldInfo(new TypeInfoRef(new KMCStringInfo(new Tags((new short[]{(short)18}), new XTags(0, null, "NumericString", null)), new QName("com.obvivia.asn1", "NumericString"), new QName("builtin", "NumericString"), 18, new Intersection(new SizeConstraint(new SingleValueConstraint(new INTEGER(3))),new PermittedAlphabetConstraint(NumericStringPAInfo.pa)), new Bounds(new Long(3), new Long(3)), NumericStringPAInfo.paInfo)), "x121-dcc-code", 0, 2),
		new FieldInfo(new TypeInfoRef(new KMCStringInfo(new Tags((new short[]{(short)19}), new XTags(0, null, "PrintableString", null)), new QName("com.obvivia.asn1", "PrintableString"), new QName("builtin", "PrintableString"), 18, new Intersection(new SizeConstraint(new SingleValueConstraint(new INTEGER(2))),new PermittedAlphabetConstraint(PrintableStringPAInfo.pa)), new Bounds(new Long(2), new Long(2)), PrintableStringPAInfo.paInfo)), "iso-3166-alpha2-code", 1, 2)}), 0, new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)18, 0),
		new TagDecoderElement((short)19, 1)}), null);
	}
}
