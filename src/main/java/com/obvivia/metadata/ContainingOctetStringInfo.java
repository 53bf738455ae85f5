/*
 * Adds a contained-type reference and an EncodedBy value to VectorInfo metadata; unlike the
 * bit-string variant, no member list goes to the superclass.
 */
package com.obvivia.metadata;

public class ContainingOctetStringInfo extends VectorInfo
{
  protected TypeInfoRef mContainedType;
  
  protected EncodedBy mEncodedBy;
  
  public ContainingOctetStringInfo(
    Tags tags, QName qname, QName baseName, 
    int flags, Constraints cons, Bounds sizeCons, 
    TypeInfoRef containedType, EncodedBy encodedBy)
  {
    super(tags, qname, baseName, flags, cons, sizeCons);

    mContainedType = containedType;
    mEncodedBy = encodedBy;
  }

  public TypeInfo getContainedType()
    throws MetadataException
  {
    // Returns null when no reference was given.
    return mContainedType == null ? null : mContainedType.getTypeInfo();
  }
  
  public EncodedBy getEncodedBy()
  {
    return mEncodedBy;
  }
}
