/*
 * Checks an intersection by running each operand through the checker's predicate lookup. Each
 * operand is checked by the predicate that its own constraint kind picks, so nested intersections,
 * ranges and alphabets can be combined freely.
 */
package com.obvivia.validator;

import com.obvivia.asn1.AbstractData;
import com.obvivia.metadata.Constraints;
import com.obvivia.metadata.Intersection;
import com.obvivia.metadata.TypeInfo;

/**
 * The value must satisfy both operands, e.g. SIZE (1..40) and FROM ("0".."9").
 */
class IntersectionConstraintPredicate extends ConstraintPredicate {
    static ConstraintPredicate c_predicate = new IntersectionConstraintPredicate();

    boolean checkPredicate(ConstraintChecker checker, AbstractData value,
            TypeInfo type, Constraints predicate)
            throws ConstraintCheckerException {
        Intersection in = (Intersection)predicate;
        Constraints operand1 = in.getOperand1(), operand2 = in.getOperand2();
        boolean result = true;
        // A null operand restricts nothing. Operand2 runs only while result is still true, so it
        // is skipped once operand1 returns false. A thrown violation from either operand ends the
        // check at once.
        if (operand1 != null)
            result = checker.predicate(operand1).checkPredicate(checker, value, type, operand1);
        if (result && operand2 != null)
            result = checker.predicate(operand2).checkPredicate(checker, value, type, operand2);
        return result;
    }
}
