/*
 * A constraint that points to a type through a TypeInfoRef, which resolves the type on first
 * access. To build its predicate it hands itself to a ConstraintChecker.
 */
package com.obvivia.metadata;

import com.obvivia.validator.ConstraintChecker;
import com.obvivia.validator.ConstraintPredicate;

public class TypeConstraint extends Constraints
{
    protected TypeInfoRef mTypeInfoRef = null;


    /**
     * Creates a new instance of TypeConstraint
     */
    public TypeConstraint(TypeInfoRef ref)
    {
        super();
        mTypeInfoRef = ref;
    }


    public TypeInfo getTypeInfo()
        throws ClassNotFoundException, MetadataException
    {
        // The first call may load the referenced class by name, and lookup failures surface as
        // MetadataException.
        return mTypeInfoRef.getTypeInfo();
    }


    public ConstraintPredicate getPredicate(ConstraintChecker checker)
    {
        return checker.getPredicate(this);
    }
}
