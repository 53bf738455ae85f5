/*
 * Models a nine-component ASN.1 sequence on the library's Sequence base, keeping each component in
 * the inherited mComponents array at a fixed index from 0 to 8. Typed getters and setters read and
 * write those slots directly, while initComponents and createInstance build fresh empty values
 * using the same index-to-type mapping. A static initializer builds one SequenceInfo describing
 * names, field order, the version default and tag decoders, and both getTypeInfo and
 * getStaticTypeInfo return it. Version and extentions are the only fields with presence checks and
 * delete methods, and version falls back to a shared default holding 1. The indexes used in the
 * accessors, createInstance, initComponents and the field metadata must stay in step.
 */
package com.telrenex.asn1comp.arccertificate;

import com.telrenex.asn1comp.pkix1explicit88.Extensions;
import com.telrenex.asn1comp.pkix1implicit88.GeneralNames;
import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.GeneralizedTime;
import com.obvivia.asn1.HugeInteger;
import com.obvivia.asn1.INTEGER;
import com.obvivia.asn1.Sequence;
import com.obvivia.metadata.AbstractBounds;
import com.obvivia.metadata.Bounds;
import com.obvivia.metadata.ContainerInfo;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.IntegerInfo;
import com.obvivia.metadata.MemberList;
import com.obvivia.metadata.MemberListElement;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.SequenceFieldInfo;
import com.obvivia.metadata.SequenceInfo;
import com.obvivia.metadata.SizeConstraint;
import com.obvivia.metadata.TagDecoder;
import com.obvivia.metadata.TagDecoderElement;
import com.obvivia.metadata.TagDecoders;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.TypeInfoRef;
import com.obvivia.metadata.ValueRangeConstraint;
import com.obvivia.metadata.XTags;

/**
 *    Comment    ARCCertInfo 定義
 */
public class ARCCertInfo extends Sequence {

    /**
     * Shared default for slot 0, holding 1. getVersion and setVersionToDefault hand out clones of
     * it rather than this object, and the version field metadata names it as that field's default.
     */
    public static final ARCVersion version__default = new ARCVersion(1);

    /**
     * Fills all nine slots with new empty values in the same index order as createInstance; it
     * relies on a constructor having already allocated mComponents.
     */
    public void initComponents() {
        mComponents[0] = new ARCVersion();
        mComponents[1] = new HugeInteger();
        mComponents[2] = new GeneralNames();
        mComponents[3] = new GeneralizedTime();
        mComponents[4] = new DateOfExpiration();
        mComponents[5] = new ARCCertificatePolicies();
        mComponents[6] = new RequestInfo();
        mComponents[7] = new TargetToCertify();
        mComponents[8] = new Extensions();
    }

    /**
     * Allocates the nine slots but leaves each one null, so the getters return null until a
     * setter, initComponents or the library fills them.
     */
    public ARCCertInfo() {
        mComponents = new AbstractData[9];
    }

    /**
     * Returns a new empty value of the type that belongs at index i; any index outside 0 to 8
     * falls through the switch and throws InternalError.
     */
    public AbstractData createInstance(int i) {
        switch (i) {
            case 0:
                return new ARCVersion();
            case 1:
                return new HugeInteger();
            case 2:
                return new GeneralNames();
            case 3:
                return new GeneralizedTime();
            case 4:
                return new DateOfExpiration();
            case 5:
                return new ARCCertificatePolicies();
            case 6:
                return new RequestInfo();
            case 7:
                return new TargetToCertify();
            case 8:
                return new Extensions();
        }
        throw new InternalError("AbstractCollection.createInstance()");
    }

    /**
     * When hasVersion reports slot 0 absent, returns a fresh clone of version__default, so a
     * caller that changes the result cannot alter the shared default; an instance with no version
     * therefore reports one holding 1.
     */
    public ARCVersion getVersion() {
        if (hasVersion())
            return (ARCVersion) mComponents[0];
        return (ARCVersion) version__default.clone();
    }

    public void setVersion(ARCVersion version) {
        mComponents[0] = version;
    }

    /**
     * Constant true, because version is the only field in the metadata below that is given a
     * default value.
     */
    public boolean hasDefaultVersion() {
        return true;
    }

    /**
     * Slot 0 then holds a clone of version__default, not the shared object itself.
     */
    public void setVersionToDefault() {
        setVersion((ARCVersion) version__default.clone());
    }

    /**
     * Presence comes from the inherited componentIsPresent for index 0, not from a null check in
     * this class.
     */
    public boolean hasVersion() {
        return componentIsPresent(0);
    }

    /**
     * Marks slot 0 absent through the library; after this, getVersion returns a clone of the
     * default instead of a stored value.
     */
    public void deleteVersion() {
        setComponentAbsent(0);
    }

    /**
     * Unlike version and extentions, this and the next six components have no presence check, so
     * their getters return whatever the slot holds, including null on an instance built by the
     * no-argument constructor.
     */
    public HugeInteger getSerialNumber() {
        return (HugeInteger) mComponents[1];
    }

    public void setSerialNumber(HugeInteger serialNumber) {
        mComponents[1] = serialNumber;
    }

    public GeneralNames getIssuer() {
        return (GeneralNames) mComponents[2];
    }

    public void setIssuer(GeneralNames issuer) {
        mComponents[2] = issuer;
    }

    public GeneralizedTime getDateOfIssue() {
        return (GeneralizedTime) mComponents[3];
    }

    public void setDateOfIssue(GeneralizedTime dateOfIssue) {
        mComponents[3] = dateOfIssue;
    }

    public DateOfExpiration getDateOfExpiration() {

        return (DateOfExpiration) mComponents[4];
    }

    public void setDateOfExpiration(DateOfExpiration dateOfExpiration) {
        mComponents[4] = dateOfExpiration;
    }

    public ARCCertificatePolicies getPolicy() {
        return (ARCCertificatePolicies) mComponents[5];
    }

    public void setPolicy(ARCCertificatePolicies policy) {
        mComponents[5] = policy;
    }

    public RequestInfo getRequestInfo() {
        return (RequestInfo) mComponents[6];
    }

    public void setRequestInfo(RequestInfo requestInfo) {
        mComponents[6] = requestInfo;
    }

    public TargetToCertify getTarget() {
        return (TargetToCertify) mComponents[7];
    }

    public void setTarget(TargetToCertify target) {
        mComponents[7] = target;
    }

    /**
     * The accessors keep the spelling extentions, which is also the field name in the metadata
     * below; slot 8 holds null if it was never set.
     */
    public Extensions getExtentions() {
        return (Extensions) mComponents[8];
    }

    public void setExtentions(Extensions extensions) {
        mComponents[8] = extensions;
    }

    /**
     * Presence comes from the inherited componentIsPresent for index 8.
     */
    public boolean hasExtentions() {
        return componentIsPresent(8);
    }

    public void deleteExtentions() {
        setComponentAbsent(8);
    }

    /**
     * The instance and static lookups both return the single c_typeinfo built in the static block.
     */
    public TypeInfo getTypeInfo() {
        return get_typeinfo();
    }

    public static TypeInfo getStaticTypeInfo() {
        return get_typeinfo();
    }

    private static TypeInfo get_typeinfo() {
        return c_typeinfo;
    }

    public boolean isPDU() {
        return true;
    }

    /**
     * Writes every slot straight from the arguments with no null or presence checks, so a null
     * extentions argument leaves slot 8 null.
     */
    public ARCCertInfo(final ARCVersion version, final HugeInteger serialNumber, final GeneralNames issuer, final GeneralizedTime dateOfIssue, final DateOfExpiration dateOfExpiration, final ARCCertificatePolicies policy, final RequestInfo requestInfo, final TargetToCertify target, final Extensions extentions) {
        mComponents = new AbstractData[9];
        setVersion(version);
        setSerialNumber(serialNumber);
        setIssuer(issuer);
        setDateOfIssue(dateOfIssue);
        setDateOfExpiration(dateOfExpiration);
        setPolicy(policy);
        setRequestInfo(requestInfo);
        setTarget(target);
        setExtentions(extentions);
    }

    /**
     * Leaves slots 0 and 8 null; these are the two fields that have has and delete methods, and
     * getVersion serves the default only when hasVersion reports slot 0 absent.
     */
    public ARCCertInfo(final HugeInteger serialNumber, final GeneralNames issuer, final GeneralizedTime dateOfIssue, final DateOfExpiration dateOfExpiration, final ARCCertificatePolicies policy, final RequestInfo requestInfo, final TargetToCertify target) {
        mComponents = new AbstractData[9];
        setSerialNumber(serialNumber);
        setIssuer(issuer);
        setDateOfIssue(dateOfIssue);
        setDateOfExpiration(dateOfExpiration);
        setPolicy(policy);
        setRequestInfo(requestInfo);
        setTarget(target);
    }

    /**
     * Built once when the class loads and shared by every instance.
     */
    private static final SequenceInfo c_typeinfo;

    static {
        Tags tags;
        QName typeName;
        QName moduleTypeName;
        TypeInfoRef versionTypeRef;
        Fields fields;
        TagDecoders tagdecoders;
        // Outer tag array for the sequence itself, holding the single value 16; it becomes the
        // first argument of the SequenceInfo at the end of this block.
        tags = new Tags(new short[] { 16 },
                new XTags(0, null, "ARCCertInfo", null));
        typeName = new QName("com.telrenex.asn1comp.arccertificate", "ARCCertInfo");
        moduleTypeName = new QName("ARCCertificate", "ARCCertInfo");
        // Version is described inline as an integer type with two named members, v1 for 1 and v2
        // for 2, so the default value of 1 corresponds to v1.
        versionTypeRef = new TypeInfoRef(
                new IntegerInfo(
                        new Tags(new short[] { -32768, 2 },
                                new XTags(0, null, "ARCVersion", null)),
                        new QName("com.telrenex.asn1comp.arccertificate", "ARCVersion"),
                        new QName("ARCCertificate", "ARCVersion"), 18,
                        null, null,
                        new MemberList(
                                new MemberListElement[] { new MemberListElement("v1", 1L),
                                        new MemberListElement("v2", 2L) })));
        // One SequenceFieldInfo per slot, each giving a type reference, the field name, its index
        // and a flag. Flag 3 appears only on version and extentions, the fields with has and
        // delete methods, and flag 2 on the other seven. Only version carries a default.
        // Extensions is described inline as a container whose leading tag value is -32767, with
        // size bounds that start at 1 and have no upper limit.
        fields = new Fields(
                new SequenceFieldInfo[] {
                        new SequenceFieldInfo(versionTypeRef, "version", 0, 3, version__default),
                        new SequenceFieldInfo(
                                new TypeInfoRef(new QName("com.obvivia.asn1", "HugeInteger")),
                                "serialNumber", 1, 2, null),
                        new SequenceFieldInfo(
                                new TypeInfoRef(new QName("com.telrenex.asn1comp.pkix1implicit88", "GeneralNames")),
                                "issuer", 2, 2, null),
                        new SequenceFieldInfo(
                                new TypeInfoRef(new QName("com.obvivia.asn1", "GeneralizedTime")),
                                "dateOfIssue", 3, 2, null),
                        new SequenceFieldInfo(
                                new TypeInfoRef(
                                        new QName("com.telrenex.asn1comp.arccertificate", "DateOfExpiration")),
								"dateOfExpiration", 4, 2, null),
                        new SequenceFieldInfo(
                                new TypeInfoRef(new QName("com.telrenex.asn1comp.arccertificate", "ARCCertificatePolicies")),
                                "policy", 5, 2, null),
                        new SequenceFieldInfo(
                                new TypeInfoRef(new QName("com.telrenex.asn1comp.arccertificate", "RequestInfo")),
                                "requestInfo", 6, 2, null),
                        new SequenceFieldInfo(
                                new TypeInfoRef(new QName("com.telrenex.asn1comp.arccertificate", "TargetToCertify")),
                                "target", 7, 2, null),
                        new SequenceFieldInfo(
                                new TypeInfoRef(
                                        new ContainerInfo(
                                                new Tags(new short[] { -32767, 16 }, new XTags(0, null, "Extensions", null)),
                                                new QName("com.telrenex.asn1comp.pkix1explicit88", "Extensions"),
                                                new QName("PKIX1Explicit88", "Extensions"), 18,
                                                new SizeConstraint(
                                                        new ValueRangeConstraint(
                                                                new AbstractBounds(
                                                                        new INTEGER(1), null, 0))),
                                                new Bounds(Long.valueOf(1L), null),
                                                new TypeInfoRef(
                                                        new QName("com.telrenex.asn1comp.pkix1explicit88", "Extension")))),
                                "extentions", 8, 3, null) });

        // Nine decoders in field order, each pairing tag values with field indexes. The first
        // pairs -32768 with index 0 and 2 with index 1, and the second repeats 2 for index 1. The
        // decoder at position 7 accepts three tag values, all for index 7. The last pairs -32767
        // with index 8, the same value that leads the Extensions container tags above.
        tagdecoders = new TagDecoders(
				new TagDecoder[]{
                        new TagDecoder(
                                new TagDecoderElement[]{
                                        new TagDecoderElement((short) -32768, 0),
                                        new TagDecoderElement((short) 2, 1)}),
                        new TagDecoder(
                                new TagDecoderElement[]{
                                        new TagDecoderElement((short) 2, 1)}),
                        new TagDecoder(
                                new TagDecoderElement[]{
                                        new TagDecoderElement((short) 16, 2)}),
                        new TagDecoder(
                                new TagDecoderElement[]{
                                        new TagDecoderElement((short) 24, 3)}),
                        new TagDecoder(
                                new TagDecoderElement[]{
                                        new TagDecoderElement((short) 24, 4)}),
                        new TagDecoder(
                                new TagDecoderElement[]{
                                        new TagDecoderElement((short) 16, 5)}),
                        new TagDecoder(
                                new TagDecoderElement[]{
                                        new TagDecoderElement((short) 5, 6),
                                        new TagDecoderElement((short) 16, 6)}),
                        new TagDecoder(new TagDecoderElement[]{
                                new TagDecoderElement((short) -32768, 7),
                                new TagDecoderElement((short) -32767, 7),
                                new TagDecoderElement((short) -32766, 7)}),
                        new TagDecoder(new TagDecoderElement[]{
                                new TagDecoderElement((short) -32767, 8)})
				});

        // Assigned last, once the tags, names, fields and decoders exist, so the final static
        // field is set exactly once when the class loads.
        c_typeinfo = new SequenceInfo(tags, typeName, moduleTypeName, 18, null, fields, 0,
            tagdecoders, 0, null, null);
    }
}
