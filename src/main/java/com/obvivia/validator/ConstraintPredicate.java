package com.obvivia.validator;

import com.obvivia.asn1.AbstractData;
import com.obvivia.metadata.Constraints;
import com.obvivia.metadata.TypeInfo;

/**
 * Checks a value against one kind of constraint. Each kind has a single stateless predicate,
 * which the ConstraintChecker picks for the constraint. A violation throws
 * ConstraintCheckerException; false is returned only where a predicate collects the results of
 * several checks.
 */
public abstract class ConstraintPredicate {

    abstract boolean checkPredicate(ConstraintChecker checker, AbstractData value,
            TypeInfo type, Constraints predicate)
            throws ConstraintCheckerException;
}
