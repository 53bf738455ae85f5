/*
 * Models a certificate template as an ASN.1 SEQUENCE of ten components held in the inherited
 * mComponents array. Each component has typed get, set, has and delete accessors, and a static
 * metadata description is exposed through getTypeInfo. Each component uses one number, from 0 for
 * version to 9 for extensions, in four places: its array slot, its createInstance case, its
 * SequenceFieldInfo index, and its entries in the BER and XER decoder tables. Reordering or adding
 * a component therefore means changing all four together. The metadata is built once when the
 * class loads and is shared by every instance.
 */
package com.telrenex.asn1comp.pkixcrmf_2005;

import com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier;
import com.telrenex.asn1comp.pkix1explicit88.Extensions;
import com.telrenex.asn1comp.pkix1explicit88.Name;
import com.telrenex.asn1comp.pkix1explicit88.SubjectPublicKeyInfo;
import com.telrenex.asn1comp.pkix1explicit88.UniqueIdentifier;
import com.telrenex.asn1comp.pkix1explicit88.Version;
import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.INTEGER;
import com.obvivia.asn1.Sequence;
import com.obvivia.metadata.AbstractBounds;
import com.obvivia.metadata.BitStringInfo;
import com.obvivia.metadata.Bounds;
import com.obvivia.metadata.ChoiceInfo;
import com.obvivia.metadata.ContainerInfo;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.FieldsRef;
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
import com.obvivia.metadata.TagDecodersRef;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.TypeInfoRef;
import com.obvivia.metadata.ValueRangeConstraint;
import com.obvivia.metadata.XSegmentedTagDecoder;
import com.obvivia.metadata.XTagDecoder;
import com.obvivia.metadata.XTagDecoderElement;
import com.obvivia.metadata.XTagDecoderSegment;
import com.obvivia.metadata.XTagDecoders;
import com.obvivia.metadata.XTags;

/**
 * Slot layout is 0 version, 1 serialNumber, 2 signingAlg, 3 issuer, 4 validity, 5 subject, 6
 * publicKey, 7 issuerUID, 8 subjectUID and 9 extensions; the accessors below hard-code these
 * indexes.
 */
public class CertTemplate extends Sequence {
	/**
	 * Built by initTypeInfo during static class initialisation, so the field descriptions and
	 * decoder tables exist before any instance is created and are never rebuilt; getTypeInfo and
	 * getStaticTypeInfo both hand out this same object.
	 */
	private final static SequenceInfo c_typeinfo = CertTemplate.initTypeInfo();

	/**
	 * Stores each argument by reference through its setter, with no copying or null check, so a
	 * null argument leaves that slot null and later changes to a passed object are seen by this
	 * template.
	 */
	public CertTemplate(Version version, INTEGER serialNumber,
			AlgorithmIdentifier signingAlg, Name issuer,
			OptionalValidity validity, Name subject,
			SubjectPublicKeyInfo publicKey,
			UniqueIdentifier issuerUID, UniqueIdentifier subjectUID,
			Extensions extensions) {
		// The array must hold exactly ten slots because every accessor and createInstance index
		// into it by fixed position 0 to 9.
		mComponents = new AbstractData[10];
		setVersion(version);
		setSerialNumber(serialNumber);
		setSigningAlg(signingAlg);
		setIssuer(issuer);
		setValidity(validity);
		setSubject(subject);
		setPublicKey(publicKey);
		setIssuerUID(issuerUID);
		setSubjectUID(subjectUID);
		setExtensions(extensions);
	}

	public CertTemplate(Version version, long serialNumber,
			AlgorithmIdentifier signingAlg, Name issuer,
			OptionalValidity validity, Name subject,
			SubjectPublicKeyInfo publicKey,
			UniqueIdentifier issuerUID, UniqueIdentifier subjectUID,
			Extensions extensions) {
		// Wraps the primitive serial number in a new INTEGER and delegates, so both constructors
		// fill the slots the same way; e.g. passing 42L stores new INTEGER(42) in slot 1.
		this(version, new INTEGER(serialNumber), signingAlg, issuer,
				validity, subject, publicKey, issuerUID, subjectUID,
				extensions);
	}

	/**
	 * Leaves all ten slots null; callers fill them through the setters, or through initComponents,
	 * which puts an empty object of the right type in each slot.
	 */
	public CertTemplate() {
		mComponents = new AbstractData[10];
	}

	/**
	 * Fills every slot with a fresh, empty instance of its declared type, replacing whatever was
	 * stored; types and positions must match createInstance and the field metadata, with slots 3
	 * and 5 both Name and slots 7 and 8 both UniqueIdentifier.
	 */
	@Override
	public void initComponents() {
		mComponents[0] = new com.telrenex.asn1comp.pkix1explicit88.Version();
		mComponents[1] = new com.obvivia.asn1.INTEGER();
		mComponents[2] = new com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier();
		mComponents[3] = new com.telrenex.asn1comp.pkix1explicit88.Name();
		mComponents[4] = new com.telrenex.asn1comp.pkixcrmf_2005.OptionalValidity();
		mComponents[5] = new com.telrenex.asn1comp.pkix1explicit88.Name();
		mComponents[6] = new com.telrenex.asn1comp.pkix1explicit88.SubjectPublicKeyInfo();
		mComponents[7] = new com.telrenex.asn1comp.pkix1explicit88.UniqueIdentifier();
		mComponents[8] = new com.telrenex.asn1comp.pkix1explicit88.UniqueIdentifier();
		mComponents[9] = new com.telrenex.asn1comp.pkix1explicit88.Extensions();
	}

	/**
	 * Returns a new empty object for one position, using the same type-per-index table as
	 * initComponents; only indexes 0 through 9 are valid.
	 */
	@Override
	public AbstractData createInstance(int index) {
		switch (index) {
		case 0:
			return new com.telrenex.asn1comp.pkix1explicit88.Version();
		case 1:
			return new com.obvivia.asn1.INTEGER();
		case 2:
			return new com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier();
		case 3:
			return new com.telrenex.asn1comp.pkix1explicit88.Name();
		case 4:
			return new com.telrenex.asn1comp.pkixcrmf_2005.OptionalValidity();
		case 5:
			return new com.telrenex.asn1comp.pkix1explicit88.Name();
		case 6:
			return new com.telrenex.asn1comp.pkix1explicit88.SubjectPublicKeyInfo();
		case 7:
			return new com.telrenex.asn1comp.pkix1explicit88.UniqueIdentifier();
		case 8:
			return new com.telrenex.asn1comp.pkix1explicit88.UniqueIdentifier();
		case 9:
			return new com.telrenex.asn1comp.pkix1explicit88.Extensions();
		default:
			// Any other index, e.g. 10 or -1, ends here with an InternalError rather than a null
			// result.
			throw new InternalError("AbstractCollection.createInstance()");
		}
	}

	/**
	 * Getter for version.
	 */
	public Version getVersion() {

		// Returns the stored reference as is, or null if slot 0 was never set.
		return (Version) mComponents[0];
	}

	/**
	 * Setter for version.
	 */
	public void setVersion(Version value) {

		mComponents[0] = value;

	}

	/**
	 * True if version is present
	 */
	public boolean hasVersion() {
		// Presence comes from the inherited componentIsPresent on slot 0, the same index
		// getVersion and setVersion use; the has and delete methods of the other fields follow
		// this pattern with their own index.
		return componentIsPresent(0);
	}

	/**
	 * Delete version.
	 */
	public void deleteVersion() {
		// Index 0 here must stay equal to the one in hasVersion, or deleting and testing presence
		// would refer to different components.
		setComponentAbsent(0);
	}

	/**
	 * Getter for serialNumber.
	 */
	public long getSerialNumber() {

		// Unwraps the stored INTEGER to a primitive long, so unlike the other getters this one
		// cannot return null: an empty slot 1 makes the call throw NullPointerException. Check
		// hasSerialNumber first when the component may be absent.
		return ((INTEGER) mComponents[1]).longValue();
	}

	/**
	 * Setter for serialNumber.
	 */
	public void setSerialNumber(long value) {

		// Converts the long into a new INTEGER and delegates to the INTEGER overload, so both
		// setters write slot 1 the same way; e.g. setSerialNumber(7L) stores new INTEGER(7).
		setSerialNumber(new INTEGER(value));
	}

	/**
	 * Stores the given INTEGER by reference; the full constructor calls this overload, so a null
	 * argument there leaves slot 1 null.
	 */
	public void setSerialNumber(INTEGER serialNumber) {

		mComponents[1] = serialNumber;

	}

	/**
	 * True if serialNumber is present
	 */
	public boolean hasSerialNumber() {
		return componentIsPresent(1);
	}

	/**
	 * Delete serialNumber.
	 */
	public void deleteSerialNumber() {
		setComponentAbsent(1);
	}

	/**
	 * Getter for signingAlg.
	 */
	public AlgorithmIdentifier getSigningAlg() {

		return (AlgorithmIdentifier) mComponents[2];
	}

	/**
	 * Setter for signingAlg.
	 */
	public void setSigningAlg(AlgorithmIdentifier value) {

		mComponents[2] = value;

	}

	/**
	 * True if signingAlg is present
	 */
	public boolean hasSigningAlg() {
		return componentIsPresent(2);
	}

	/**
	 * Delete signingAlg.
	 */
	public void deleteSigningAlg() {
		setComponentAbsent(2);
	}

	/**
	 * Getter for issuer.
	 */
	public Name getIssuer() {

		// Slot 3 holds the issuer and slot 5 the subject; both are Name, so swapping the two
		// indexes would still compile.
		return (Name) mComponents[3];
	}

	/**
	 * Setter for issuer.
	 */
	public void setIssuer(Name value) {

		mComponents[3] = value;

	}

	/**
	 * True if issuer is present
	 */
	public boolean hasIssuer() {
		return componentIsPresent(3);
	}

	/**
	 * Delete issuer.
	 */
	public void deleteIssuer() {
		setComponentAbsent(3);
	}

	/**
	 * Getter for validity.
	 */
	public OptionalValidity getValidity() {

		return (OptionalValidity) mComponents[4];
	}

	/**
	 * Setter for validity.
	 */
	public void setValidity(OptionalValidity value) {

		mComponents[4] = value;

	}

	/**
	 * True if validity is present
	 */
	public boolean hasValidity() {
		return componentIsPresent(4);
	}

	/**
	 * Delete validity.
	 */
	public void deleteValidity() {
		setComponentAbsent(4);
	}

	/**
	 * Getter for subject.
	 */
	public Name getSubject() {

		return (Name) mComponents[5];
	}

	/**
	 * Setter for subject.
	 */
	public void setSubject(Name value) {

		mComponents[5] = value;

	}

	/**
	 * True if subject is present
	 */
	public boolean hasSubject() {
		return componentIsPresent(5);
	}

	/**
	 * Delete subject.
	 */
	public void deleteSubject() {
		setComponentAbsent(5);
	}

	/**
	 * Getter for publicKey.
	 */
	public SubjectPublicKeyInfo getPublicKey() {

		return (SubjectPublicKeyInfo) mComponents[6];
	}

	/**
	 * Setter for publicKey.
	 */
	public void setPublicKey(SubjectPublicKeyInfo value) {

		mComponents[6] = value;

	}

	/**
	 * True if publicKey is present
	 */
	public boolean hasPublicKey() {
		return componentIsPresent(6);
	}

	/**
	 * Delete publicKey.
	 */
	public void deletePublicKey() {
		setComponentAbsent(6);
	}

	/**
	 * Getter for issuerUID.
	 */
	public UniqueIdentifier getIssuerUID() {

		// The issuer and subject identifiers share the UniqueIdentifier type and are told apart
		// only by slot, 7 here and 8 for subjectUID, and by their distinct tag values in the
		// metadata.
		return (UniqueIdentifier) mComponents[7];
	}

	/**
	 * Setter for issuerUID.
	 */
	public void setIssuerUID(UniqueIdentifier value) {

		mComponents[7] = value;

	}

	/**
	 * True if issuerUID is present
	 */
	public boolean hasIssuerUID() {
		return componentIsPresent(7);
	}

	/**
	 * Delete issuerUID.
	 */
	public void deleteIssuerUID() {
		setComponentAbsent(7);
	}

	/**
	 * Getter for subjectUID.
	 */
	public UniqueIdentifier getSubjectUID() {

		return (UniqueIdentifier) mComponents[8];
	}

	/**
	 * Setter for subjectUID.
	 */
	public void setSubjectUID(UniqueIdentifier value) {

		mComponents[8] = value;

	}

	/**
	 * True if subjectUID is present
	 */
	public boolean hasSubjectUID() {
		return componentIsPresent(8);
	}

	/**
	 * Delete subjectUID.
	 */
	public void deleteSubjectUID() {
		setComponentAbsent(8);
	}

	/**
	 * Getter for extensions.
	 */
	public Extensions getExtensions() {

		// Slot 9 is the last; its field metadata carries a size constraint with a lower bound of
		// 1.
		return (Extensions) mComponents[9];
	}

	/**
	 * Setter for extensions.
	 */
	public void setExtensions(Extensions value) {

		mComponents[9] = value;

	}

	/**
	 * True if extensions is present
	 */
	public boolean hasExtensions() {
		return componentIsPresent(9);
	}

	/**
	 * Delete extensions.
	 */
	public void deleteExtensions() {
		setComponentAbsent(9);
	}

	/**
	 * Provides access to compiler-generated metadata database for this class.
	 */
	@Override
	public TypeInfo getTypeInfo() {
		// Returns the shared static metadata rather than building it per instance, so changing one
		// instance's components never touches it.
		return c_typeinfo;
	}

	/**
	 * Provides access to compiler-generated metadata database for this class.
	 */
	public static TypeInfo getStaticTypeInfo() {
		// Same object as getTypeInfo returns, reachable without an instance.
		return c_typeinfo;
	}

	// Builds the ASN.1 metadata (fields, BER and XER tag decoders) for CertTemplate.
	private static SequenceInfo initTypeInfo() {

		// One SequenceFieldInfo per component, indexed like mComponents; each records the
		// component's type, its name as used by the accessors and the XER element names, and its
		// slot index.
		SequenceFieldInfo[] fields = new SequenceFieldInfo[10];

		// Used as scratch: each field's type description is built into it and wrapped in a
		// TypeInfoRef, then overwritten by the next, ending as the SequenceInfo for CertTemplate
		// itself.
		TypeInfo info = null;

		TagDecoder tagDecoder = null;

		// Outer tag of the whole template, 16, the universal SEQUENCE tag number, paired with the
		// XML element name CertTemplate.
		Tags tags_0 = new Tags(new short[] { (short) 16 },
				new XTags(0, null, "CertTemplate", null));

		// Version is an integer type with the named values v1 = 0, v2 = 1 and v3 = 2. Each field's
		// Tags array holds one short, and the ten fields use consecutive values from -32768 to
		// -32759 in field order. The same values reappear in the BER decoder tables below, so each
		// must stay unique within this sequence.
		info = new IntegerInfo(
				new Tags(new short[] { (short) -32768 },
						new XTags(0, null, "Version", null)),
				new QName("com.telrenex.asn1comp.pkix1explicit88", "Version"),
				new QName("PKIX1Explicit88", "Version"), 18, null, null,
				new MemberList(new MemberListElement[] { new MemberListElement("v1", 0L), new MemberListElement("v2", 1L),
						new MemberListElement("v3", 2L) }));
		// The third argument, 0, is the slot index and must equal the Version position in
		// mComponents; the same holds for indexes 1 through 9 below.
		fields[0] = new SequenceFieldInfo(new TypeInfoRef(info), "version", 0, 3, null);

		// serialNumber uses the library's built-in INTEGER description with no named values.
		info = new com.obvivia.metadata.IntegerInfo(
				new Tags(new short[] { (short) -32767 },
						new XTags(0, null, "INTEGER", null)),
				new QName("com.obvivia.asn1", "INTEGER"), new QName("builtin", "INTEGER"), 18,
				null, null, null);
		fields[1] = new SequenceFieldInfo(new TypeInfoRef(info), "serialNumber", 1, 3, null);

		// signingAlg's inner fields and decoders are not built here; they are looked up by
		// qualified name through FieldsRef and TagDecodersRef, so this entry carries only the tag
		// and type names.
		info = new SequenceInfo(
				new Tags(new short[] { (short) -32766 },
						new XTags(0, null, "AlgorithmIdentifier", null)),
				new QName("com.telrenex.asn1comp.pkix1explicit88", "AlgorithmIdentifier"),
				new QName("PKIX1Explicit88", "AlgorithmIdentifier"), 18,
				null, new FieldsRef(new QName("com.telrenex.asn1comp.pkix1explicit88", "AlgorithmIdentifier")),
				0, new TagDecodersRef(
						new QName("com.telrenex.asn1comp.pkix1explicit88", "AlgorithmIdentifier")),
				0, null, null);
		fields[2] = new SequenceFieldInfo(new TypeInfoRef(info), "signingAlg", 2, 3, null);

		// issuer is described as a CHOICE whose one-entry decoder maps tag 16 to alternative 0,
		// while its fields come from the Name type by reference.
		info = new ChoiceInfo(new Tags(new short[] { (short) -32765 },
				new XTags(0, null, "Name", null)),
				new QName("com.telrenex.asn1comp.pkix1explicit88", "Name"), new QName("PKIX1Explicit88", "Name"),
				18, null,
				new FieldsRef(new QName("com.telrenex.asn1comp.pkix1explicit88", "Name")), 0,
				new TagDecoder(new TagDecoderElement[] { new TagDecoderElement((short) 16, 0) }), null);
		fields[3] = new SequenceFieldInfo(new TypeInfoRef(info), "issuer", 3, 3, null);

		// validity refers to OptionalValidity's fields and decoders by qualified name, the same
		// by-reference scheme as signingAlg.
		info = new SequenceInfo(
				new Tags(new short[] { (short) -32764 },
						new XTags(0, null, "OptionalValidity", null)),
				new QName("com.telrenex.asn1comp.pkixcrmf_2005", "OptionalValidity"),
				new QName("PKIXCRMF-2005", "OptionalValidity"), 18, null,
				new FieldsRef(new QName("com.telrenex.asn1comp.pkixcrmf_2005", "OptionalValidity")), 0,
				new TagDecodersRef(new QName("com.telrenex.asn1comp.pkixcrmf_2005", "OptionalValidity")),
				0, null, null);
		fields[4] = new SequenceFieldInfo(new TypeInfoRef(info), "validity", 4, 3, null);

		// subject repeats the issuer description with its own tag value, so the decoder can tell
		// the two Name components apart by tag although they share a type.
		info = new ChoiceInfo(new Tags(new short[] { (short) -32763 },
				new XTags(0, null, "Name", null)),
				new QName("com.telrenex.asn1comp.pkix1explicit88", "Name"), new QName("PKIX1Explicit88", "Name"),
				18, null,
				new FieldsRef(new QName("com.telrenex.asn1comp.pkix1explicit88", "Name")), 0,
				new TagDecoder(new TagDecoderElement[] { new TagDecoderElement((short) 16, 0) }), null);
		fields[5] = new SequenceFieldInfo(new TypeInfoRef(info), "subject", 5, 3, null);

		// publicKey also points to its fields and decoders by qualified name.
		info = new SequenceInfo(
				new Tags(new short[] { (short) -32762 },
						new XTags(0, null, "SubjectPublicKeyInfo", null)),
				new QName("com.telrenex.asn1comp.pkix1explicit88", "SubjectPublicKeyInfo"),
				new QName("PKIX1Explicit88", "SubjectPublicKeyInfo"), 18,
				null, new FieldsRef(new QName("com.telrenex.asn1comp.pkix1explicit88", "SubjectPublicKeyInfo")),
				0, new TagDecodersRef(
						new QName("com.telrenex.asn1comp.pkix1explicit88", "SubjectPublicKeyInfo")),
				0, null, null);
		fields[6] = new SequenceFieldInfo(new TypeInfoRef(info), "publicKey", 6, 3, null);

		// issuerUID is described as a bit string with no further constraints.
		info = new BitStringInfo(
				new Tags(new short[] { (short) -32761 },
						new XTags(0, null, "UniqueIdentifier", null)),
				new QName("com.telrenex.asn1comp.pkix1explicit88", "UniqueIdentifier"),
				new QName("PKIX1Explicit88", "UniqueIdentifier"), 18, null,
				null, null);
		fields[7] = new SequenceFieldInfo(new TypeInfoRef(info), "issuerUID", 7, 3, null);

		// subjectUID is a separate bit-string description that differs from issuerUID only in its
		// tag value.
		info = new BitStringInfo(
				new Tags(new short[] { (short) -32760 },
						new XTags(0, null, "UniqueIdentifier", null)),
				new QName("com.telrenex.asn1comp.pkix1explicit88", "UniqueIdentifier"),
				new QName("PKIX1Explicit88", "UniqueIdentifier"), 18, null,
				null, null);
		fields[8] = new SequenceFieldInfo(new TypeInfoRef(info), "subjectUID", 8, 3, null);

		// extensions is a container whose size has a lower bound of 1 and a null upper bound, and
		// whose element type is named by reference as Extension; an Extensions value with zero
		// entries falls outside this constraint.
		info = new ContainerInfo(
				new Tags(new short[] { (short) -32759 },
						new XTags(0, null, "Extensions", null)),
				new QName("com.telrenex.asn1comp.pkix1explicit88", "Extensions"),
				new QName("PKIX1Explicit88", "Extensions"), 18,
				new SizeConstraint(new ValueRangeConstraint(new AbstractBounds(new INTEGER(1), null, 0))),
				new Bounds(new Long(1L), null),
				new TypeInfoRef(new QName("com.telrenex.asn1comp.pkix1explicit88", "Extension")));
		fields[9] = new SequenceFieldInfo(new TypeInfoRef(info), "extensions", 9, 3, null);

		// Entry k of this table lists the tags of fields k through 9 with their indexes, so it
		// shrinks by one for each later position; e.g. entry 7 maps only to indexes 7, 8 and 9.
		TagDecoder[] tagDecoders = new TagDecoder[10];
		// Entry 0 holds all ten tag-to-index pairs.
		tagDecoder = new TagDecoder(new TagDecoderElement[] { new TagDecoderElement((short) -32768, 0),
				new TagDecoderElement((short) -32767, 1),
				new TagDecoderElement((short) -32766, 2),
				new TagDecoderElement((short) -32765, 3),
				new TagDecoderElement((short) -32764, 4),
				new TagDecoderElement((short) -32763, 5),
				new TagDecoderElement((short) -32762, 6),
				new TagDecoderElement((short) -32761, 7),
				new TagDecoderElement((short) -32760, 8),
				new TagDecoderElement((short) -32759, 9) });
		tagDecoders[0] = tagDecoder;
		tagDecoder = new TagDecoder(new TagDecoderElement[] { new TagDecoderElement((short) -32767, 1),
				new TagDecoderElement((short) -32766, 2),
				new TagDecoderElement((short) -32765, 3),
				new TagDecoderElement((short) -32764, 4),
				new TagDecoderElement((short) -32763, 5),
				new TagDecoderElement((short) -32762, 6),
				new TagDecoderElement((short) -32761, 7),
				new TagDecoderElement((short) -32760, 8),
				new TagDecoderElement((short) -32759, 9) });
		tagDecoders[1] = tagDecoder;
		tagDecoder = new TagDecoder(new TagDecoderElement[] { new TagDecoderElement((short) -32766, 2),
				new TagDecoderElement((short) -32765, 3),
				new TagDecoderElement((short) -32764, 4),
				new TagDecoderElement((short) -32763, 5),
				new TagDecoderElement((short) -32762, 6),
				new TagDecoderElement((short) -32761, 7),
				new TagDecoderElement((short) -32760, 8),
				new TagDecoderElement((short) -32759, 9) });
		tagDecoders[2] = tagDecoder;
		tagDecoder = new TagDecoder(new TagDecoderElement[] { new TagDecoderElement((short) -32765, 3),
				new TagDecoderElement((short) -32764, 4),
				new TagDecoderElement((short) -32763, 5),
				new TagDecoderElement((short) -32762, 6),
				new TagDecoderElement((short) -32761, 7),
				new TagDecoderElement((short) -32760, 8),
				new TagDecoderElement((short) -32759, 9) });
		tagDecoders[3] = tagDecoder;
		tagDecoder = new TagDecoder(new TagDecoderElement[] { new TagDecoderElement((short) -32764, 4),
				new TagDecoderElement((short) -32763, 5),
				new TagDecoderElement((short) -32762, 6),
				new TagDecoderElement((short) -32761, 7),
				new TagDecoderElement((short) -32760, 8),
				new TagDecoderElement((short) -32759, 9) });
		tagDecoders[4] = tagDecoder;
		tagDecoder = new TagDecoder(new TagDecoderElement[] { new TagDecoderElement((short) -32763, 5),
				new TagDecoderElement((short) -32762, 6),
				new TagDecoderElement((short) -32761, 7),
				new TagDecoderElement((short) -32760, 8),
				new TagDecoderElement((short) -32759, 9) });
		tagDecoders[5] = tagDecoder;
		tagDecoder = new TagDecoder(new TagDecoderElement[] { new TagDecoderElement((short) -32762, 6),
				new TagDecoderElement((short) -32761, 7),
				new TagDecoderElement((short) -32760, 8),
				new TagDecoderElement((short) -32759, 9) });
		tagDecoders[6] = tagDecoder;
		tagDecoder = new TagDecoder(new TagDecoderElement[] { new TagDecoderElement((short) -32761, 7),
				new TagDecoderElement((short) -32760, 8),
				new TagDecoderElement((short) -32759, 9) });
		tagDecoders[7] = tagDecoder;
		tagDecoder = new TagDecoder(new TagDecoderElement[] { new TagDecoderElement((short) -32760, 8),
				new TagDecoderElement((short) -32759, 9) });
		tagDecoders[8] = tagDecoder;
		// The last entry holds only the extensions tag.
		tagDecoder = new TagDecoder(new TagDecoderElement[] { new TagDecoderElement((short) -32759, 9) });
		tagDecoders[9] = tagDecoder;
		// Wraps the ten per-position tables for the SequenceInfo built below.
		TagDecoders decoders = new TagDecoders(tagDecoders);

		// XML counterpart of the tag tables: entries map element names to slot indexes, dropping
		// earlier fields as the position advances.
		XTagDecoder[] xtagDecoders = new XTagDecoder[10];
		// Entry 0 accepts all ten element names; their listed order differs from slot order, since
		// each name carries its own index.
		xtagDecoders[0] = new XSegmentedTagDecoder(new XTagDecoder[] {
				new XTagDecoderSegment(null,
						new XTagDecoderElement[] { new XTagDecoderElement("version", 0),
								new XTagDecoderElement("issuer", 3), new XTagDecoderElement("issuerUID", 7),
								new XTagDecoderElement("subjectUID", 8), new XTagDecoderElement("serialNumber", 1),
								new XTagDecoderElement("extensions", 9), new XTagDecoderElement("validity", 4),
								new XTagDecoderElement("subject", 5), new XTagDecoderElement("signingAlg", 2),
								new XTagDecoderElement("publicKey", 6) }) });
		// Entry 1 drops version and lists the other nine names alphabetically.
		xtagDecoders[1] = new XSegmentedTagDecoder(new XTagDecoder[] {
				new XTagDecoderSegment(null,
						new XTagDecoderElement[] { new XTagDecoderElement("extensions", 9),
								new XTagDecoderElement("issuer", 3), new XTagDecoderElement("issuerUID", 7),
								new XTagDecoderElement("publicKey", 6), new XTagDecoderElement("serialNumber", 1),
								new XTagDecoderElement("signingAlg", 2), new XTagDecoderElement("subject", 5),
								new XTagDecoderElement("subjectUID", 8), new XTagDecoderElement("validity", 4) }) });
		// Entry 2 also drops serialNumber, leaving eight names.
		xtagDecoders[2] = new XSegmentedTagDecoder(new XTagDecoder[] {
				new XTagDecoderSegment(null,
						new XTagDecoderElement[] { new XTagDecoderElement("extensions", 9),
								new XTagDecoderElement("issuer", 3), new XTagDecoderElement("issuerUID", 7),
								new XTagDecoderElement("publicKey", 6), new XTagDecoderElement("signingAlg", 2),
								new XTagDecoderElement("subject", 5), new XTagDecoderElement("subjectUID", 8),
								new XTagDecoderElement("validity", 4) }) });
		// Entry 3 also drops signingAlg, leaving seven.
		xtagDecoders[3] = new XSegmentedTagDecoder(new XTagDecoder[] {
				new XTagDecoderSegment(null,
						new XTagDecoderElement[] { new XTagDecoderElement("extensions", 9),
								new XTagDecoderElement("issuer", 3), new XTagDecoderElement("issuerUID", 7),
								new XTagDecoderElement("publicKey", 6), new XTagDecoderElement("subject", 5),
								new XTagDecoderElement("subjectUID", 8), new XTagDecoderElement("validity", 4) }) });
		// Entry 4 also drops issuer, leaving extensions, issuerUID, publicKey, subject, subjectUID
		// and validity.
		xtagDecoders[4] = new XSegmentedTagDecoder(new XTagDecoder[] {
				new XTagDecoderSegment(null,
						new XTagDecoderElement[] { new XTagDecoderElement("extensions", 9),
								new XTagDecoderElement("issuerUID", 7), new XTagDecoderElement("publicKey", 6),
								new XTagDecoderElement("subject", 5), new XTagDecoderElement("subjectUID", 8),
								new XTagDecoderElement("validity", 4) }) });
		// Positions 5 through 9 get no XML name table.
		xtagDecoders[5] = null;
		xtagDecoders[6] = null;
		xtagDecoders[7] = null;
		xtagDecoders[8] = null;
		xtagDecoders[9] = null;
		// Wraps all ten entries, five of them null, for the SequenceInfo below.
		XTagDecoders xdecoders = new XTagDecoders(xtagDecoders);

		// Assembles the template's own description from the outer tag, the qualified names, the
		// ten field entries and both decoder table sets; the result becomes c_typeinfo.
		info = new SequenceInfo(tags_0, new QName("com.telrenex.asn1comp.pkixcrmf_2005", "CertTemplate"),
				new QName("PKIXCRMF-2005", "CertTemplate"), 18, null,
				new Fields(fields), 0, decoders, 0,
				null, xdecoders);
		// The cast always holds because info was assigned a SequenceInfo on the statement above.
		return (SequenceInfo) info;
	}

}
