package com.obvivia.validator;

import com.obvivia.asn1.AbstractBinary;
import com.obvivia.asn1.AbstractContainer;
import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.INTEGER;
import com.obvivia.asn1.Sizeable;
import com.obvivia.asn1.UTF8String;
import com.obvivia.metadata.Constraints;
import com.obvivia.metadata.SizeConstraint;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;
import com.obvivia.util.UTF8Reader;

import java.io.UTFDataFormatException;

/**
 * SIZE: the number of characters of a string, bits of a BIT STRING, octets of an OCTET STRING
 * or elements of a SEQUENCE OF / SET OF must satisfy the constraint on the size (a value range
 * or single value). A failing size check is reported as a size constraint violation.
 */
class SizeConstraintPredicate extends ConstraintPredicate {
    static ConstraintPredicate c_predicate = new SizeConstraintPredicate();

    boolean checkPredicate(ConstraintChecker checker, AbstractData value,
            TypeInfo type, Constraints predicate)
            throws ConstraintCheckerException {
        Constraints sizeConstraint = ((SizeConstraint)predicate).getConstraints();
        if (sizeConstraint == null)
            return true;
        int size;
        if (value instanceof UTF8String)
            size = characters(((UTF8String)value).stringValue());
        else if (value instanceof Sizeable)
            size = ((Sizeable)value).getSize();
        else if (value instanceof AbstractBinary)
            size = ((AbstractBinary)value).getSize();
        else if (value instanceof AbstractContainer)
            size = ((AbstractContainer)value).getSize();
        else
            return true;    // a type without a size is not restricted by SIZE
        try {
            return checker.predicate(sizeConstraint).checkPredicate(checker, new INTEGER(size),
                    type, sizeConstraint);
        } catch (ConstraintCheckerException cce) {
            throw new ConstraintCheckerException(ExceptionDescriptor._sizeConstraint, null,
                    "size = " + size);
        }
    }

    /**
     * A UTF8String holds one UTF-8 octet per char; its size is the number of characters the
     * octets encode.
     */
    private static int characters(String octets) throws ConstraintCheckerException {
        int count = 0;
        try {
            for (int i = 0; octets != null && i < octets.length(); count++)
                i += UTF8Reader.charWidth(octets.charAt(i));
        } catch (UTFDataFormatException e) {
            throw new ConstraintCheckerException(ExceptionDescriptor._bad_UTF8_char, e.getMessage());
        }
        return count;
    }
}
