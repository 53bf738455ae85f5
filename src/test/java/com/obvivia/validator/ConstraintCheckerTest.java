/*
 * Checks ConstraintChecker.isValid on constraint objects built directly: size, value range,
 * permitted alphabet, EXCEPT, duration range, inner type constraints on a CHOICE, and the element
 * type of a container. Most cases wrap one constraint in a bare TypeInfo. A valid value must
 * return true. An invalid one must throw ConstraintCheckerException with the reason code of the
 * expected ExceptionDescriptor. The helper violation catches that exception and fails the test
 * when nothing is thrown. The container case uses the one-argument isValid and also checks which
 * element the violation is traced to.
 */
package com.obvivia.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractString16;
import com.obvivia.asn1.EmbeddedPDV;
import com.obvivia.asn1.IA5String;
import com.obvivia.asn1.INTEGER;
import com.obvivia.asn1.Null;
import com.obvivia.asn1.ISO8601String;
import com.obvivia.asn1.NumericString;
import com.obvivia.asn1.SequenceOf;
import com.obvivia.asn1.UTF8String;
import com.obvivia.metadata.AbstractBounds;
import com.obvivia.metadata.ChoiceInfo;
import com.obvivia.metadata.CollectionInfo;
import com.obvivia.metadata.Constraints;
import com.obvivia.metadata.ContainerInfo;
import com.obvivia.metadata.DurationRangeConstraint;
import com.obvivia.metadata.Except;
import com.obvivia.metadata.InnerTypeConstraint;
import com.obvivia.metadata.MultipleTypeConstraint;
import com.obvivia.metadata.NumericStringPAInfo;
import com.obvivia.metadata.PermittedAlphabetConstraint;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.SingleValueConstraint;
import com.obvivia.metadata.SizeConstraint;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.TypeInfoRef;
import com.obvivia.metadata.ValueRangeConstraint;
import com.obvivia.util.ExceptionDescriptor;

import org.junit.Test;

/**
 * O8: the constraint predicates through ConstraintChecker.isValid, each with a valid and a
 * violating value.
 */
public class ConstraintCheckerTest {

    private static final QName NAME = new QName("test", "T");

    /**
     * JUnit 4 creates a new test-class instance for each test method, so each test gets its own
     * checker.
     */
    private final ConstraintChecker checker = new ConstraintChecker();

    /**
     * The type has no tags; the same name is used for both of its names, and its only content is
     * the given constraints.
     */
    private static TypeInfo type(Constraints constraints) {
        return new TypeInfo(null, NAME, NAME, 0, constraints);
    }

    /**
     * Returns the same object it was given, so a string value can be built inside an expression;
     * ISO8601String is also passed here.
     */
    private static AbstractString16 text(AbstractString16 value, String s) {
        value.setValue(s);
        return value;
    }

    /**
     * Both bounds are INTEGER values; flags 0 keeps both bounds inside the range, and the open
     * flags exclude them.
     */
    private static ValueRangeConstraint range(long lower, long upper, int flags) {
        return new ValueRangeConstraint(new AbstractBounds(new INTEGER(lower), new INTEGER(upper), flags));
    }

    /** The reason of the violation found in value, which must be invalid. */
    private ConstraintCheckerException violation(AbstractData value, TypeInfo type) {
        try {
            // Returning normally means the value was found valid, which is a failure here.
            checker.isValid(value, type);
        } catch (ConstraintCheckerException e) {
            return e;
        }
        fail("no violation found in " + value);
        // fail always throws; this return exists only because the compiler cannot know that.
        return null;
    }

    private void assertViolates(ExceptionDescriptor expected, AbstractData value, Constraints c) {
        // Compares reason codes, not messages.
        assertEquals(expected.getCode(), violation(value, type(c)).getReason());
    }

    @Test
    public void sizeConstraint() throws Exception {
        // SIZE(1..3): four characters and zero characters both violate it.
        Constraints size = new SizeConstraint(range(1, 3, 0));
        assertTrue(checker.isValid(text(new IA5String(), "abc"), type(size)));
        assertViolates(ExceptionDescriptor._sizeConstraint, text(new IA5String(), "abcd"), size);
        assertViolates(ExceptionDescriptor._sizeConstraint, text(new IA5String(), ""), size);
        // a UTF8String counts characters, not its UTF-8 octets: three two-octet characters fit
        assertTrue(checker.isValid(new UTF8String("\u00c3\u00a9\u00c3\u00a9\u00c3\u00a9"), type(size)));
        // One two-octet character plus "abc" makes four characters, one over the limit.
        assertViolates(ExceptionDescriptor._sizeConstraint, new UTF8String("\u00c3\u00a9abc"), size);
    }

    @Test
    public void valueRangeWithClosedAndOpenBounds() throws Exception {
        // With flags 0 both bounds are allowed, so 10 passes, and only 11 and -1 fail.
        assertTrue(checker.isValid(new INTEGER(10), type(range(0, 10, 0))));
        assertViolates(ExceptionDescriptor._valueRange, new INTEGER(11), range(0, 10, 0));
        assertViolates(ExceptionDescriptor._valueRange, new INTEGER(-1), range(0, 10, 0));
        // 0<..<10 excludes both bounds
        Constraints open = range(0, 10, AbstractBounds.cLOWER_OPEN | AbstractBounds.cUPPER_OPEN);
        // 9 is the largest value inside 0<..<10; the bounds 10 and 0 themselves fail.
        assertTrue(checker.isValid(new INTEGER(9), type(open)));
        assertViolates(ExceptionDescriptor._valueRange, new INTEGER(10), open);
        assertViolates(ExceptionDescriptor._valueRange, new INTEGER(0), open);
    }

    @Test
    public void permittedAlphabet() throws Exception {
        Constraints digits = new PermittedAlphabetConstraint(NumericStringPAInfo.pa);
        // The space is part of the NumericString alphabet, so only the letter a breaks it.
        assertTrue(checker.isValid(new NumericString("12 34"), type(digits)));
        assertViolates(ExceptionDescriptor._oPA_constraint, new NumericString("12a"), digits);
        // UTF8String holds UTF-8 octets: the two octets of U+00E9 are one character outside it
        assertTrue(checker.isValid(new UTF8String("42"), type(digits)));
        ConstraintCheckerException e = violation(new UTF8String("4\u00c3\u00a9"), type(digits));
        assertEquals(ExceptionDescriptor._oPA_constraint.getCode(), e.getReason());
        // The message quotes the decoded character é, not its two octets; passing the message as
        // the assertion text shows it if the check fails.
        assertTrue(e.getMessage(), e.getMessage().contains("'\u00e9'"));
    }

    @Test
    public void exceptRemovesTheSecondOperandFromTheFirst() throws Exception {
        // (0..10) EXCEPT 5
        Constraints except = new Except(range(0, 10, 0), new SingleValueConstraint(new INTEGER(5)));
        assertTrue(checker.isValid(new INTEGER(4), type(except)));
        // 5 lies inside the range, so it is reported as a single-value violation of the excluded
        // operand; 11 fails the range itself.
        assertViolates(ExceptionDescriptor._singleValue, new INTEGER(5), except);
        assertViolates(ExceptionDescriptor._valueRange, new INTEGER(11), except);
    }

    @Test
    public void durationRange() throws Exception {
        // Bounds PT1M..PT10M are given in minutes.
        Constraints durations = new DurationRangeConstraint(
                new AbstractBounds(text(new ISO8601String(), "PT1M"), text(new ISO8601String(), "PT10M"), 0));
        assertTrue(checker.isValid(text(new ISO8601String(), "PT5M"), type(durations)));
        assertViolates(ExceptionDescriptor._duration_range_constraint, text(new ISO8601String(), "PT20M"), durations);
        // durations of another accuracy are not ordered against the bounds
        assertViolates(ExceptionDescriptor._duration_range_constraint, text(new ISO8601String(), "PT5S"), durations);
    }

    @Test
    public void innerTypeConstraintOnChoiceAlternatives() throws Exception {
        // Reuses the fields of the identification CHOICE from EMBEDDED PDV, so the test needs no
        // CHOICE type of its own.
        CollectionInfo identification = (CollectionInfo) EmbeddedPDV.Identification.getStaticTypeInfo();
        // WITH COMPONENTS { fixed PRESENT }: fixed (field 5) is the only alternative allowed
        TypeInfo onlyFixed = new ChoiceInfo(null, NAME, NAME, 0,
                new MultipleTypeConstraint(new InnerTypeConstraint[] {
                    new InnerTypeConstraint(5, InnerTypeConstraint.cPRESENT, null) }, false),
                identification.getFields(), 0, null);
        assertTrue(checker.isValid(EmbeddedPDV.Identification.createIdentificationWithFixed(new Null()), onlyFixed));
        // Choosing any other alternative, here presentation-context-id, violates the presence
        // constraint.
        assertEquals(ExceptionDescriptor._inner_type_constraint.getCode(), violation(
                EmbeddedPDV.Identification.createIdentificationWithPresentation_context_id(3),
                onlyFixed).getReason());

        // WITH COMPONENT presentation-context-id (1..10): the value of the alternative is checked
        TypeInfo smallId = new ChoiceInfo(null, NAME, NAME, 0,
                new MultipleTypeConstraint(new InnerTypeConstraint[] {
                    new InnerTypeConstraint(2, 0 /* no presence constraint */, range(1, 10, 0)) }, false),
                identification.getFields(), 0, null);
        assertTrue(checker.isValid(
                EmbeddedPDV.Identification.createIdentificationWithPresentation_context_id(3), smallId));
        // The failure comes from the range check on the alternative, so the reason is valueRange,
        // not inner_type_constraint.
        assertEquals(ExceptionDescriptor._valueRange.getCode(), violation(
                EmbeddedPDV.Identification.createIdentificationWithPresentation_context_id(30),
                smallId).getReason());
    }

    @Test
    public void elementsOfAContainerAreCheckedAgainstTheElementType() throws Exception {
        // The element type adds SIZE(1..3) to each element, not to the list.
        final TypeInfo listType = new ContainerInfo(null, NAME, NAME, 0, null, null,
                new TypeInfoRef(type(new SizeConstraint(range(1, 3, 0)))));
        SequenceOf list = new SequenceOf() {
            public AbstractData createInstance() {
                return new IA5String();
            }

            public TypeInfo getTypeInfo() {
                return listType;
            }
        };
        list.addElement(text(new IA5String(), "ab"));
        // The one-argument form is used; the list supplies listType through getTypeInfo.
        assertTrue(checker.isValid(list));

        list.addElement(text(new IA5String(), "abcd"));
        try {
            checker.isValid(list);
            fail("the second element breaks the size constraint of the element type");
        } catch (ConstraintCheckerException e) {
            assertEquals(ExceptionDescriptor._sizeConstraint.getCode(), e.getReason());
            // Indexes start at 0, so element [1] is the second element, "abcd".
            assertTrue(e.getContextTrace(), e.getContextTrace().startsWith("element [1]"));
        }
    }
}
