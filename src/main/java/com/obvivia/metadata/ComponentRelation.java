package com.obvivia.metadata;

/**
 * Information about a relation defined by an information object class component
 * and a corresponding field type.
 */
public class ComponentRelation
{
  /* Possible values of mFlags field */
  protected static final int cOUTER_ELEMENT = 0x1;

  protected int mInfoFieldIndex; // index of corresponding info field
                                 // (by output)
  protected FieldInfoRef mFieldInfoRef; // corresponding component
                                        // field information
  protected int mFlags; // possible flags

  /**
   * flags is a bit set. Only cOUTER_ELEMENT is read by this class.
   */
  public ComponentRelation(int infoFieldIndex, FieldInfoRef componentRef,
                           int flags)
  {
    mInfoFieldIndex = infoFieldIndex;
    mFieldInfoRef = componentRef;
    mFlags = flags;
  }

  public boolean isOuterElement()
  {
    return ((mFlags & cOUTER_ELEMENT) != 0);
  }

  public int getInfoFieldIndex()
  {
    return mInfoFieldIndex;
  }

  /**
   * Resolution goes through the FieldInfoRef, which resolves once and then returns its cached
   * FieldInfo.
   */
  public FieldInfo getFieldInfo() throws MetadataException
  {
    return mFieldInfoRef.getFieldInfo();
  }

}
