package com.obvivia.metadata;

/**
 * The permitted alphabet of VisibleString: the printing characters of ISO 646 and space (32 to 126).
 */
public class VisibleStringPAInfo
{
    private VisibleStringPAInfo()
    {
    }

    public static final PAInfo paInfo = new PAInfo((short)7, 0x20, 0x7e, null, null);
}
