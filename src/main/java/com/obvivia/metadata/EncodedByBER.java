package com.obvivia.metadata;

import com.obvivia.asn1.ObjectIdentifier;

/**
 * The Basic Encoding Rules, {joint-iso-itu-t asn1(1) basic-encoding(1)}.
 */
public class EncodedByBER extends EncodedBy
{
    public static final EncodedByBER rules = new EncodedByBER();


    private EncodedByBER()
    {
        // contents octets of the object identifier 2.1.1
        super(new ObjectIdentifier(new byte[] { 0x51, 0x01 }));
    }
}
