package com.obvivia.metadata;

/**
 * Information about open types: besides the type's constraints, the constraint that fixes the
 * actual type of a value (a type constraint, or a component relation constraint that looks the
 * type up in an information object set).
 */
public class OpenTypeInfo extends TypeInfo
{
    protected Constraints mEffectiveTypeConstraint;


    public OpenTypeInfo(Tags tags, QName qname, QName baseName, int flags,
        Constraints cons, Constraints effectiveTypeConstraint)
    {
        super(tags, qname, baseName, flags, cons);
        mEffectiveTypeConstraint = effectiveTypeConstraint;
    }


    public Constraints getEffectiveTypeConstraint()
    {
        return mEffectiveTypeConstraint;
    }
}
