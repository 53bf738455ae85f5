package com.obvivia.validator;

import com.obvivia.asn1.AbstractData;
import com.obvivia.metadata.Constraints;
import com.obvivia.metadata.TypeInfo;

/**
 * For constraints that guide the coders and restrict no value: the property settings of the
 * time types, table and component relation constraints.
 */
class NoConstraintPredicate extends ConstraintPredicate {
    static ConstraintPredicate c_predicate = new NoConstraintPredicate();

    boolean checkPredicate(ConstraintChecker checker, AbstractData value,
            TypeInfo type, Constraints predicate) {
        return true;
    }
}
