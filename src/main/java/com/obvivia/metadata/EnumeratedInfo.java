/*
 * Holds ENUMERATED type metadata: the member list, a count of extension enumerants, and one
 * Enumerated object fixed at construction.
 */
package com.obvivia.metadata;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.Enumerated;

/**
 * Information about ASN.1 ENUMERATED
 * types
 */
public class EnumeratedInfo extends TypeInfo
{
	protected MemberList mMemberList; // ASN.1 enumeration members
	protected int mExtensionsCount; /* extensions enumerants */
  protected Enumerated mInstance;

  public EnumeratedInfo(
    Tags tags, QName qname, QName baseName, int flags,
    Constraints cons, MemberList memberList, int extensionsCount, Enumerated e)
  {
    super(tags, qname, baseName, flags, cons);
    mMemberList = memberList;
    mExtensionsCount = extensionsCount;
    mInstance = e;
  }

  public MemberList getEnumerationList()
  {
    return mMemberList;
  }

  public int extensionsCount()
  {
    return mExtensionsCount;
  }

  public AbstractData createInstance()
    throws ClassNotFoundException, InstantiationException, IllegalAccessException
  {
    // Every call returns that same Enumerated object rather than a new one, so callers share it;
    // the declared exceptions are never thrown here.
    return mInstance;
  }

}
