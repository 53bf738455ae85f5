/*
 * Holds the three-component RSAES-OAEP-params sequence of PKCS-1: a hash algorithm, a mask
 * generation algorithm and a P-source algorithm. Each is kept in a fixed slot (0, 1, 2) of the
 * inherited mComponents array. Every field has an ASN.1 default. Getters fall back to a clone of
 * the matching static default when a slot is not present, and the setToDefault methods store such
 * a clone. A static initializer builds those defaults first and then the SequenceInfo metadata
 * returned by getTypeInfo and getStaticTypeInfo; that metadata carries the defaults and lists
 * which field tags may come next.
 */
package com.telrenex.asn1comp.pkcs_1;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.ObjectIdentifier;
import com.obvivia.asn1.OpenType;
import com.obvivia.asn1.Sequence;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.FieldsRef;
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
  * ASN.1 type RSAES-OAEP-params from the module PKCS-1.
  */
public class RSAES_OAEP_params extends Sequence
{



   /**
    * Allocates one slot per field; the slots start null until initComponents or the setters fill
    * them.
    */
   public RSAES_OAEP_params()
   {
      super();
      mComponents = new AbstractData[3];
   }
   /**
    * The array must be allocated before the setters run, since each one writes straight into its
    * slot; arguments are stored by reference in slot order 0, 1, 2.
    */
   public RSAES_OAEP_params(HashAlgorithm hashAlgorithm, MaskGenAlgorithm maskGenAlgorithm, PSourceAlgorithm pSourceAlgorithm)
   {
      super();
      mComponents = new AbstractData[3];
      setHashAlgorithm(hashAlgorithm);
      setMaskGenAlgorithm(maskGenAlgorithm);
      setPSourceAlgorithm(pSourceAlgorithm);
   }
   /**
    * Replaces every slot with a fresh empty instance of its field type, discarding any values
    * already set.
    */
   public void initComponents()
   {
      mComponents[0] = new HashAlgorithm();
      mComponents[1] = new MaskGenAlgorithm();
      mComponents[2] = new PSourceAlgorithm();
   }
   /**
    * Maps a field index to a new empty object of that field's type, using the same 0..2 order as
    * mComponents and the field metadata; any other index throws InternalError.
    */
   public AbstractData createInstance(int elemNum)
   {
      switch(elemNum) {
         case 0: return new HashAlgorithm();
         case 1: return new MaskGenAlgorithm();
         case 2: return new PSourceAlgorithm();
         default: throw new InternalError("AbstractCollection.createInstance()");
      }
   }



   /**
    * When slot 0 is not present, returns a clone of the shared default rather than the default
    * itself, so changes made through the result do not touch hashAlgorithm__default; such changes
    * are also not kept here unless passed back to setHashAlgorithm.
    */
   public HashAlgorithm getHashAlgorithm()
   {
      if (!hasHashAlgorithm())
         return (HashAlgorithm) hashAlgorithm__default.clone();
      else
         return (HashAlgorithm) mComponents[0];
   }
   /**
    * Stores the reference without copying, so later changes to the argument show through this
    * object.
    */
   public void setHashAlgorithm(HashAlgorithm hashAlgorithm)
   {
      mComponents[0] = hashAlgorithm;
   }

   /**
     * This method will set the <code>hashAlgorithm</code> component to the element
     * specified by the default value in ASN.1.
     */
   public void setHashAlgorithmToDefault()
   {
      // The clone keeps the stored component separate from the shared static default.
      setHashAlgorithm((HashAlgorithm) hashAlgorithm__default.clone());
   }










   /**
    * The getter relies on this inherited presence check for index 0 to decide whether to fall back
    * to the default.
    */
   public boolean hasHashAlgorithm()
   {
        return componentIsPresent(0);
   }

    /**
     * Marks index 0 absent through the inherited setComponentAbsent; the getter's fallback then
     * depends on hasHashAlgorithm.
     */
    public void deleteHashAlgorithm()
    {
         setComponentAbsent(0);
    }





   /**
    * Same fallback as getHashAlgorithm, applied to slot 1 and maskGenAlgorithm__default.
    */
   public MaskGenAlgorithm getMaskGenAlgorithm()
   {
      if (!hasMaskGenAlgorithm())
         return (MaskGenAlgorithm) maskGenAlgorithm__default.clone();
      else
         return (MaskGenAlgorithm) mComponents[1];
   }
   /**
    * Stores the reference without copying.
    */
   public void setMaskGenAlgorithm(MaskGenAlgorithm maskGenAlgorithm)
   {
      mComponents[1] = maskGenAlgorithm;
   }

   /**
     * This method will set the <code>maskGenAlgorithm</code> component to the element
     * specified by the default value in ASN.1.
     */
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





   /**
    * Same fallback as getHashAlgorithm, applied to slot 2 and pSourceAlgorithm__default.
    */
   public PSourceAlgorithm getPSourceAlgorithm()
   {
      if (!hasPSourceAlgorithm())
         return (PSourceAlgorithm) pSourceAlgorithm__default.clone();
      else
         return (PSourceAlgorithm) mComponents[2];
   }
   public void setPSourceAlgorithm(PSourceAlgorithm pSourceAlgorithm)
   {
      mComponents[2] = pSourceAlgorithm;
   }

   /**
     * This method will set the <code>pSourceAlgorithm</code> component to the element
     * specified by the default value in ASN.1.
     */
   public void setPSourceAlgorithmToDefault()
   {
      setPSourceAlgorithm((PSourceAlgorithm) pSourceAlgorithm__default.clone());
   }










   public boolean hasPSourceAlgorithm()
   {
        return componentIsPresent(2);
   }

    public void deletePSourceAlgorithm()
    {
         setComponentAbsent(2);
    }


    /**
      * Returns the static TypeInfo object for this generated type.
      */
   public TypeInfo getTypeInfo()
   {
      return c_typeinfo;
   }
   /**
      * Returns the static TypeInfo object for this generated type.
      */
   public static TypeInfo getStaticTypeInfo()
   {
      return c_typeinfo;
   }

   /**
    * Each of these three methods returns true, matching the three static default objects built
    * below.
    */
   public boolean hasDefaultHashAlgorithm()
   {
      return true;
   }

   public boolean hasDefaultMaskGenAlgorithm()
   {
      return true;
   }

   public boolean hasDefaultPSourceAlgorithm()
   {
      return true;
   }


   private static final SequenceInfo c_typeinfo;
   /**
    * Shared default objects: the getters and setToDefault methods hand out clones of them, while
    * the field metadata refers to them directly.
    */
   public static final HashAlgorithm hashAlgorithm__default;
   public static final MaskGenAlgorithm maskGenAlgorithm__default;
   public static final PSourceAlgorithm pSourceAlgorithm__default;
   static { 
      {
         // The defaults are built before the metadata because the SequenceFieldInfo entries below
         // take them as arguments, and each final field must be assigned within this block before
         // it can be used.
         hashAlgorithm__default = new HashAlgorithm(new com.obvivia.asn1.ObjectIdentifier( new byte[0]), new com.obvivia.asn1.OpenType( new SHA1Parameters()));
         com.obvivia.asn1.ObjectIdentifier algorithm__default = new com.obvivia.asn1.ObjectIdentifier(new byte[0]);
         com.obvivia.asn1.ObjectIdentifier algorithm2__default = new com.obvivia.asn1.ObjectIdentifier(new byte[0]);
         // The mask generation default nests its own HashAlgorithm instance, separate from
         // hashAlgorithm__default, and wraps it in an OpenType as its parameters.
         HashAlgorithm hashAlgorithm3__default = new HashAlgorithm(algorithm2__default, new com.obvivia.asn1.OpenType( new SHA1Parameters()));
         com.obvivia.asn1.OpenType parameters__default = new com.obvivia.asn1.OpenType(hashAlgorithm3__default);
         maskGenAlgorithm__default = new MaskGenAlgorithm(algorithm__default, parameters__default);
         com.obvivia.asn1.ObjectIdentifier algorithm3__default = new com.obvivia.asn1.ObjectIdentifier(new byte[0]);
         // The P-source default's parameters are an EncodingParameters value wrapped in an
         // OpenType.
         com.obvivia.asn1.OpenType parameters2__default = new com.obvivia.asn1.OpenType( new EncodingParameters(new byte[0]));
         pSourceAlgorithm__default = new PSourceAlgorithm(algorithm3__default, parameters2__default);
      }
      // 16 is the universal ASN.1 tag number for SEQUENCE.
      short[] tags = { 16 };
      XTags xtags = new XTags(
         0,
         null,
         "RSAES-OAEP-params",
         null);
      Tags t = new Tags(
         tags,
         xtags);
      QName lname = new QName(
         "com.telrenex.asn1comp.pkcs_1",
         "RSAES_OAEP_params");
      QName mname = new QName(
         "PKCS-1",
         "RSAES-OAEP-params");
      Fields fi = null;
      {
         // One entry per field in the same 0..2 order used by mComponents; each entry carries the
         // field's type metadata, name, index and default object.
         SequenceFieldInfo fields[] = new SequenceFieldInfo[3];
         fields[0] = new SequenceFieldInfo(
            new TypeInfoRef(
               new SequenceInfo(
                  new Tags(
                     new short[] { -32768, 16 },
                     new XTags(
                        0,
                        null,
                        "HashAlgorithm",
                        null)),
                  new QName(
                     "com.telrenex.asn1comp.pkcs_1",
                     "HashAlgorithm"),
                  new QName(
                     "PKCS-1",
                     "HashAlgorithm"),
                  530,
                  null,
                  new FieldsRef(
                     new QName(
                        "com.telrenex.asn1comp.pkcs_1",
                        "HashAlgorithm")),
                  0,
                  new TagDecodersRef(
                     new QName(
                        "com.telrenex.asn1comp.pkcs_1",
                        "HashAlgorithm")),
                  0,
                  null,
                  null)),
            "hashAlgorithm",
            0,
            3,
            hashAlgorithm__default);
         fields[1] = new SequenceFieldInfo(
            new TypeInfoRef(
               new SequenceInfo(
                  new Tags(
                     new short[] { -32767, 16 },
                     new XTags(
                        0,
                        null,
                        "MaskGenAlgorithm",
                        null)),
                  new QName(
                     "com.telrenex.asn1comp.pkcs_1",
                     "MaskGenAlgorithm"),
                  new QName(
                     "PKCS-1",
                     "MaskGenAlgorithm"),
                  530,
                  null,
                  new FieldsRef(
                     new QName(
                        "com.telrenex.asn1comp.pkcs_1",
                        "MaskGenAlgorithm")),
                  0,
                  new TagDecodersRef(
                     new QName(
                        "com.telrenex.asn1comp.pkcs_1",
                        "MaskGenAlgorithm")),
                  0,
                  null,
                  null)),
            "maskGenAlgorithm",
            1,
            3,
            maskGenAlgorithm__default);
         fields[2] = new SequenceFieldInfo(
            new TypeInfoRef(
               new SequenceInfo(
                  new Tags(
                     new short[] { -32766, 16 },
                     new XTags(
                        0,
                        null,
                        "PSourceAlgorithm",
                        null)),
                  new QName(
                     "com.telrenex.asn1comp.pkcs_1",
                     "PSourceAlgorithm"),
                  new QName(
                     "PKCS-1",
                     "PSourceAlgorithm"),
                  530,
                  null,
                  new FieldsRef(
                     new QName(
                        "com.telrenex.asn1comp.pkcs_1",
                        "PSourceAlgorithm")),
                  0,
                  new TagDecodersRef(
                     new QName(
                        "com.telrenex.asn1comp.pkcs_1",
                        "PSourceAlgorithm")),
                  0,
                  null,
                  null)),
            "pSourceAlgorithm",
            2,
            3,
            pSourceAlgorithm__default);
         fi = new Fields(fields);
      }
      TagDecoders tds = null;
      {
         TagDecoder td[] = new TagDecoder[3];
         // Entry i pairs the tag of field i, and of each later field, with that field's index, so
         // entry 0 has three pairs, entry 1 two and entry 2 one; because every field has a default
         // and may be omitted, any of the later fields can be the next one present.
         td[0] = new TagDecoder(new TagDecoderElement[] { new TagDecoderElement((short) -32768, 0), new TagDecoderElement((short) -32767, 1), new TagDecoderElement((short) -32766, 2)});
         td[1] = new TagDecoder(new TagDecoderElement[] { new TagDecoderElement((short) -32767, 1), new TagDecoderElement((short) -32766, 2)});
         td[2] = new TagDecoder(new TagDecoderElement[] { new TagDecoderElement((short) -32766, 2)});
         tds = new TagDecoders(td);
      }
      // Built last, from the tags, names, field list and tag decoders assembled above.
      c_typeinfo = new SequenceInfo(
         t,
         lname,
         mname,
         18,
         null,
         fi,
         0,
         tds,
         0,
         null,
         null);
   }
}
