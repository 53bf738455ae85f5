/*
 * Checks a value against the lower and upper bounds of a duration range constraint and throws
 * ConstraintCheckerException when the value falls outside them. ISO 8601 string values are parsed
 * into durations through GenericISO8601Value, and so is each bound. The two durations must pass
 * compareTimeSetting before abstractCompareTo ranks them. Other values are ranked through
 * com.obvivia.asn1.Comparable. The lower bound is tested first, and the upper bound only if the
 * lower test passed.
 */
package com.obvivia.validator;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractISO8601Time;
import com.obvivia.asn1.GenericISO8601Value;
import com.obvivia.asn1.ISO8601String;
import com.obvivia.metadata.AbstractBounds;
import com.obvivia.metadata.Constraints;
import com.obvivia.metadata.DurationRangeConstraint;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.BadTimeFormatException;
import com.obvivia.util.ExceptionDescriptor;

class DurationRangeConstraintPredicate extends ConstraintPredicate {
    /**
     * Shared instance through which this predicate is reached.
     */
    static ConstraintPredicate c_predicate = new DurationRangeConstraintPredicate();

    boolean checkPredicate(ConstraintChecker checker, AbstractData value, TypeInfo type, Constraints predicate) throws ConstraintCheckerException {
        AbstractBounds bounds = ((DurationRangeConstraint)predicate).getBounds();
        // A constraint with no bounds accepts every value.
        if (bounds == null)
            return true;
        boolean inRange = true;
        if (value instanceof ISO8601String) {
            AbstractISO8601Time vDuration, bnDuration;
            GenericISO8601Value aValue = new GenericISO8601Value();
            try {
                aValue.setValue(((ISO8601String)value).stringValue());
                // Only the first duration of the parsed string is used, and a string that parses
                // but yields no duration is reported as malformed.
                if((vDuration = (AbstractISO8601Time)aValue.getDuration1()) == null) {
                    throw new ConstraintCheckerException(ExceptionDescriptor._duration_range_constraint, null, "Malformed duration value" + value.toString());
                }
            } catch (BadTimeFormatException bfe) {
                throw ConstraintCheckerException.wrapException(bfe);
            }
            if (bounds.hasLowerBound()) {
                AbstractData boundData = bounds.getLowerBound();
                GenericISO8601Value bnValue = new GenericISO8601Value();
                try {
                    // The bound is cast to ISO8601String as well, and only BadTimeFormatException
                    // is caught, so a ClassCastException from this cast propagates unwrapped.
                    bnValue.setValue(((ISO8601String)boundData).stringValue());
                } catch (BadTimeFormatException bfe) {
                    throw ConstraintCheckerException.wrapException(bfe);
                }
                bnDuration = (AbstractISO8601Time)bnValue.getDuration1();
                // The two durations are ranked only when they have the same accuracy, so a
                // mismatch is reported as an error rather than as an out-of-range result.
                if (!vDuration.compareTimeSetting(bnDuration)) {
                    throw new ConstraintCheckerException(ExceptionDescriptor._duration_range_constraint, null, "Durations must have the same accuracy and differ only in the least significant time components: " + boundData.toString() + " and " + value.toString());
                }
                int result = vDuration.abstractCompareTo(bnDuration);
                // The test looks for exactly 1, so it relies on abstractCompareTo returning 1 or
                // -1 rather than any positive or negative number; a result of 0 passes only for a
                // closed bound, so value PT5M against lower bound PT5M is in range unless
                // isLowerOpen is set.
                inRange = 1 == result || ((!bounds.isLowerOpen()) && 0 == result);
            }
            // Once the lower bound has failed, the upper bound is neither parsed nor checked.
            if (inRange && bounds.hasUpperBound()) {
                AbstractData boundData = bounds.getUpperBound();
                GenericISO8601Value bnValue = new GenericISO8601Value();
                try {
                    bnValue.setValue(((ISO8601String)boundData).stringValue());
                } catch (BadTimeFormatException bfe) {
                    throw ConstraintCheckerException.wrapException(bfe);
                }
                bnDuration = (AbstractISO8601Time)bnValue.getDuration1();
                if (!vDuration.compareTimeSetting(bnDuration)) {
                    throw new ConstraintCheckerException(ExceptionDescriptor._duration_range_constraint, null, "Durations must have the same accuracy and differ only in the least significant time components: " + boundData.toString() + " and " + value.toString());
                }
                int result = vDuration.abstractCompareTo(bnDuration);
                // This mirrors the lower test: -1 means the value is below the bound, and equality
                // is accepted only when the upper bound is closed.
                inRange = -1 == result || ((!bounds.isUpperOpen()) && 0 == result);
            }
        } else {
            // A non-string value must implement com.obvivia.asn1.Comparable; a failed cast is wrapped
            // like any other exception.
            try {
                if(bounds.hasLowerBound()) {
                    int result = compare(value, bounds.getLowerBound());
                    inRange = 1 == result || ((!bounds.isLowerOpen()) && 0 == result);
                }
                if (inRange && bounds.hasUpperBound()) {
                    int result = compare(value, bounds.getUpperBound());
                    inRange = -1 == result || ((!bounds.isUpperOpen()) && 0 == result);
                }
            } catch (Exception e) {
                throw ConstraintCheckerException.wrapException(e);
            }
        }
        // A failing value always ends in an exception, so every normal return yields true.
        if (!inRange) {
            throw new ConstraintCheckerException(ExceptionDescriptor._duration_range_constraint, null, value.toString());
        }
        return inRange;
    }

    /**
     * The cast throws ClassCastException for values that do not implement
     * com.obvivia.asn1.Comparable; the caller's catch wraps it.
     */
    private int compare(AbstractData value, AbstractData boundData) throws ConstraintCheckerException {
        return ((com.obvivia.asn1.Comparable)value).abstractCompareTo(boundData);
    }

}
