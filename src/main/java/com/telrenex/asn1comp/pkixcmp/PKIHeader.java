/*
 * Models the PKIHeader SEQUENCE of the PKIXCMP module as twelve positional components kept in the
 * inherited mComponents array, with a nested INTEGER type Pvno that has two named values.
 * Constructors and typed setters store each value at a fixed index and getters cast it back; the
 * nine components at indices 3 to 11 also get has/delete methods that hand the index to base-class
 * helpers. Each class builds its metadata once in a static initializer: tags, qualified names, one
 * description per field, and per-position tables that map the next tag or field name to a
 * component index. The accessors, createInstance, initComponents and those tables all refer to a
 * field only by its index, so a field's index must agree everywhere.
 */
package com.telrenex.asn1comp.pkixcmp;

/***********************************************************************
 *     start of PKIXCMP.PKIHeader
 ***********************************************************************/
public class PKIHeader extends com.obvivia.asn1.Sequence {
    /**
     * Metadata for the whole SEQUENCE, built at the end of the outer static block and returned by
     * both getTypeInfo and getStaticTypeInfo; it is final and assigned exactly once there.
     */
    private static final com.obvivia.metadata.SequenceInfo c_typeinfo;
    
    /***********************************************************************
     *     start of PKIXCMP.PKIHeader.Pvno
     ***********************************************************************/
    public static class Pvno extends com.obvivia.asn1.INTEGER {
        /**
         * Shared named instances for the two allowed version numbers, 1 and 2; the values here
         * must stay equal to the numbers given to the MemberListElement entries in the static
         * block below.
         */
        public final static Pvno cmp1999 = new Pvno(1);
        public final static Pvno cmp2000 = new Pvno(2);
        
        /**
         * Java runs static initializers in textual order, so both constants above already exist
         * when this array is filled; moving this line above them would leave the array holding
         * nulls.
         */
        private static final Pvno[] cNamedNumbers = { cmp1999, cmp2000 };
        /**
         * Reported through hasLinearNumbers and getFirstNumber below; the named values here are 1
         * and 2, and cFirstNumber records the lowest of them.
         */
        protected static final boolean cLinearNumbers = false;
        protected static final long cFirstNumber = 1;
        /**
         * Built by the static block at the end of Pvno and shared by every Pvno instance through
         * getTypeInfo and getStaticTypeInfo.
         */
        private static final com.obvivia.metadata.IntegerInfo c_typeinfo;
        
        /**
         * No value is passed to the base class here; initComponents and createInstance in
         * PKIHeader use this form to make an empty version field that gets its value later.
         */
        public Pvno() {
        }
        
        /**
         * The short, int and long overloads each pass the raw number straight to the INTEGER base,
         * so a value outside 1 and 2 is still accepted at construction; nothing in this class
         * checks it against the named numbers.
         */
        public Pvno(short value) {
            super(value);
        }
        
        public Pvno(int value) {
            super(value);
        }
        
        public Pvno(long value) {
            super(value);
        }
        
        /**
         * Returns the static array itself rather than a copy, so every caller sees the same two
         * constants in the order cmp1999, cmp2000.
         */
        public com.obvivia.asn1.INTEGER[] getNamedNumbers() {
            return cNamedNumbers;
        }
        
        public com.obvivia.metadata.TypeInfo getTypeInfo() {
            return c_typeinfo;
        }
        
        public static com.obvivia.metadata.TypeInfo getStaticTypeInfo() {
            return c_typeinfo;
        }
        
        /**
         * Fixed at 1, the smallest of the named values, and paired with hasLinearNumbers, which
         * reports false for this type.
         */
        public long getFirstNumber() {
            return cFirstNumber;
        }

        public boolean hasLinearNumbers() {
            return cLinearNumbers;
        }

        static {
            // One tag value, 0x2, the universal tag number that the ASN.1 encoding rules give
            // INTEGER.
            short[] tagValues = {(short)0x2};
            com.obvivia.metadata.XTags xTags = new com.obvivia.metadata.XTags(0, null, 
                "INTEGER", null);
            com.obvivia.metadata.Tags tags = new com.obvivia.metadata.Tags(tagValues, xTags);
            com.obvivia.metadata.QName typeName = new com.obvivia.metadata.QName(
                "com.telrenex.asn1comp.pkixcmp", "PKIHeader$Pvno");
            com.obvivia.metadata.QName builtinName = new com.obvivia.metadata.QName(
                "builtin", "INTEGER");
            // Name and number pairs for the named values; each entry must match the constant of
            // the same name above (cmp1999 with 1, cmp2000 with 2) so that names and numbers stay
            // consistent.
            com.obvivia.metadata.MemberListElement cmp1999Element = new 
                com.obvivia.metadata.MemberListElement("cmp1999", 1);
            com.obvivia.metadata.MemberListElement cmp2000Element = new 
                com.obvivia.metadata.MemberListElement("cmp2000", 2);
            com.obvivia.metadata.MemberListElement[] memberElements = {cmp1999Element,cmp2000Element};
            com.obvivia.metadata.MemberList memberList = new com.obvivia.metadata.MemberList(memberElements);
            // Combines the tag, the Java-side name PKIHeader$Pvno, the builtin INTEGER name and
            // the named-value list into the type's single metadata object.
            c_typeinfo = new com.obvivia.metadata.IntegerInfo(tags, typeName, builtinName, 18, null, 
                null, memberList);
        }
    }
    /***********************************************************************
     *     end of PKIXCMP.PKIHeader.Pvno
     ***********************************************************************/
    
    public PKIHeader() {
        // Twelve slots, one per field at indices 0 to 11; every slot starts as null until a
        // setter, initComponents or the library fills it.
        mComponents = new com.obvivia.asn1.AbstractData[12];
    }
    
    /**
     * Fills only indices 0 to 2 and leaves the other nine slots null.
     */
    public PKIHeader(Pvno pvno, com.telrenex.asn1comp.pkix1implicit88.GeneralName sender, com.telrenex.asn1comp.pkix1implicit88.GeneralName recipient) {
        mComponents = new com.obvivia.asn1.AbstractData[12];
        this.setPvno(pvno);
        this.setSender(sender);
        this.setRecipient(recipient);
    }

    /**
     * Stores all twelve arguments through their setters in index order 0 to 11; a null argument is
     * stored as given, because each setter only assigns the array slot.
     */
    public PKIHeader(Pvno pvno, com.telrenex.asn1comp.pkix1implicit88.GeneralName sender, com.telrenex.asn1comp.pkix1implicit88.GeneralName recipient, com.obvivia.asn1.GeneralizedTime messageTime, com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier protectionAlg, com.telrenex.asn1comp.pkix1implicit88.KeyIdentifier senderKID, com.telrenex.asn1comp.pkix1implicit88.KeyIdentifier recipKID, com.obvivia.asn1.OctetString transactionID, com.obvivia.asn1.OctetString senderNonce, com.obvivia.asn1.OctetString recipNonce, com.telrenex.asn1comp.pkixcmp.PKIFreeText freeText, com.telrenex.asn1comp.pkixcmp.InfoTypeAndValues generalInfo) {
        mComponents = new com.obvivia.asn1.AbstractData[12];
        this.setPvno(pvno);
        this.setSender(sender);
        this.setRecipient(recipient);
        this.setMessageTime(messageTime);
        this.setProtectionAlg(protectionAlg);
        this.setSenderKID(senderKID);
        this.setRecipKID(recipKID);
        this.setTransactionID(transactionID);
        this.setSenderNonce(senderNonce);
        this.setRecipNonce(recipNonce);
        this.setFreeText(freeText);
        this.setGeneralInfo(generalInfo);
    }
    
    /**
     * Replaces every slot with a fresh empty object of the field's own type, so any values set
     * earlier are dropped; the type at each index must match createInstance and the field
     * descriptions in the static block.
     */
    public void initComponents() {
        mComponents[0] = new Pvno();
        mComponents[1] = new com.telrenex.asn1comp.pkix1implicit88.GeneralName();
        mComponents[2] = new com.telrenex.asn1comp.pkix1implicit88.GeneralName();
        mComponents[3] = new com.obvivia.asn1.GeneralizedTime();
        mComponents[4] = new com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier();
        mComponents[5] = new com.telrenex.asn1comp.pkix1implicit88.KeyIdentifier();
        mComponents[6] = new com.telrenex.asn1comp.pkix1implicit88.KeyIdentifier();
        mComponents[7] = new com.obvivia.asn1.OctetString();
        mComponents[8] = new com.obvivia.asn1.OctetString();
        mComponents[9] = new com.obvivia.asn1.OctetString();
        mComponents[10] = new com.telrenex.asn1comp.pkixcmp.PKIFreeText();
        mComponents[11] = new com.telrenex.asn1comp.pkixcmp.InfoTypeAndValues();
    }

    /**
     * Maps a field index to a new empty object of that field's type, following the same table as
     * initComponents; indices 1 and 2 both yield GeneralName, and 5 and 6 both yield
     * KeyIdentifier.
     */
    public com.obvivia.asn1.AbstractData createInstance(int aFieldIndex) {
        switch (aFieldIndex) {
            case 0:
                return new Pvno();
            case 1:
                return new com.telrenex.asn1comp.pkix1implicit88.GeneralName();
            case 2:
                return new com.telrenex.asn1comp.pkix1implicit88.GeneralName();
            case 3:
                return new com.obvivia.asn1.GeneralizedTime();
            case 4:
                return new com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier();
            case 5:
                return new com.telrenex.asn1comp.pkix1implicit88.KeyIdentifier();
            case 6:
                return new com.telrenex.asn1comp.pkix1implicit88.KeyIdentifier();
            case 7:
                return new com.obvivia.asn1.OctetString();
            case 8:
                return new com.obvivia.asn1.OctetString();
            case 9:
                return new com.obvivia.asn1.OctetString();
            case 10:
                return new com.telrenex.asn1comp.pkixcmp.PKIFreeText();
            case 11:
                return new com.telrenex.asn1comp.pkixcmp.InfoTypeAndValues();
            default:
                // Any index outside 0 to 11 ends here with an InternalError rather than a null
                // return.
                throw new java.lang.InternalError(
                    "AbstractCollection.createInstance()");
        }
    }
    
    /**
     * Each getter casts its slot back to the field's type and returns whatever the slot holds, so
     * on an object from the no-argument constructor it returns null until something is stored.
     */
    public Pvno getPvno() {
        return (Pvno)mComponents[0];
    }
    
    public void setPvno(Pvno aValue) {
        mComponents[0] = aValue;
    }
    
    public com.telrenex.asn1comp.pkix1implicit88.GeneralName getSender() {
        return (com.telrenex.asn1comp.pkix1implicit88.GeneralName)mComponents[1];
    }
    
    public void setSender(com.telrenex.asn1comp.pkix1implicit88.GeneralName aValue) {
        mComponents[1] = aValue;
    }
    
    public com.telrenex.asn1comp.pkix1implicit88.GeneralName getRecipient() {
        return (com.telrenex.asn1comp.pkix1implicit88.GeneralName)mComponents[2];
    }
    
    public void setRecipient(com.telrenex.asn1comp.pkix1implicit88.GeneralName aValue) {
        mComponents[2] = aValue;
    }
    
    public com.obvivia.asn1.GeneralizedTime getMessageTime() {
        return (com.obvivia.asn1.GeneralizedTime)mComponents[3];
    }
    
    public void setMessageTime(com.obvivia.asn1.GeneralizedTime aValue) {
        mComponents[3] = aValue;
    }
    
    /**
     * The has/delete pairs exist only for indices 3 to 11; they pass the index to
     * componentIsPresent and setComponentAbsent in the base class and do not touch the slot here.
     */
    public boolean hasMessageTime() {
        return componentIsPresent(3);
    }
    
    /**
     * Each delete method only passes its index to setComponentAbsent; the typed setter for the
     * same field is the way to give it a value again.
     */
    public void deleteMessageTime() {
        setComponentAbsent(3);
    }
    
    public com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier getProtectionAlg() {
        return (com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier)mComponents[4];
    }
    
    public void setProtectionAlg(com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier aValue) {
        mComponents[4] = aValue;
    }
    
    public boolean hasProtectionAlg() {
        return componentIsPresent(4);
    }
    
    public void deleteProtectionAlg() {
        setComponentAbsent(4);
    }
    
    public com.telrenex.asn1comp.pkix1implicit88.KeyIdentifier getSenderKID() {
        return (com.telrenex.asn1comp.pkix1implicit88.KeyIdentifier)mComponents[5];
    }
    
    public void setSenderKID(com.telrenex.asn1comp.pkix1implicit88.KeyIdentifier aValue) {
        mComponents[5] = aValue;
    }
    
    public boolean hasSenderKID() {
        return componentIsPresent(5);
    }
    
    public void deleteSenderKID() {
        setComponentAbsent(5);
    }
    
    public com.telrenex.asn1comp.pkix1implicit88.KeyIdentifier getRecipKID() {
        return (com.telrenex.asn1comp.pkix1implicit88.KeyIdentifier)mComponents[6];
    }
    
    public void setRecipKID(com.telrenex.asn1comp.pkix1implicit88.KeyIdentifier aValue) {
        mComponents[6] = aValue;
    }
    
    public boolean hasRecipKID() {
        return componentIsPresent(6);
    }
    
    public void deleteRecipKID() {
        setComponentAbsent(6);
    }
    
    public com.obvivia.asn1.OctetString getTransactionID() {
        return (com.obvivia.asn1.OctetString)mComponents[7];
    }
    
    public void setTransactionID(com.obvivia.asn1.OctetString aValue) {
        mComponents[7] = aValue;
    }
    
    public boolean hasTransactionID() {
        return componentIsPresent(7);
    }
    
    public void deleteTransactionID() {
        setComponentAbsent(7);
    }
    
    public com.obvivia.asn1.OctetString getSenderNonce() {
        return (com.obvivia.asn1.OctetString)mComponents[8];
    }
    
    public void setSenderNonce(com.obvivia.asn1.OctetString aValue) {
        mComponents[8] = aValue;
    }
    
    public boolean hasSenderNonce() {
        return componentIsPresent(8);
    }
    
    public void deleteSenderNonce() {
        setComponentAbsent(8);
    }
    
    public com.obvivia.asn1.OctetString getRecipNonce() {
        return (com.obvivia.asn1.OctetString)mComponents[9];
    }
    
    public void setRecipNonce(com.obvivia.asn1.OctetString aValue) {
        mComponents[9] = aValue;
    }
    
    public boolean hasRecipNonce() {
        return componentIsPresent(9);
    }
    
    public void deleteRecipNonce() {
        setComponentAbsent(9);
    }
    
    public com.telrenex.asn1comp.pkixcmp.PKIFreeText getFreeText() {
        return (com.telrenex.asn1comp.pkixcmp.PKIFreeText)mComponents[10];
    }
    
    public void setFreeText(com.telrenex.asn1comp.pkixcmp.PKIFreeText aValue) {
        mComponents[10] = aValue;
    }
    
    public boolean hasFreeText() {
        return componentIsPresent(10);
    }
    
    public void deleteFreeText() {
        setComponentAbsent(10);
    }
    
    public com.telrenex.asn1comp.pkixcmp.InfoTypeAndValues getGeneralInfo() {
        return (com.telrenex.asn1comp.pkixcmp.InfoTypeAndValues)mComponents[11];
    }
    
    public void setGeneralInfo(com.telrenex.asn1comp.pkixcmp.InfoTypeAndValues aValue) {
        mComponents[11] = aValue;
    }
    
    public boolean hasGeneralInfo() {
        return componentIsPresent(11);
    }
    
    public void deleteGeneralInfo() {
        setComponentAbsent(11);
    }
    
    public com.obvivia.metadata.TypeInfo getTypeInfo() {
        return c_typeinfo;
    }
    
    public static com.obvivia.metadata.TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }
    
    /**
     * Always returns true for this type; the nested Pvno does not override it here.
     */
    public boolean isPDU() {
        return true;
    }

    static {
        // 0x10 is the universal tag number that the ASN.1 encoding rules give SEQUENCE, the tag of
        // the header as a whole.
        short[] tagValues = {(short)0x10};
        com.obvivia.metadata.XTags xTags = new com.obvivia.metadata.XTags(0, null,
            "PKIHeader", null);
        com.obvivia.metadata.Tags tags = new com.obvivia.metadata.Tags(tagValues, xTags);
        com.obvivia.metadata.QName typeName = new com.obvivia.metadata.QName(
            "com.telrenex.asn1comp.pkixcmp", "PKIHeader");
        com.obvivia.metadata.QName moduleTypeName = new com.obvivia.metadata.QName(
            "PKIXCMP", "PKIHeader");
        // One description per component, placed at the same index the accessors use; each
        // SequenceFieldInfo repeats that index as its third argument.
        com.obvivia.metadata.SequenceFieldInfo[] fieldInfos = 
            new com.obvivia.metadata.SequenceFieldInfo[12];
        com.obvivia.metadata.QName pvnoName = new com.obvivia.metadata.QName(
            "com.telrenex.asn1comp.pkixcmp", "PKIHeader$Pvno");
        com.obvivia.metadata.TypeInfoRef pvnoRef = new com.obvivia.metadata.TypeInfoRef(pvnoName);
        // Indices 0 to 2 are given 2 as the fourth argument and indices 3 to 11 are given 3,
        // matching the split between fields with and without has/delete methods.
        fieldInfos[0] = new com.obvivia.metadata.SequenceFieldInfo(pvnoRef, "pvno", 0, 2,
            null);
        // sender and recipient both refer to GeneralName by this one qualified name, so both are
        // resolved to the same type description elsewhere.
        com.obvivia.metadata.QName generalNameName = new com.obvivia.metadata.QName(
            "com.telrenex.asn1comp.pkix1implicit88", "GeneralName");
        com.obvivia.metadata.TypeInfoRef senderRef = new com.obvivia.metadata.TypeInfoRef(generalNameName);
        fieldInfos[1] = new com.obvivia.metadata.SequenceFieldInfo(senderRef, "sender", 1, 2,
            null);
        com.obvivia.metadata.TypeInfoRef recipientRef = new com.obvivia.metadata.TypeInfoRef(generalNameName);
        fieldInfos[2] = new com.obvivia.metadata.SequenceFieldInfo(recipientRef, "recipient", 2,
            2, null);
        // Each of the nine fields from here on carries a pair of tags: a distinct first value
        // running 0xffff8000 to 0xffff8008 in field order, then the universal tag of the
        // underlying type, here 0x18 for GeneralizedTime; the short cast keeps the low 16 bits, so
        // 0xffff8000 becomes -32768.
        short[] timeTagValues = {(short)0xffff8000,(short)0x18};
        com.obvivia.metadata.XTags timeXTags = new com.obvivia.metadata.XTags(0, null,
            "GeneralizedTime", null);
        com.obvivia.metadata.Tags timeTags = new com.obvivia.metadata.Tags(timeTagValues, timeXTags);
        com.obvivia.metadata.QName timeName = new com.obvivia.metadata.QName(
            "com.obvivia.asn1", "GeneralizedTime");
        com.obvivia.metadata.QName timeModuleName = new com.obvivia.metadata.QName(
            "builtin", "GeneralizedTime");
        // Unlike the first three fields, which point to their types by name only, the nine later
        // fields each get a type description built inline, so the pair of tags above belongs to
        // this field alone.
        com.obvivia.metadata.TypeInfo timeInfo = new com.obvivia.metadata.TypeInfo(timeTags, timeName,
            timeModuleName, 18, null);
        com.obvivia.metadata.TypeInfoRef timeRef = new com.obvivia.metadata.TypeInfoRef(timeInfo);
        fieldInfos[3] = new com.obvivia.metadata.SequenceFieldInfo(timeRef, "messageTime",
            3, 3, null);
        short[] algTagValues = {(short)0xffff8001,(short)0x10};
        com.obvivia.metadata.XTags algXTags = new com.obvivia.metadata.XTags(0, null,
            "AlgorithmIdentifier", null);
        com.obvivia.metadata.Tags algTags = new com.obvivia.metadata.Tags(algTagValues, algXTags);
        com.obvivia.metadata.QName algName = new com.obvivia.metadata.QName(
            "com.telrenex.asn1comp.pkix1explicit88", "AlgorithmIdentifier");
        com.obvivia.metadata.QName algModuleName = new com.obvivia.metadata.QName(
            "PKIX1Explicit88", "AlgorithmIdentifier");
        com.obvivia.metadata.QName algFieldsName = new com.obvivia.metadata.QName(
            "com.telrenex.asn1comp.pkix1explicit88", "AlgorithmIdentifier");
        com.obvivia.metadata.FieldsRef algFieldsRef = new com.obvivia.metadata.FieldsRef(algFieldsName);
        com.obvivia.metadata.QName algDecodersName = new com.obvivia.metadata.QName(
            "com.telrenex.asn1comp.pkix1explicit88", "AlgorithmIdentifier");
        com.obvivia.metadata.TagDecodersRef algDecodersRef = new 
            com.obvivia.metadata.TagDecodersRef(algDecodersName);
        // The algorithm identifier is described as a SEQUENCE whose field list and tag decoders
        // are referenced by name in its own package rather than built here, while its outer tags
        // are the pair 0xffff8001 and 0x10 given above.
        com.obvivia.metadata.SequenceInfo algInfo = new com.obvivia.metadata.SequenceInfo(algTags,
            algName, algModuleName, 18, null, algFieldsRef, 0, algDecodersRef, 0, null, null);
        com.obvivia.metadata.TypeInfoRef algRef = new com.obvivia.metadata.TypeInfoRef(algInfo);
        fieldInfos[4] = new com.obvivia.metadata.SequenceFieldInfo(algRef, "protectionAlg",
            4, 3, null);
        short[] senderKidTagValues = {(short)0xffff8002,(short)0x4};
        com.obvivia.metadata.XTags senderKidXTags = new com.obvivia.metadata.XTags(0, null,
            "KeyIdentifier", null);
        com.obvivia.metadata.Tags senderKidTags = new com.obvivia.metadata.Tags(senderKidTagValues, senderKidXTags);
        com.obvivia.metadata.QName senderKidName = new com.obvivia.metadata.QName(
            "com.telrenex.asn1comp.pkix1implicit88", "KeyIdentifier");
        com.obvivia.metadata.QName senderKidModuleName = new com.obvivia.metadata.QName(
            "PKIX1Implicit88", "KeyIdentifier");
        // KeyIdentifier is described with VectorInfo over the tag pair 0xffff8002 and 0x4; the
        // entry for recipKID that follows repeats this pattern with 0xffff8003.
        com.obvivia.metadata.VectorInfo senderKidInfo = new com.obvivia.metadata.VectorInfo(
            senderKidTags, senderKidName, senderKidModuleName, 18, null, null);
        com.obvivia.metadata.TypeInfoRef senderKidRef = new com.obvivia.metadata.TypeInfoRef(senderKidInfo);
        fieldInfos[5] = new com.obvivia.metadata.SequenceFieldInfo(senderKidRef, "senderKID",
            5, 3, null);
        short[] recipKidTagValues = {(short)0xffff8003,(short)0x4};
        com.obvivia.metadata.XTags recipKidXTags = new com.obvivia.metadata.XTags(0, null,
            "KeyIdentifier", null);
        com.obvivia.metadata.Tags recipKidTags = new com.obvivia.metadata.Tags(recipKidTagValues, recipKidXTags);
        com.obvivia.metadata.QName recipKidName = new com.obvivia.metadata.QName(
            "com.telrenex.asn1comp.pkix1implicit88", "KeyIdentifier");
        com.obvivia.metadata.QName recipKidModuleName = new com.obvivia.metadata.QName(
            "PKIX1Implicit88", "KeyIdentifier");
        com.obvivia.metadata.VectorInfo recipKidInfo = new com.obvivia.metadata.VectorInfo(
            recipKidTags, recipKidName, recipKidModuleName, 18, null, null);
        com.obvivia.metadata.TypeInfoRef recipKidRef = new com.obvivia.metadata.TypeInfoRef(recipKidInfo);
        fieldInfos[6] = new com.obvivia.metadata.SequenceFieldInfo(recipKidRef, "recipKID", 6,
            3, null);
        // transactionID, senderNonce and recipNonce are all OCTET STRING (universal tag 0x4) and
        // differ only in the first tag value, 0xffff8004, 0xffff8005 and 0xffff8006, so those
        // values alone tell the three apart.
        short[] transactionIdTagValues = {(short)0xffff8004,(short)0x4};
        com.obvivia.metadata.XTags transactionIdXTags = new com.obvivia.metadata.XTags(0, null,
            "OCTET_STRING", null);
        com.obvivia.metadata.Tags transactionIdTags = new com.obvivia.metadata.Tags(transactionIdTagValues, transactionIdXTags);
        com.obvivia.metadata.QName transactionIdName = new com.obvivia.metadata.QName(
            "com.obvivia.asn1", "OctetString");
        com.obvivia.metadata.QName transactionIdModuleName = new com.obvivia.metadata.QName(
            "builtin", "OCTET STRING");
        com.obvivia.metadata.VectorInfo transactionIdInfo = new com.obvivia.metadata.VectorInfo(
            transactionIdTags, transactionIdName, transactionIdModuleName, 18, null, null);
        com.obvivia.metadata.TypeInfoRef transactionIdRef = new com.obvivia.metadata.TypeInfoRef(transactionIdInfo);
        fieldInfos[7] = new com.obvivia.metadata.SequenceFieldInfo(transactionIdRef, "transactionID",
            7, 3, null);
        short[] senderNonceTagValues = {(short)0xffff8005,(short)0x4};
        com.obvivia.metadata.XTags senderNonceXTags = new com.obvivia.metadata.XTags(0, null,
            "OCTET_STRING", null);
        com.obvivia.metadata.Tags senderNonceTags = new com.obvivia.metadata.Tags(senderNonceTagValues, senderNonceXTags);
        com.obvivia.metadata.QName senderNonceName = new com.obvivia.metadata.QName(
            "com.obvivia.asn1", "OctetString");
        com.obvivia.metadata.QName senderNonceModuleName = new com.obvivia.metadata.QName(
            "builtin", "OCTET STRING");
        com.obvivia.metadata.VectorInfo senderNonceInfo = new com.obvivia.metadata.VectorInfo(
            senderNonceTags, senderNonceName, senderNonceModuleName, 18, null, null);
        com.obvivia.metadata.TypeInfoRef senderNonceRef = new com.obvivia.metadata.TypeInfoRef(senderNonceInfo);
        fieldInfos[8] = new com.obvivia.metadata.SequenceFieldInfo(senderNonceRef, "senderNonce",
            8, 3, null);
        short[] recipNonceTagValues = {(short)0xffff8006,(short)0x4};
        com.obvivia.metadata.XTags recipNonceXTags = new com.obvivia.metadata.XTags(0, null,
            "OCTET_STRING", null);
        com.obvivia.metadata.Tags recipNonceTags = new com.obvivia.metadata.Tags(recipNonceTagValues, recipNonceXTags);
        com.obvivia.metadata.QName recipNonceName = new com.obvivia.metadata.QName(
            "com.obvivia.asn1", "OctetString");
        com.obvivia.metadata.QName recipNonceModuleName = new com.obvivia.metadata.QName(
            "builtin", "OCTET STRING");
        com.obvivia.metadata.VectorInfo recipNonceInfo = new com.obvivia.metadata.VectorInfo(
            recipNonceTags, recipNonceName, recipNonceModuleName, 18, null, null);
        com.obvivia.metadata.TypeInfoRef recipNonceRef = new com.obvivia.metadata.TypeInfoRef(recipNonceInfo);
        fieldInfos[9] = new com.obvivia.metadata.SequenceFieldInfo(recipNonceRef, "recipNonce", 9,
            3, null);
        // freeText is a container of strings tagged 0xffff8007 and 0x10, the same universal tag as
        // the SEQUENCE itself.
        short[] freeTextTagValues = {(short)0xffff8007,(short)0x10};
        com.obvivia.metadata.XTags freeTextXTags = new com.obvivia.metadata.XTags(0, null,
            "PKIFreeText", null);
        com.obvivia.metadata.Tags freeTextTags = new com.obvivia.metadata.Tags(freeTextTagValues, freeTextXTags);
        com.obvivia.metadata.QName freeTextName = new com.obvivia.metadata.QName(
            "com.telrenex.asn1comp.pkixcmp", "PKIFreeText");
        com.obvivia.metadata.QName freeTextModuleName = new com.obvivia.metadata.QName(
            "PKIXCMP", "PKIFreeText");
        // The minimum size of 1 with a null upper limit gives a size range of at least one element
        // and no maximum.
        com.obvivia.asn1.INTEGER freeTextMinSize = new com.obvivia.asn1.INTEGER(1);
        com.obvivia.metadata.AbstractBounds freeTextSizeBounds = new com.obvivia.metadata.AbstractBounds(
            freeTextMinSize, null, 0);
        com.obvivia.metadata.ValueRangeConstraint freeTextRange = 
            new com.obvivia.metadata.ValueRangeConstraint(freeTextSizeBounds);
        com.obvivia.metadata.SizeConstraint freeTextSizeConstraint = 
            new com.obvivia.metadata.SizeConstraint(freeTextRange);
        // The same lower limit of 1 is given again as a Long for the container's Bounds object;
        // both forms have to be kept in step when the limit changes.
        java.lang.Long freeTextLowerBound = new java.lang.Long(1);
        com.obvivia.metadata.Bounds freeTextBounds = new com.obvivia.metadata.Bounds(freeTextLowerBound, null);
        com.obvivia.metadata.QName freeTextElementName = new com.obvivia.metadata.QName(
            "com.obvivia.asn1", "UTF8String16");
        // Elements are referenced by the qualified name UTF8String16 and resolved elsewhere, not
        // described inline.
        com.obvivia.metadata.TypeInfoRef freeTextElementRef = new com.obvivia.metadata.TypeInfoRef(freeTextElementName);
        com.obvivia.metadata.ContainerInfo freeTextInfo = new com.obvivia.metadata.ContainerInfo(
            freeTextTags, freeTextName, freeTextModuleName, 18, freeTextSizeConstraint, freeTextBounds, freeTextElementRef);
        com.obvivia.metadata.TypeInfoRef freeTextRef = new com.obvivia.metadata.TypeInfoRef(freeTextInfo);
        fieldInfos[10] = new com.obvivia.metadata.SequenceFieldInfo(freeTextRef, "freeText", 10,
            3, null);
        short[] generalInfoTagValues = {(short)0xffff8008,(short)0x10};
        com.obvivia.metadata.XTags generalInfoXTags = new com.obvivia.metadata.XTags(0, null,
            "InfoTypeAndValues", null);
        com.obvivia.metadata.Tags generalInfoTags = new com.obvivia.metadata.Tags(generalInfoTagValues, generalInfoXTags);
        com.obvivia.metadata.QName generalInfoName = new com.obvivia.metadata.QName(
            "com.telrenex.asn1comp.pkixcmp", "InfoTypeAndValues");
        com.obvivia.metadata.QName generalInfoModuleName = new com.obvivia.metadata.QName(
            "PKIXCMP", "InfoTypeAndValues");
        // generalInfo follows the freeText pattern exactly: tag pair 0xffff8008 and 0x10, a size
        // of at least one, and no maximum.
        com.obvivia.asn1.INTEGER generalInfoMinSize = new com.obvivia.asn1.INTEGER(1);
        com.obvivia.metadata.AbstractBounds generalInfoSizeBounds = new com.obvivia.metadata.AbstractBounds(
            generalInfoMinSize, null, 0);
        com.obvivia.metadata.ValueRangeConstraint generalInfoRange = 
            new com.obvivia.metadata.ValueRangeConstraint(generalInfoSizeBounds);
        com.obvivia.metadata.SizeConstraint generalInfoSizeConstraint = 
            new com.obvivia.metadata.SizeConstraint(generalInfoRange);
        java.lang.Long generalInfoLowerBound = new java.lang.Long(1);
        com.obvivia.metadata.Bounds generalInfoBounds = new com.obvivia.metadata.Bounds(generalInfoLowerBound, null);
        // The element type is InfoTypeAndValue, the singular name, while the container itself is
        // InfoTypeAndValues.
        com.obvivia.metadata.QName generalInfoElementName = new com.obvivia.metadata.QName(
            "com.telrenex.asn1comp.pkixcmp", "InfoTypeAndValue");
        com.obvivia.metadata.TypeInfoRef generalInfoElementRef = new com.obvivia.metadata.TypeInfoRef(generalInfoElementName);
        com.obvivia.metadata.ContainerInfo generalInfoInfo = new com.obvivia.metadata.ContainerInfo(
            generalInfoTags, generalInfoName, generalInfoModuleName, 18, generalInfoSizeConstraint, generalInfoBounds, generalInfoElementRef);
        com.obvivia.metadata.TypeInfoRef generalInfoRef = new com.obvivia.metadata.TypeInfoRef(generalInfoInfo);
        fieldInfos[11] = new com.obvivia.metadata.SequenceFieldInfo(generalInfoRef, "generalInfo", 11,
            3, null);
        // Gathers the twelve field descriptions in index order for the final SequenceInfo.
        com.obvivia.metadata.Fields fields = new com.obvivia.metadata.Fields(fieldInfos);
        // One tag decoder per position in the sequence: entry k lists each tag that may come next
        // when decoding stands at field k, and the field index that tag selects.
        com.obvivia.metadata.TagDecoder[] tagDecoders = new com.obvivia.metadata.TagDecoder[12];
        com.obvivia.metadata.TagDecoderElement[] decoderElements0 = 
            new com.obvivia.metadata.TagDecoderElement[1];
        // At position 0 only the INTEGER tag 0x2 is listed, and it selects field 0.
        decoderElements0[0] = new com.obvivia.metadata.TagDecoderElement((short)0x2, 0);
        tagDecoders[0] = new com.obvivia.metadata.TagDecoder(decoderElements0);
        com.obvivia.metadata.TagDecoderElement[] decoderElements1 = 
            new com.obvivia.metadata.TagDecoderElement[9];
        // At position 1 all nine tags 0xffff8000 to 0xffff8008 select field 1 itself, so whichever
        // of them comes next is taken as the sender.
        decoderElements1[0] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8000, 1);
        decoderElements1[1] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8001, 1);
        decoderElements1[2] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8002, 1);
        decoderElements1[3] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8003, 1);
        decoderElements1[4] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8004, 1);
        decoderElements1[5] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8005, 1);
        decoderElements1[6] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8006, 1);
        decoderElements1[7] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8007, 1);
        decoderElements1[8] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8008, 1);
        tagDecoders[1] = new com.obvivia.metadata.TagDecoder(decoderElements1);
        com.obvivia.metadata.TagDecoderElement[] decoderElements2 = 
            new com.obvivia.metadata.TagDecoderElement[9];
        // Position 2 repeats the list of position 1, with every tag selecting field 2.
        decoderElements2[0] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8000, 2);
        decoderElements2[1] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8001, 2);
        decoderElements2[2] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8002, 2);
        decoderElements2[3] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8003, 2);
        decoderElements2[4] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8004, 2);
        decoderElements2[5] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8005, 2);
        decoderElements2[6] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8006, 2);
        decoderElements2[7] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8007, 2);
        decoderElements2[8] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8008, 2);
        tagDecoders[2] = new com.obvivia.metadata.TagDecoder(decoderElements2);
        com.obvivia.metadata.TagDecoderElement[] decoderElements3 = 
            new com.obvivia.metadata.TagDecoderElement[9];
        // From position 3 onward each list starts with the tag of the field at that position and
        // adds the tags of all later fields, so an absent field is skipped: here 0xffff8004
        // selects field 7 directly, passing over indices 3 to 6.
        decoderElements3[0] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8000, 3);
        decoderElements3[1] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8001, 4);
        decoderElements3[2] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8002, 5);
        decoderElements3[3] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8003, 6);
        decoderElements3[4] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8004, 7);
        decoderElements3[5] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8005, 8);
        decoderElements3[6] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8006, 9);
        decoderElements3[7] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8007, 10);
        decoderElements3[8] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8008, 11);
        tagDecoders[3] = new com.obvivia.metadata.TagDecoder(decoderElements3);
        com.obvivia.metadata.TagDecoderElement[] decoderElements4 = 
            new com.obvivia.metadata.TagDecoderElement[8];
        // Position 4 drops 0xffff8000 because messageTime can no longer occur; the remaining eight
        // tags still select fields 4 to 11.
        decoderElements4[0] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8001, 4);
        decoderElements4[1] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8002, 5);
        decoderElements4[2] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8003, 6);
        decoderElements4[3] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8004, 7);
        decoderElements4[4] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8005, 8);
        decoderElements4[5] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8006, 9);
        decoderElements4[6] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8007, 10);
        decoderElements4[7] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8008, 11);
        tagDecoders[4] = new com.obvivia.metadata.TagDecoder(decoderElements4);
        com.obvivia.metadata.TagDecoderElement[] decoderElements5 = 
            new com.obvivia.metadata.TagDecoderElement[7];
        // Seven entries: the tags of senderKID and of every field after it.
        decoderElements5[0] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8002, 5);
        decoderElements5[1] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8003, 6);
        decoderElements5[2] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8004, 7);
        decoderElements5[3] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8005, 8);
        decoderElements5[4] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8006, 9);
        decoderElements5[5] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8007, 10);
        decoderElements5[6] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8008, 11);
        tagDecoders[5] = new com.obvivia.metadata.TagDecoder(decoderElements5);
        com.obvivia.metadata.TagDecoderElement[] decoderElements6 = 
            new com.obvivia.metadata.TagDecoderElement[6];
        // Six entries, beginning with recipKID; for example, 0xffff8007 here selects freeText at
        // index 10.
        decoderElements6[0] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8003, 6);
        decoderElements6[1] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8004, 7);
        decoderElements6[2] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8005, 8);
        decoderElements6[3] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8006, 9);
        decoderElements6[4] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8007, 10);
        decoderElements6[5] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8008, 11);
        tagDecoders[6] = new com.obvivia.metadata.TagDecoder(decoderElements6);
        com.obvivia.metadata.TagDecoderElement[] decoderElements7 = 
            new com.obvivia.metadata.TagDecoderElement[5];
        // Each later list is one entry shorter than the one before, since one more field is behind
        // the current position.
        decoderElements7[0] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8004, 7);
        decoderElements7[1] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8005, 8);
        decoderElements7[2] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8006, 9);
        decoderElements7[3] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8007, 10);
        decoderElements7[4] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8008, 11);
        tagDecoders[7] = new com.obvivia.metadata.TagDecoder(decoderElements7);
        com.obvivia.metadata.TagDecoderElement[] decoderElements8 = 
            new com.obvivia.metadata.TagDecoderElement[4];
        // Four entries, beginning with senderNonce.
        decoderElements8[0] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8005, 8);
        decoderElements8[1] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8006, 9);
        decoderElements8[2] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8007, 10);
        decoderElements8[3] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8008, 11);
        tagDecoders[8] = new com.obvivia.metadata.TagDecoder(decoderElements8);
        com.obvivia.metadata.TagDecoderElement[] decoderElements9 = 
            new com.obvivia.metadata.TagDecoderElement[3];
        // Three entries, beginning with recipNonce.
        decoderElements9[0] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8006, 9);
        decoderElements9[1] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8007, 10);
        decoderElements9[2] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8008, 11);
        tagDecoders[9] = new com.obvivia.metadata.TagDecoder(decoderElements9);
        com.obvivia.metadata.TagDecoderElement[] decoderElements10 = 
            new com.obvivia.metadata.TagDecoderElement[2];
        // Two entries: freeText and generalInfo.
        decoderElements10[0] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8007, 10);
        decoderElements10[1] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8008, 11);
        tagDecoders[10] = new com.obvivia.metadata.TagDecoder(decoderElements10);
        com.obvivia.metadata.TagDecoderElement[] decoderElements11 = 
            new com.obvivia.metadata.TagDecoderElement[1];
        // The last position holds only the tag of generalInfo, which selects index 11.
        decoderElements11[0] = new com.obvivia.metadata.TagDecoderElement((short)0xffff8008, 11);
        tagDecoders[11] = new com.obvivia.metadata.TagDecoder(decoderElements11);
        com.obvivia.metadata.TagDecoders tagDecoderTable = new com.obvivia.metadata.TagDecoders(tagDecoders);
        // A second table of the same length, with one entry per position, that maps field names
        // rather than tags to component indices.
        com.obvivia.metadata.XTagDecoder[] xTagDecoders = 
            new com.obvivia.metadata.XTagDecoder[12];
        // No name decoder is set for positions 0 to 2.
        xTagDecoders[0] = null;
        xTagDecoders[1] = null;
        xTagDecoders[2] = null;
        com.obvivia.metadata.XTagDecoder[] xSegments3 = new com.obvivia.metadata.XTagDecoder[1];
        com.obvivia.metadata.XTagDecoderElement[] xElements3 =
            new com.obvivia.metadata.XTagDecoderElement[9];
        // Position 3 lists the name of each field from messageTime to generalInfo with its index,
        // in alphabetical order of name rather than index order.
        xElements3[0] = new com.obvivia.metadata.XTagDecoderElement("freeText",10);
        xElements3[1] = new com.obvivia.metadata.XTagDecoderElement("generalInfo",11);
        xElements3[2] = new com.obvivia.metadata.XTagDecoderElement("messageTime",3);
        xElements3[3] = new com.obvivia.metadata.XTagDecoderElement("protectionAlg",4);
        xElements3[4] = new com.obvivia.metadata.XTagDecoderElement("recipKID",6);
        xElements3[5] = new com.obvivia.metadata.XTagDecoderElement("recipNonce",9);
        xElements3[6] = new com.obvivia.metadata.XTagDecoderElement("senderKID",5);
        xElements3[7] = new com.obvivia.metadata.XTagDecoderElement("senderNonce",8);
        xElements3[8] = new com.obvivia.metadata.XTagDecoderElement("transactionID",7);
        // Each table holds a single segment with a null first argument; the array type XTagDecoder
        // accepts the segment, so XTagDecoderSegment must be a subtype of it.
        xSegments3[0] = new com.obvivia.metadata.XTagDecoderSegment(null, xElements3);
        xTagDecoders[3] = new com.obvivia.metadata.XSegmentedTagDecoder(xSegments3);
        com.obvivia.metadata.XTagDecoder[] xSegments4 =
            new com.obvivia.metadata.XTagDecoder[1];
        com.obvivia.metadata.XTagDecoderElement[] xElements4 =
            new com.obvivia.metadata.XTagDecoderElement[8];
        // Position 4 drops messageTime and keeps the other eight names from protectionAlg on.
        xElements4[0] = new com.obvivia.metadata.XTagDecoderElement("freeText",10);
        xElements4[1] = new com.obvivia.metadata.XTagDecoderElement("generalInfo",11);
        xElements4[2] = new com.obvivia.metadata.XTagDecoderElement("protectionAlg",4);
        xElements4[3] = new com.obvivia.metadata.XTagDecoderElement("recipKID",6);
        xElements4[4] = new com.obvivia.metadata.XTagDecoderElement("recipNonce",9);
        xElements4[5] = new com.obvivia.metadata.XTagDecoderElement("senderKID",5);
        xElements4[6] = new com.obvivia.metadata.XTagDecoderElement("senderNonce",8);
        xElements4[7] = new com.obvivia.metadata.XTagDecoderElement("transactionID",7);
        xSegments4[0] = new com.obvivia.metadata.XTagDecoderSegment(null, xElements4);
        xTagDecoders[4] = new com.obvivia.metadata.XSegmentedTagDecoder(xSegments4);
        com.obvivia.metadata.XTagDecoder[] xSegments5 =
            new com.obvivia.metadata.XTagDecoder[1];
        com.obvivia.metadata.XTagDecoderElement[] xElements5 =
            new com.obvivia.metadata.XTagDecoderElement[7];
        // Position 5 lists seven names, beginning from senderKID at index 5.
        xElements5[0] = new com.obvivia.metadata.XTagDecoderElement("freeText",10);
        xElements5[1] = new com.obvivia.metadata.XTagDecoderElement("generalInfo",11);
        xElements5[2] = new com.obvivia.metadata.XTagDecoderElement("recipKID",6);
        xElements5[3] = new com.obvivia.metadata.XTagDecoderElement("recipNonce",9);
        xElements5[4] = new com.obvivia.metadata.XTagDecoderElement("senderKID",5);
        xElements5[5] = new com.obvivia.metadata.XTagDecoderElement("senderNonce",8);
        xElements5[6] = new com.obvivia.metadata.XTagDecoderElement("transactionID",7);
        xSegments5[0] = new com.obvivia.metadata.XTagDecoderSegment(null, xElements5);
        xTagDecoders[5] = new com.obvivia.metadata.XSegmentedTagDecoder(xSegments5);
        com.obvivia.metadata.XTagDecoder[] xSegments6 =
            new com.obvivia.metadata.XTagDecoder[1];
        com.obvivia.metadata.XTagDecoderElement[] xElements6 =
            new com.obvivia.metadata.XTagDecoderElement[6];
        // Position 6 lists six names: senderKID is gone, and recipKID at index 6 is the lowest
        // remaining.
        xElements6[0] = new com.obvivia.metadata.XTagDecoderElement("freeText",10);
        xElements6[1] = new com.obvivia.metadata.XTagDecoderElement("generalInfo",11);
        xElements6[2] = new com.obvivia.metadata.XTagDecoderElement("recipKID",6);
        xElements6[3] = new com.obvivia.metadata.XTagDecoderElement("recipNonce",9);
        xElements6[4] = new com.obvivia.metadata.XTagDecoderElement("senderNonce",8);
        xElements6[5] = new com.obvivia.metadata.XTagDecoderElement("transactionID",7);
        xSegments6[0] = new com.obvivia.metadata.XTagDecoderSegment(null, xElements6);
        xTagDecoders[6] = new com.obvivia.metadata.XSegmentedTagDecoder(xSegments6);
        // Positions 7 to 11 have no name decoder, as with positions 0 to 2.
        xTagDecoders[7] = null;
        xTagDecoders[8] = null;
        xTagDecoders[9] = null;
        xTagDecoders[10] = null;
        xTagDecoders[11] = null;
        // Wraps the twelve name decoders, including the null entries, in index order.
        com.obvivia.metadata.XTagDecoders xTagDecoderTable = new com.obvivia.metadata.XTagDecoders(xTagDecoders);
        // Joins the SEQUENCE tag, the names, the field list, the tag decoder table and the name
        // decoder table into the single metadata object held by c_typeinfo.
        c_typeinfo = new com.obvivia.metadata.SequenceInfo(tags, typeName, moduleTypeName, 18, null, fields, 
            0, tagDecoderTable, 0, null, xTagDecoderTable);
    }
}
/***********************************************************************
 *     end of PKIXCMP.PKIHeader
 ***********************************************************************/
