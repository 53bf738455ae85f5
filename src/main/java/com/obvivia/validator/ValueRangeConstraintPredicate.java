package com.obvivia.validator;

import com.obvivia.asn1.AbstractData;
import com.obvivia.metadata.AbstractBounds;
import com.obvivia.metadata.Constraints;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.ValueRangeConstraint;
import com.obvivia.util.ExceptionDescriptor;

/**
 * lower .. upper: the value must lie between the bounds; an open bound (lower< or <upper)
 * excludes the bound itself, a missing bound (MIN or MAX) does not restrict. The value must be
 * a com.obvivia.asn1.Comparable.
 */
class ValueRangeConstraintPredicate extends ConstraintPredicate {
    static ConstraintPredicate c_predicate = new ValueRangeConstraintPredicate();

    boolean checkPredicate(ConstraintChecker checker, AbstractData value,
            TypeInfo type, Constraints predicate)
            throws ConstraintCheckerException {
        AbstractBounds bounds = ((ValueRangeConstraint)predicate).getBounds();
        if (bounds == null)
            return true;
        com.obvivia.asn1.Comparable cValue = (com.obvivia.asn1.Comparable)value;
        boolean inRange = true;
        if (bounds.hasLowerBound()) {
            int result = Integer.signum(cValue.abstractCompareTo(bounds.getLowerBound()));
            inRange = result > 0 || (!bounds.isLowerOpen() && result == 0);
        }
        if (inRange && bounds.hasUpperBound()) {
            int result = Integer.signum(cValue.abstractCompareTo(bounds.getUpperBound()));
            inRange = result < 0 || (!bounds.isUpperOpen() && result == 0);
        }
        if (!inRange) {
            throw new ConstraintCheckerException(ExceptionDescriptor._valueRange, null, value.toString());
        }
        return true;
    }
}
