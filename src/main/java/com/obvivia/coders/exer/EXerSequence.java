/*
 * Decodes an ASN.1 SEQUENCE value from Extended XER input, using the sequence's field metadata and
 * the XER instructions attached to each type. decode is the entry point. It handles a USE-QNAME
 * sequence by itself; otherwise it sets up the EMBED-VALUES and USE-ORDER containers, lists the
 * non-attribute fields and decodes attributes. It then passes the child elements to
 * decodeUseOrderElements, to the nillable field's decoder or to decodeElements. Those element
 * decoders read tags through the coder, push back the closing end tag for the caller, and finish
 * with a presence check that fills mandatory untagged fields having an empty encoding. A
 * found-fields BitSet and an array of undecoded field indexes with its count are passed between
 * the steps, and the coder's empty-content and embed-values state is set before element decoding
 * and reset after it.
 */
package com.obvivia.coders.exer;

import com.obvivia.asn1.AbstractCollection;
import com.obvivia.asn1.AbstractContainer;
import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractString16;
import com.obvivia.asn1.AbstractString32;
import com.obvivia.asn1.Enumerated;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.ChoiceInfo;
import com.obvivia.metadata.ContainerInfo;
import com.obvivia.metadata.EnumeratedInfo;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.MemberList;
import com.obvivia.metadata.MetadataException;
import com.obvivia.metadata.SequenceInfo;
import com.obvivia.metadata.TagDecoder;
import com.obvivia.metadata.TagDecoders;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.XNamespace;
import com.obvivia.metadata.XTagDecoder;
import com.obvivia.metadata.XTagDecoders;
import com.obvivia.metadata.XTags;
import com.obvivia.metadata.XTagsProperties;
import com.obvivia.metadata.XUseOrder;
import com.obvivia.util.BitSet;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;

/**
 * Declares no instance fields: all per-call state lives in locals and in the coder, so the one
 * shared instance c_primitive serves every decode.
 */
public class EXerSequence extends EXerCollection {

    /**
     * Instances are obtained through getInstance, which returns the shared c_primitive.
     */
    protected EXerSequence() {
    }

    /**
     * Returns the shared instance created in the static field below, typed as the EXerPrimitive
     * base.
     */
    static EXerPrimitive getInstance() {
        return c_primitive;
    }

    /**
     * Decodes one sequence into value and returns that same object. The tag is taken from
     * coder.mTag as it stands at entry. The element decoders push the end tag back for the caller.
     * Any MetadataException from the field metadata is wrapped into a DecoderException by the
     * outer catch.
     */
    protected AbstractData decode(EXerCoder coder,
            AbstractData value, TypeInfo typeInfo,
            EXerReader xerReader)
            throws DecoderException, IOException {
        
        try {        
        
            ETokenizer.Tag tag = coder.mTag;
        
            AbstractCollection collection =
                (AbstractCollection)value;
        
            // typeInfo must be a SequenceInfo and value an AbstractCollection; otherwise these
            // casts throw ClassCastException.
            SequenceInfo sequenceInfo = (SequenceInfo)typeInfo;
            // XER instructions of the sequence type itself; when null, every flag derived from
            // them below is false.
            XTags tags =
                coder.getXERInstructions(typeInfo);
            Fields fields = sequenceInfo.getFields();
            // sz counts every field, including attribute fields and the EMBED-VALUES and USE-ORDER
            // containers; size is reassigned only in the USE-NIL with USE-ORDER branch.
            int sz = fields.count();
            int size = sz;
            
            // Empty and whitespace-only content are read from the coder once; together they decide
            // below whether child elements are read at all and whether a default applies.
            boolean emptyContent = coder.isEmptyContent();
            
            // Scope types open a scope in the coder before any field is decoded.
            if (typeInfo.isScope()) {
                coder.openScope(typeInfo);
            }
           
            // USE-QNAME: the whole content is one text token parsed as a qualified name and stored
            // in the URI and name fields. decode then returns without element decoding or a
            // presence check.
            if ((tags != null) && tags.isUseQname()) {
                // The tokenizer mode passed to getString depends on whether the coder is inside a
                // list.
                EXerCoder.XMLQName qname =
                    coder.parseQName(coder.getString(xerReader,
                            coder.isInList() ? ETokenizer.cWS_SEPARATED_LIST : ETokenizer.cREPORT_WHITESPACE));
                XNamespace namespace = qname.getNs();
                String localName = qname.getLocalName();

                try {
                    // With no namespace the URI field is left unset, so only the local name is
                    // stored.
                    if (namespace != null) {
                        String uri = namespace.getURI();
                        AbstractData uriValue =
                            collection.createInstance(cQNAME_URI_FIELD);

                        // The field may be a 16-bit or a 32-bit character string type; for any
                        // other type the fresh instance is stored without a value set. The name
                        // field below follows the same rule.
                        if (uriValue instanceof AbstractString16) {
                            ((AbstractString16)uriValue).setValue(uri);
                        } else if (uriValue instanceof AbstractString32) {
                            ((AbstractString32)uriValue).setValue(uri);
                        }

                        collection.setComponent(uriValue, cQNAME_URI_FIELD);
                    }

                    AbstractData nameValue =
                        collection.createInstance(cQNAME_NAME_FIELD);
                                
                    if (nameValue instanceof AbstractString16) {
                        ((AbstractString16)nameValue).setValue(localName);
                    } else if (nameValue instanceof AbstractString32) {
                        ((AbstractString32)nameValue).setValue(localName);
                    }

                    collection.setComponent(nameValue, cQNAME_NAME_FIELD);

                } catch (Exception e) {
                    // Any failure while filling the QName fields is marked fatal in the coder
                    // before it is wrapped.
                    coder.setFatalErrorFound();
                    throw DecoderException.wrapException(e);
                }
                return collection;
            }

            // Tracks every field already set, whether as a container, by attributes or by
            // defaults.
            BitSet foundFields = new BitSet(sz);
            
            // These four flags come only from the sequence's own XER instructions.
            boolean embedValues =
                (tags == null) ? false : tags.isEmbedValues();
            
            boolean useNil =
                (tags == null) ? false : tags.isUseNil();
            
            boolean defaultForEmpty =
                (tags == null) ? false : tags.isDefaultForEmpty();

            boolean decodeUntagged =
                (tags == null) ? false : tags.isUntagged();

            // Holds one slot more than sz. decodeElements advances with
            // undecodedIndexList[++undecodedCnt] even after its last listed field, and that read
            // then lands in the spare slot instead of past the array. At most sz entries are ever
            // filled.
            int[] undecodedIndexList = new int[sz + 1];
            // Child elements with unknown names are skipped in an extensible sequence and rejected
            // in any other.
            boolean acceptsUnknownFields =
                sequenceInfo.isExtensible();
            boolean whitespaceContent = coder.isWhitespaceContent();
 
            // decodePos is the first field index still to be handled. It moves past the
            // EMBED-VALUES container and then the USE-ORDER container, which take the leading
            // field positions in that order.
            int decodePos = 0;
            AbstractContainer embedContainer = null;

            // EMBED-VALUES: field 0 is the container for embedded values. It is created, marked in
            // foundFields, stored, and pushed on the coder, which holds it until popEmbedValues
            // near the end of decode.
            if (embedValues) {
                try {
                    embedContainer =
                        (AbstractContainer)collection.createInstance(decodePos);
                    foundFields.set(decodePos);                    
                    collection.setComponent(embedContainer, decodePos++);
                    coder.pushEmbedValues(embedContainer);
                } catch (Exception e) {
                    throw DecoderException.wrapException(e);
                }
            }

            // With USE-ORDER the next field is a container of enumerated values
            // that records the order of the decoded fields.
            ContainerInfo orderedContainerInfo = null;
            AbstractContainer orderedContainer = null;
            EnumeratedInfo orderedEnumElementType = null;
            int orderedEnumOrigin = -1;
            XUseOrder useOrder = null;

            // USE-ORDER: the field at decodePos (0, or 1 after an EMBED-VALUES container) is a
            // container of enumerated values that lists the decoded fields in input order.
            if ((tags != null) && tags.isUseOrder()) {
                try {
                    FieldInfo fieldInfo = fields.getFieldInfo(decodePos);

                    orderedContainerInfo = (ContainerInfo)fieldInfo.getTypeInfo();
                    orderedContainer =
                        (AbstractContainer)collection.createInstance(decodePos);
                
                    orderedEnumElementType =
                        (EnumeratedInfo)orderedContainerInfo.getElementType();
                
                    // orderedEnumOrigin turns an enumeration value into a field index as value +
                    // origin + 1. Without USE-NIL the ordered fields follow the container: a
                    // container at 0 gives origin 0, so value 0 maps to field 1. With USE-NIL the
                    // ordered fields are the nillable field's own fields, so origin -1 maps value
                    // 0 to field 0.
                    orderedEnumOrigin = useNil ? -1 : decodePos;
                
                    XTagsProperties properties = tags.getProperties();
                    // When the properties carry an explicit USE-ORDER mapping,
                    // decodeUseOrderElements uses it instead of the origin arithmetic.
                    useOrder =
                        (properties != null) ? properties.getUseOrder() : null;
                    foundFields.set(decodePos);
                    collection.setComponent(orderedContainer, decodePos++);
                } catch (Exception e) {
                    throw DecoderException.wrapException(e);
                }
            }       
            
            // nillable and defaultIndex stay -1 unless the scan below sets them. undecodedIndex
            // counts the entries written to undecodedIndexList.
            int nillable = -1;
            int defaultIndex = -1;
            int undecodedIndex = 0;
            boolean mustVerifyAllPresent = false;

            // Scans the fields after the containers. It lists, in field order, those decoded from
            // child elements or content, and it finds the nillable field, the default target and
            // any mandatory untagged field.
            for (int fieldIndex = decodePos; fieldIndex < sz; fieldIndex++) {
                FieldInfo fieldInfo = fields.getFieldInfo(fieldIndex);
                TypeInfo info2 = fieldInfo.getTypeInfo();
                XTags tags2 =
                    coder.getXERInstructions(info2);
                
                // Attribute and any-attributes fields are left out of undecodedIndexList, so
                // element matching never considers them.
                if (tags2 != null &&
                         (tags2.isAttribute() || tags2.isAnyAttributes())) {
                    // Attributes are decoded separately
                    continue;
                }
                
                // With USE-NIL the nillable field is the last optional element field, because each
                // later optional field overwrites the index.
                if (useNil && fieldInfo.isOptional()) {
                    nillable = fieldIndex;
                }

                // The DEFAULT-FOR-EMPTY target is the last element field, and it is recorded only
                // when neither USE-NIL nor EMBED-VALUES applies.
                if (defaultForEmpty && !useNil && !embedValues) {
                    defaultIndex = fieldIndex;
                }

                // A mandatory untagged field without a default makes content decoding run even for
                // empty content; see the condition below.
                if (tags2 != null &&
                        tags2.isUntagged() && !fieldInfo.isOptional() && !fieldInfo.hasDefault()) {
                    mustVerifyAllPresent = true;
                }                
                undecodedIndexList[undecodedIndex++] = fieldIndex;
            }
            
            // Attributes are decoded before the content. With USE-NIL the call is made even when
            // there are no other attributes, and the nil state is then read back from the nillable
            // field's bit in foundFields.
            if ((tags != null) &&
                    (tags.hasAttributes() || tags.hasAnyAttributes() ||
                    useNil)) {
                decodeAttributes(coder, collection, sequenceInfo, xerReader, 
                        sequenceInfo.getAttributeTagDecoder(), foundFields);
            }
            
            // isNil is true only when, after attribute decoding, foundFields holds the nillable
            // field's bit.
            boolean isNil = (useNil) ?
                   foundFields.get(nillable) : false;

            // A nil value needs truly empty content; any content, even whitespace only, is
            // rejected with an end-tag-expected error.
            if(isNil) {
            	if(!emptyContent) {
            		throw new DecoderException(ExceptionDescriptor._xml_end_tag_expected, null,
                            "got: non-empty content");   
            	} else if(whitespaceContent) {                		
            		 throw new DecoderException(ExceptionDescriptor._xml_end_tag_expected, null,
                             "got: WhitespaceContent");
            	}
            }
            
            // verifyPresence becomes false only when element decoding ran without USE-NIL, because
            // the element decoders then run their own presence check.
            boolean verifyPresence = true;
            // Tells the coder that empty content is being decoded so nested decoders can see it;
            // the flag is cleared near the end of decode under the same condition.
            if(emptyContent && !decodeUntagged) {
                coder.setDecodingEmptyContent(true);            
            }

            // Element decoding needs at least one listed field and one of these: non-empty non-nil
            // content; a non-nil USE-NIL value; an untagged sequence; or mandatory untagged
            // fields. The USE-NIL and mandatory-untagged cases are dropped when DEFAULT-FOR-EMPTY
            // meets empty non-whitespace content. For example, an empty element with
            // DEFAULT-FOR-EMPTY and no untagged fields skips this block and gets the default
            // below.
            if (((!emptyContent && !isNil) ||
                    (useNil && !isNil && (!defaultForEmpty || whitespaceContent)) ||
                    decodeUntagged ||
                    (mustVerifyAllPresent && (!defaultForEmpty || whitespaceContent)))
                    && undecodedIndex > 0) {
                if (orderedContainer != null) {
                    // By default the ordered fields are the sequence's own fields, tracked in
                    // foundFields.
                    AbstractCollection orderedCollection = collection;
                    BitSet decodedBits = foundFields;
                    
                    // USE-NIL with USE-ORDER: the ordered fields belong to the nillable field's
                    // sequence. The field list, found bits and undecoded list are rebuilt for that
                    // inner type, and its value is created and stored in the outer sequence before
                    // its fields are decoded into it.
                    if (useNil) {
                        sequenceInfo =
                            (SequenceInfo)fields.getFieldInfo(
                                    nillable).getTypeInfo();

                        Fields fields2 = sequenceInfo.getFields();
                        size = fields2.count();
                        decodedBits = new BitSet(size);
                        undecodedIndex = 0;
                        undecodedIndexList = new int[size];
                        size = fields2.count();

                        // Inner attribute fields are excluded as in the outer scan; inner field
                        // indexes start at 0.
                        for(int index = 0; index < size; index++) {
                            XTags tags2 =
                                coder.getXERInstructions(fields2.getFieldInfo(index).getTypeInfo());
                            if((tags2 == null) || (!tags2.isAttribute() && !tags2.isAnyAttributes())) {
                                undecodedIndexList[undecodedIndex++] = index; 
                            }
                        }
                        
                        try {
                            orderedCollection =
                                (AbstractCollection)collection.createInstance(nillable);
                        } catch (Exception e) {
                            throw DecoderException.wrapException(e);
                        }

                        collection.setComponent(orderedCollection, nillable);
                        // The nillable field is marked found now that its value is stored.
                        foundFields.set(nillable);
                    }
                    
                    // Fields may arrive in any order here, and each decoded field is appended to
                    // orderedContainer.
                    decodeUseOrderElements(coder, orderedCollection, sequenceInfo,
                            xerReader, orderedContainer, orderedEnumElementType,
                            orderedEnumOrigin, useOrder,
                            decodedBits, undecodedIndexList, undecodedIndex);
                } else if (useNil) {
                    // USE-NIL without USE-ORDER: the content belongs to the nillable field and is
                    // decoded straight from the reader with no tag passed.
                    FieldInfo fi = fields.getFieldInfo(nillable);
                    int fieldId = fi.getFieldId();
                    
                    collection.setComponent(
                            coder.decodeValue(collection.createInstance(fieldId),
                                    fi.getTypeInfo(), xerReader, fi, -1, null, true),
                                    fieldId);
                    
                    foundFields.set(nillable);
                } else {
                    // Ordinary case: decodeElements matches child elements to the listed fields in
                    // field order.
                    decodeElements(coder, collection, sequenceInfo,
                            xerReader, tag, tags, undecodedIndexList, undecodedIndex,
                            fields, acceptsUnknownFields, mustVerifyAllPresent);
                }

                // The presence check below is skipped after element decoding, since decodeElements
                // and decodeUseOrderElements check presence when they finish. With USE-NIL
                // only the nillable field is decoded there, so the attributes are checked below.
                verifyPresence = useNil; 
                
            } else if (embedContainer != null) {
                // When there is content, reads the next tag and pushes it back, so the caller
                // still sees that token.
                if (!emptyContent || whitespaceContent) {
                    coder.decodeTag(xerReader);
                    coder.pushbackToken();
                }                                   
            } else if (acceptsUnknownFields &&
                    (!emptyContent || whitespaceContent)) {
                // Reached with content but without element decoding, for example when no field is
                // listed. An extensible sequence skips every child element up to the end tag.
                skipElements(coder, collection, xerReader);
            }
                 
            // Handle empty content / usedefault
            
            if (emptyContent && embedContainer != null && !defaultForEmpty && 
            		(!useNil || !isNil) &&
            		 embedContainer.getSize() == 0) {                            	
                // Empty content with EMBED-VALUES and no DEFAULT-FOR-EMPTY: when nothing has been
                // embedded, an empty string is given to the coder as the next embedded value.
                coder.setNextEmbedValue("");
            }
            
            // DEFAULT-FOR-EMPTY applies to empty non-whitespace content or to a nil value. A clone
            // of the default from the properties is what gets stored.
            if (defaultForEmpty && (emptyContent && !whitespaceContent || isNil)) {
                AbstractData defaultValue = 
                    (AbstractData) tags.getProperties().getDefaultValue().clone();                
                                
                // With EMBED-VALUES the default goes to the coder as the embedded value, not into
                // a field. With USE-NIL as well, the nillable field is then set to a new instance
                // and marked found.
                if (embedContainer != null && !isNil) {
                    coder.setDefaultEmbedValue(defaultValue);
                    if (useNil) {
                        AbstractData nullValue = null;
                        try {                                     
                            nullValue = collection.createInstance(nillable);
                        } catch (Exception e) {
                          throw DecoderException.wrapException(e);
                        }

                        collection.setComponent(nullValue, nillable);
                        foundFields.set(nillable);
                    }                         
                } else if (useNil && !isNil) {
                    // USE-NIL, not nil: the default becomes the nillable field's value.
                    int fieldIndex =
                        fields.getFieldInfo(nillable).getFieldId();
                    collection.setComponent(defaultValue, fieldIndex);
                    foundFields.set(nillable);                        
                } else if (!useNil) {
                    // Neither: the default fills the last element field found by the scan. A nil
                    // value matches none of these branches, so nothing is stored for it.
                    int fieldIndex =
                        fields.getFieldInfo(defaultIndex).getFieldId();
                    collection.setComponent(defaultValue, fieldIndex);
                    foundFields.set(defaultIndex);                    
                } 
            }

            if (embedContainer != null) {
                try {
                    // Balances the push made at the start; an EncoderException from the pop is
                    // rewrapped as a DecoderException.
                    coder.popEmbedValues();
                } catch (EncoderException e) {
                    throw DecoderException.wrapException(e);
                }
            }
            
            if (verifyPresence) {
                // Passes false for the skipped-elements flag, since no unknown element was skipped
                // on this path.
                verifyFieldsPresence(coder, collection, fields, false);
            }
            
            if (emptyContent && !decodeUntagged) {
                // Clears the empty-content flag that was set before element decoding.
                coder.setDecodingEmptyContent(false);
            }
                                
            // value is the same object as collection, now filled.
            return value;
         
        } catch (MetadataException e) {
            // Metadata lookups anywhere above surface as a DecoderException.
            throw DecoderException.wrapException(e);
        }
    }

   /**
     * Decodes the elements of a sequence that uses USE-ORDER, recording
     * the order of the decoded fields in the enumerated container.
     *
     * @param coder The coder
     * @param value The sequence value
     * @param sequenceInfo The sequence type info
     * @param xerReader The xer reader
     * @param orderedContainer The enumerated container
     * @param orderedEnumElementType The enumerated type of the container elements
     * @param orderedEnumOrigin Offset added to the enumerated value to get the field index
     * @param useOrder The USE-ORDER mapping or null
     * @param foundFields Fields already decoded
     * @param undecodedIndexList list of undecoded field indexes
     * @param undecodedIndex number of indexes in undecodedIndexList
     */
    private void decodeUseOrderElements(EXerCoder coder,
            AbstractCollection value,
            SequenceInfo sequenceInfo,
            EXerReader xerReader,
            AbstractContainer orderedContainer,
            EnumeratedInfo orderedEnumElementType,
            int orderedEnumOrigin,
            XUseOrder useOrder,
            BitSet foundFields,
            int[] undecodedIndexList, int undecodedIndex)
            throws MetadataException, DecoderException, IOException {

        AbstractCollection collection = value;
        XTags tags =
            coder.getXERInstructions(sequenceInfo);
        // resolveTag's result, a position in undecodedIndexList, is used directly as an index into
        // this enumeration list.
        MemberList enumList =
            orderedEnumElementType.getEnumerationList();
        Fields fields = sequenceInfo.getFields();
        int sz = fields.count();
        boolean acceptsUnknownFields =
            sequenceInfo.isExtensible();

        // A prototype enumerated value, used only to look up members by name.
        Enumerated primitive = null;
        try {
            primitive = (Enumerated)orderedEnumElementType.createInstance();
        } catch (Exception e) {
            throw DecoderException.wrapException(e);
        }

        // Children are read through this stream, so any-element and untagged open-type fields can
        // be decoded from it instead of from xerReader; it is reset after each child.
        OpenTypeDecoderStream stream = new OpenTypeDecoderStream(xerReader);
        Enumerated member = null;
        // Set once an unknown element has been skipped, and passed on to the final presence check.
        boolean foundUnknownElement = false;

        for (;;) {
            ETokenizer.Tag tag = coder.decodeTag(stream);

            // The end tag is pushed back for the caller, presence is verified, and the method
            // returns; this is the only exit that does not throw.
            if (coder.isEndTag()) {
                coder.pushbackToken();
                verifyFieldsPresence(coder, collection, fields, foundUnknownElement);
                return;
            }

            // matchIndex is a position in undecodedIndexList, or -1 when no listed field has this
            // name and namespace.
            int matchIndex = resolveTag(coder, fields, tag, undecodedIndexList, undecodedIndex);
            int localFieldIndex;

            if (matchIndex >= 0) {
                String memberName =
                    enumList.getValue(matchIndex);
                member = primitive.lookupValue(memberName);

                // Field index is enumeration value + origin + 1, or the USE-ORDER mapping when one
                // exists. With origin 0, the member with value 2 maps to field 3.
                localFieldIndex = (useOrder == null) ?
                    ((int)member.longValue()) + orderedEnumOrigin + 1 :
                    useOrder.getFieldIndex(member);
            } else {
                // -1 is carried through so the element is treated as unknown below.
                localFieldIndex = matchIndex;
            }
            
            // An unknown element is skipped in an extensible sequence and fails the decode
            // otherwise.
            if (localFieldIndex < 0) {
                if (acceptsUnknownFields) {
                    // Skip the field
                    skipContents(coder, xerReader, stream, value);
                    stream.reset();
                    foundUnknownElement = true;
                    continue;
                } else {
                    throw new DecoderException(ExceptionDescriptor._xml_unknown_field,
                        null, tag.getName());
                }
            }

            FieldInfo fi = fields.getFieldInfo(localFieldIndex);

            // A field marked removed in the metadata is a fatal error when it appears in the
            // input.
            if (fi.isRemoved()) {
                StringBuffer sb = new StringBuffer("field '");
                sb.append(fi.getFieldName());
                sb.append("'");
                coder.setFatalErrorFound();
                throw new DecoderException(ExceptionDescriptor._ber_field_removed,
                    sb.toString());
            }

            // Each field may appear once; a second element for the same field is rejected.
            if (foundFields.get(localFieldIndex)) {
                StringBuffer sb = new StringBuffer("field '");
                sb.append(fi.getFieldName());
                sb.append("'");
                throw new DecoderException(ExceptionDescriptor._field_repeat,
                    sb.toString());
            }

            foundFields.set(localFieldIndex);

            AbstractData elementValue = null;
            int fieldId = fi.getFieldId();
            AbstractData v0 = value.createInstance(fieldId);

            tags =
                    coder.getXERInstructions(fi.getTypeInfo());

            // Any-element fields, and untagged fields whose value is an open type, are read from
            // the stream with no tag; every other field gets the tag just read.
            boolean anyElement = tags != null  && tags.isAnyElement();
                    
            boolean untagged =
                    tags != null  && tags.isUntagged();
            boolean anyType = 
                        anyElement || (untagged && coder.isOpenType(v0));
            
            try {                        
                elementValue =
                    coder.decodeValue(v0, fi.getTypeInfo(),
                          anyType ? stream : xerReader, fi, -1, 
                          anyType ? null : tag, true);           
            } catch (DecoderException e) {
                coder.setFatalErrorFound();
                throw e;
            }

            value.setComponent(elementValue, fieldId);

            // Record the order in which the fields were decoded
            orderedContainer.addElement(member);

            // Clears the stream before the next child tag is read.
            stream.reset();
        }
    }

    /**
     * Locates the next field using the tag itself. 
     * 
     * @param coder
     *            EXER encoder/decoder
     * @param fields
     *            Field metadata for this type
     * @param tag
     *            XML name
     * @param undecodedIndexList
     *            list of undecoded field indexes           
     * @param undecodedIndex
     *            number of indexes in undecodedIndexList
     * @return position of the field in undecodedIndexList, -1 for an unidentified field
     * @throws MetadataException
     */
    protected int resolveTag(EXerCoder coder, Fields fields,
            ETokenizer.Tag tag, int[] undecodedIndexList, int undecodedIndex)
            throws MetadataException {
        
        int fieldIndex = -1;
        
        for (int index = 0; index < undecodedIndex; index++) {
            int pos = undecodedIndexList[index];

            FieldInfo nextFieldInfo = fields.getFieldInfo(pos);
            XTags tags2 =
                    coder.getXERInstructions(nextFieldInfo.getTypeInfo());
            // The name to match is the XER NAME instruction when present, else the field name. The
            // namespace comes from the field's instructions, or is null without them.
            String name = nextFieldInfo.getFieldName();
            XNamespace ns = null;

            if (tags2 != null) {
                ns = tags2.getNamespace();                        

                if(tags2.hasName()) {
                    name = tags2.getName();
                }
            }

            // Namespaces are compared by reference, so a match needs the same XNamespace object or
            // null on both sides. The first match in list order wins.
            if (name.equals(tag.getLocalName()) && (ns == tag.getNamespace())) {
                fieldIndex = index;
                break;
            }
        }

        return fieldIndex;
    }
    
    /**
     * Decodes the child elements of a sequence.
     * 
     * @param coder
     *            EXER encoder/decoder
     * @param collection
     *            the sequence value
     * @param sequenceInfo
     *            sequence's type info
     * @param xerReader
     *            xer data
     * @param tag
     *            Invoking tag name
     * @param tags
     *            XML annotations for the type
     * @param undecodedIndexList
     *            list of undecoded field indexes
     * @param undecodedIndex
     *            number of indexes in undecodedIndexList             
     * @param fields
     *            Field metadata for this type
     * @param acceptsUnknownFields
     *            Is the sequence extensible?
     * @param mustVerifyAllPresent
     *            Must verify all mandatory fields present?
     * @throws MetadataException
     * @throws DecoderException
     * @throws IOException
     */
    private void decodeElements(EXerCoder coder,
            AbstractCollection collection, SequenceInfo sequenceInfo,
            EXerReader xerReader, ETokenizer.Tag tag, XTags tags, int[] undecodedIndexList,
            int undecodedIndex, Fields fields, boolean acceptsUnknownFields,
            boolean mustVerifyAllPresent)
            throws MetadataException, DecoderException, IOException {
                        
        boolean skippedElements = false;
        ETokenizer.Tag elementTag = null;
        
        int undecodedCnt = 0;
        // fi is the field index expected next, starting at the first listed field, and
        // undecodedCnt is its position in undecodedIndexList. decode calls this only when at least
        // one field is listed, so slot 0 holds a real index.
        int fi = undecodedIndexList[undecodedCnt];
        int sz = fields.count();        
        boolean parsingUntaggedSequence = 
            ((tags == null) ? false : tags.isUntagged());
        
        // True when this level has embedded values and the content is whitespace only; such
        // content is still parsed instead of being treated as empty.
        boolean useEmbedValue = coder.levelHasEmbedValues() && coder.isWhitespaceContent();
        
        // Plain empty content: there is nothing to read, so only mandatory untagged fields with an
        // empty encoding are filled before the presence check.
        if (coder.isEmptyContent() && !parsingUntaggedSequence && !mustVerifyAllPresent && !useEmbedValue) {
            verifyMandatoryElementsPresent(coder, collection, undecodedIndexList, 
                                             undecodedIndex, fields, skippedElements);
            return;                                             
        }
        
        TypeInfo elementInfo = null;
        XTags fieldXER = null;
        FieldInfo fieldInfo = null;
                
        // Fields from the insertion point on count as extension additions. A value of 0 is
        // replaced by sz below, so it behaves as if the insertion point were after the last field.
        int strictExtensionRoot = sequenceInfo.insertionPoint();

        // If there is only one undecoded field and it is untagged, then
        // it is case like <SEQ>test</SEQ>
        // where "test" is the value of that field
        if (undecodedIndex == 1) {            
            // Looks at the only listed field, which can take the whole content.
            fieldInfo = fields.getFieldInfo(fi);
            elementInfo = fieldInfo.getTypeInfo();
            fieldXER = coder.getXERInstructions(elementInfo);
            
            // Only an untagged, mandatory field without a default takes the content here, decoded
            // with no tag and the tagged flag false; any other single field goes through the
            // general loop.
            if ( ((fieldXER != null) && fieldXER.isUntagged()) && 
                    !fieldInfo.isOptional() && !fieldInfo.hasDefault()) {
                int fieldId = fieldInfo.getFieldId();
                AbstractData v0 = collection.createInstance(fieldId);
                
                if (coder.tracingEnabled()) {
                    coder.trace(new EXerTraceField(fieldInfo.getFieldName()));
                }               
                
                collection.setComponent(
                        coder.decodeValue(v0,
                                fieldInfo.getTypeInfo(), xerReader, 
                                fieldInfo, -1, null, false), fieldId);
                
                // With EMBED-VALUES and a choice field, when there is content, the next tag is
                // read and pushed back, leaving it for the caller.
                if (coder.levelHasEmbedValues()) {
                    if (elementInfo instanceof ChoiceInfo) {
                        if (!coder.isEmptyContent() || coder.isWhitespaceContent()) {
                            coder.decodeTag(xerReader);
                            coder.pushbackToken();
                        }                                            
                    }
                } 
                return;
            }            
        }
        
        // Empty content: only mandatory untagged fields can be decoded
        if (coder.isDecodingEmptyContent() && !useEmbedValue) {
            // Each mandatory untagged field is decoded from the reader with no tag; other fields
            // stay unset until the presence check.
            for (int pos = 0; pos < undecodedIndex; pos++) {
                fieldInfo = fields.getFieldInfo(undecodedIndexList[pos]);
                if (!fieldInfo.isOptional() && !fieldInfo.hasDefault()) {
                    XTags fieldXERTags = coder.getXERInstructions(fieldInfo.getTypeInfo());

                    if (fieldXERTags != null && fieldXERTags.isUntagged()) {
                        int fieldId = fieldInfo.getFieldId();
                        AbstractData v0 = collection.createInstance(fieldId);

                        if (coder.tracingEnabled()) {
                            coder.trace(new EXerTraceField(fieldInfo.getFieldName()));
                        }

                        collection.setComponent(
                                coder.decodeValue(v0,
                                        fieldInfo.getTypeInfo(), xerReader, 
                                        fieldInfo, -1, null, false), fieldId);
                    }
                }
            }
            verifyMandatoryElementsPresent(coder, collection, undecodedIndexList, 
                                             undecodedIndex, fields, false);
            
            return;
        }

        // Per-field tag decoders map an incoming name to a field index. The XTagDecoder of the
        // expected field is used when it exists, and the plain TagDecoder otherwise.
        XTagDecoders xerDecoders =
                sequenceInfo.getXTagDecoders();
        TagDecoders tagDecoders =
                sequenceInfo.getTagDecoders();

        OpenTypeDecoderStream stream = 
                new OpenTypeDecoderStream(xerReader);

        // For example, with 5 fields and insertion point 0, strictExtensionRoot becomes 5. The fi
        // >= sz branch then skips unknown elements of an extensible sequence, because fi equals 5
        // there.
        if (strictExtensionRoot == 0) {
            strictExtensionRoot = sz;
        }

        // Each pass reads one child tag and then decodes it into a field, skips it, or stops.
        for (;;) {
            elementTag = coder.decodeTag(stream);
            
            // The end tag is pushed back for the caller and ends the loop.
            if(coder.isEndTag()) { 
                coder.pushbackToken();                
                break; // End of loop, get out.
            } else {
                // fi < sz: some listed field is still expected.
                if (fi < sz) {
                	XTagDecoder xerDecoder = (xerDecoders != null) ? 
                                xerDecoders.getTagDecoder(fi) : null;

                    int j = fi; // j - becomes index of element to be processed first
                    if (xerDecoder == null) {
                        TagDecoder tagDecoder =
                                tagDecoders.getTagDecoder(j);

                        // A TagDecoder with no entries leaves j at fi, so the element is taken as
                        // the expected field without its name being checked.
                        if ((tagDecoder != null) &&
                                (tagDecoder.count() != 0)) {
                            j = tagDecoder.getFieldIndex(elementTag.getNamespace(),
                                elementTag.getLocalName(), fields);
                        }
                    } else {
                        j = xerDecoder.getFieldIndex(elementTag.getNamespace(),
                            elementTag.getLocalName());
                    }

                    // j differs from fi: the element is unknown (j < 0), or it belongs to another
                    // field and the fields before it must be settled first.
                    if (j != fi) {
                        if (j < 0) {     // schema doesn't have such element
                            // Extensible: before the insertion point, the expected fields up to
                            // the one before it must be optional, defaulted or empty-encodable
                            // untagged fields, or the element is unknown. Past the insertion point
                            // the element is rejected. In the remaining cases the element is
                            // skipped.
                            if (acceptsUnknownFields) {
                                if (fi < strictExtensionRoot) {                                	
                                    // The fields before the insertion point that are missing
                                    // from the input must be optional or have an empty encoding
                                    while (fi < strictExtensionRoot - 1 && undecodedCnt < undecodedIndex - 1) {
                                        fieldInfo = fields.getFieldInfo(fi);
                                        
                                        if (fieldInfo.isOptional() || fieldInfo.hasDefault()) {
                                            // get next field
                                            fi = undecodedIndexList[++undecodedCnt];
                                            continue;                             
                                        } else {
                                            XTags fieldXERTags =
                                                    coder.getXERInstructions(fieldInfo.getTypeInfo());            
                                        
                                            if (fieldXERTags != null && fieldXERTags.isUntagged() &&
                                                    coder.hasEmptyEncoding(fieldInfo.getTypeInfo())) {
                                                fi = undecodedIndexList[++undecodedCnt];
                                            } else {
                                                throw new DecoderException(ExceptionDescriptor._xml_unknown_field, 
                                                    null, elementTag.getName());
                                            }                                
                                        }
                                    }
                                } else if (fi > strictExtensionRoot) {
                                    throw new DecoderException(ExceptionDescriptor._xml_unknown_field, 
                                            null, elementTag.getName());
                                }
                                
                                // Element not in Schema, skip it
                                skipContents(coder, xerReader, stream, collection);
                                stream.reset();
                                skippedElements = true;
                                continue;
                            } else {
                            	// Not extensible but untagged: the remaining expected fields are
                            	// scanned, and mandatory ones with an empty encoding get their
                            	// empty value. If none is missing, the tag is pushed back and the
                            	// loop ends, leaving the element to the caller. Otherwise, or for
                            	// a tagged sequence, the element is unknown.
                            	if(tags != null && tags.isUntagged()) {                            		                            		
                            		boolean missingMandatory = false;
                            		while(undecodedCnt < undecodedIndex && !missingMandatory) {
	                            		fieldInfo = fields.getFieldInfo(fi);
		                                XTags fieldXERTags = coder.getXERInstructions(fieldInfo.getTypeInfo());
	                                    
	                                    if(!fieldInfo.isOptional() && !fieldInfo.hasDefault()) {
	                                    	if((fieldXERTags != null) && (fieldXERTags.isUntagged()) && 
	                                                    coder.hasEmptyEncoding(fieldInfo.getTypeInfo())) {	                                                    	                                                    	
	                                    		AbstractData value = null; 
	                                    		
	        								    try {        								    	
	        								    	value = coder.getDataForEmpty(fieldInfo.getTypeInfo());
	        								    } catch (Exception e) {
	        								          throw DecoderException.wrapException(e);
	        								    }
	        								    
	        								    int fieldId = fieldInfo.getFieldId();
	        								    collection.setComponent(value, fieldId);		                                    		                                    		
	                                    	} else {
                                                missingMandatory = true;
	                                    	}
	                                    }
	                                      
	                                    // After the last listed field this reads the spare slot of
	                                    // the list, and the loop then stops on undecodedCnt.
	                                    fi = undecodedIndexList[++undecodedCnt];
                            		}   
                            		
                            		if(!missingMandatory) {
                            			coder.pushbackToken();
                            			break;
                            		}
                            	}
                                throw new DecoderException(ExceptionDescriptor._xml_unknown_field, 
                                        null, elementTag.getName());
                            }
                        }
                    
                        while (fi < j) {    // fill in skipped untagged fields with an empty encoding
                            fieldInfo = fields.getFieldInfo(fi);
                            
                            // Optional and defaulted fields between fi and j are passed over
                            // without a value.
                            if(fieldInfo.isOptional() || fieldInfo.hasDefault()) {
                                // get next field
                                fi = undecodedIndexList[++undecodedCnt];
                                continue;
                            }
                                
                            XTags fieldXERTags =
                                    coder.getXERInstructions(fieldInfo.getTypeInfo());            
                            
                            // A mandatory field can be passed over only if it is untagged with an
                            // empty encoding, and it then gets its empty value. For example,
                            // expected field 1 and an element for field 3: fields 1 and 2 must
                            // each be optional, defaulted or such a field, else the element is
                            // unknown.
                            if ((fieldXERTags != null) && (fieldXERTags.isUntagged()) && 
                                    coder.hasEmptyEncoding(fieldInfo.getTypeInfo())) {
                                AbstractData value = null; 
                                
                                try {             
                                    value = coder.getDataForEmpty(fieldInfo.getTypeInfo());
                                } catch (Exception e) {
                                    throw DecoderException.wrapException(e);
                                }
            
                                fieldInfo = fields.getFieldInfo(fi);
                                int fieldId = fieldInfo.getFieldId();
                                collection.setComponent(value, fieldId);                                        
                                fi = undecodedIndexList[++undecodedCnt];
                            } else {
                                throw new DecoderException(ExceptionDescriptor._xml_unknown_field, 
                                        null, elementTag.getName());
                            }
                        }
                    }

                    // Move on to the next undecoded field
                    fi = undecodedIndexList[++undecodedCnt];
                    // After the last listed field, fi becomes sz, so the spare-slot value read
                    // just above is never used and later elements take the fi >= sz branch.
                    if (undecodedCnt >= undecodedIndex) {
                        fi = sz;
                    }

                    // The element is decoded into field j found above.
                    fieldInfo = fields.getFieldInfo(j);
                    fieldXER =
                        coder.getXERInstructions(fieldInfo.getTypeInfo());
                            
                    // Untagged can be used either to decode enclosed element in an
                    // extra, outer element, or an inner element itself, could be
                    // open type as well
                    boolean untagged = (fieldXER == null) ? false : fieldXER.isUntagged();
                    boolean anyElement = (fieldXER == null) ? false : fieldXER.isAnyElement();

                    // A removed field found in the input is fatal; the field name goes into the
                    // exception's context trace.
                    if (fieldInfo.isRemoved()) {
                        StringBuffer sb = new StringBuffer("field '");
                        sb.append(fieldInfo.getFieldName());
                        sb.append("'");
                        DecoderException e = new DecoderException(ExceptionDescriptor._ber_field_removed, null);
                        e.appendToContextTrace(sb.toString());
                        coder.setFatalErrorFound();
                        throw e;
                    }                                        

                    int nextFieldIndex = fieldInfo.getFieldId();
                    AbstractData v0 = collection.createInstance(nextFieldIndex);                           

                    boolean anyType = anyElement || (untagged && coder.isOpenType(v0));                    
                            
                    // Untagged: push the tag back so the field decoder reads it
                    if (untagged && !anyType) {
                        coder.pushbackToken();
                    }	
                            
                    AbstractData elementValue = null;
                    if (coder.tracingEnabled()) {
                        coder.trace(new EXerTraceField(fieldInfo.getFieldName()));
                    }
                    
                    // Untagged fields are decoded with the tagged flag false; any-type fields read
                    // from the stream with no tag.
                    try {  	                        
                         elementValue =
                             coder.decodeValue(v0,
                                   fieldInfo.getTypeInfo(), anyType ? stream : xerReader, 
                                   fieldInfo, -1, anyType ? null : elementTag, !untagged);                        
                    } catch (DecoderException e) {
                        coder.setFatalErrorFound();
                        throw e;
                    }

                    collection.setComponent(elementValue, nextFieldIndex);
                    stream.reset();
                } else {
                    // fi >= sz: every listed field is consumed. An untagged sequence pushes the
                    // tag back and stops, leaving it to the caller. An extensible sequence skips
                    // the element when fi equals strictExtensionRoot; otherwise it is unknown.
                    if(tags != null && tags.isUntagged()) {
                        coder.pushbackToken();
                        break;
                    }
                    if (acceptsUnknownFields && (fi == strictExtensionRoot)) {                        
                        skipContents(coder, xerReader, stream, collection);                        
                        stream.reset();
                        continue;
                    }
                    throw new DecoderException(ExceptionDescriptor._xml_unknown_field, 
                        null, elementTag.getName());
                }
            }
        }
        // Runs after the end tag has been pushed back, filling what can be filled before the
        // presence check.
        verifyMandatoryElementsPresent(
            coder, collection, undecodedIndexList, undecodedIndex, fields, skippedElements);
    }

    /**
     * Sets missing mandatory untagged fields that have an empty encoding
     * and verifies the presence of the fields.
     *
     * @param coder
     * @param collection
     * @param undecodedIndexList
     * @param undecodedIndex
     * @param fields
     * @param skippedElements
     * @throws MetadataException
     * @throws DecoderException
     */
    private void verifyMandatoryElementsPresent(EXerCoder coder,
            AbstractCollection collection, int[] undecodedIndexList,
            int undecodedIndex, Fields fields, boolean skippedElements)
        throws MetadataException, DecoderException
    {    
        for (int pos = 0; pos < undecodedIndex; pos++) {            
            FieldInfo fi = fields.getFieldInfo(undecodedIndexList[pos]);
            
            int fieldId = fi.getFieldId();
            // Removed fields and fields already set are passed over.
            if (fi.isRemoved() || collection.componentIsPresent(fieldId)) {
                continue;
            }

            // A missing mandatory untagged field with an empty encoding gets its empty value, as
            // if empty content had been read for it. Other missing fields are left for
            // verifyFieldsPresence to judge.
            if (!fi.isOptional() && !fi.hasDefault()) {
                XTags fieldXERTags = coder.getXERInstructions(fi.getTypeInfo());

                if ((fieldXERTags != null) &&
                        (fieldXERTags.isUntagged() && 
                            coder.hasEmptyEncoding(fi.getTypeInfo()))) {
                    AbstractData value = null; 

                    try {
                        value = coder.getDataForEmpty(fi.getTypeInfo());
                    } catch (Exception e) {
                        throw DecoderException.wrapException(e);
                    }
                    
                    collection.setComponent(value, fieldId);
                }
            }            
        }
        
        // The skipped-elements flag is passed through unchanged.
        verifyFieldsPresence(coder, collection, fields, skippedElements);
    }

    /**
     * This method skips all child elements up to the end tag. 
     *
     * @param coder The coder
     * @param xerReader The streamd reader
     */
    private void skipElements(EXerCoder coder, AbstractCollection collection,
            EXerReader xerReader) throws DecoderException, IOException {
        OpenTypeDecoderStream stream = new OpenTypeDecoderStream(xerReader);

        // Each child's start tag is read and its contents are skipped until the end tag, which is
        // pushed back for the caller.
        for (;;) {
            coder.decodeTag(stream);        
            
            if (coder.isEndTag()) {
                coder.pushbackToken();
                break;
            }

            skipContents(coder, xerReader, stream, collection);
            // Clears the stream before the next child is read.
            stream.reset();
        }
    }

    /**
     * Shared instance returned by getInstance.
     */
    public static EXerSequence c_primitive = new EXerSequence();

    // Field indices of the QName components
    public static int cQNAME_URI_FIELD = 0;
    /**
     * With a namespace, decode stores the URI at index 0 and the local name at index 1; without
     * one, only index 1 is set.
     */
    public static int cQNAME_NAME_FIELD = 1;
}
