package com.obvivia.asn1;

/**
 * A component whose decoding is deferred: it holds the component's encoding until it is decoded
 * on request, and the decoded value after that, the same way an open type does.
 */
public class HugeDeferredComponent extends HugeOpenType {

    public HugeDeferredComponent() {
    }

    @Override
    public Object selectPrimitive(AbstractDataVisitor visitor) {
        return visitor.getPrimitive(this);
    }
}
