package com.obvivia.validator;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.PDUContainer;
import com.obvivia.metadata.Constraints;
import com.obvivia.metadata.ContainedConstraint;
import com.obvivia.metadata.TypeInfo;

/**
 * CONTAINING: the value held by a BIT STRING or OCTET STRING, if it holds one decoded, must be
 * valid for the contained type.
 */
class ContainedConstraintPredicate extends ConstraintPredicate {
    static ConstraintPredicate c_predicate = new ContainedConstraintPredicate();

    boolean checkPredicate(ConstraintChecker checker, AbstractData value,
            TypeInfo type, Constraints predicate)
            throws ConstraintCheckerException {
        if (!(value instanceof PDUContainer))
            return true;
        AbstractData contained = ((PDUContainer)value).getDecodedValue();
        if (contained == null)
            return true;
        try {
            return checker.check(contained, ((ContainedConstraint)predicate).getTypeInfo(), null, -1);
        } catch (ConstraintCheckerException cce) {
            throw cce;
        } catch (Exception e) {
            throw ConstraintCheckerException.wrapException(e);
        }
    }
}
