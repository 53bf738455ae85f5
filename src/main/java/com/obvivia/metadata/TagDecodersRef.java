/*
 * A TagDecoders whose array starts as null and is filled on the first call to count, getTagDecoder
 * or getTagDecoderArray. The array is taken from the SequenceInfo that a TypeInfoRef resolves by
 * class name. After that the array object is shared with that sequence's own decoders.
 */
package com.obvivia.metadata;

public class TagDecodersRef extends TagDecoders
{
    protected TypeInfoRef mTypeInfoRef = null;
    
    
    /**
     * Creates a new instance of TagDecodersRef
     */
    public TagDecodersRef(QName qname)
    {
        // A null array marks the decoders as not yet loaded, and checkDecoders tests exactly this.
        super(null);

        mTypeInfoRef = new TypeInfoRef(qname);
    }

    
    public int count() throws MetadataException
    {
        checkDecoders();
        return super.count();
    }


    public TagDecoder getTagDecoder(int index) throws MetadataException
    {
        checkDecoders();
        return mTagDecoders[index];
    }

    
    protected TagDecoder[] getTagDecoderArray() throws MetadataException
    {
        checkDecoders();
        return mTagDecoders;
    }

    
    /**
     * Loads the decoders from the referenced sequence type on first use.
     */
   private void checkDecoders() throws MetadataException
   {
       if (mTagDecoders == null)
       {
           // The cast requires the referenced type to be a SequenceInfo. Failures to resolve the
           // type propagate as MetadataException.
           SequenceInfo ti = (SequenceInfo)mTypeInfoRef.getTypeInfo();
           mTagDecoders = ti.getTagDecoders().getTagDecoderArray();
       }
   }
}
