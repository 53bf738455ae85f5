package com.obvivia.metadata;

/**
 * FROM constraint: every character of the string must belong to the permitted alphabet.
 */
public class PermittedAlphabetConstraint extends Constraints
{
    protected PermittedAlphabet mPermittedAlphabet;


    public PermittedAlphabetConstraint(PermittedAlphabet pa)
    {
        super();
        mPermittedAlphabet = pa;
    }


    public PermittedAlphabet getPermittedAlphabet()
    {
        return mPermittedAlphabet;
    }
}
