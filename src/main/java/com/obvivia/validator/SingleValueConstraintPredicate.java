/*
 * Compares the value with the constraint's single value through abstractEqualTo. A mismatch is
 * reported by throwing, never by returning false.
 */
package com.obvivia.validator;

import com.obvivia.asn1.AbstractData;
import com.obvivia.metadata.Constraints;
import com.obvivia.metadata.SingleValueConstraint;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

/**
 * A single value: the value must equal it.
 */
class SingleValueConstraintPredicate extends ConstraintPredicate {
    static ConstraintPredicate c_predicate = new SingleValueConstraintPredicate();

    boolean checkPredicate(ConstraintChecker checker, AbstractData value,
            TypeInfo type, Constraints predicate)
            throws ConstraintCheckerException {
        AbstractData single = ((SingleValueConstraint)predicate).getValue();
        // A constraint without a value restricts nothing. The exception's text is
        // value.toString(), so the failing value is named in the message.
        if (single != null && !single.abstractEqualTo(value)) {
            throw new ConstraintCheckerException(ExceptionDescriptor._singleValue, null, value.toString());
        }
        return true;
    }
}
