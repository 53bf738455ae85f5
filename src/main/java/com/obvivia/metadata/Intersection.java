/*
 * Pairs two constraints as the operands of an intersection and hands them back unchanged; the
 * class itself checks no value, as the checker chooses the predicate.
 */
package com.obvivia.metadata;

/**
 * INTERSECTION (^): the value must satisfy both operands.
 */
public class Intersection extends Constraints
{
    protected Constraints mOperand1;
    protected Constraints mOperand2;


    public Intersection(Constraints operand1, Constraints operand2)
    {
        super();
        mOperand1 = operand1;
        mOperand2 = operand2;
    }


    public Constraints getOperand1()
    {
        return mOperand1;
    }


    public Constraints getOperand2()
    {
        return mOperand2;
    }
}
