/*
 * Holds the five components of the SEC1 ASN1SharedInfo SEQUENCE in the inherited mComponents
 * array, one slot per field index: an AlgorithmIdentifier keyInfo in slot 0, then four OCTET
 * STRING fields in slots 1 to 4. The static c_typeinfo describes these fields to the obvivia
 * runtime. Constructors size the array to five, initComponents and createInstance supply fresh
 * empty values by index, and the typed getters and setters read and write the slots directly. The
 * four octet-string fields carry field flag 3 rather than keyInfo's 2, and they are the only
 * fields with has/delete methods, which defer to the inherited presence tracking.
 */
package com.telrenex.asn1comp.sec1_v1_9;

import com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier;
import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.OctetString;
import com.obvivia.asn1.Sequence;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.SequenceFieldInfo;
import com.obvivia.metadata.SequenceInfo;
import com.obvivia.metadata.TagDecoder;
import com.obvivia.metadata.TagDecoderElement;
import com.obvivia.metadata.TagDecoders;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.TypeInfoRef;
import com.obvivia.metadata.VectorInfo;
import com.obvivia.metadata.XTags;

public class ASN1SharedInfo extends Sequence {
   /**
    * Each octet-string field gets its own tag value. The k-th tag decoder maps tags to fields k
    * through 4. Decoder 0 holds only tag 16 for keyInfo, decoder 1 lists all four octet-string
    * fields, and each later decoder drops the field before it. For example, decoder 2 offers only
    * entityVInfo, suppPubInfo and suppPrivInfo.
    */
   private static final SequenceInfo c_typeinfo = new SequenceInfo(new Tags(new short[]{16}, new XTags(0, null, "ASN1SharedInfo", null)), new QName("com.telrenex.asn1comp.sec1_v1_9", "ASN1SharedInfo"), new QName("SEC1-v1-9", "ASN1SharedInfo"), 18, null, new Fields(new SequenceFieldInfo[]{new SequenceFieldInfo(new TypeInfoRef(new QName("com.telrenex.asn1comp.pkix1explicit88", "AlgorithmIdentifier")), "keyInfo", 0, 2, null), new SequenceFieldInfo(new TypeInfoRef(new VectorInfo(new Tags(new short[]{-32768, 4}, new XTags(0, null, "OCTET_STRING", null)), new QName("com.obvivia.asn1", "OctetString"), new QName("builtin", "OCTET STRING"), 18, null, null)), "entityUInfo", 1, 3, null), new SequenceFieldInfo(new TypeInfoRef(new VectorInfo(new Tags(new short[]{-32767, 4}, new XTags(0, null, "OCTET_STRING", null)), new QName("com.obvivia.asn1", "OctetString"), new QName("builtin", "OCTET STRING"), 18, null, null)), "entityVInfo", 2, 3, null), new SequenceFieldInfo(new TypeInfoRef(new VectorInfo(new Tags(new short[]{-32766, 4}, new XTags(0, null, "OCTET_STRING", null)), new QName("com.obvivia.asn1", "OctetString"), new QName("builtin", "OCTET STRING"), 18, null, null)), "suppPubInfo", 3, 3, null), new SequenceFieldInfo(new TypeInfoRef(new VectorInfo(new Tags(new short[]{-32765, 4}, new XTags(0, null, "OCTET_STRING", null)), new QName("com.obvivia.asn1", "OctetString"), new QName("builtin", "OCTET STRING"), 18, null, null)), "suppPrivInfo", 4, 3, null)}), 0, new TagDecoders(new TagDecoder[]{new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)16, 0)}), new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)-32768, 1), new TagDecoderElement((short)-32767, 2), new TagDecoderElement((short)-32766, 3), new TagDecoderElement((short)-32765, 4)}), new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)-32767, 2), new TagDecoderElement((short)-32766, 3), new TagDecoderElement((short)-32765, 4)}), new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)-32766, 3), new TagDecoderElement((short)-32765, 4)}), new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)-32765, 4)})}), 0, null, null);

   /**
    * All five slots stay null, so the getters return null until initComponents or a setter fills
    * them.
    */
   public ASN1SharedInfo() {
      this.mComponents = new AbstractData[5];
   }

   /**
    * Each argument reference is stored as given, so later changes to those objects show up in this
    * sequence.
    */
   public ASN1SharedInfo(AlgorithmIdentifier keyInfo, OctetString entityUInfo, OctetString entityVInfo, OctetString suppPubInfo, OctetString suppPrivInfo) {
      this.mComponents = new AbstractData[5];
      this.setKeyInfo(keyInfo);
      this.setEntityUInfo(entityUInfo);
      this.setEntityVInfo(entityVInfo);
      this.setSuppPubInfo(suppPubInfo);
      this.setSuppPrivInfo(suppPrivInfo);
   }

   /**
    * Sets only keyInfo, the one field without has/delete methods; slots 1 to 4 stay null.
    */
   public ASN1SharedInfo(AlgorithmIdentifier keyInfo) {
      this.mComponents = new AbstractData[5];
      this.setKeyInfo(keyInfo);
   }

   @Override
   public void initComponents() {
      // Puts a new empty value in every slot, replacing anything already set.
      this.mComponents[0] = new AlgorithmIdentifier();
      this.mComponents[1] = new OctetString();
      this.mComponents[2] = new OctetString();
      this.mComponents[3] = new OctetString();
      this.mComponents[4] = new OctetString();
   }

   @Override
   public AbstractData createInstance(int index) {
      switch (index) {
         case 0:
            return new AlgorithmIdentifier();
         case 1:
            return new OctetString();
         case 2:
            return new OctetString();
         case 3:
            return new OctetString();
         case 4:
            return new OctetString();
         default:
            throw new InternalError("AbstractCollection.createInstance()");
      }
   }

   public AlgorithmIdentifier getKeyInfo() {
      return (AlgorithmIdentifier)this.mComponents[0];
   }

   public void setKeyInfo(AlgorithmIdentifier keyInfo) {
      this.mComponents[0] = keyInfo;
   }

   public OctetString getEntityUInfo() {
      return (OctetString)this.mComponents[1];
   }

   public void setEntityUInfo(OctetString entityUInfo) {
      this.mComponents[1] = entityUInfo;
   }

   /**
    * Presence comes from the inherited componentIsPresent for slot 1, not from reading the slot
    * here.
    */
   public boolean hasEntityUInfo() {
      return this.componentIsPresent(1);
   }

   public void deleteEntityUInfo() {
      this.setComponentAbsent(1);
   }

   public OctetString getEntityVInfo() {
      return (OctetString)this.mComponents[2];
   }

   public void setEntityVInfo(OctetString entityVInfo) {
      this.mComponents[2] = entityVInfo;
   }

   public boolean hasEntityVInfo() {
      return this.componentIsPresent(2);
   }

   public void deleteEntityVInfo() {
      this.setComponentAbsent(2);
   }

   public OctetString getSuppPubInfo() {
      return (OctetString)this.mComponents[3];
   }

   public void setSuppPubInfo(OctetString suppPubInfo) {
      this.mComponents[3] = suppPubInfo;
   }

   public boolean hasSuppPubInfo() {
      return this.componentIsPresent(3);
   }

   public void deleteSuppPubInfo() {
      this.setComponentAbsent(3);
   }

   public OctetString getSuppPrivInfo() {
      return (OctetString)this.mComponents[4];
   }

   public void setSuppPrivInfo(OctetString suppPrivInfo) {
      this.mComponents[4] = suppPrivInfo;
   }

   public boolean hasSuppPrivInfo() {
      return this.componentIsPresent(4);
   }

   public void deleteSuppPrivInfo() {
      this.setComponentAbsent(4);
   }

   @Override
   public TypeInfo getTypeInfo() {
      // Returns the same static instance as getStaticTypeInfo, so every ASN1SharedInfo shares one
      // description.
      return c_typeinfo;
   }

   public static TypeInfo getStaticTypeInfo() {
      return c_typeinfo;
   }

}
