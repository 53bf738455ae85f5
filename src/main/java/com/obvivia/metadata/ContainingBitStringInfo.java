/*
 * Extends BitStringInfo metadata with a reference to a contained type and an EncodedBy value,
 * passing the usual bit-string data to the superclass.
 */
package com.obvivia.metadata;

/**
 * Class encapsulating metadata for ASN.1
 * BIT STRING (CONTAINING x) types
 */
public class ContainingBitStringInfo extends BitStringInfo
{
  protected TypeInfoRef mContainedType;
  
  protected EncodedBy mEncodedBy;
  
  public ContainingBitStringInfo(
    Tags tags, QName qname, QName baseName, 
    int flags, Constraints cons, Bounds sizeCons, MemberList memberList,
    TypeInfoRef containedType, EncodedBy encodedBy)
  {
    super(tags, qname, baseName, flags, cons, sizeCons, memberList);

    mContainedType = containedType;
    mEncodedBy = encodedBy;
  }

  public TypeInfo getContainedType()
    throws MetadataException
  {
    // A null reference yields null instead of an exception, so callers must handle types with no
    // contained type.
    return mContainedType == null ? null : mContainedType.getTypeInfo();
  }
  
  public EncodedBy getEncodedBy()
  {
    return mEncodedBy;
  }
}
