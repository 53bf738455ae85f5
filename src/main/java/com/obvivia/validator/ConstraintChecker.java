package com.obvivia.validator;

import com.obvivia.asn1.AbstractCollection;
import com.obvivia.asn1.AbstractContainer;
import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.Choice;
import com.obvivia.metadata.CollectionInfo;
import com.obvivia.metadata.ContainedConstraint;
import com.obvivia.metadata.ContainerInfo;
import com.obvivia.metadata.Constraints;
import com.obvivia.metadata.DurationRangeConstraint;
import com.obvivia.metadata.Except;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.InnerTypeConstraint;
import com.obvivia.metadata.Intersection;
import com.obvivia.metadata.MultipleTypeConstraint;
import com.obvivia.metadata.PermittedAlphabetConstraint;
import com.obvivia.metadata.SingleValueConstraint;
import com.obvivia.metadata.SizeConstraint;
import com.obvivia.metadata.TypeConstraint;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.ValueRangeConstraint;

/**
 * Checks a value against the constraints of its type and, for SEQUENCE, SET, CHOICE, SEQUENCE OF
 * and SET OF values, the values of their components against the constraints of the component
 * types. A violation throws ConstraintCheckerException, whose context trace names the components
 * from the failing one out to the checked value.
 */
public class ConstraintChecker {

    public ConstraintChecker() {
    }

    /**
     * Checks a value against its own type.
     */
    public boolean isValid(AbstractData value) throws ConstraintCheckerException {
        return isValid(value, value.getTypeInfo());
    }

    /**
     * Checks a value against the given type, e.g. the type of the field that holds it.
     */
    public boolean isValid(AbstractData value, TypeInfo type) throws ConstraintCheckerException {
        return check(value, type, null, -1);
    }

    /**
     * The predicate for a constraint; the constraint picks it through its getPredicate.
     */
    ConstraintPredicate predicate(Constraints constraint) {
        return constraint.getPredicate(this);
    }

    public ConstraintPredicate getPredicate(TypeConstraint constraint) {
        return TypeConstraintPredicate.c_predicate;
    }

    public ConstraintPredicate getPredicate(ContainedConstraint constraint) {
        return ContainedConstraintPredicate.c_predicate;
    }

    /**
     * The predicate for the kinds of constraints that do not pick their own. Constraints that
     * only guide the coders (property settings of time types, table and component relation
     * constraints) are not checked.
     */
    public ConstraintPredicate getPredicate(Constraints constraint) {
        if (constraint instanceof SizeConstraint)
            return SizeConstraintPredicate.c_predicate;
        if (constraint instanceof ValueRangeConstraint)
            return ValueRangeConstraintPredicate.c_predicate;
        if (constraint instanceof SingleValueConstraint)
            return SingleValueConstraintPredicate.c_predicate;
        if (constraint instanceof PermittedAlphabetConstraint)
            return PermittedAlphabetConstraintPredicate.c_predicate;
        if (constraint instanceof Intersection)
            return IntersectionConstraintPredicate.c_predicate;
        if (constraint instanceof Except)
            return ExceptConstraintPredicate.c_predicate;
        if (constraint instanceof DurationRangeConstraint)
            return DurationRangeConstraintPredicate.c_predicate;
        if (constraint instanceof MultipleTypeConstraint)
            return MultipleTypeConstraintPredicate.c_predicate;
        if (constraint instanceof InnerTypeConstraint)
            return InnerTypeConstraintPredicate.c_predicate;
        if (constraint instanceof TypeConstraint)
            return TypeConstraintPredicate.c_predicate;
        if (constraint instanceof ContainedConstraint)
            return ContainedConstraintPredicate.c_predicate;
        return NoConstraintPredicate.c_predicate;
    }

    /**
     * Checks the value (field fi or element idx of its container) and then its components.
     */
    boolean check(AbstractData value, TypeInfo type, FieldInfo fi, int idx)
            throws ConstraintCheckerException {
        boolean valid = true;
        try {
            Constraints constraints = type.getConstraints();
            if (constraints != null) {
                valid = predicate(constraints).checkPredicate(this, value, type, constraints);
            }
            if (value instanceof AbstractCollection && type instanceof CollectionInfo) {
                AbstractCollection collection = (AbstractCollection)value;
                Fields fields = ((CollectionInfo)type).getFields();
                for (int i = 0; fields != null && i < fields.count(); i++) {
                    FieldInfo field = fields.getFieldInfo(i);
                    if (collection.componentIsPresent(i)) {
                        valid &= check(collection.getComponent(i), field.getTypeInfo(), field, i);
                    }
                }
            } else if (value instanceof Choice && type instanceof CollectionInfo) {
                Choice choice = (Choice)value;
                Fields fields = ((CollectionInfo)type).getFields();
                int flag = choice.getChosenFlag();
                // An unknown extension (flag past the last field) has no type to check against.
                if (fields != null && flag >= 1 && flag <= fields.count()) {
                    FieldInfo field = fields.getFieldInfo(flag - 1);
                    valid &= check(choice.getTrueChosenValue(), field.getTypeInfo(), field, flag - 1);
                }
            } else if (value instanceof AbstractContainer && type instanceof ContainerInfo) {
                AbstractContainer container = (AbstractContainer)value;
                TypeInfo elementType = ((ContainerInfo)type).getElementType();
                for (int i = 0; i < container.getSize(); i++) {
                    valid &= check(container.getElement(i), elementType, null, i);
                }
            }
        } catch (Exception e) {
            ConstraintCheckerException cce = ConstraintCheckerException.wrapException(e);
            cce.appendToContextTrace(ConstraintCheckerException.constructContext(type, fi, idx));
            throw cce;
        }
        return valid;
    }
}
