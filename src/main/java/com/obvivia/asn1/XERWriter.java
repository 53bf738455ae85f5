package com.obvivia.asn1;

import com.obvivia.coders.EncoderException;

import java.io.IOException;

/**
 * The output of the XML encoders: text and single characters, escaped as XML requires.
 */
public interface XERWriter
{
    void write(String text) throws IOException, EncoderException;

    void writeChar(int ch) throws IOException, EncoderException;
}
