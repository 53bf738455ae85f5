package com.obvivia.asn1;

import com.obvivia.coders.ber.DerCoder;

/**
    The Distinguished Encoding Rules (DER) Coder Class. DER has definite lengths only:
    useIndefiniteLengthEncoding() throws IllegalArgumentException.
*/
public class DERCoder extends Coder implements BinaryCoder
{
    /**
        Creates a DER encoder/decoder and associates it with a project.
        @param project The ASN.1 project that is to be associated with the DER encoder/decoder.
    */
    protected DERCoder(final ASN1Project project)
    {
        super(project);
    }

    @Override
    protected com.obvivia.coders.Coder createEncoder(final ASN1Project project)
    {
        return new DerCoder(project);
    }

    @Override
    protected com.obvivia.coders.Coder createDecoder(final ASN1Project project)
    {
        return new DerCoder(project);
    }
}
