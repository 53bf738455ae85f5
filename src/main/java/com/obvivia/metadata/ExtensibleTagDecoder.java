/*
 * Looks up field indexes by tag as TagDecoder does, but maps an unmatched tag (-1) to a fixed
 * unknown-extension index.
 */
package com.obvivia.metadata;

public class ExtensibleTagDecoder extends TagDecoder
{
	protected int mUnknownExtensionIndex;
	public ExtensibleTagDecoder(
		TagDecoderElement[] tde, 
		int unknownExtensionIndex)
	{
		super(tde);
		mUnknownExtensionIndex = unknownExtensionIndex;
	}

	public int getFieldIndex(short tag)
	{
		int fieldIndex = super.getFieldIndex(tag);
		return (fieldIndex == -1) ? mUnknownExtensionIndex : fieldIndex;
	}
}
