/*
 * Validates the decoded content of an open type by running the full ConstraintChecker.check on it
 * against the constrained type. The decoded value's own constraints and components are checked
 * too.
 */
package com.obvivia.validator;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractOpenType;
import com.obvivia.metadata.Constraints;
import com.obvivia.metadata.TypeConstraint;
import com.obvivia.metadata.TypeInfo;

/**
 * An open type constrained to one type: its decoded value, if it has one, must be valid for that
 * type.
 */
class TypeConstraintPredicate extends ConstraintPredicate {
    static ConstraintPredicate c_predicate = new TypeConstraintPredicate();

    boolean checkPredicate(ConstraintChecker checker, AbstractData value,
            TypeInfo type, Constraints predicate)
            throws ConstraintCheckerException {
        // Values that are not open types pass, and so do open types whose content has not been
        // decoded.
        if (!(value instanceof AbstractOpenType))
            return true;
        AbstractData decoded = ((AbstractOpenType)value).getDecodedValue();
        if (decoded == null)
            return true;
        try {
            return checker.check(decoded, ((TypeConstraint)predicate).getTypeInfo(), null, -1);
        } catch (ConstraintCheckerException cce) {
            throw cce;
        } catch (Exception e) {
            throw ConstraintCheckerException.wrapException(e);
        }
    }
}
