/*
 * Wraps an array of tag decoders with indexed access. A null array counts as zero decoders.
 */
package com.obvivia.metadata;

/**
 * XTagDecoders contains a sequence of tag decoders.
 */
public class XTagDecoders {

	XTagDecoder[] mTagDecoders = null;

	public XTagDecoders(XTagDecoder decoders[]) {
		mTagDecoders = decoders;
	}

	public int count() throws MetadataException {
		if (mTagDecoders == null) {
			return 0;
		}
		return mTagDecoders.length;
	}

	/**
	 * An index outside 0..count()-1 throws ArrayIndexOutOfBoundsException.
	 */
	public XTagDecoder getTagDecoder(int index) throws MetadataException {
		return mTagDecoders[index];
	}

	protected XTagDecoder[] getTagDecoderArray() throws MetadataException {
		return mTagDecoders;
	}
}
