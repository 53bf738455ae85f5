package com.obvivia.metadata;

import com.obvivia.validator.ConstraintChecker;
import com.obvivia.validator.ConstraintPredicate;

/**
 * Base of the constraint metadata of a type. The constraint checker picks the predicate that
 * checks a value against each kind.
 */
public class Constraints
{

    public Constraints()
    {
        super();
    }


    /**
     * Lets the checker choose the predicate for this constraint kind.
     */
    public ConstraintPredicate getPredicate(ConstraintChecker checker)
    {
        return checker.getPredicate(this);
    }
}
