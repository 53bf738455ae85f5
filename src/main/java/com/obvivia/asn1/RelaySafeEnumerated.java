package com.obvivia.asn1;

/**
 * Base class of the relay-safe ENUMERATED types: a value outside the known enumerators is kept
 * as its number, so it can be written out again.
 */
public abstract class RelaySafeEnumerated extends Enumerated {

    protected RelaySafeEnumerated() {
    }

    @Override
    public Object selectPrimitive(AbstractDataVisitor visitor) {
        return visitor.getPrimitive(this);
    }
}
