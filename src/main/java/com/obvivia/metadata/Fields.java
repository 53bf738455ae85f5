package com.obvivia.metadata;

/**
 * Information about ASN.1 SEQUENCE/SET
 * fields</P>
 * 
 */

public class Fields
{
  protected FieldInfo[] mFields;

  public Fields(FieldInfo[] fields)
  {
    mFields = fields;
  }

  /**
   * Returns number of fields.
   */
  public int count() throws MetadataException
  {
    // A null array counts as zero fields.
    return (mFields == null) ? 0 : mFields.length;
  }

  /**
   * Returns field information.
   * 
   * @param fieldIndex Index of the field information.
   */
  public FieldInfo getFieldInfo(int fieldIndex) throws MetadataException
  {
    // No check is made: an out-of-range index throws ArrayIndexOutOfBoundsException, and a null
    // array throws NullPointerException.
    return mFields[fieldIndex];
  }

  /**
   * Return all field infos in a single call. Allows saving per field call
   * overhead.
   */
  protected FieldInfo[] getFieldInfoArray() throws MetadataException
  {
    // Returns the internal array itself, so changes to it alter this Fields.
    return mFields;
  }
}
