package com.obvivia.metadata;

/**
 * EXCEPT: the value must satisfy the first operand and must not satisfy the second.
 */
public class Except extends Constraints
{
    protected Constraints mOperand1;
    protected Constraints mOperand2;


    public Except(Constraints operand1, Constraints operand2)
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
