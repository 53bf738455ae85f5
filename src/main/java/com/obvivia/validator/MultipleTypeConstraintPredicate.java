/*
 * Applies the inner type constraints of a multiple-type constraint to the parts of a value, and
 * delegates each selected part to InnerTypeConstraintPredicate. Collections are walked field by
 * field, and a choice contributes only its chosen alternative. ISO 8601 times and durations are
 * walked from the last field to the first, with each field id mapped to a time component. The last
 * field instead feeds two nested constraints from components 10 and 11. Any exception is wrapped
 * with the context of the last field visited.
 */
package com.obvivia.validator;

import com.obvivia.asn1.AbstractCollection;
import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.Choice;
import com.obvivia.asn1.GenericISO8601Value;
import com.obvivia.asn1.INTEGER;
import com.obvivia.asn1.ISO8601String;
import com.obvivia.asn1.ISO8601TimeInterface;
import com.obvivia.metadata.CollectionInfo;
import com.obvivia.metadata.Constraints;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.InnerTypeConstraint;
import com.obvivia.metadata.MultipleTypeConstraint;
import com.obvivia.metadata.TypeInfo;

class MultipleTypeConstraintPredicate extends ConstraintPredicate{
	static ConstraintPredicate c_predicate = new MultipleTypeConstraintPredicate();
	
	boolean checkPredicate(ConstraintChecker checker, AbstractData value, TypeInfo type,Constraints predicate) 
												throws ConstraintCheckerException {
		MultipleTypeConstraint multipleTypeConstraint = (MultipleTypeConstraint) predicate;
		InnerTypeConstraint[] innerTypeConstraints = multipleTypeConstraint.getInnerTypeConstraints();
		// A field id above 6 falls outside this table, and the resulting
		// ArrayIndexOutOfBoundsException is wrapped by the catch below.
		int[] isoTimeComponents = {1, 2, 3, 4, 7, 8, 9}; // ISO8601TimeInterface component indices, by field id
		// In full mode, an optional field without a default that no inner constraint names gets a
		// MissingConstraint instead of being skipped.
		boolean missingFieldsAreOptional = !multipleTypeConstraint.isFullMultiType();
		boolean allTypesFine = true;
		TypeInfo currentTI = null;
		FieldInfo lastFI = null;
 		// The type is cast to CollectionInfo even when the value is a time or a choice.
 		Fields fields = ((CollectionInfo)type).getFields();
		if(fields == null)
			return allTypesFine;

		try {
		if (value instanceof AbstractCollection) {
			AbstractCollection collection = (AbstractCollection)value;
			for (int i = 0; i < fields.count(); i++) {
				FieldInfo fi = lastFI = fields.getFieldInfo(i);
				int fieldId = fi.getFieldId();
				InnerTypeConstraint itc = getInnerTypeConstraint(innerTypeConstraints, fieldId, false, 
						!missingFieldsAreOptional && fi.isOptional() && !fi.hasDefault());
				if (itc != null) {
					TypeInfo ti = currentTI = fi.getTypeInfo();
					AbstractData field =  getComponent(collection, fi, i, fieldId);
					// Once allTypesFine is false, the short-circuit skips every later inner check,
					// so those fields are never evaluated.
					if (!allTypesFine || !InnerTypeConstraintPredicate.c_predicate.checkPredicate(checker, 
							field, ti, itc)) {
						allTypesFine = false;
					}
				}
			}
		} else if (value instanceof Choice) {
			Choice aChoice = (Choice)value;
			// The chosen flag is 1-based, so flag 2 selects field index 1.
			FieldInfo fi = lastFI = fields.getFieldInfo(aChoice.getChosenFlag() - 1);
			// With checkForMissingComponents true, a mustBePresent constraint on another
			// alternative that is listed before the chosen field's own constraint yields a
			// MissingConstraint.
			InnerTypeConstraint itc = getInnerTypeConstraint(innerTypeConstraints, fi.getFieldId(), true, 
					!missingFieldsAreOptional);
			if (itc != null) {
				TypeInfo ti = currentTI = fi.getTypeInfo();
				if (!InnerTypeConstraintPredicate.c_predicate.checkPredicate(checker, aChoice.getTrueChosenValue(),
						ti, itc)) {
					allTypesFine = false;
				}
			}
		} else if (value instanceof ISO8601TimeInterface || value instanceof ISO8601String) {
			ISO8601TimeInterface i8601value;
			if(value instanceof ISO8601String) {
				GenericISO8601Value gTime = new GenericISO8601Value();
				gTime.setValue(((ISO8601String)value).stringValue());
				// A string that holds no duration is checked through its first time point.
				if((i8601value = gTime.getDuration1()) == null) {
					i8601value = gTime.getTime1();
				}
			} else {
				i8601value = (ISO8601TimeInterface) value;
			}
			// set once a component value has been passed on; later zero components count as absent
			boolean hoursProcessed = false;
			// Walking backwards means that after the first present component has been passed on, a
			// zero in any earlier field is treated as absent.
			for (int i = fields.count() - 1; i >= 0; i--) {
				FieldInfo fi = lastFI = fields.getFieldInfo(i);
				int fieldId = fi.getFieldId();
				InnerTypeConstraint itc = getInnerTypeConstraint(innerTypeConstraints,
                                 fieldId, false, 
								 !missingFieldsAreOptional && fi.isOptional() && !fi.hasDefault());
				if (itc != null) {
					TypeInfo ti = currentTI = fi.getTypeInfo();
					if (i < fields.count() - 1) {           // finalDuration constraint
						int componentValue = i8601value.get(isoTimeComponents[fieldId]);
						AbstractData field = (componentValue == Integer.MIN_VALUE || 
							componentValue == 0 && hoursProcessed) ? null : new INTEGER(componentValue);
						if (field != null)
							hoursProcessed = true;
						if (!allTypesFine || !InnerTypeConstraintPredicate.c_predicate.checkPredicate(checker, 
								field, ti, itc)
									)
							allTypesFine = false;
					} else {	// first type constraint
						// The last field is processed only when its constraint is itself a
						// multiple-type constraint.
						if (!(itc.getConstraints() instanceof MultipleTypeConstraint))
							continue;
						MultipleTypeConstraint mtc = (MultipleTypeConstraint)itc.getConstraints();
						InnerTypeConstraint[] internalInnerTypeConstraints = mtc.getInnerTypeConstraints();
						int componentValue = i8601value.get(10);
						if (componentValue == Integer.MIN_VALUE) {
							// The return value is discarded, so this call affects the outcome only
							// through an exception it throws.
							InnerTypeConstraintPredicate.c_predicate.checkPredicate(checker, null, ti, itc);
						}
						INTEGER iValue = componentValue == Integer.MIN_VALUE ? null : new INTEGER(componentValue);
						// The nested constraints are looked up by field indexes 0 and 1, and are
						// fed from components 10 and 11 in turn.
						itc = getInnerTypeConstraint(internalInnerTypeConstraints, 0, false, !missingFieldsAreOptional && 
										 fi.isOptional() && !fi.hasDefault());
						allTypesFine = allTypesFine && InnerTypeConstraintPredicate.c_predicate.checkPredicate(checker, 
								iValue, ti, itc);
						componentValue = i8601value.get(11);
						iValue = componentValue == Integer.MIN_VALUE ? null : new INTEGER(componentValue);
						itc = getInnerTypeConstraint(internalInnerTypeConstraints, 1, false, !missingFieldsAreOptional && 
										 fi.isOptional() && !fi.hasDefault());
						allTypesFine = allTypesFine && InnerTypeConstraintPredicate.c_predicate.checkPredicate(checker, 
								iValue, ti, itc);
					}
				}
			}
		}
		} catch (Exception e) {
			ConstraintCheckerException cce = ConstraintCheckerException.wrapException(e);
			// The context names the type and field being processed when the exception occurred,
			// which lets the error point at the failing component.
			cce.appendToContextTrace(ConstraintCheckerException.constructContext(currentTI, lastFI, -1));
			throw cce;	
		}
		return allTypesFine;
	}

	AbstractData getComponent(AbstractCollection aCollection, FieldInfo fi, int i, int fieldId) {
		// For optional or defaulted fields, an absent component is passed on as null; mandatory
		// fields are read directly.
		return (fi.isOptional() || fi.hasDefault()) ? (aCollection.componentIsPresent(i)? aCollection.getComponent(i) : null) : aCollection.getComponent(i);
	}
	
	/**
	 * Returns the constraint whose field index equals fieldId. If none is found, it returns a
	 * MissingConstraint when itcMayBeNull is set or a mustBePresent entry was met, and null
	 * otherwise.
	 */
	InnerTypeConstraint getInnerTypeConstraint(InnerTypeConstraint[] innerTypeConstraints, int fieldId, 
			boolean checkForMissingComponents, boolean itcMayBeNull) {
		boolean missingConstraint = itcMayBeNull;
		for (int c = 0; c < innerTypeConstraints.length; c++) {
			if ((fieldId == innerTypeConstraints[c].getFieldIndex())) {
				return innerTypeConstraints[c];
			} else if (checkForMissingComponents && innerTypeConstraints[c].mustBePresent()) {
				missingConstraint = true;
				break;
			}
		}
		if (missingConstraint) {
			return InnerTypeConstraint.MissingConstraint(fieldId);
		}
		return null;
	}
}
