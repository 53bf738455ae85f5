/*
 * Only static constants: a PAInfo built from fixed values and a null PermittedAlphabet; no
 * instances can be created.
 */
package com.obvivia.metadata;

public class BMPStringPAInfo
{
  private BMPStringPAInfo()
  {

  }

  public static final PAInfo paInfo = new PAInfo((short)0x10, 0, 0xffff, null,
                                                 null);

  public static final PermittedAlphabet pa = null;
}
