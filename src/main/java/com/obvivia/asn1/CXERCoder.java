package com.obvivia.asn1;

import com.obvivia.coders.xer.CXerCoder;

/**
    The Canonical XML Encoding Rules (CXER) Coder Class. Its encodings have no XML declaration and
    no white space between the elements, whatever the options say.
*/
public final class CXERCoder extends Coder
{
    /**
        Creates a CXER encoder/decoder and associates it with a project.
        @param project The ASN.1 project that is to be associated with the CXER encoder/decoder.
    */
    protected CXERCoder(final ASN1Project project)
    {
        super(project);
    }

    /**
        Instantiates the CXER specific behavior for an encoder.
    */
    @Override
    protected com.obvivia.coders.Coder createEncoder(final ASN1Project project)
    {
        return new CXerCoder(project);
    }

    /**
        Instantiates the CXER specific behavior for a decoder.
    */
    @Override
    protected com.obvivia.coders.Coder createDecoder(final ASN1Project project)
    {
        return new CXerCoder(project);
    }
}
