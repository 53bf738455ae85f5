package com.obvivia.metadata;

import com.obvivia.asn1.AbstractData;

/**
 * Information about individual fields of ASN.1 SEQUENCE or SET, or to members of
 * an ASN.1 SEQUENCE OF or SET OF.</P>
 * 
 */
public class FieldInfo
{
  /* Possible values of mFlags */
  protected static final int cFIELD_OPTIONAL = 0x01;
  protected static final int cNAME_PRESENT = 0x02;
  protected static final int cFIELD_REMOVED = 0x04;
  protected static final int cEXTENSION_FIELD = 0x08;
  protected static final int cREFERENCED = 0x10;
  protected static final int cFIELD_DEFERRED = 0x20;
  protected static final int cFIELD_UNIQUE = 0x40;
  protected static final int cIMPLICIT_TAG = 0x40;
  protected static final int cEXTENSION_GROUPER = 0x80;
  /**
   * Equals cEXTENSION_FIELD | cEXTENSION_GROUPER (0x08 | 0x80), so isExtension is true if either
   * bit is set.
   */
  protected static final int cEXTENSION_MASK = 0x88;
  protected static final int cREFERENCED_BY_OPENTYPE = 0x100;

  protected TypeInfoRef mFieldType;
  protected String mFieldName;
  protected int mFieldId;
  protected int mFlags;

  /**
   * flags combines the c* bits above. fieldName may be null, in which case a name is generated
   * from fieldId.
   */
  public FieldInfo(TypeInfoRef fieldType, String fieldName, int fieldId,
                   int flags)
  {
    mFieldType = fieldType;
    mFieldName = fieldName;
    mFieldId = fieldId;
    mFlags = flags;
  }

  /**
   * Return type information for the field.
   */
  public TypeInfo getTypeInfo() throws MetadataException
  {
    // Resolved through the reference on each call, which may throw MetadataException.
    return mFieldType.getTypeInfo();
  }

  /**
   * Return name of the field.
   */
  public String getFieldName()
  {
    if (mFieldName != null) return mFieldName;

    // A new name is built on each call from the id, e.g. id 3 gives "field3".
    return new StringBuffer().append("field").append(mFieldId).toString();
  }

  /**
   * Return id of the field.
   */
  public int getFieldId()
  {
    return mFieldId;
  }

  /**
   * Returns boolean "is field an extension?".
   */
  public boolean isExtension()
  {
    return ((mFlags & cEXTENSION_MASK) != 0);
  }

  /**
   * Returns boolean "Is field removed?"
   */
  public boolean isRemoved()
  {
    return ((mFlags & cFIELD_REMOVED) != 0);
  }

  /**
   * Returns boolean "Is field deferred?"
   */
  public boolean isDeferred()
  {
    return ((mFlags & cFIELD_DEFERRED) != 0);
  }

  /**
   * Is field definition tagged with IMPLICIT tag?
   */
  public boolean hasImplicitTag()
  {
    return ((mFlags & cIMPLICIT_TAG) != 0);
  }

  /**
   * Returns boolean "Is field value referenced?"
   */
  public boolean isReferenced()
  {
    return ((mFlags & cREFERENCED) != 0);
  }

  /**
   * Returns boolean "Is field value referenced by open type?"
   */
  public boolean isReferencedByOpenType()
  {
    return ((mFlags & cREFERENCED_BY_OPENTYPE) != 0);
  }

  /**
   * Returns the value of the default field.
   */
  public AbstractData getDefaultValue()
  {
    // In this class no field has a default. getDefaultValue returns null and hasDefault returns
    // false, consistently.
    return null;
  }

  /**
   * Returns boolean "does field have default value?"
   */
  public boolean hasDefault()
  {
    return false;
  }

  /**
   * Returns boolean "is this field a group of fields"
   */
  public boolean isGroup()
  {
    return false;
  }

  /**
   * Returns boolean "is this field a group of fields"
   */
  public boolean isGroup(boolean deferredOK)
  {
    return false;
  }

  /**
   * Returns boolean "is this field grouped with other fields"
   */
  public boolean isGrouped()
  {
    return false;
  }

  /**
   * Returns boolean "is this field carrying OPTIONAL/DEFAULT flag"
   */
  public boolean isOptional()
  {
    return false;
  }
}
