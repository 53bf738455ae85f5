package com.obvivia.asn1;

/**
 * A component whose decoding is deferred: it holds the component's encoding until it is decoded
 * on request, and the decoded value after that, the same way an open type does.
 */
public class HugeDeferredComponent extends HugeOpenType {

    public HugeDeferredComponent() {
    }

    public HugeDeferredComponent(AbstractData value) {
        super(value);
    }

    /**
     * Creates a deferred component holding an encoding in a byte storage (kept, not copied).
     */
    public HugeDeferredComponent(ByteStorage encodedValue) {
        super(encodedValue);
    }

    @Override
    public Object selectPrimitive(AbstractDataVisitor visitor) {
        return visitor.getPrimitive(this);
    }
}
