/*
 * Defers finding decoders until first use. The referenced type's TypeInfo is cast to SequenceInfo,
 * and its decoder array is adopted and cached.
 */
package com.obvivia.metadata;

/**
 * Tag decoders taken lazily from the SequenceInfo of a referenced type.
 */
public class XTagDecodersRef extends XTagDecoders {
	protected TypeInfoRef mTypeInfoRef = null;

	public XTagDecodersRef(QName root) {
		super(null);
		mTypeInfoRef = new TypeInfoRef(root);
	}

	public int count() throws MetadataException {
		checkDecoders();
		return super.count();
	}

	public XTagDecoder getTagDecoder(int index) throws MetadataException {
		checkDecoders();
		return mTagDecoders[index];
	}

	protected XTagDecoder[] getTagDecoderArray() throws MetadataException {
		checkDecoders();
		return mTagDecoders;
	}

	/**
	 * Every accessor calls this first. The constructor's super(null) makes the first call do the
	 * lookup, and later calls reuse the array.
	 */
	private void checkDecoders() throws MetadataException {
		if (mTagDecoders == null) {
			mTagDecoders = ((SequenceInfo) mTypeInfoRef.getTypeInfo())
					.getXTagDecoders().getTagDecoderArray();
		}
	}
}
