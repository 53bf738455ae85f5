/*
 * Models a seven-component ASN.1 sequence on the library's Sequence base, with components held at
 * fixed indexes 0 to 6 of the inherited mComponents array. It is laid out like ARCCertInfo in this
 * package: typed accessors read and write slots directly, initComponents and createInstance share
 * one index-to-type mapping, and a static SequenceInfo built when the class loads describes field
 * order, the version default and tag decoders. Version and extentions are the only fields with
 * presence checks and delete methods, and version falls back to a clone of a default holding 1.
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
 * Comment    ARCCertRequest 정의
 */

public class ARCCertRequest extends Sequence {

    /**
     * Shared default for slot 0, cloned by getVersion when the version is absent and by
     * setVersionToDefault. It is a separate object from ARCCertInfo's default of the same value.
     */
    public static final ARCVersion version__default = new ARCVersion(1);

    /**
     * Writes every slot straight from the arguments with no checks, so a null extensions argument
     * leaves slot 6 null.
     */
    public ARCCertRequest(ARCVersion version, GeneralNames requester, GeneralizedTime requestTime, ARCCertificatePolicies policy, Target target, HugeInteger nonce, Extensions extensions)
    {
        mComponents = new AbstractData[7];
        setVersion(version);
        setRequester(requester);
        setRequestTime(requestTime);
        setPolicy(policy);
        setTarget(target);
        setNonce(nonce);
        setExtentions(extensions);
    }

    /**
     * Leaves slots 0 and 6 null; getVersion serves the default only when hasVersion reports slot 0
     * absent.
     */
    public ARCCertRequest(GeneralNames requester, GeneralizedTime requestTime, ARCCertificatePolicies policy, Target target, HugeInteger nonce) {
        mComponents = new AbstractData[7];
        setRequester(requester);
        setRequestTime(requestTime);
        setPolicy(policy);
        setTarget(target);
        setNonce(nonce);
    }

    /**
     * Allocates seven null slots; initComponents or the setters must fill them before the getters
     * return values.
     */
    public ARCCertRequest()
    {
        mComponents = new AbstractData[7];
    }

    /**
     * The index order here must match createInstance and the field metadata: slot 4 holds a Target
     * and slot 5 holds the nonce as a HugeInteger.
     */
    public void initComponents()
    {
        mComponents[0] = new ARCVersion();
        mComponents[1] = new GeneralNames();
        mComponents[2] = new GeneralizedTime();
        mComponents[3] = new ARCCertificatePolicies();
        mComponents[4] = new Target();
        mComponents[5] = new HugeInteger();
        mComponents[6] = new Extensions();
    }

    /**
     * Any index outside 0 to 6 falls through the switch and throws InternalError, with the same
     * message text ARCCertInfo uses.
     */
    public AbstractData createInstance(int i)
    {
        switch(i)
        {
            case 0:
                return new ARCVersion();

            case 1:
                return new GeneralNames();

            case 2:
                return new GeneralizedTime();

            case 3:
                return new ARCCertificatePolicies();

            case 4:
                return new Target();

            case 5:
                return new HugeInteger();

            case 6:
                return new Extensions();
        }

        throw new InternalError("AbstractCollection.createInstance()");
    }

    /**
     * Returns the stored version when present, otherwise a fresh clone of version__default holding
     * 1, so callers never receive the shared default object itself.
     */
    public ARCVersion getVersion()
    {
        if(hasVersion())
            return (ARCVersion)mComponents[0];
        else
            return (ARCVersion)version__default.clone();
    }

    public void setVersion(ARCVersion version)
    {
        mComponents[0] = version;
    }

    /**
     * Constant true, because version is the only field in the metadata below that carries a
     * default.
     */
    public boolean hasDefaultVersion()
    {
        return true;
    }

    /**
     * Slot 0 then holds a clone of version__default, not the shared object itself.
     */
    public void setVersionToDefault()
    {
        setVersion((ARCVersion) version__default.clone());
    }

    public boolean hasVersion()
    {
        // Presence comes from the inherited componentIsPresent for index 0, not from a null check
        // here.
        return componentIsPresent(0);
    }

    public void deleteVersion()
    {
        // After this call, getVersion returns a clone of the default instead of a stored value.
        setComponentAbsent(0);
    }

    /**
     * Requester through nonce have no presence methods, so their getters return the slot as it
     * stands, which is null after the no-argument constructor until the slot is set or
     * initialized.
     */
    public GeneralNames getRequester()
    {
        return (GeneralNames)mComponents[1];
    }

    public void setRequester(GeneralNames requester)
    {
        mComponents[1] = requester;
    }

    public GeneralizedTime getRequestTime()
    {
        return (GeneralizedTime)mComponents[2];
    }

    public void setRequestTime(GeneralizedTime requestTime)
    {
        mComponents[2] = requestTime;
    }

    public ARCCertificatePolicies getPolicy()
    {
        return (ARCCertificatePolicies)mComponents[3];
    }

    public void setPolicy(ARCCertificatePolicies policy)
    {
        mComponents[3] = policy;
    }

    public Target getTarget()
    {
        return (Target)mComponents[4];
    }

    public void setTarget(Target target)
    {
        mComponents[4] = target;
    }

    public HugeInteger getNonce()
    {
        return (HugeInteger)mComponents[5];
    }

    public void setNonce(HugeInteger nonce)
    {
        mComponents[5] = nonce;
    }

    /**
     * Slot 6 uses the extentions spelling, which matches its field name in the metadata.
     */
    public Extensions getExtentions()
    {
        return (Extensions)mComponents[6];
    }

    public void setExtentions(Extensions extensions)
    {
        mComponents[6] = extensions;
    }

    public boolean hasExtentions()
    {
        return componentIsPresent(6);
    }

    public void deleteExtentions()
    {
        setComponentAbsent(6);
    }

    /**
     * Both lookups return the single c_typeinfo shared by every instance.
     */
    public TypeInfo getTypeInfo()
    {
        return get_typeinfo();
    }

    public static TypeInfo getStaticTypeInfo()
    {
        return get_typeinfo();
    }

    private static TypeInfo get_typeinfo()
    {
        return c_typeinfo;
    }

    public boolean isPDU()
    {
        return true;
    }

    private static final SequenceInfo c_typeinfo;

    static
    {
        // Seven field entries in slot order. Flag 3 appears only on version and extentions and
        // flag 2 on the rest, and only version has a default. Unlike ARCCertInfo, version is given
        // only by type name here. The inline Extensions container leads with tag value -32768
        // rather than -32767, with size bounds that start at 1 and have no upper limit.
        Fields fields = new Fields(new SequenceFieldInfo[] {
                new SequenceFieldInfo(
						new TypeInfoRef(
								new QName("com.telrenex.asn1comp.arccertificate", "ARCVersion")),
								"version", 0, 3, version__default),

				new SequenceFieldInfo(
						new TypeInfoRef(
								new QName("com.telrenex.asn1comp.pkix1implicit88", "GeneralNames")),
								"requester", 1, 2, null),

				new SequenceFieldInfo(
						new TypeInfoRef(
								new QName("com.obvivia.asn1", "GeneralizedTime")),
								"requestTime", 2, 2, null),

				new SequenceFieldInfo(
						new TypeInfoRef(
								new QName("com.telrenex.asn1comp.arccertificate", "ARCCertificatePolicies")),
								"policy", 3, 2, null),

				new SequenceFieldInfo(
						new TypeInfoRef(
								new QName("com.telrenex.asn1comp.arccertificate", "Target")),
								"target", 4, 2, null),

				new SequenceFieldInfo(
						new TypeInfoRef(
								new QName("com.obvivia.asn1", "HugeInteger")),
								"nonce", 5, 2, null),

				new SequenceFieldInfo(
						new TypeInfoRef(
								new ContainerInfo(
										new Tags(new short[] {
												-32768, 16 }, new XTags(
														0, null, "Extensions", null)),
														new QName("com.telrenex.asn1comp.pkix1explicit88", "Extensions"),
														new QName("PKIX1Explicit88", "Extensions"),
														18,
														new SizeConstraint(
																new ValueRangeConstraint(
																		new AbstractBounds(new INTEGER(1), null, 0))),
																		new Bounds(Long.valueOf(1L), null),
																		new TypeInfoRef(
																				new QName("com.telrenex.asn1comp.pkix1explicit88", "Extension")))),
										"extentions", 6, 3, null)
							});

        // Seven decoders in field order, pairing tag values with indexes. The first pairs 2 with
        // index 0 and 16 with index 1, and the second repeats 16 for index 1. The fifth accepts
        // -32768 or 16 for the target at index 4. The last pairs -32768 with index 6, matching the
        // leading tag of the Extensions container.
        TagDecoders tagdecoders = new TagDecoders(
                new TagDecoder[] {
                        new TagDecoder(
                                new TagDecoderElement[] {
                                    new TagDecoderElement((short) 2, 0),
                                    new TagDecoderElement((short) 16, 1)}),
                        new TagDecoder(
                                new TagDecoderElement[] {
                                    new TagDecoderElement((short) 16, 1)}),
                        new TagDecoder(
                                new TagDecoderElement[] {
                                    new TagDecoderElement((short) 24, 2)}),
                        new TagDecoder(
                                new TagDecoderElement[] {
                                    new TagDecoderElement((short) 16, 3)}),
                        new TagDecoder(
                                new TagDecoderElement[] {
                                    new TagDecoderElement((short) -32768, 4),
                                    new TagDecoderElement((short) 16, 4)}),
                        new TagDecoder(
                                new TagDecoderElement[] {
                                    new TagDecoderElement((short) 2, 5)}),
                        new TagDecoder(
                                new TagDecoderElement[] {
                                    new TagDecoderElement((short) -32768, 6)})
                                });
        // Built last, once the field list and decoders exist. As in ARCCertInfo, the outer tag
        // array holds the single value 16.
        c_typeinfo = new SequenceInfo(new Tags(new short[] {
                16
        }, new XTags(0, null, "ARCCertRequest", null)),
            new QName("com.telrenex.asn1comp.arccertificate", "ARCCertRequest"),
            new QName("ARCCertificate", "ARCCertRequest"), 18, null, fields, 0, tagdecoders,
                0, null, null);
    }
}
