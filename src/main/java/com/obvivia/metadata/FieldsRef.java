package com.obvivia.metadata;

/**
 * Lazy resolution reference to Fields of a CollectionInfo type.</p>
 * 
 */

public class FieldsRef extends Fields
{
  protected TypeInfoRef mTypeInfoRef;

  public FieldsRef(QName containingClassName)
  {
    // Starts with no array, so that checkFields fetches the fields from the containing type on
    // first use.
    super(null);
    mTypeInfoRef = new TypeInfoRef(containingClassName);
  }

  /**
   * Returns number of fields.
   */
  public int count() throws MetadataException
  {
    checkFields();
    return super.count();
  }

  /**
   * Returns field information.
   * 
   * @param fieldIndex Index of the field information.
   */
  public FieldInfo getFieldInfo(int fieldIndex) throws MetadataException
  {
    checkFields();
    return mFields[fieldIndex];
  }

  /**
   * Return all field infos in a single call. Allows saving per field call
   * overhead.
   */
  protected FieldInfo[] getFieldInfoArray() throws MetadataException
  {
    checkFields();
    return mFields;
  }

  private void checkFields() throws MetadataException
  {
    // Fetched once and then shared with the containing type's Fields, not copied. If that array is
    // null, the lookup repeats on every call and count() reports zero. The containing type must be
    // a CollectionInfo.
    if (mFields == null)
    {
      // We need to get fields from type info
      mFields = ((CollectionInfo)mTypeInfoRef.getTypeInfo()).getFields()
          .getFieldInfoArray();
    }
  }
}
