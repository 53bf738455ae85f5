package com.obvivia.metadata;

/**
 * Information about the ASN.1 EMBEDDED PDV type, a SEQUENCE of its identification and its data
 * value.
 */
public class EmbeddedPDVInfo extends SequenceInfo
{

    public EmbeddedPDVInfo(Tags tags, QName qname, QName baseName, int flags,
        Constraints cons, Fields fields, TagDecoders tagDecoders, XTagDecoders xTagDecoders)
    {
        super(tags, qname, baseName, flags, cons, fields, 0, tagDecoders, 0, null, xTagDecoders);
    }
}
