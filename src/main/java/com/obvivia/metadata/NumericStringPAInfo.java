package com.obvivia.metadata;

/**
 * The permitted alphabet of NumericString: space and the digits.
 */
public class NumericStringPAInfo
{
    private NumericStringPAInfo()
    {
    }

    public static final PermittedAlphabet pa = new PermittedAlphabet(" 0123456789");

    public static final PAInfo paInfo = new PAInfo((short)4, 0x20, 0x39, pa, null);
}
