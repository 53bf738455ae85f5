/*
 * Enforces an EXCEPT constraint: the value must satisfy the first operand and must not satisfy the
 * second. Each operand is checked through the predicate that the checker looks up for it, and
 * failure is reported by exception.
 */
package com.obvivia.validator;

import com.obvivia.asn1.AbstractData;
import com.obvivia.metadata.Constraints;
import com.obvivia.metadata.Except;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

public class ExceptConstraintPredicate extends ConstraintPredicate {
    static ConstraintPredicate c_predicate = new ExceptConstraintPredicate();

    public boolean checkPredicate(ConstraintChecker checker, AbstractData value,
            TypeInfo type, Constraints predicate)
            throws ConstraintCheckerException {
        Except ex = (Except)predicate;
        Constraints operand1 = ex.getOperand1(), operand2 = ex.getOperand2();
        boolean result1 = true, result2 = false;

        if (operand2 != null) {
            try {
                // Predicates signal failure by throwing, so an exception from the excluded operand
                // is caught and counted as a non-match.
                result2 = checker.predicate(operand2)
                		.checkPredicate(checker, value, type, operand2);
            } catch (ConstraintCheckerException cce) {
                result2 = false;
            }
        }
        if (operand1 != null) {
            // When operand1 is null, result1 stays true and the outcome of operand2 is ignored; an
            // exception from operand1 is not caught and propagates.
            result1 = checker.predicate(operand1)
            		.checkPredicate(checker, value, type, operand1) && !result2;
        }
        
        // The same exception covers two cases: the first operand failing, or the value matching
        // the excluded operand.
        if(!result1) {
            throw new ConstraintCheckerException(ExceptionDescriptor._singleValue, null, value.toString());
        }
       	return true;
    }


}
