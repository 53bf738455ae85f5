package com.obvivia.asn1;

import com.obvivia.coders.exer.EXerCoder;

/**
    The Extended XML Encoding Rules (E-XER) Coder Class.
*/
public final class EXERCoder extends Coder
{
    /**
        Creates an E-XER encoder/decoder and associates it with a project.
        @param project The ASN.1 project that is to be associated with the E-XER encoder/decoder.
    */
    protected EXERCoder(final ASN1Project project)
    {
        super(project);
    }

    /**
        Instantiates the E-XER specific behavior for an encoder.
    */
    @Override
    protected com.obvivia.coders.Coder createEncoder(final ASN1Project project)
    {
        return new EXerCoder(project);
    }

    /**
        Instantiates the E-XER specific behavior for a decoder.
    */
    @Override
    protected com.obvivia.coders.Coder createDecoder(final ASN1Project project)
    {
        return new EXerCoder(project);
    }
}
