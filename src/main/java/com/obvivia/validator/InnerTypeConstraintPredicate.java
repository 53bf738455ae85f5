package com.obvivia.validator;

import com.obvivia.asn1.AbstractData;
import com.obvivia.metadata.Constraints;
import com.obvivia.metadata.InnerTypeConstraint;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

/**
 * One component of a WITH COMPONENTS constraint: its presence (PRESENT or ABSENT) and the
 * constraint on its value. An absent component is passed as null; the value constraint applies
 * only to a present one.
 */
class InnerTypeConstraintPredicate extends ConstraintPredicate {
    static InnerTypeConstraintPredicate c_predicate = new InnerTypeConstraintPredicate();

    boolean checkPredicate(ConstraintChecker checker, AbstractData value,
            TypeInfo type, Constraints predicate)
            throws ConstraintCheckerException {
        InnerTypeConstraint itc = (InnerTypeConstraint)predicate;

        if (value == null) {
            if (itc.mustBePresent()) {
                throw new ConstraintCheckerException(ExceptionDescriptor._inner_type_constraint, null,
                        "component " + itc.getFieldIndex() + " is absent but must be present");
            }
            return true;
        }
        if (itc.mustBeAbsent()) {
            throw new ConstraintCheckerException(ExceptionDescriptor._inner_type_constraint, null,
                    "component " + itc.getFieldIndex() + " is present but must be absent");
        }
        Constraints inner = itc.getConstraints();
        if (inner == null)
            return true;
        return checker.predicate(inner).checkPredicate(checker, value, type, inner);
    }
}
