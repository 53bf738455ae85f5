/*
 * Holds the four components of the PKCS-1 RSASSA-PSS-params sequence (hash algorithm, mask
 * generation algorithm, salt length and trailer field) in the inherited mComponents array at fixed
 * slots 0 to 3. Each component has a getter that falls back to a static default when the slot is
 * not present, a setter that writes the slot directly, a to-default setter, a presence test, and a
 * delete that marks the slot absent through the base Sequence. The static initializer builds the
 * four defaults first and then the SequenceInfo metadata that embeds them. Slot indexes are shared
 * by the array, createInstance, the field metadata and the tag decoders, so all of them must
 * change together.
 */
package com.telrenex.asn1comp.pkcs_1;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.INTEGER;
import com.obvivia.asn1.ObjectIdentifier;
import com.obvivia.asn1.OpenType;
import com.obvivia.asn1.Sequence;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.FieldsRef;
import com.obvivia.metadata.IntegerInfo;
import com.obvivia.metadata.MemberList;
import com.obvivia.metadata.MemberListElement;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.SequenceFieldInfo;
import com.obvivia.metadata.SequenceInfo;
import com.obvivia.metadata.TagDecoder;
import com.obvivia.metadata.TagDecoderElement;
import com.obvivia.metadata.TagDecoders;
import com.obvivia.metadata.TagDecodersRef;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.TypeInfoRef;
import com.obvivia.metadata.XTags;

/** 
* ASN.1 Type: RSASSA-PSS-params 
*/ 
public class RSASSA_PSS_params extends Sequence 
{

   /**
    * Defaults used when a component is absent. Each is built once in the static initializer. The
    * getters and to-default setters hand these out as clones, except the salt length, which
    * getSaltLength reads as a long.
    */
   public static final HashAlgorithm hashAlgorithm__default;
   public static final MaskGenAlgorithm maskGenAlgorithm__default;
   public static final INTEGER saltLength__default;
   public static final TrailerField trailerField__default;
   /**
    * Shared runtime description of this type, returned by both getTypeInfo and getStaticTypeInfo.
    * It is assigned last in the static initializer because its field entries take the default
    * objects as arguments.
    */
   private static final SequenceInfo c_typeinfo;

   public RSASSA_PSS_params()
   {
      // Four slots, one per component in declaration order. They stay null until they are set,
      // initialized or filled by the runtime.
      mComponents = new AbstractData[4];
   }

   /**
    * Passes each argument through its setter, so a null argument simply leaves that slot null.
    */
   public RSASSA_PSS_params(HashAlgorithm hashAlgorithm, MaskGenAlgorithm maskGenAlgorithm, INTEGER saltLength, TrailerField trailerField)
   {
      mComponents = new AbstractData[4];
      setHashAlgorithm(hashAlgorithm);
      setMaskGenAlgorithm(maskGenAlgorithm);
      setSaltLength(saltLength);
      setTrailerField(trailerField);
   }

   /**
    * Wraps the long salt length in a new INTEGER (for example, 32 becomes INTEGER 32) and
    * delegates to the four-argument constructor.
    */
   public RSASSA_PSS_params(HashAlgorithm hashAlgorithm, MaskGenAlgorithm maskGenAlgorithm, long saltLength, TrailerField trailerField)
   {
      this(hashAlgorithm, maskGenAlgorithm,  new INTEGER(saltLength), trailerField);
   }

   /**
    * Fills every slot with a fresh empty value of its component type, replacing whatever was there
    * before.
    */
   public void initComponents()
   {
      mComponents[0] = new HashAlgorithm();
      mComponents[1] = new MaskGenAlgorithm();
      mComponents[2] = new INTEGER();
      mComponents[3] = new TrailerField();
   }

   /**
    * Creates an empty value for the slot at index, in the same 0 to 3 order as mComponents. Any
    * other index throws InternalError.
    */
   public AbstractData createInstance(int index)
   {
      switch (index)
      {
         case 0:
            return new HashAlgorithm();
         case 1:
            return new MaskGenAlgorithm();
         case 2:
            return new INTEGER();
         case 3:
            return new TrailerField();
         default:
            throw new InternalError("AbstractCollection.createInstance()");
      }
   }

   public HashAlgorithm getHashAlgorithm()
   {
      // Reads slot 0 when present. Otherwise it returns a clone of the static default without
      // storing it, so hasHashAlgorithm still returns false afterwards.
      return hasHashAlgorithm() ? (HashAlgorithm) mComponents[0] : (HashAlgorithm) hashAlgorithm__default.clone();
   }

   public void setHashAlgorithm(HashAlgorithm hashAlgorithm)
   {
      mComponents[0] = hashAlgorithm;
   }

   public void setHashAlgorithmToDefault()
   {
      // Stores a clone of the default rather than the static object itself.
      setHashAlgorithm((HashAlgorithm) hashAlgorithm__default.clone());
   }

   public boolean hasHashAlgorithm()
   {
      return componentIsPresent(0);
   }

   public void deleteHashAlgorithm()
   {
      // Marks slot 0 absent, so later getHashAlgorithm calls fall back to the default again.
      setComponentAbsent(0);
   }

   public MaskGenAlgorithm getMaskGenAlgorithm()
   {
      // Same fallback as getHashAlgorithm, using slot 1 and the mask generation default.
      return hasMaskGenAlgorithm() ? (MaskGenAlgorithm) mComponents[1] : (MaskGenAlgorithm) maskGenAlgorithm__default.clone();
   }

   public void setMaskGenAlgorithm(MaskGenAlgorithm maskGenAlgorithm)
   {
      mComponents[1] = maskGenAlgorithm;
   }

   public void setMaskGenAlgorithmToDefault()
   {
      setMaskGenAlgorithm((MaskGenAlgorithm) maskGenAlgorithm__default.clone());
   }

   public boolean hasMaskGenAlgorithm()
   {
      return componentIsPresent(1);
   }

   public void deleteMaskGenAlgorithm()
   {
      setComponentAbsent(1);
   }

   public long getSaltLength()
   {
      // Unwraps the slot to a long. When the slot is absent it returns the default's value, 20,
      // read straight from the shared INTEGER because only a primitive leaves this method.
      return hasSaltLength() ? ((INTEGER) mComponents[2]).longValue() : saltLength__default.longValue();
   }

   public void setSaltLength(long saltLength)
   {
      setSaltLength(new INTEGER(saltLength));
   }

   public void setSaltLength(INTEGER saltLength)
   {
      mComponents[2] = saltLength;
   }

   public void setSaltLengthToDefault()
   {
      setSaltLength(saltLength__default);
   }

   public boolean hasSaltLength()
   {
      return componentIsPresent(2);
   }

   public void deleteSaltLength()
   {
      setComponentAbsent(2);
   }

   public TrailerField getTrailerField()
   {
      // When absent, returns a clone of the default whose value is 1, the same number as
      // TrailerField.trailerFieldBC.
      return hasTrailerField() ? (TrailerField) mComponents[3] : (TrailerField) trailerField__default.clone();
   }

   public void setTrailerField(TrailerField trailerField)
   {
      mComponents[3] = trailerField;
   }

   public void setTrailerFieldToDefault()
   {
      setTrailerField((TrailerField) trailerField__default.clone());
   }

   public boolean hasTrailerField()
   {
      return componentIsPresent(3);
   }

   public void deleteTrailerField()
   {
      setComponentAbsent(3);
   }

   public TypeInfo getTypeInfo()
   {
      return c_typeinfo;
   }

   /**
    * Each of these four methods returns true because every component of this sequence carries a
    * default, matching the non-null defaults passed to the field metadata below.
    */
   public boolean hasDefaultHashAlgorithm()
   {
      return true;
   }

   public boolean hasDefaultMaskGenAlgorithm()
   {
      return true;
   }

   public boolean hasDefaultSaltLength()
   {
      return true;
   }

   public boolean hasDefaultTrailerField()
   {
      return true;
   }

   public static TypeInfo getStaticTypeInfo()
   {
      return c_typeinfo;
   }

   /**
    * Order matters here. The four defaults are assigned before c_typeinfo because its field
    * entries read them, and Java rejects reading a blank static final before it is assigned.
    */
   static
   {
      ObjectIdentifier _tempObjectIdentifier;
      SHA1Parameters _tempSHA1Parameters;
      OpenType _tempOpenType;
      ObjectIdentifier _tempObjectIdentifier1;
      ObjectIdentifier _tempObjectIdentifier2;
      SHA1Parameters _tempSHA1Parameters1;
      OpenType _tempOpenType1;
      HashAlgorithm _tempHashAlgorithm;
      OpenType _tempOpenType2;

      // The default hash algorithm pairs an identifier with SHA1Parameters wrapped in an OpenType
      // as its parameters.
      _tempObjectIdentifier = new ObjectIdentifier(new byte[]{});
      _tempSHA1Parameters = new SHA1Parameters();
      _tempOpenType = new OpenType(_tempSHA1Parameters);
      hashAlgorithm__default = new HashAlgorithm(_tempObjectIdentifier, _tempOpenType);
      // The mask generation default carries a second hash algorithm value, built the same way, as
      // its OpenType parameters. Because it is built from its own fresh temporaries, it shares no
      // objects with hashAlgorithm__default.
      _tempObjectIdentifier1 = new ObjectIdentifier(new byte[]{});
      _tempObjectIdentifier2 = new ObjectIdentifier(new byte[]{});
      _tempSHA1Parameters1 = new SHA1Parameters();
      _tempOpenType1 = new OpenType(_tempSHA1Parameters1);
      _tempHashAlgorithm = new HashAlgorithm(_tempObjectIdentifier2, _tempOpenType1);
      _tempOpenType2 = new OpenType(_tempHashAlgorithm);
      maskGenAlgorithm__default = new MaskGenAlgorithm(_tempObjectIdentifier1, _tempOpenType2);
      // The salt length default is 20 and the trailer field default is 1.
      saltLength__default = new INTEGER(20);
      trailerField__default = new TrailerField(1);
      // Field entries are listed in slot order 0 to 3, and each one carries its name, index and
      // default object. Each entry builds its own SequenceInfo or IntegerInfo, with a two-entry
      // tag list, instead of reusing the component class's static metadata. The four tag decoders
      // shrink by one from the front: decoder k pairs the tags of fields k through 3 with their
      // indexes. For example, decoder 1 holds fields 1, 2 and 3 and maps the saltLength tag to
      // index 2.
      c_typeinfo = new SequenceInfo(new Tags(new short[]
      {
         16
      }, new XTags(0, null, "RSASSA-PSS-params", null)), new QName("com.telrenex.asn1comp.pkcs_1", "RSASSA_PSS_params") 
      , new QName("PKCS-1", "RSASSA-PSS-params") 
      , 18, null, new Fields(new SequenceFieldInfo[]
      {
         new SequenceFieldInfo(new TypeInfoRef(new SequenceInfo(new Tags(new short[]
         {
            -32768, 16
         }, new XTags(0, null, "HashAlgorithm", null)), new QName("com.telrenex.asn1comp.pkcs_1", "HashAlgorithm"), new QName("PKCS-1", "HashAlgorithm")
         , 530, null, new FieldsRef(new QName("com.telrenex.asn1comp.pkcs_1", "HashAlgorithm")), 0, new TagDecodersRef(new QName("com.telrenex.asn1comp.pkcs_1", "HashAlgorithm")), 0, null, null)), "hashAlgorithm", 0, 3, hashAlgorithm__default)
         , new SequenceFieldInfo(new TypeInfoRef(new SequenceInfo(new Tags(new short[]
         {
            -32767, 16
         }, new XTags(0, null, "MaskGenAlgorithm", null)), new QName("com.telrenex.asn1comp.pkcs_1", "MaskGenAlgorithm"), new QName("PKCS-1", "MaskGenAlgorithm")
         , 530, null, new FieldsRef(new QName("com.telrenex.asn1comp.pkcs_1", "MaskGenAlgorithm")), 0, new TagDecodersRef(new QName("com.telrenex.asn1comp.pkcs_1", "MaskGenAlgorithm")), 0, null, null)), "maskGenAlgorithm", 1, 3, maskGenAlgorithm__default)
         , new SequenceFieldInfo(new TypeInfoRef(new IntegerInfo(new Tags(new short[]
         {
            -32766, 2
         }, new XTags(0, null, "INTEGER", null)), new QName("com.obvivia.asn1", "INTEGER"), new QName("builtin", "INTEGER")
         , 18, null, null, null)), "saltLength", 2, 3, saltLength__default)
         , new SequenceFieldInfo(new TypeInfoRef(new IntegerInfo(new Tags(new short[]
         {
            -32765, 2
         }, new XTags(0, null, "TrailerField", null)), new QName("com.telrenex.asn1comp.pkcs_1", "TrailerField"), new QName("PKCS-1", "TrailerField")
         , 18, null, null, new MemberList(new MemberListElement[]
         {
            new MemberListElement("trailerFieldBC", 1L)
         }))), "trailerField", 3, 3, trailerField__default)
      }), 0, new TagDecoders(new TagDecoder[]
      {
         new TagDecoder(new TagDecoderElement[]
         {
            new TagDecoderElement((short)-32768, 0), new TagDecoderElement((short)-32767, 1), new TagDecoderElement((short)-32766, 2), new TagDecoderElement((short)-32765, 3)
         }), new TagDecoder(new TagDecoderElement[]
         {
            new TagDecoderElement((short)-32767, 1), new TagDecoderElement((short)-32766, 2), new TagDecoderElement((short)-32765, 3)
         }), new TagDecoder(new TagDecoderElement[]
         {
            new TagDecoderElement((short)-32766, 2), new TagDecoderElement((short)-32765, 3)
         }), new TagDecoder(new TagDecoderElement[]
         {
            new TagDecoderElement((short)-32765, 3)
         })
      }), 0, null, null);
   }
}
