package com.obvivia.metadata;

/**
 * The permitted alphabet of IA5String: the 128 characters of ISO 646 (0 to 127).
 */
public class IA5StringPAInfo
{
    private IA5StringPAInfo()
    {
    }

    public static final PAInfo paInfo = new PAInfo((short)7, 0, 0x7f, null, null);
}
