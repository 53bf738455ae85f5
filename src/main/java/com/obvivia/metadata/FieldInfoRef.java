/*
 * Finds a field's FieldInfo on first request, by index in the Fields of the containing collection
 * type, then caches it.
 */
package com.obvivia.metadata;

/**
 * Lazy resolution reference to fields.</p>
 * 
 */

public class FieldInfoRef
{
  protected FieldInfo mFieldInfo; // do not access directly - always use
  // getFieldInfo()!!
  protected TypeInfoRef mTypeInfoRef;
  protected int mFieldIndex;

  public FieldInfoRef(QName containingClassName, int fieldIndex)
  {
    mTypeInfoRef = new TypeInfoRef(containingClassName);
    mFieldIndex = fieldIndex;
  }

  public FieldInfo getFieldInfo() throws MetadataException
  {
    if (mFieldInfo == null)
    {
      // The cast assumes the named type is a CollectionInfo; if resolution fails, the cache stays
      // null and the next call retries.
      mFieldInfo = ((CollectionInfo)mTypeInfoRef.getTypeInfo()).getFields()
          .getFieldInfo(mFieldIndex);
    }

    return mFieldInfo;
  }
}
