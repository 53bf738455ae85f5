/*
 * Maps incoming keys to field indices by scanning an array of TagDecoderElement entries, each of
 * which pairs a tag with a field index. There are three lookups: by short tag, by field name, and
 * by XML namespace plus name. Each returns the index of the first matching entry, or -1 when
 * nothing matches. The name lookups resolve each entry's FieldInfo through the Fields object
 * passed in. count treats a null array as empty, but the lookups need a non-null array.
 */
package com.obvivia.metadata;

public class TagDecoder
{
    protected TagDecoderElement[] mElements;


    /**
     * Creates a new instance of TagDecoder
     *
     * @param elements          com.obvivia.metadata.TagDecoderElement[]
     */
    public TagDecoder(TagDecoderElement[] elements)
    {
        super();
        mElements = elements;
    }


    /**
     * Returns the index of the first element with an equal tag. An empty array gives -1.
     */
    public int getFieldIndex(short tag)
    {
        for ( int i = 0; i < mElements.length; ++i )
        {
            if ( mElements[i].getTag() == tag )
            {
                return mElements[i].getIndex();
            }
        }

        return -1;
    }


    /**
     * Compares against the field name that info reports for each element's index. name must be
     * non-null because equals is called on it.
     */
    public int getFieldIndex(String name, Fields info)
        throws MetadataException
    {
        for ( int i = 0; i < mElements.length; ++i )
        {
            if ( name.equals(info.getFieldInfo(mElements[i].getIndex()).getFieldName()) )
            {
                return mElements[i].getIndex();
            }
        }
        return -1;

    }


     /**
      * Matches on the XML name when the field's XTags has one, and on the field name otherwise.
      * Fields declared as attribute or anyAttributes are skipped.
      */
     public int getFieldIndex(XNamespace namespace, String name, Fields info)
         throws MetadataException
     {
         for ( int i = 0; i < mElements.length; ++i )
         {
             FieldInfo field = info.getFieldInfo(mElements[i].getIndex());
             TypeInfo ti = field.getTypeInfo();
             XTags xtags = ti.getTags().getXTags();

             // do not deal with anyAttribute & attribute
             if ( xtags != null && (xtags.isAttribute() || xtags.isAnyAttributes()) )
             {
                 continue;
             }

             XNamespace fieldNamespace = (xtags != null ? xtags.getNamespace() : null);
             String fieldName = (xtags != null && xtags.hasName() ? xtags.getName() : field.getFieldName());
             
             // Namespaces are compared with ==, not equals, so the caller must pass the same
             // instance. A null namespace matches fields that have no XTags or whose XTags
             // namespace is null.
             if ( namespace == fieldNamespace && fieldName.equals(name) )
             {
                 return mElements[i].getIndex();
             }
         }
         return -1;
     }


   public int count()
   {
      return ((mElements == null) ? 0 : mElements.length );
   }
}
