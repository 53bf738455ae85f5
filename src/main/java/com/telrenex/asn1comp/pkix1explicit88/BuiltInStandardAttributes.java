/*
 * Holds up to nine optional name components in the inherited mComponents array, one slot per field
 * index from 0 to 8. The static block builds c_typeinfo once to describe them to the Sequence base
 * class. Each field has a getter that casts its slot, a setter that stores the reference, and has
 * and delete methods that ask the base class about presence or clear it. The index written in each
 * SequenceFieldInfo, the slot used by the accessors, the cases of createInstance and the indices
 * in the tag decoders must all agree, so moving a field means updating all four.
 */
package com.telrenex.asn1comp.pkix1explicit88;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.INTEGER;
import com.obvivia.asn1.Sequence;
import com.obvivia.metadata.AbstractBounds;
import com.obvivia.metadata.Bounds;
import com.obvivia.metadata.ChoiceInfo;
import com.obvivia.metadata.ContainerInfo;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.FieldsRef;
import com.obvivia.metadata.Intersection;
import com.obvivia.metadata.KMCStringInfo;
import com.obvivia.metadata.NumericStringPAInfo;
import com.obvivia.metadata.PermittedAlphabetConstraint;
import com.obvivia.metadata.PrintableStringPAInfo;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.SequenceFieldInfo;
import com.obvivia.metadata.SequenceInfo;
import com.obvivia.metadata.SizeConstraint;
import com.obvivia.metadata.TagDecoder;
import com.obvivia.metadata.TagDecoderElement;
import com.obvivia.metadata.TagDecoders;
import com.obvivia.metadata.TagDecodersRef;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.TypeInfoRef;
import com.obvivia.metadata.ValueRangeConstraint;
import com.obvivia.metadata.XTags;

/**
 * BuiltInStandardAttributes ::= SEQUENCE { country-name, administration-domain-name, network-address [0],
 * terminal-identifier [1], private-domain-name [2], organization-name [3], numeric-user-identifier [4],
 * personal-name [5], organizational-unit-names [6], all OPTIONAL }
 */
public class BuiltInStandardAttributes extends Sequence {
    /**
     * Assigned exactly once, at the end of the static block, after the field descriptors and
     * decoders it wraps have been built.
     */
    private static final SequenceInfo c_typeinfo;

    static { // Begin static initialization
        Tags tag_0 = new Tags(new short[]{16}, new XTags(0, null, "BuiltInStandardAttributes", null));

        // The first two fields name their types only by qualified name. Their tags and constraints
        // therefore come from the metadata of CountryName and AdministrationDomainName rather than
        // from here.
        SequenceFieldInfo field_0 = new SequenceFieldInfo(new TypeInfoRef(new QName("com.telrenex.asn1comp.pkix1explicit88", "CountryName")), "country-name", 0, 3, null);

        SequenceFieldInfo field_1 = new SequenceFieldInfo(new TypeInfoRef(new QName("com.telrenex.asn1comp.pkix1explicit88", "AdministrationDomainName")), "administration-domain-name", 1, 3, null);

        // Fields 2 to 8 carry their metadata inline. Their tag values rise by one per field, from
        // -32768 for network-address to -32762 for organizational-unit-names, in the same order as
        // the [0] to [6] tags in the class comment. Network-address allows 1 to 16 characters from
        // the NumericString alphabet.
        SequenceFieldInfo field_2 = new SequenceFieldInfo(new TypeInfoRef(new KMCStringInfo(new Tags(new short[]{-32768}, new XTags(0, null, "NetworkAddress", null)), new QName("com.telrenex.asn1comp.pkix1explicit88", "NetworkAddress"), new QName("PKIX1Explicit88", "NetworkAddress"), 18, new Intersection(new SizeConstraint(new ValueRangeConstraint(new AbstractBounds(new INTEGER(1), new INTEGER(16), 0))), new PermittedAlphabetConstraint(NumericStringPAInfo.pa)), new Bounds(Long.valueOf(1L), Long.valueOf(16L)), NumericStringPAInfo.paInfo)), "network-address", 2, 3, null);

        // Terminal-identifier allows 1 to 24 characters from the PrintableString alphabet.
        SequenceFieldInfo field_3 = new SequenceFieldInfo(new TypeInfoRef(new KMCStringInfo(new Tags(new short[]{-32767}, new XTags(0, null, "TerminalIdentifier", null)), new QName("com.telrenex.asn1comp.pkix1explicit88", "TerminalIdentifier"), new QName("PKIX1Explicit88", "TerminalIdentifier"), 18, new Intersection(new SizeConstraint(new ValueRangeConstraint(new AbstractBounds(new INTEGER(1), new INTEGER(24), 0))), new PermittedAlphabetConstraint(PrintableStringPAInfo.pa)), new Bounds(Long.valueOf(1L), Long.valueOf(24L)), PrintableStringPAInfo.paInfo)), "terminal-identifier", 3, 3, null);

        // Private-domain-name is a choice whose fields are looked up by name. Its decoder maps one
        // tag to alternative 0 and another to alternative 1, so the two alternatives must keep
        // distinct tags.
        SequenceFieldInfo field_4 = new SequenceFieldInfo(new TypeInfoRef(new ChoiceInfo(new Tags(new short[]{-32766}, new XTags(0, null, "PrivateDomainName", null)), new QName("com.telrenex.asn1comp.pkix1explicit88", "PrivateDomainName"), new QName("PKIX1Explicit88", "PrivateDomainName"), 18, null, new FieldsRef(new QName("com.telrenex.asn1comp.pkix1explicit88", "PrivateDomainName")), 0, new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)18, 0), new TagDecoderElement((short)19, 1)}), null)), "private-domain-name", 4, 3, null);

        // Organization-name allows 1 to 64 PrintableString characters, so a 65-character name is
        // outside the range.
        SequenceFieldInfo field_5 = new SequenceFieldInfo(new TypeInfoRef(new KMCStringInfo(new Tags(new short[]{-32765}, new XTags(0, null, "OrganizationName", null)), new QName("com.telrenex.asn1comp.pkix1explicit88", "OrganizationName"), new QName("PKIX1Explicit88", "OrganizationName"), 18, new Intersection(new SizeConstraint(new ValueRangeConstraint(new AbstractBounds(new INTEGER(1), new INTEGER(64), 0))), new PermittedAlphabetConstraint(PrintableStringPAInfo.pa)), new Bounds(Long.valueOf(1L), Long.valueOf(64L)), PrintableStringPAInfo.paInfo)), "organization-name", 5, 3, null);

        // Numeric-user-identifier allows 1 to 32 characters from the NumericString alphabet.
        SequenceFieldInfo field_6 = new SequenceFieldInfo(new TypeInfoRef(new KMCStringInfo(new Tags(new short[]{-32764}, new XTags(0, null, "NumericUserIdentifier", null)), new QName("com.telrenex.asn1comp.pkix1explicit88", "NumericUserIdentifier"), new QName("PKIX1Explicit88", "NumericUserIdentifier"), 18, new Intersection(new SizeConstraint(new ValueRangeConstraint(new AbstractBounds(new INTEGER(1), new INTEGER(32), 0))), new PermittedAlphabetConstraint(NumericStringPAInfo.pa)), new Bounds(Long.valueOf(1L), Long.valueOf(32L)), NumericStringPAInfo.paInfo)), "numeric-user-identifier", 6, 3, null);

        // Personal-name reuses both the fields and the tag decoders of PersonalName by name and
        // gives only its own tag here.
        SequenceFieldInfo field_7 = new SequenceFieldInfo(new TypeInfoRef(new SequenceInfo(new Tags(new short[]{-32763}, new XTags(0, null, "PersonalName", null)), new QName("com.telrenex.asn1comp.pkix1explicit88", "PersonalName"), new QName("PKIX1Explicit88", "PersonalName"), 18, null, new FieldsRef(new QName("com.telrenex.asn1comp.pkix1explicit88", "PersonalName")), 0, new TagDecodersRef(new QName("com.telrenex.asn1comp.pkix1explicit88", "PersonalName")), 0, null, null)), "personal-name", 7, 3, null);

        // Organizational-unit-names is a list of 1 to 4 OrganizationalUnitName elements. Here the
        // size bounds count elements, not characters.
        SequenceFieldInfo field_8 = new SequenceFieldInfo(new TypeInfoRef(new ContainerInfo(new Tags(new short[]{-32762}, new XTags(0, null, "OrganizationalUnitNames", null)), new QName("com.telrenex.asn1comp.pkix1explicit88", "OrganizationalUnitNames"), new QName("PKIX1Explicit88", "OrganizationalUnitNames"), 18, new SizeConstraint(new ValueRangeConstraint(new AbstractBounds(new INTEGER(1), new INTEGER(4), 0))), new Bounds(Long.valueOf(1L), Long.valueOf(4L)), new TypeInfoRef(new QName("com.telrenex.asn1comp.pkix1explicit88", "OrganizationalUnitName")))), "organizational-unit-names", 8, 3, null);

        Fields fields = new Fields(new SequenceFieldInfo[] {
            field_0, field_1, field_2, field_3, field_4, field_5, field_6, field_7, field_8
        });

        // Decoder k lists the tags of fields k through 8 with their indices. Because every field
        // is optional, the next element met while field k is due may belong to any later field.
        // For example, after country-name is read, decoder 1 applies: if the next tag is -32763,
        // it maps to index 7 (personal-name), leaving slots 1 to 6 unread.
        TagDecoders decs = new TagDecoders(new TagDecoder[] {
            new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)16385, 0), new TagDecoderElement((short)16386, 1), new TagDecoderElement((short)-32768, 2), new TagDecoderElement((short)-32767, 3), new TagDecoderElement((short)-32766, 4), new TagDecoderElement((short)-32765, 5), new TagDecoderElement((short)-32764, 6), new TagDecoderElement((short)-32763, 7), new TagDecoderElement((short)-32762, 8)}),
            new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)16386, 1), new TagDecoderElement((short)-32768, 2), new TagDecoderElement((short)-32767, 3), new TagDecoderElement((short)-32766, 4), new TagDecoderElement((short)-32765, 5), new TagDecoderElement((short)-32764, 6), new TagDecoderElement((short)-32763, 7), new TagDecoderElement((short)-32762, 8)}),
            new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)-32768, 2), new TagDecoderElement((short)-32767, 3), new TagDecoderElement((short)-32766, 4), new TagDecoderElement((short)-32765, 5), new TagDecoderElement((short)-32764, 6), new TagDecoderElement((short)-32763, 7), new TagDecoderElement((short)-32762, 8)}),
            new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)-32767, 3), new TagDecoderElement((short)-32766, 4), new TagDecoderElement((short)-32765, 5), new TagDecoderElement((short)-32764, 6), new TagDecoderElement((short)-32763, 7), new TagDecoderElement((short)-32762, 8)}),
            new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)-32766, 4), new TagDecoderElement((short)-32765, 5), new TagDecoderElement((short)-32764, 6), new TagDecoderElement((short)-32763, 7), new TagDecoderElement((short)-32762, 8)}),
            new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)-32765, 5), new TagDecoderElement((short)-32764, 6), new TagDecoderElement((short)-32763, 7), new TagDecoderElement((short)-32762, 8)}),
            new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)-32764, 6), new TagDecoderElement((short)-32763, 7), new TagDecoderElement((short)-32762, 8)}),
            new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)-32763, 7), new TagDecoderElement((short)-32762, 8)}),
            new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)-32762, 8)})
        });

        // The decoder array is indexed by position, so it must keep one entry per field, nine in
        // all, in field order.
        c_typeinfo = new SequenceInfo(tag_0, new QName("com.telrenex.asn1comp.pkix1explicit88", "BuiltInStandardAttributes"), new QName("PKIX1Explicit88", "BuiltInStandardAttributes"), 18, null, fields, 0x0000, decs, 0, null, null);
    } // End static initialization

    /**
     * All nine slots start null until initComponents or the setters fill them.
     */
    public BuiltInStandardAttributes() {
        mComponents = new AbstractData[9];
    }

    /**
     * Sets every field from its argument in index order. No constructor takes only a subset of the
     * fields.
     */
    public BuiltInStandardAttributes(CountryName country_name, AdministrationDomainName administration_domain_name, NetworkAddress network_address, TerminalIdentifier terminal_identifier, PrivateDomainName private_domain_name, OrganizationName organization_name, NumericUserIdentifier numeric_user_identifier, PersonalName personal_name, OrganizationalUnitNames organizational_unit_names) {
        mComponents = new AbstractData[9];
        setCountry_name(country_name);
        setAdministration_domain_name(administration_domain_name);
        setNetwork_address(network_address);
        setTerminal_identifier(terminal_identifier);
        setPrivate_domain_name(private_domain_name);
        setOrganization_name(organization_name);
        setNumeric_user_identifier(numeric_user_identifier);
        setPersonal_name(personal_name);
        setOrganizational_unit_names(organizational_unit_names);
    }

    @Override
    public void initComponents() {
        // Replaces all nine slots with fresh empty values and discards anything set earlier.
        mComponents[0] = new CountryName();
        mComponents[1] = new AdministrationDomainName();
        mComponents[2] = new NetworkAddress();
        mComponents[3] = new TerminalIdentifier();
        mComponents[4] = new PrivateDomainName();
        mComponents[5] = new OrganizationName();
        mComponents[6] = new NumericUserIdentifier();
        mComponents[7] = new PersonalName();
        mComponents[8] = new OrganizationalUnitNames();
    }

    @Override
    public AbstractData createInstance(int index) {
        // Returns a fresh empty value for the field at the given index, in the same order as
        // initComponents. Indexes outside 0 to 8 throw InternalError.
        switch (index) {
            case 0:
                return new CountryName();
            case 1:
                return new AdministrationDomainName();
            case 2:
                return new NetworkAddress();
            case 3:
                return new TerminalIdentifier();
            case 4:
                return new PrivateDomainName();
            case 5:
                return new OrganizationName();
            case 6:
                return new NumericUserIdentifier();
            case 7:
                return new PersonalName();
            case 8:
                return new OrganizationalUnitNames();
            default:
                throw new InternalError("AbstractCollection.createInstance()");
        }
    }

    /** Get "country-name" field.
     */
    public CountryName getCountry_name() {
        // Returns slot 0 cast to CountryName, including null when nothing was set. Presence is not
        // checked here, so pair this getter with hasCountry_name.
        return (CountryName) mComponents[0];
    }

    /** Set "country-name" field.
     */
    public void setCountry_name(CountryName country_name) {
        // Stores the caller's object itself. No copy is made, so later changes to that object show
        // through this sequence.
        mComponents[0] = country_name;
    }

    public boolean hasCountry_name() {
        // The base class keeps presence for every field by index. Each has and delete method here
        // only passes its own index, which is 0 for this field.
        return componentIsPresent(0);
    }

    public void deleteCountry_name() {
        setComponentAbsent(0);
    }

    /** Get "administration-domain-name" field.
     */
    public AdministrationDomainName getAdministration_domain_name() {
        // The slot 1 accessors follow the same pattern, and their index must stay equal to
        // field_1's index in the static block.
        return (AdministrationDomainName) mComponents[1];
    }

    /** Set "administration-domain-name" field.
     */
    public void setAdministration_domain_name(AdministrationDomainName administration_domain_name) {
        mComponents[1] = administration_domain_name;
    }

    public boolean hasAdministration_domain_name() {
        return componentIsPresent(1);
    }

    public void deleteAdministration_domain_name() {
        setComponentAbsent(1);
    }

    /** Get "network-address" field.
     */
    public NetworkAddress getNetwork_address() {
        return (NetworkAddress) mComponents[2];
    }

    /** Set "network-address" field.
     */
    public void setNetwork_address(NetworkAddress network_address) {
        // This setter does no checking, so the 1 to 16 character NumericString limit on
        // network-address exists only in c_typeinfo.
        mComponents[2] = network_address;
    }

    public boolean hasNetwork_address() {
        return componentIsPresent(2);
    }

    public void deleteNetwork_address() {
        setComponentAbsent(2);
    }

    /** Get "terminal-identifier" field.
     */
    public TerminalIdentifier getTerminal_identifier() {
        return (TerminalIdentifier) mComponents[3];
    }

    /** Set "terminal-identifier" field.
     */
    public void setTerminal_identifier(TerminalIdentifier terminal_identifier) {
        // Slot 3 takes any TerminalIdentifier object as given, whatever its length against the 1
        // to 24 character limit.
        mComponents[3] = terminal_identifier;
    }

    public boolean hasTerminal_identifier() {
        return componentIsPresent(3);
    }

    public void deleteTerminal_identifier() {
        setComponentAbsent(3);
    }

    /** Get "private-domain-name" field.
     */
    public PrivateDomainName getPrivate_domain_name() {
        // Slot 4 holds the choice. Which alternative it carries is decided inside
        // PrivateDomainName, not here.
        return (PrivateDomainName) mComponents[4];
    }

    /** Set "private-domain-name" field.
     */
    public void setPrivate_domain_name(PrivateDomainName private_domain_name) {
        mComponents[4] = private_domain_name;
    }

    public boolean hasPrivate_domain_name() {
        return componentIsPresent(4);
    }

    public void deletePrivate_domain_name() {
        setComponentAbsent(4);
    }

    /** Get "organization-name" field.
     */
    public OrganizationName getOrganization_name() {
        return (OrganizationName) mComponents[5];
    }

    /** Set "organization-name" field.
     */
    public void setOrganization_name(OrganizationName organization_name) {
        // Slot 5, organization-name, is limited to 1 to 64 characters by the metadata but not by
        // this setter.
        mComponents[5] = organization_name;
    }

    public boolean hasOrganization_name() {
        return componentIsPresent(5);
    }

    public void deleteOrganization_name() {
        setComponentAbsent(5);
    }

    /** Get "numeric-user-identifier" field.
     */
    public NumericUserIdentifier getNumeric_user_identifier() {
        return (NumericUserIdentifier) mComponents[6];
    }

    /** Set "numeric-user-identifier" field.
     */
    public void setNumeric_user_identifier(NumericUserIdentifier numeric_user_identifier) {
        // A value longer than 32 digits is still stored in slot 6, since this method does no
        // checking.
        mComponents[6] = numeric_user_identifier;
    }

    public boolean hasNumeric_user_identifier() {
        return componentIsPresent(6);
    }

    public void deleteNumeric_user_identifier() {
        setComponentAbsent(6);
    }

    /** Get "personal-name" field.
     */
    public PersonalName getPersonal_name() {
        // Returns the PersonalName sequence held in slot 7 itself, so changes made through its own
        // setters alter this value too.
        return (PersonalName) mComponents[7];
    }

    /** Set "personal-name" field.
     */
    public void setPersonal_name(PersonalName personal_name) {
        mComponents[7] = personal_name;
    }

    public boolean hasPersonal_name() {
        return componentIsPresent(7);
    }

    public void deletePersonal_name() {
        setComponentAbsent(7);
    }

    /** Get "organizational-unit-names" field.
     */
    public OrganizationalUnitNames getOrganizational_unit_names() {
        // Slot 8 is the list of unit names, and its 1 to 4 element limit belongs to the list's
        // metadata.
        return (OrganizationalUnitNames) mComponents[8];
    }

    /** Set "organizational-unit-names" field.
     */
    public void setOrganizational_unit_names(OrganizationalUnitNames organizational_unit_names) {
        mComponents[8] = organizational_unit_names;
    }

    public boolean hasOrganizational_unit_names() {
        return componentIsPresent(8);
    }

    public void deleteOrganizational_unit_names() {
        setComponentAbsent(8);
    }

    @Override
    public TypeInfo getTypeInfo() {
        // Returns the shared static metadata, the same object that getStaticTypeInfo gives without
        // needing an instance.
        return c_typeinfo;
    }

    public static TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }
}
