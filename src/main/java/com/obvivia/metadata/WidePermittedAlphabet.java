package com.obvivia.metadata;

/**
 * A permitted alphabet that may hold characters beyond 16 bits; each character is given as one
 * Unicode code point (a surrogate pair for the characters above U+FFFF).
 */
public class WidePermittedAlphabet extends PermittedAlphabet
{

    /**
     * @exception IllegalArgumentException characters does not hold numberOfChars characters
     */
    public WidePermittedAlphabet(String characters, int numberOfChars)
    {
        super(characters);
        if (characters.codePointCount(0, characters.length()) != numberOfChars)
            throw new IllegalArgumentException("expected " + numberOfChars + " characters");
    }
}
