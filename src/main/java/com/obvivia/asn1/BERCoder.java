package com.obvivia.asn1;

import com.obvivia.coders.ber.BerCoder;

/**
    The Basic Encoding Rules (BER) Coder Class. It encodes with definite lengths unless
    useIndefiniteLengthEncoding() is called; the decoder takes both forms.
*/
public class BERCoder extends Coder implements BinaryCoder
{
    /**
        Creates a BER encoder/decoder and associates it with a project.
        @param project The ASN.1 project that is to be associated with the BER encoder/decoder.
    */
    protected BERCoder(final ASN1Project project)
    {
        super(project);
    }

    @Override
    protected com.obvivia.coders.Coder createEncoder(final ASN1Project project)
    {
        return new BerCoder(project);
    }

    @Override
    protected com.obvivia.coders.Coder createDecoder(final ASN1Project project)
    {
        return new BerCoder(project);
    }
}
