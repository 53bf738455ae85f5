package com.obvivia.asn1;

import com.obvivia.coders.cer.CerCoder;

/**
    The Canonical Encoding Rules (CER) Coder Class. CER has indefinite lengths for constructed
    encodings only: useDefiniteLengthEncoding() throws IllegalArgumentException.
*/
public class CERCoder extends Coder implements BinaryCoder
{
    /**
        Creates a CER encoder/decoder and associates it with a project.
        @param project The ASN.1 project that is to be associated with the CER encoder/decoder.
    */
    protected CERCoder(final ASN1Project project)
    {
        super(project);
    }

    @Override
    protected com.obvivia.coders.Coder createEncoder(final ASN1Project project)
    {
        return new CerCoder(project);
    }

    @Override
    protected com.obvivia.coders.Coder createDecoder(final ASN1Project project)
    {
        return new CerCoder(project);
    }
}
