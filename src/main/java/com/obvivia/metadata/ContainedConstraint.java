package com.obvivia.metadata;

import com.obvivia.validator.ConstraintChecker;
import com.obvivia.validator.ConstraintPredicate;

/**
 * Defines a Constraint that refers to a contained type through a type
 * information reference.
 */
public class ContainedConstraint extends Constraints
{
  protected TypeInfoRef mTypeInfoRef;

  public ContainedConstraint(TypeInfoRef typeInfoRef)
  {
    mTypeInfoRef = typeInfoRef;
  }

  /**
   * Access the referenced type information.
   */
  public TypeInfo getTypeInfo() throws MetadataException
  {
    // Resolved through the reference on each call, which may throw MetadataException.
    return mTypeInfoRef.getTypeInfo();
  }

  /**
   * The overload the checker picks is fixed by this class's static type. A subclass needs its own
   * override to reach a different overload.
   */
  public ConstraintPredicate getPredicate(ConstraintChecker checker)
  {
    return checker.getPredicate(this);
  }
}
