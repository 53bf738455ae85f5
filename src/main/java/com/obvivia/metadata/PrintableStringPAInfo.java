package com.obvivia.metadata;

/**
 * The permitted alphabet of PrintableString: space, letters, digits and ' ( ) + , - . / : = ?.
 */
public class PrintableStringPAInfo
{
    private PrintableStringPAInfo()
    {
    }

    public static final PermittedAlphabet pa = new PermittedAlphabet(" '()+,-./0123456789:=?ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz");

    public static final PAInfo paInfo = new PAInfo((short)7, 0x20, 0x7a, pa, null);
}
