/*
 * Routes each ASN.1 value to the handler a coder or printer supplies for its type, falling back
 * step by step to more general types. Every overload upcasts its argument and calls getPrimitive
 * again. Because that call is virtual, the fallback lands on a subclass's override of the more
 * general overload if it has one. Otherwise it keeps climbing until the AbstractData overload
 * throws. The overload chosen follows the static type of this in the selectPrimitive that made the
 * call, so a subclass that does not override selectPrimitive is routed as the class that declares
 * it. This class holds no state.
 */
package com.obvivia.asn1;

/**
 * Base of the visitors over ASN.1 values: the coders and the value printer. A value calls
 * getPrimitive(this) from selectPrimitive, and overload resolution picks the overload for its
 * class. A visitor overrides the overloads of the types it handles and returns its primitive for
 * each. An overload that is not overridden hands the value on to the overload of its nearest
 * supertype; the one for AbstractData fails.
 */
public abstract class AbstractDataVisitor {

    protected AbstractDataVisitor() {
    }

    /**
     * Reached for a value whose type this visitor has no primitive for.
     */
    protected Object getPrimitive(AbstractData data) {
        // End of every fallback chain; the message names the runtime class of the value.
        // InternalError is an Error, not an Exception, so handlers that catch Exception, such as
        // the one in AbstractData.toString, let it through.
        throw new InternalError("No primitive for " + data.getClass().getName());
    }

    /**
     * Pattern for each overload below: the cast selects the AbstractData overload, while calling
     * getPrimitive(value) without it would resolve to this same overload and recurse until
     * StackOverflowError.
     */
    protected Object getPrimitive(BOOLEAN value) {
        return getPrimitive((AbstractData) value);
    }

    protected Object getPrimitive(INTEGER value) {
        return getPrimitive((AbstractData) value);
    }

    /**
     * HugeInteger has its own overload and does not fall back to INTEGER; it goes straight to
     * AbstractData.
     */
    protected Object getPrimitive(HugeInteger value) {
        return getPrimitive((AbstractData) value);
    }

    protected Object getPrimitive(BitString value) {
        return getPrimitive((AbstractData) value);
    }

    protected Object getPrimitive(OctetString value) {
        return getPrimitive((AbstractData) value);
    }

    protected Object getPrimitive(Null value) {
        return getPrimitive((AbstractData) value);
    }

    protected Object getPrimitive(ObjectIdentifier value) {
        return getPrimitive((AbstractData) value);
    }

    protected Object getPrimitive(RelativeObjectIdentifier value) {
        return getPrimitive((AbstractData) value);
    }

    protected Object getPrimitive(ObjectDescriptor value) {
        return getPrimitive((AbstractData) value);
    }

    protected Object getPrimitive(Real value) {
        return getPrimitive((AbstractData) value);
    }

    protected Object getPrimitive(DecimalReal value) {
        return getPrimitive((AbstractData) value);
    }

    protected Object getPrimitive(MixedReal value) {
        return getPrimitive((AbstractData) value);
    }

    protected Object getPrimitive(Enumerated value) {
        return getPrimitive((AbstractData) value);
    }

    protected Object getPrimitive(Sequence value) {
        return getPrimitive((AbstractData) value);
    }

    protected Object getPrimitive(SequenceOf value) {
        return getPrimitive((AbstractData) value);
    }

    protected Object getPrimitive(Set value) {
        return getPrimitive((AbstractData) value);
    }

    protected Object getPrimitive(SetOf value) {
        return getPrimitive((AbstractData) value);
    }

    protected Object getPrimitive(NumericString value) {
        return getPrimitive((AbstractData) value);
    }

    protected Object getPrimitive(PrintableString value) {
        return getPrimitive((AbstractData) value);
    }

    protected Object getPrimitive(TeletexString value) {
        return getPrimitive((AbstractData) value);
    }

    protected Object getPrimitive(VideotexString value) {
        return getPrimitive((AbstractData) value);
    }

    protected Object getPrimitive(IA5String value) {
        return getPrimitive((AbstractData) value);
    }

    protected Object getPrimitive(UTCTime value) {
        return getPrimitive((AbstractData) value);
    }

    protected Object getPrimitive(GeneralizedTime value) {
        return getPrimitive((AbstractData) value);
    }

    /**
     * Shared target of the ISO8601Date, ISO8601DateTime, ISO8601Duration, ISO8601Time and
     * ISO8601TimeOfDay overloads, so overriding this one alone covers all five unless they are
     * overridden too.
     */
    protected Object getPrimitive(AbstractISO8601Time value) {
        return getPrimitive((AbstractData) value);
    }

    protected Object getPrimitive(ISO8601String value) {
        return getPrimitive((AbstractData) value);
    }

    protected Object getPrimitive(GraphicString value) {
        return getPrimitive((AbstractData) value);
    }

    protected Object getPrimitive(VisibleString value) {
        return getPrimitive((AbstractData) value);
    }

    protected Object getPrimitive(GeneralString value) {
        return getPrimitive((AbstractData) value);
    }

    protected Object getPrimitive(UTF8String value) {
        return getPrimitive((AbstractData) value);
    }

    protected Object getPrimitive(UTF8String16 value) {
        return getPrimitive((AbstractData) value);
    }

    protected Object getPrimitive(UTF8String32 value) {
        return getPrimitive((AbstractData) value);
    }

    protected Object getPrimitive(BMPString value) {
        return getPrimitive((AbstractData) value);
    }

    protected Object getPrimitive(UniversalString value) {
        return getPrimitive((AbstractData) value);
    }

    protected Object getPrimitive(Choice value) {
        return getPrimitive((AbstractData) value);
    }

    protected Object getPrimitive(OpenType value) {
        return getPrimitive((AbstractData) value);
    }

    protected Object getPrimitive(HugeBitString value) {
        return getPrimitive((AbstractData) value);
    }

    protected Object getPrimitive(HugeOctetString value) {
        return getPrimitive((AbstractData) value);
    }

    protected Object getPrimitive(HugeString value) {
        return getPrimitive((AbstractData) value);
    }

    protected Object getPrimitive(HugeBMPString value) {
        return getPrimitive((AbstractData) value);
    }

    protected Object getPrimitive(HugeUTF8String16 value) {
        return getPrimitive((AbstractData) value);
    }

    protected Object getPrimitive(HugeOpenType value) {
        return getPrimitive((AbstractData) value);
    }

    protected Object getPrimitive(HugeSequenceOf value) {
        return getPrimitive((AbstractData) value);
    }

    protected Object getPrimitive(HugeSetOf value) {
        return getPrimitive((AbstractData) value);
    }

    // Types that are handled as their supertype unless a visitor has its own primitive for them.

    protected Object getPrimitive(External value) {
        // Forwarded to the Sequence overload, as are EmbeddedPDV, UnrestrCharacterString,
        // InstanceOf, RelaySafeSequence and HugeRelaySafeSequence. A visitor overriding only
        // getPrimitive(Sequence) therefore handles all six as well as plain sequences, while one
        // that overrides neither reaches the InternalError after two steps.
        return getPrimitive((Sequence) value);
    }

    protected Object getPrimitive(EmbeddedPDV value) {
        return getPrimitive((Sequence) value);
    }

    protected Object getPrimitive(UnrestrCharacterString value) {
        return getPrimitive((Sequence) value);
    }

    protected Object getPrimitive(InstanceOf value) {
        return getPrimitive((Sequence) value);
    }

    protected Object getPrimitive(RelaySafeSequence value) {
        return getPrimitive((Sequence) value);
    }

    protected Object getPrimitive(RelaySafeSet value) {
        return getPrimitive((Set) value);
    }

    protected Object getPrimitive(RelaySafeChoice value) {
        return getPrimitive((Choice) value);
    }

    /**
     * RelaySafeEnumerated values fall back to the Enumerated primitive, so a visitor handling
     * Enumerated also receives them.
     */
    protected Object getPrimitive(RelaySafeEnumerated value) {
        return getPrimitive((Enumerated) value);
    }

    protected Object getPrimitive(HugeRelaySafeSequence value) {
        return getPrimitive((Sequence) value);
    }

    /**
     * Like HugeRelaySafeSequence and HugeRelaySafeChoice, this Huge type falls back to the plain
     * collection overload, not to a Huge one.
     */
    protected Object getPrimitive(HugeRelaySafeSet value) {
        return getPrimitive((Set) value);
    }

    protected Object getPrimitive(HugeRelaySafeChoice value) {
        return getPrimitive((Choice) value);
    }

    /**
     * Containing strings fall back to their plain string overload, for example ContainingBitString
     * to BitString to AbstractData, so a visitor with a BitString primitive handles them as
     * ordinary bit strings unless it overrides this.
     */
    protected Object getPrimitive(ContainingBitString value) {
        return getPrimitive((BitString) value);
    }

    protected Object getPrimitive(ContainingOctetString value) {
        return getPrimitive((OctetString) value);
    }

    /**
     * The Huge containing strings fall back to the Huge string overloads (HugeBitString,
     * HugeOctetString), not to BitString or OctetString.
     */
    protected Object getPrimitive(HugeContainingBitString value) {
        return getPrimitive((HugeBitString) value);
    }

    protected Object getPrimitive(HugeContainingOctetString value) {
        return getPrimitive((HugeOctetString) value);
    }

    protected Object getPrimitive(ISO8601Date value) {
        return getPrimitive((AbstractISO8601Time) value);
    }

    protected Object getPrimitive(ISO8601DateTime value) {
        return getPrimitive((AbstractISO8601Time) value);
    }

    protected Object getPrimitive(ISO8601Duration value) {
        return getPrimitive((AbstractISO8601Time) value);
    }

    protected Object getPrimitive(ISO8601Time value) {
        return getPrimitive((AbstractISO8601Time) value);
    }

    protected Object getPrimitive(ISO8601TimeOfDay value) {
        return getPrimitive((AbstractISO8601Time) value);
    }

    /**
     * A deferred component is handled as an open type unless the visitor overrides this; the Huge
     * variant below goes to HugeOpenType instead.
     */
    protected Object getPrimitive(DeferredComponent value) {
        return getPrimitive((OpenType) value);
    }

    protected Object getPrimitive(HugeDeferredComponent value) {
        return getPrimitive((HugeOpenType) value);
    }
}
