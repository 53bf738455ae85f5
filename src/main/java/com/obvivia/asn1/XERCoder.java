package com.obvivia.asn1;

import com.obvivia.coders.xer.XerCoder;

/**
    The basic XML Encoding Rules (XER) Coder Class.
*/
public final class XERCoder extends Coder
{
    /**
        Creates a XER encoder/decoder and associates it with a project.
        @param project The ASN.1 project that is to be associated with the XER encoder/decoder.
    */
    protected XERCoder(final ASN1Project project)
    {
        super(project);
    }

    /**
        Instantiates the XER specific behavior for an encoder.
    */
    @Override
    protected com.obvivia.coders.Coder createEncoder(final ASN1Project project)
    {
        return new XerCoder(project);
    }

    /**
        Instantiates the XER specific behavior for a decoder.
    */
    @Override
    protected com.obvivia.coders.Coder createDecoder(final ASN1Project project)
    {
        return new XerCoder(project);
    }
}
