package com.obvivia.metadata;

import java.util.Arrays;

/**
 * A permitted alphabet: a set of characters. A character's index is its position in the
 * alphabet sorted by character value (the PER index of X.691).
 */
public class PermittedAlphabet
{
    /** the characters, ascending */
    protected int[] mChars;


    /**
     * characters lists the alphabet in any order.
     */
    public PermittedAlphabet(String characters)
    {
        super();
        mChars = characters.codePoints().sorted().distinct().toArray();
    }


    public boolean isCharacterValid(int ch)
    {
        return indexOf(ch) >= 0;
    }


    /**
     * The index of the character, or -1 when it is not in the alphabet.
     */
    public int indexOf(int ch)
    {
        int i = Arrays.binarySearch(mChars, ch);

        return (i < 0) ? -1 : i;
    }


    /**
     * The character at the index.
     *
     * @exception IndexOutOfBoundsException the index is outside the alphabet
     */
    public int charAt(int index)
    {
        return mChars[index];
    }
}
