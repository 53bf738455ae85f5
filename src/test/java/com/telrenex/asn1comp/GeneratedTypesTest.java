/*
 * Builds values of the generated ASN.1 types through their constructors, setters and create
 * factories, then checks the text DataPrinter gives for them and the verdict of ConstraintChecker.
 * Small helpers (oid, time, bits, ia5, name, header) assemble the building blocks the tests share,
 * and violation turns a checker rejection into its reason code. One test shows that a BER coder
 * made by a project whose getProjectInfo returns null refuses both directions. The last test walks
 * the static TypeInfo graph from a list of top-level types, with a seen set so each type is
 * visited once, and asserts every reference in it resolves.
 */
package com.telrenex.asn1comp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obvivia.asn1.ASN1Project;
import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.BERCoder;
import com.obvivia.asn1.BitString;
import com.obvivia.asn1.DecodeFailedException;
import com.obvivia.asn1.EncodeFailedException;
import com.obvivia.asn1.GeneralizedTime;
import com.obvivia.asn1.HugeInteger;
import com.obvivia.asn1.IA5String;
import com.obvivia.asn1.ObjectIdentifier;
import com.obvivia.asn1.OctetString;
import com.obvivia.asn1.OpenType;
import com.obvivia.asn1.UTF8String16;
import com.obvivia.asn1printer.DataPrinter;
import com.obvivia.metadata.CollectionInfo;
import com.obvivia.metadata.ComponentRelationConstraint;
import com.obvivia.metadata.ComponentRelations;
import com.obvivia.metadata.ContainerInfo;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.OpenTypeInfo;
import com.obvivia.metadata.ProjectInfo;
import com.obvivia.metadata.SequenceInfo;
import com.obvivia.metadata.TagDecoders;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;
import com.obvivia.validator.ConstraintChecker;
import com.obvivia.validator.ConstraintCheckerException;
import com.telrenex.asn1comp.arccertificate.ARCCertInfo;
import com.telrenex.asn1comp.arccertificate.ARCCertRequest;
import com.telrenex.asn1comp.arccertificate.ARCCertificatePolicies;
import com.telrenex.asn1comp.arccertificate.ARCVersion;
import com.telrenex.asn1comp.arccertificate.DocumentHash;
import com.telrenex.asn1comp.arccertificate.DocumentIdentifier;
import com.telrenex.asn1comp.arccertificate.DocumentInfo;
import com.telrenex.asn1comp.arccertificate.Target;
import com.telrenex.asn1comp.pkcs_1.HashAlgorithm;
import com.telrenex.asn1comp.pkcs_1.RSAES_OAEP_params;
import com.telrenex.asn1comp.pkcs_1.RSASSA_PSS_params;
import com.telrenex.asn1comp.pkcs_1.TrailerField;
import com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier;
import com.telrenex.asn1comp.pkix1explicit88.AttributeTypeAndValue;
import com.telrenex.asn1comp.pkix1explicit88.Extension;
import com.telrenex.asn1comp.pkix1explicit88.Extensions;
import com.telrenex.asn1comp.pkix1explicit88.Name;
import com.telrenex.asn1comp.pkix1explicit88.RDNSequence;
import com.telrenex.asn1comp.pkix1explicit88.RelativeDistinguishedName;
import com.telrenex.asn1comp.pkix1explicit88.SubjectPublicKeyInfo;
import com.telrenex.asn1comp.pkix1explicit88.Time;
import com.telrenex.asn1comp.pkix1explicit88.Version;
import com.telrenex.asn1comp.pkix1implicit88.GeneralName;
import com.telrenex.asn1comp.pkix1implicit88.GeneralNames;
import com.telrenex.asn1comp.pkix1implicit88.KeyIdentifier;
import com.telrenex.asn1comp.pkixcmp.InfoTypeAndValue;
import com.telrenex.asn1comp.pkixcmp.InfoTypeAndValues;
import com.telrenex.asn1comp.pkixcmp.PKIFreeText;
import com.telrenex.asn1comp.pkixcmp.PKIHeader;
import com.telrenex.asn1comp.pkixcrmf_2005.CertTemplate;
import com.telrenex.asn1comp.pkixcrmf_2005.OptionalValidity;
import com.telrenex.asn1comp.sec1_v1_9.Curve;
import com.telrenex.asn1comp.sec1_v1_9.ECPoint;
import com.telrenex.asn1comp.sec1_v1_9.ECCSupplements;
import com.telrenex.asn1comp.sec1_v1_9.FieldElement;
import com.telrenex.asn1comp.sec1_v1_9.SpecifiedMultiples;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.HashSet;
import java.util.Set;

/**
 * R1: values of the generated types built through their constructors and setters, printed with
 * DataPrinter and checked by the constraint checker; the lazy metadata references resolve.
 */
public class GeneratedTypesTest {

    /**
     * One checker serves every test method of an instance; violation reads a rejection from the
     * ConstraintCheckerException thrown by isValid, while the tests that expect success assert
     * that isValid returns true.
     */
    private final ConstraintChecker checker = new ConstraintChecker();

    private static ObjectIdentifier oid(String dotted) throws Exception {
        return new ObjectIdentifier(dotted);
    }

    /**
     * The array holds year, month and day followed by four zeroed time parts; with
     * setIsUTCTime(true) the printer shows time(2026, 1, 1) as "20260101000000Z", as certTemplate
     * asserts.
     */
    private static GeneralizedTime time(int year, int month, int day) {
        GeneralizedTime t = new GeneralizedTime();
        t.setValue(new int[] { year, month, day, 0, 0, 0, 0 });
        t.setIsUTCTime(true);
        return t;
    }

    /**
     * The bit length is value.length * 8, so every bit of every byte counts: the seed bytes 0xc4,
     * 0x9d give 16 bits, printed as '1100010010011101'B.
     */
    private static BitString bits(byte[] value) {
        BitString bits = new BitString();
        bits.setValue(value, value.length * 8);
        return bits;
    }

    /**
     * A new printer for each call; its text starts with "value <TypeName> ::= ", which the tests
     * match with startsWith.
     */
    private static String print(AbstractData value) throws Exception {
        return new DataPrinter().print(value);
    }

    /**
     * Builds a Name in its rdnSequence alternative with one RDN holding one attribute, whose value
     * is a UTF8String16 wrapped in an OpenType; the printer shows it as value "..." under
     * rdnSequence : {.
     */
    private static Name name(String commonName) throws Exception {
        RelativeDistinguishedName rdn = new RelativeDistinguishedName();
        rdn.add(new AttributeTypeAndValue(oid("2.5.4.3"), new OpenType(new UTF8String16(commonName))));
        RDNSequence rdns = new RDNSequence();
        rdns.add(rdn);
        return Name.createNameWithRdnSequence(rdns);
    }

    /** The reason code of the violation in value; fails if the value is valid. */
    private int violation(AbstractData value) {
        try {
            // The return value is ignored: the call matters only for the exception it throws, and
            // a normal return falls through to fail.
            checker.isValid(value);
        } catch (ConstraintCheckerException e) {
            return e.getReason();
        }
        // fail throws an AssertionError, so the return below is never reached; Java still needs
        // the method to end in a return.
        fail("no violation found in " + value.getClass().getSimpleName());
        return 0;
    }

    private static IA5String ia5(String s) {
        IA5String value = new IA5String();
        value.setValue(s);
        return value;
    }

    @Test
    public void certTemplate() throws Exception {
        // Every optional field but issuer is set, so hasIssuer stays false while the printed text
        // has all the others.
        CertTemplate template = new CertTemplate();
        // Version.v3 appears in the printed text as the number 2 (see the "version 2," check).
        template.setVersion(Version.v3);
        template.setSerialNumber(7);
        template.setSubject(name("Hong Gildong"));
        template.setValidity(new OptionalValidity(Time.createTimeWithGeneralTime(time(2026, 1, 1)),
                Time.createTimeWithGeneralTime(time(2027, 1, 1))));
        template.setPublicKey(new SubjectPublicKeyInfo(new AlgorithmIdentifier(oid("1.2.840.113549.1.1.1")),
                bits(new byte[] { 0x30, 0x00 })));
        Extensions extensions = new Extensions();
        // The extension is marked critical, which the printer shows as "critical TRUE,"; the list
        // holds exactly one element here.
        extensions.add(new Extension(oid("2.5.29.15"), true, new OctetString(new byte[] { 3, 2, 7, (byte) 0x80 })));
        template.setExtensions(extensions);

        assertEquals(7, template.getSerialNumber());
        assertFalse(template.hasIssuer());
        String text = print(template);
        assertTrue(text, text.startsWith("value CertTemplate ::= {"));
        assertTrue(text, text.contains("version 2,"));
        assertTrue(text, text.contains("serialNumber 7,"));
        assertTrue(text, text.contains("notBefore generalTime : \"20260101000000Z\""));
        assertTrue(text, text.contains("value \"Hong Gildong\""));
        assertTrue(text, text.contains("critical TRUE,"));
        // With one extension in the list the SIZE (1..MAX) bound holds, so the whole template
        // passes.
        assertTrue(checker.isValid(template));

        // Extensions is SIZE (1..MAX): an empty list breaks it
        template.setExtensions(new Extensions());
        // Nothing else changed since the valid check above, so the reason must be exactly the
        // size-constraint code of ExceptionDescriptor.
        assertEquals(ExceptionDescriptor._sizeConstraint.getCode(), violation(template));
    }

    private static PKIHeader header() throws Exception {
        // The constructor takes the three components the header always carries: the protocol
        // version, a sender in its directoryName alternative and a recipient in its rfc822Name
        // alternative; the optional ones follow through setters, and recipNonce is left absent.
        PKIHeader header = new PKIHeader(PKIHeader.Pvno.cmp2000,
                GeneralName.createGeneralNameWithDirectoryName(name("client")),
                GeneralName.createGeneralNameWithRfc822Name(ia5("ca@example.com")));
        header.setMessageTime(time(2026, 12, 17));
        header.setSenderKID(new KeyIdentifier(new byte[] { 1, 2, 3, 4 }));
        header.setTransactionID(new OctetString(new byte[] { 9, 9 }));
        PKIFreeText freeText = new PKIFreeText();
        // The free text is a non-ASCII string, so the UTF8String16 must take characters outside
        // the ASCII range.
        freeText.add(new UTF8String16("인증서 요청"));
        header.setFreeText(freeText);
        InfoTypeAndValues generalInfo = new InfoTypeAndValues();
        // Built with its infoType only, so the value part of this InfoTypeAndValue stays absent.
        generalInfo.add(new InfoTypeAndValue(oid("1.3.6.1.5.5.7.4.4")));
        header.setGeneralInfo(generalInfo);
        return header;
    }

    @Test
    public void pkiHeader() throws Exception {
        PKIHeader header = header();
        assertTrue(header.getSender().hasDirectoryName());
        assertFalse(header.hasRecipNonce());
        String text = print(header);
        assertTrue(text, text.startsWith("value PKIHeader ::= {"));
        // Pvno.cmp2000 is printed as the number 2.
        assertTrue(text, text.contains("pvno 2,"));
        assertTrue(text, text.contains("sender directoryName : rdnSequence : {"));
        assertTrue(text, text.contains("recipient rfc822Name : \"ca@example.com\","));
        // The four KeyIdentifier bytes 1, 2, 3, 4 print as the hex literal '01020304'H, and an
        // object identifier prints as its arcs separated by spaces inside braces.
        assertTrue(text, text.contains("senderKID '01020304'H,"));
        assertTrue(text, text.contains("infoType { 1 3 6 1 5 5 7 4 4 }"));
        assertTrue(checker.isValid(header));
    }

    @Test
    public void rsaParamsWithDefaults() throws Exception {
        RSAES_OAEP_params oaep = new RSAES_OAEP_params();
        oaep.setHashAlgorithm(new HashAlgorithm(oid("2.16.840.1.101.3.4.2.1")));
        // Setting a DEFAULT field to its default makes it present; pSourceAlgorithm is never set,
        // so it stays absent.
        oaep.setMaskGenAlgorithmToDefault();
        assertFalse(oaep.hasPSourceAlgorithm());
        // an absent DEFAULT field reads as a copy of the default
        assertEquals(RSAES_OAEP_params.pSourceAlgorithm__default, oaep.getPSourceAlgorithm());
        // Equal but not the same object, so a caller that changes the returned value cannot alter
        // the shared static default.
        assertFalse(RSAES_OAEP_params.pSourceAlgorithm__default == oaep.getPSourceAlgorithm());
        String text = print(oaep);
        // the set DEFAULT field is printed, the absent pSourceAlgorithm is not
        assertTrue(text, text.contains("algorithm { 2 16 840 1 101 3 4 2 1 }"));
        assertTrue(text, text.contains("maskGenAlgorithm {"));
        assertFalse(text, text.contains("pSourceAlgorithm"));
        assertTrue(checker.isValid(oaep));

        RSASSA_PSS_params pss = new RSASSA_PSS_params();
        // A freshly built PSS params with nothing set reports its defaults: salt length 20 and
        // trailerFieldBC.
        assertEquals(20, pss.getSaltLength());
        assertEquals(TrailerField.trailerFieldBC, pss.getTrailerField());
        pss.setSaltLength(32);
        // hashAlgorithm becomes present holding its default, so it is printed with its NULL
        // parameters, while trailerField stays absent and is left out of the text.
        pss.setHashAlgorithmToDefault();
        text = print(pss);
        assertTrue(text, text.contains("saltLength 32"));
        assertTrue(text, text.contains("parameters NULL"));
        assertFalse(text, text.contains("trailerField"));
        assertTrue(checker.isValid(pss));
    }

    @Test
    public void sec1Curve() throws Exception {
        // The constructor takes the a and b field elements; each FieldElement byte array prints as
        // a hex literal, here '01'H.
        Curve curve = new Curve(new FieldElement(new byte[] { 1 }), new FieldElement(new byte[] { 2 }));
        curve.setSeed(bits(new byte[] { (byte) 0xc4, (byte) 0x9d }));
        String text = print(curve);
        assertTrue(text, text.contains("a '01'H,"));
        assertTrue(text, text.contains("seed '1100010010011101'B"));
        assertTrue(checker.isValid(curve));

        SpecifiedMultiples multiples = new SpecifiedMultiples();
        // Sequence_ is the element type of SpecifiedMultiples and pairs the multiple 2 with an
        // ECPoint.
        multiples.add(new SpecifiedMultiples.Sequence_(2, new ECPoint(new byte[] { 4, 1, 2 })));
        ECCSupplements supplements = ECCSupplements.createECCSupplementsWithSpecifiedMultiples(multiples);
        text = print(supplements);
        // A CHOICE value prints as the name of its alternative, a colon, then the value.
        assertTrue(text, text.startsWith("value ECCSupplements ::= specifiedMultiples : {"));
        assertTrue(text, text.contains("multiple 2,"));
        assertTrue(checker.isValid(supplements));
    }

    @Test
    public void arcCertificateRequest() throws Exception {
        GeneralNames requester = new GeneralNames();
        requester.add(GeneralName.createGeneralNameWithDNSName(ia5("example.com")));
        ARCCertificatePolicies policy = new ARCCertificatePolicies();
        policy.add(oid("1.2.410.200004.5.1"));
        // This HashAlgorithm comes from the idnumber88 package and is a different type from the
        // pkcs_1 HashAlgorithm imported above, hence the fully qualified name.
        DocumentInfo document = new DocumentInfo(new DocumentIdentifier("계약서-2026"),
                new DocumentHash(new com.telrenex.asn1comp.idnumber88.HashAlgorithm(oid("2.16.840.1.101.3.4.2.1")),
                        new OctetString(new byte[] { 5, 6 })));
        // The constructor takes no version, yet getVersion below returns an ARCVersion equal to 1,
        // the DEFAULT value.
        ARCCertRequest request = new ARCCertRequest(requester, time(2026, 12, 17), policy,
                Target.createTargetWithDocumentInfo(document), new HugeInteger(BigInteger.valueOf(123456789L)));

        assertEquals(new ARCVersion(1), request.getVersion());
        String text = print(request);
        assertTrue(text, text.startsWith("value ARCCertRequest ::= {"));
        assertTrue(text, text.contains("dNSName : \"example.com\""));
        assertTrue(text, text.contains("target documentInfo : {"));
        // The HugeInteger nonce prints as a plain decimal number.
        assertTrue(text, text.contains("nonce 123456789"));
        assertTrue(checker.isValid(request));

        // a version set to the default is the value's own: changing it leaves the default alone
        ARCCertInfo info = new ARCCertInfo();
        info.setVersionToDefault();
        info.getVersion().setValue(2);
        assertEquals(new ARCVersion(1), ARCCertInfo.version__default);
    }

    /**
     * A generated type is rigorous: a BER coder of a project checks it through ASN1Project.attach,
     * which has no native PDU info to attach, so encoding and decoding are refused.
     */
    @Test
    public void berCoderOfAProjectRefusesGeneratedTypes() throws Exception {
        // An anonymous project whose getProjectInfo returns null still yields a coder from
        // createBERCoder.
        BERCoder coder = new ASN1Project() {
            @Override
            public ProjectInfo getProjectInfo() {
                return null;
            }
        }.createBERCoder();
        // Both directions must fail: the fail call after each attempt turns a silent success into
        // a test failure, and each catch requires the _uae reason code.
        try {
            coder.encode(header(), new ByteArrayOutputStream());
            fail("a rigorous type was encoded");
        } catch (EncodeFailedException e) {
            assertEquals(ExceptionDescriptor._uae.getCode(), e.getReason());
        }
        try {
            coder.decode(new ByteArrayInputStream(new byte[] { 0x30, 0x00 }), new PKIHeader());
            fail("a rigorous type was decoded");
        } catch (DecodeFailedException e) {
            assertEquals(ExceptionDescriptor._uae.getCode(), e.getReason());
        }
    }

    /**
     * Walks the metadata from the top-level types: every FieldsRef, TagDecodersRef, TypeInfoRef
     * by class name and component relation field reference resolves to the class it names.
     */
    @Test
    public void lazyReferencesResolve() throws Exception {
        // Holds each TypeInfo already walked, so a type shared by several top-level entries, or
        // reached again through a recursive definition, is visited once and the recursion ends.
        Set<TypeInfo> seen = new HashSet<TypeInfo>();
        // The entries given with a fully qualified name are the ones that are not imported at the
        // top of this class.
        for (TypeInfo top : new TypeInfo[] { CertTemplate.getStaticTypeInfo(), PKIHeader.getStaticTypeInfo(),
                RSAES_OAEP_params.getStaticTypeInfo(), RSASSA_PSS_params.getStaticTypeInfo(),
                ARCCertRequest.getStaticTypeInfo(), ECCSupplements.getStaticTypeInfo(),
                com.telrenex.asn1comp.arccertificate.ARCCertInfo.getStaticTypeInfo(),
                com.telrenex.asn1comp.pkcs_1.RSASSA_AlgorithmIdentifier.getStaticTypeInfo(),
                com.telrenex.asn1comp.pkix1explicit88.Attribute_1.getStaticTypeInfo(),
                com.telrenex.asn1comp.pkix1explicit88.ExtendedNetworkAddress.getStaticTypeInfo(),
                com.telrenex.asn1comp.sec1_v1_9.Characteristic_two_1.getStaticTypeInfo(),
                com.telrenex.asn1comp.sec1_v1_9.ASN1SharedInfo.getStaticTypeInfo() })
            walk(top, seen);
    }

    private void walk(TypeInfo type, Set<TypeInfo> seen) throws Exception {
        // A null anywhere in the graph fails here, before the type could be added to seen.
        assertNotNull(type);
        // Set.add returns false for a type already present, which stops the walk at cycles.
        if (!seen.add(type))
            return;
        // the class a type info names (inline copies included) loads and gives its own info
        assertNotNull(type.getClassName(), TypeInfo.forName(type.getClassName()));
        // A CollectionInfo is walked through each field's type, in field order.
        if (type instanceof CollectionInfo) {
            Fields fields = ((CollectionInfo) type).getFields();
            for (int i = 0; i < fields.count(); i++)
                walk(fields.getFieldInfo(i).getTypeInfo(), seen);
            if (type instanceof SequenceInfo) {
                // A SequenceInfo must hold one tag decoder per field; a count that differs fails
                // the test.
                TagDecoders decoders = ((SequenceInfo) type).getTagDecoders();
                assertEquals(fields.count(), decoders.count());
            }
        } else if (type instanceof ContainerInfo) {
            // A ContainerInfo has one element type, which is walked in turn.
            walk(((ContainerInfo) type).getElementType(), seen);
        } else if (type instanceof OpenTypeInfo
                && ((OpenTypeInfo) type).getEffectiveTypeConstraint() instanceof ComponentRelationConstraint) {
            // For an open type with a component relation constraint, each relation must resolve to
            // a field; the walk checks the field info only and does not descend into it.
            ComponentRelations relations = ((ComponentRelationConstraint) ((OpenTypeInfo) type)
                    .getEffectiveTypeConstraint()).getComponentRelations();
            for (int i = 0; i < relations.count(); i++)
                assertNotNull(relations.getComponentRelations(i).getFieldInfo());
        }
    }
}
