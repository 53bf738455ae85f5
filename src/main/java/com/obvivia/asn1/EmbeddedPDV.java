/*
 * Represents an ASN.1 EMBEDDED PDV value as a two-component sequence: an identification choice
 * with six alternatives, followed by a data-value octet string. Static type descriptors list each
 * field's name, type and tag, and pair incoming tag values with field indexes. Decoders allocate
 * components through createInstance, which takes a zero-based field index for the sequences and a
 * one-based chosen flag for the choice. Components live in the inherited mComponents array at the
 * position of their field, and the getters and setters read and write those slots directly. The
 * nested Syntaxes and Context_negotiation classes are the two sequence-valued alternatives of the
 * choice.
 */
package com.obvivia.asn1;

import com.obvivia.metadata.ChoiceInfo;
import com.obvivia.metadata.EmbeddedPDVInfo;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.IntegerInfo;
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

public class EmbeddedPDV extends Sequence
{
    /**
     * Describes the outer sequence, using builtin tag 11, the ASN.1 universal tag for EMBEDDED
     * PDV. Field 0, identification, refers to the nested Identification class by name, and field
     * 1, data-value, is an OCTET STRING. Each TagDecoder pairs a tag value with a zero-based field
     * index. For example, tag -32766 leads to field 1, the same index that createInstance and
     * mComponents use for the octet string.
     */
    private static final EmbeddedPDVInfo c_typeinfo = new EmbeddedPDVInfo(
        new Tags(new short[] { 11 }),
        new QName("com.obvivia.asn1", "EmbeddedPDV"),
        new QName("builtin", "EMBEDDED PDV"),
        2,
        null,
        new Fields(new SequenceFieldInfo[] {
            new SequenceFieldInfo(
                new TypeInfoRef(new QName("com.obvivia.asn1", "EmbeddedPDV$Identification")),
                "identification",
                0,
                2,
                null),
            new SequenceFieldInfo(
                new TypeInfoRef(
                    new VectorInfo(
                        new Tags(new short[] { -32766 }),
                        new QName("com.obvivia.asn1", "OctetString"),
                        new QName("builtin", "OCTET STRING"),
                        2,
                        null,
                        null)),
                "data-value",
                1,
                2,
                null) }),
        new TagDecoders(new TagDecoder[] {
            new TagDecoder(new TagDecoderElement[] {
                new TagDecoderElement((short) -32768, 0) }),
            new TagDecoder(new TagDecoderElement[] {
                new TagDecoderElement((short) -32766, 1) }) }),
        null);

    /*
    ** TypeInfo
    */

    public TypeInfo getTypeInfo()
    {
        // Returns the shared static descriptor; a subclass may override this to report its own
        // type, while getBuiltinTypeInfo keeps reporting the EMBEDDED PDV descriptor.
        return c_typeinfo;
    }

    public static TypeInfo getStaticTypeInfo()
    {
        // Gives the same descriptor without needing an instance, so the metadata is reachable
        // before any value has been built.
        return c_typeinfo;
    }


    /**
       *  EmbeddedPDV
       *  Constructs an empty  EmbeddedPDV.
     */

    public EmbeddedPDV()
    {
        // Index 0 holds identification and index 1 holds data-value, matching the field order in
        // c_typeinfo. Both getters return null until initComponents or the setters fill the slots.
        mComponents = new AbstractData[2];
        // Java already fills a new array with null, so these assignments only make the empty state
        // explicit.
        mComponents[0] = null;
        mComponents[1] = null;
    }

    public final TypeInfo getBuiltinTypeInfo()
    {
        // Final and returning the static descriptor, so every subclass reports the EMBEDDED PDV
        // descriptor here, whatever its getTypeInfo returns.
        return c_typeinfo;
    }


    /**
       *  EmbeddedPDV
       *  
       *  Constructs a EmbeddedPDV from the given
       *  components.
       *  @param identification the identification component.
       *  @param data_value the data_value component.
     */

    public EmbeddedPDV(Identification identification, OctetString data_value)
    {
        // The array must exist before the setters run, because they write into mComponents. Null
        // arguments are stored as given, leaving that slot empty.
        mComponents = new AbstractData[2];
        mComponents[0] = null;
        mComponents[1] = null;
        setIdentification(identification);
        setData_value(data_value);
    }


    public AbstractData createInstance(int idx)
    {
        // Takes a zero-based field index; for example, idx 1 yields a new empty OctetString for
        // data-value. Any index other than 0 or 1 throws InternalError.
        switch ( idx ) {
        case 0:
            return new Identification();
        case 1:
            return new OctetString();
        default:
            throw new InternalError("AbstractCollection.createInstance()");
        }
    }

    public void initComponents()
    {
        // Unlike the empty constructor, this fills both slots with fresh empty components and
        // replaces anything already set.
        mComponents[0] = new Identification();
        mComponents[1] = new OctetString();
    }


    public Identification getIdentification()
    {
        // The cast yields null while the slot is empty.
        return (Identification) mComponents[0];
    }

    public OctetString getData_value()
    {
        // Like getIdentification, this returns null until data-value has been set or
        // initComponents has run.
        return (OctetString) mComponents[1];
    }


    
    /**
       *  setIdentification
       *  Sets the identification component
       *  in the sequence.
       *  @param value identification component
     */

    public void setIdentification(Identification value)
    {
        // Stores the given reference in slot 0 as is; passing null empties the slot again.
        mComponents[0] = value;
    }

    
    /**
       *  setData_value
       *  Sets the data_value component
       *  in the sequence.
       *  @param value data_value component
     */

    public void setData_value(OctetString value)
    {
        // Stores the given reference in slot 1 as is, with no check on the octet string's content.
        mComponents[1] = value;
    }



    /**
       *  selectPrimitive
       *
       *  @param  visitor AbstractDataVisitor
       *  @return Object
     */

    public final Object selectPrimitive(AbstractDataVisitor visitor)
    {
        // Passes this object with static type EmbeddedPDV, so Java overload resolution picks the
        // visitor method for that type. The method is final, so subclasses keep the same dispatch.
        return visitor.getPrimitive(this);
    }


    
    
    /**
       *  Identification
     */
    public static class Identification extends Choice
    {

	/**
	 * The six chosen flags are distinct values from 1 to 6, in the same order as the alternatives'
	 * fields but offset by one. createInstance, the has methods and the setters all rely on these
	 * values.
	 */
	public static final int syntaxes_chosen = 1;

	public static final int syntax_chosen = 2;

	public static final int presentation_context_id_chosen = 3;

	public static final int context_negotiation_chosen = 4;

	public static final int transfer_syntax_chosen = 5;

	public static final int fixed_chosen = 6;


        /*
        ** TypeInfo; field and tag decoder indexes are zero-based,
        ** while the chosen flags start at 1
        */

        private static final ChoiceInfo c_typeinfo = new ChoiceInfo(
            new Tags(new short[] { -32768 }),
            new QName("com.obvivia.asn1", "EmbeddedPDV$Identification"),
            new QName("builtin", "CHOICE"),
            2,
            null,
            new Fields(new FieldInfo[] {
                new FieldInfo(
                    new TypeInfoRef(
                        new QName("com.obvivia.asn1", "EmbeddedPDV$Identification$Syntaxes")
                    ),
                    "syntaxes",
                    0,
                    2),
                new FieldInfo(
                    new TypeInfoRef(
                        new VectorInfo(
                            new Tags(new short[] { -32767 }),
                            new QName("com.obvivia.asn1", "ObjectIdentifier"),
                            new QName("builtin", "OBJECT IDENTIFIER"),
                            2,
                            null,
                            null)
                    ),
                    "syntax",
                    1,
                    2),
                new FieldInfo(
                    new TypeInfoRef(
                        new IntegerInfo(
                            new Tags(new short[] { -32766 }),
                            new QName("com.obvivia.asn1", "INTEGER"),
                            new QName("builtin", "INTEGER"),
                            2,
                            null,
                            null,
                            null)
                    ),
                    "presentation-context-id",
                    2,
                    2),
                new FieldInfo(
                    new TypeInfoRef(
                        new QName("com.obvivia.asn1", "EmbeddedPDV$Identification$Context_negotiation")
                    ),
                    "context-negotiation",
                    3,
                    2),
                new FieldInfo(
                    new TypeInfoRef(
                        new VectorInfo(
                            new Tags(new short[] { -32764 }),
                            new QName("com.obvivia.asn1", "ObjectIdentifier"),
                            new QName("builtin", "OBJECT IDENTIFIER"),
                            2,
                            null,
                            null)
                    ),
                    "transfer-syntax",
                    4,
                    2),
                new FieldInfo(
                    new TypeInfoRef(
                        new TypeInfo(
                            new Tags(new short[] { -32763 }),
                            new QName("com.obvivia.asn1", "Null"),
                            new QName("builtin", "NULL"),
                            2,
                            null)
                    ),
                    "fixed",
                    5,
                    2) }),
            0,
            new TagDecoder(new TagDecoderElement[] {
                new TagDecoderElement((short) -32768, 0),
                new TagDecoderElement((short) -32767, 1),
                new TagDecoderElement((short) -32766, 2),
                new TagDecoderElement((short) -32765, 3),
                new TagDecoderElement((short) -32764, 4),
                new TagDecoderElement((short) -32763, 5) }));

        public TypeInfo getTypeInfo()
        {
            // The choice's TagDecoder maps each alternative's tag to its zero-based field index.
            // For example, tag -32765 maps to index 3, context-negotiation, whose chosen flag is
            // context_negotiation_chosen, 4.
            return c_typeinfo;
        }

        public static TypeInfo getStaticTypeInfo()
        {
            return c_typeinfo;
        }

        /**
           *  Identification
           *  Default constructor.
         */
        public Identification()
        {
            // Only the Choice constructor runs, so no alternative value is stored here; a factory
            // or setter selects one afterwards.
            super();
        }
        

	
	/**
           *  createInstance
           * 
           *  Interface needed for decoders for choices.
           *  AbstractData is allocated according to idx
           *
           *  @param  idx chosen flag of the alternative
           *  @return AbstractData
         */

	public AbstractData createInstance(int idx)
	{
	    // Switches on the one-based chosen flag, not on a field index. Flags 2 and 5 both yield a
	    // new ObjectIdentifier, for syntax and transfer-syntax; 0 or any value above 6 throws
	    // InternalError.
	    switch ( idx ) {

	    case syntaxes_chosen:
		return new Syntaxes();

	    case syntax_chosen:
		return new ObjectIdentifier();

	    case presentation_context_id_chosen:
		return new INTEGER();

	    case context_negotiation_chosen:
		return new Context_negotiation();

	    case transfer_syntax_chosen:
		return new ObjectIdentifier();

	    case fixed_chosen:
		return new Null();

	    default:
		throw new InternalError("Choice.createInstance()");
	    }
	}
	

	/**
           *  createIdentificationWithSyntaxes
           * 
           *  static factory method
           *
           *  @return Identification
         */

	public static Identification createIdentificationWithSyntaxes(
		  Syntaxes _syntaxes)
	{
	    // Each factory builds an empty choice and then selects exactly one alternative through its
	    // setter, so the value and the chosen flag are set together.
	    Identification obj = new Identification();
	    obj.setSyntaxes(_syntaxes);
	    return obj;
	}


	/**
           *  createIdentificationWithSyntax
           * 
           *  static factory method
           *
           *  @return Identification
         */

	public static Identification createIdentificationWithSyntax(
		  ObjectIdentifier _syntax)
	{
	    // Selects the syntax alternative, flag 2, holding the given identifier.
	    Identification obj = new Identification();
	    obj.setSyntax(_syntax);
	    return obj;
	}


	/**
           *  createIdentificationWithPresentation_context_id
           * 
           *  static factory method
           *
           *  @return Identification
         */

	public static Identification createIdentificationWithPresentation_context_id(
		  long _presentation_context_id)
	{
	    // Wraps the number in a new INTEGER and delegates to the INTEGER overload, so both forms
	    // select the same alternative.
	    return createIdentificationWithPresentation_context_id(
		new INTEGER(_presentation_context_id));
	}

	public static Identification createIdentificationWithPresentation_context_id(
		  INTEGER _presentation_context_id)
	{
	    // Selects the presentation-context-id alternative, flag 3, holding the given INTEGER.
	    Identification obj = new Identification();
	    obj.setPresentation_context_id(_presentation_context_id);
	    return obj;
	}


	/**
           *  createIdentificationWithContext_negotiation
           * 
           *  static factory method
           *
           *  @return Identification
         */

	public static Identification createIdentificationWithContext_negotiation(
		  Context_negotiation _context_negotiation)
	{
	    // Selects the context-negotiation alternative, flag 4, holding the given sequence.
	    Identification obj = new Identification();
	    obj.setContext_negotiation(_context_negotiation);
	    return obj;
	}


	/**
           *  createIdentificationWithTransfer_syntax
           * 
           *  static factory method
           *
           *  @return Identification
         */

	public static Identification createIdentificationWithTransfer_syntax(
		  ObjectIdentifier _transfer_syntax)
	{
	    // Selects the transfer-syntax alternative, flag 5; its value has the same type as syntax,
	    // so only the flag tells the two apart.
	    Identification obj = new Identification();
	    obj.setTransfer_syntax(_transfer_syntax);
	    return obj;
	}


	/**
           *  createIdentificationWithFixed
           * 
           *  static factory method
           *
           *  @return Identification
         */

	public static Identification createIdentificationWithFixed(
		  Null _fixed)
	{
	    // Selects the fixed alternative, flag 6.
	    Identification obj = new Identification();
	    obj.setFixed(_fixed);
	    return obj;
	}


	/**
           *  hasSyntaxes
           *
           *  Chosen flag is set to appropriate value
           *  for the member hasSyntaxes.
         */
	public boolean hasSyntaxes()
	{
	    // Each has method compares the single current flag with its own distinct constant, so at
	    // most one of the six can return true at a time.
	    return (getChosenFlag() == syntaxes_chosen);
	}


	/**
           *  hasSyntax
           *
           *  Chosen flag is set to appropriate value
           *  for the member hasSyntax.
         */
	public boolean hasSyntax()
	{
	    // Distinguishes syntax from transfer-syntax, which holds a value of the same
	    // ObjectIdentifier type; only the flag, 2 here, tells them apart.
	    return (getChosenFlag() == syntax_chosen);
	}


	/**
           *  hasPresentation_context_id
           *
           *  Chosen flag is set to appropriate value
           *  for the member hasPresentation_context_id.
         */
	public boolean hasPresentation_context_id()
	{
	    // Matches flag 3; the value itself is an INTEGER, which createInstance allocates for this
	    // flag.
	    return (getChosenFlag() == presentation_context_id_chosen);
	}


	/**
           *  hasContext_negotiation
           *
           *  Chosen flag is set to appropriate value
           *  for the member hasContext_negotiation.
         */
	public boolean hasContext_negotiation()
	{
	    // Matches flag 4, whose value is a Context_negotiation sequence.
	    return (getChosenFlag() == context_negotiation_chosen);
	}


	/**
           *  hasTransfer_syntax
           *
           *  Chosen flag is set to appropriate value
           *  for the member hasTransfer_syntax.
         */
	public boolean hasTransfer_syntax()
	{
	    // Matches flag 5, the second ObjectIdentifier-valued alternative.
	    return (getChosenFlag() == transfer_syntax_chosen);
	}


	/**
           *  hasFixed
           *
           *  Chosen flag is set to appropriate value
           *  for the member hasFixed.
         */
	public boolean hasFixed()
	{
	    // Matches flag 6, the fixed alternative.
	    return (getChosenFlag() == fixed_chosen);
	}


	/**
           *  setSyntaxes
           *
           *  Chosen value Syntaxes
           *  is set for member syntaxes
           *  and choice is set accordingly.
           *
           *  @param _syntaxes  Syntaxes member
         */
	public void setSyntaxes(Syntaxes _syntaxes)
	{
	    // Stores the value and then the matching flag; both must change together so that the flag
	    // names the alternative whose value is held.
	    setChosenValue(_syntaxes);
	    setChosenFlag(syntaxes_chosen);
	}


	/**
           *  setSyntax
           *
           *  Chosen value ObjectIdentifier
           *  is set for member syntax
           *  and choice is set accordingly.
           *
           *  @param _syntax  ObjectIdentifier member
         */
	public void setSyntax(ObjectIdentifier _syntax)
	{
	    // Sets flag 2, not 5, so a later hasSyntax returns true and hasTransfer_syntax returns
	    // false for the same kind of value.
	    setChosenValue(_syntax);
	    setChosenFlag(syntax_chosen);
	}


	/**
           *  setPresentation_context_id
           *
           *  Chosen value long
           *  is set for member presentation_context_id
           *  and choice is set accordingly.
           *
           *  @param _presentation_context_id  long member
         */
	public void setPresentation_context_id(long _presentation_context_id)
	{
	    // Wraps the number in a new INTEGER and delegates, so the long and INTEGER forms end in
	    // the same state.
	    setPresentation_context_id(new INTEGER(_presentation_context_id));
	}

	public void setPresentation_context_id(INTEGER _presentation_context_id)
	{
	    // Stores the INTEGER and sets flag 3.
	    setChosenValue(_presentation_context_id);
	    setChosenFlag(presentation_context_id_chosen);
	}


	/**
           *  setContext_negotiation
           *
           *  Chosen value Context_negotiation
           *  is set for member context_negotiation
           *  and choice is set accordingly.
           *
           *  @param _context_negotiation  Context_negotiation member
         */
	public void setContext_negotiation(Context_negotiation _context_negotiation)
	{
	    // Stores the sequence and sets flag 4.
	    setChosenValue(_context_negotiation);
	    setChosenFlag(context_negotiation_chosen);
	}


	/**
           *  setTransfer_syntax
           *
           *  Chosen value ObjectIdentifier
           *  is set for member transfer_syntax
           *  and choice is set accordingly.
           *
           *  @param _transfer_syntax  ObjectIdentifier member
         */
	public void setTransfer_syntax(ObjectIdentifier _transfer_syntax)
	{
	    // Sets flag 5, the counterpart of setSyntax for the other ObjectIdentifier alternative.
	    setChosenValue(_transfer_syntax);
	    setChosenFlag(transfer_syntax_chosen);
	}


	/**
           *  setFixed
           *
           *  Chosen value Null
           *  is set for member fixed
           *  and choice is set accordingly.
           *
           *  @param _fixed  Null member
         */
	public void setFixed(Null _fixed)
	{
	    // The fixed alternative takes a Null value; ASN.1 NULL carries no content, so selecting
	    // this alternative is the only information it holds.
	    setChosenValue(_fixed);
	    setChosenFlag(fixed_chosen);
	}


	/**
           *  
           *  Syntaxes
         */
        public static class Syntaxes extends Sequence
        {
            /**
             * Describes a sequence of two OBJECT IDENTIFIER fields: abstract at index 0 and
             * transfer at index 1. Its own tag, -32768, is the one the Identification decoder maps
             * to field index 0, syntaxes.
             */
            private static final SequenceInfo c_typeinfo = new SequenceInfo(
                new Tags(new short[] { -32768 }),
                new QName("com.obvivia.asn1", "EmbeddedPDV$Identification$Syntaxes"),
                new QName("builtin", "SEQUENCE"),
                2,
                null,
                new Fields(new SequenceFieldInfo[] {
                    new SequenceFieldInfo(
                        new TypeInfoRef(
                            new VectorInfo(
                                new Tags(new short[] { -32768 }),
                                new QName("com.obvivia.asn1", "ObjectIdentifier"),
                                new QName("builtin", "OBJECT IDENTIFIER"),
                                2,
                                null,
                                null)),
                        "abstract",
                        0,
                        2,
                        null),
                    new SequenceFieldInfo(
                        new TypeInfoRef(
                            new VectorInfo(
                                new Tags(new short[] { -32767 }),
                                new QName("com.obvivia.asn1", "ObjectIdentifier"),
                                new QName("builtin", "OBJECT IDENTIFIER"),
                                2,
                                null,
                                null)),
                        "transfer",
                        1,
                        2,
                        null) }),
                0,
                new TagDecoders(new TagDecoder[] {
                    new TagDecoder(new TagDecoderElement[] {
                        new TagDecoderElement((short) -32768, 0) }),
                    new TagDecoder(new TagDecoderElement[] {
                        new TagDecoderElement((short) -32767, 1) }) }),
                0);

	    /*
	    ** TypeInfo
	    */

	    public TypeInfo getTypeInfo()
	    {
	        // Returns the Syntaxes descriptor, not the enclosing choice's.
	        return c_typeinfo;
	    }

	    public static TypeInfo getStaticTypeInfo()
	    {
	        return c_typeinfo;
	    }


            /**
               *  Syntaxes
               *  Default constructor.
             */

            public Syntaxes()
            {
                // Index 0 holds abstract and index 1 holds transfer; both stay null until they are
                // set.
                mComponents = new AbstractData[2];
                mComponents[0] = null;
                mComponents[1] = null;
            }
            


            /**
               *  Syntaxes
               *  
               *  Constructor for class Syntaxes
               *  that sets all the mandatory fields. 
             */

            public Syntaxes(ObjectIdentifier abstract_val, ObjectIdentifier transfer)
            {
                // The array is allocated before the setters run, because they index into
                // mComponents.
                mComponents = new AbstractData[2];
                mComponents[0] = null;
                mComponents[1] = null;
                setAbstract(abstract_val);
                setTransfer(transfer);
            }
            

            public AbstractData createInstance(int idx)
            {
                // Both indexes yield an ObjectIdentifier, since both fields have that type; any
                // other index throws InternalError.
                switch ( idx ) {

                case 0:
                    return new ObjectIdentifier();

                case 1:
                    return new ObjectIdentifier();

                default:
                    throw new InternalError("AbstractCollection.createInstance()");
                }
            }

	    public void initComponents()
	    {
		// Replaces both slots with fresh empty identifiers, discarding any values already set.
		mComponents[0] = new ObjectIdentifier();
		mComponents[1] = new ObjectIdentifier();
	    }


            public ObjectIdentifier getAbstract()
            {
                // Returns null while abstract is unset.
                return (ObjectIdentifier) mComponents[0];
            }

            public ObjectIdentifier getTransfer()
            {
                return (ObjectIdentifier) mComponents[1];
            }


            /**
               *  setAbstract
               *  Sets the abstract component
               *  in the sequence.
               *  @param value abstract component
             */

            public void setAbstract(ObjectIdentifier value)
            {
                // Stores the reference in slot 0 as is; null empties it.
                mComponents[0] = value;
            }


            /**
               *  setTransfer
               *  Sets the transfer component
               *  in the sequence.
               *  @param value transfer component
             */

            public void setTransfer(ObjectIdentifier value)
            {
                // Stores the reference in slot 1 as is; null empties it.
                mComponents[1] = value;
            }




        }


	
	
	/**
           *  
           *  Context_negotiation
         */
        public static class Context_negotiation extends Sequence
        {
            /**
             * Its own tag, -32765, matches the Identification decoder entry for field index 3. The
             * fields are presentation-context-id as INTEGER at index 0 and transfer-syntax as
             * OBJECT IDENTIFIER at index 1.
             */
            private static final SequenceInfo c_typeinfo = new SequenceInfo(
                new Tags(new short[] { -32765 }),
                new QName("com.obvivia.asn1", "EmbeddedPDV$Identification$Context_negotiation"),
                new QName("builtin", "SEQUENCE"),
                2,
                null,
                new Fields(new SequenceFieldInfo[] {
                    new SequenceFieldInfo(
                        new TypeInfoRef(
                            new IntegerInfo(
                                new Tags(new short[] { -32768 }),
                                new QName("com.obvivia.asn1", "INTEGER"),
                                new QName("builtin", "INTEGER"),
                                2,
                                null,
                                null,
                                null)),
                        "presentation-context-id",
                        0,
                        2,
                        null),
                    new SequenceFieldInfo(
                        new TypeInfoRef(
                            new VectorInfo(
                                new Tags(new short[] { -32767 }),
                                new QName("com.obvivia.asn1", "ObjectIdentifier"),
                                new QName("builtin", "OBJECT IDENTIFIER"),
                                2,
                                null,
                                null)),
                        "transfer-syntax",
                        1,
                        2,
                        null) }),
                0,
                new TagDecoders(new TagDecoder[] {
                    new TagDecoder(new TagDecoderElement[] {
                        new TagDecoderElement((short) -32768, 0) }),
                    new TagDecoder(new TagDecoderElement[] {
                        new TagDecoderElement((short) -32767, 1) }) }),
                0);

	    /*
	    ** TypeInfo
	    */

	    public TypeInfo getTypeInfo()
	    {
	        // Returns the Context_negotiation descriptor, not the enclosing choice's.
	        return c_typeinfo;
	    }

	    public static TypeInfo getStaticTypeInfo()
	    {
	        return c_typeinfo;
	    }


            /**
               *  Context_negotiation
               *  Default constructor.
             */

            public Context_negotiation()
            {
                // Unlike the other constructors here, no nulls are written explicitly, but Java
                // fills the new array with null, so both slots still start empty.
                mComponents = new AbstractData[2];
            }
            


            /**
               *  Context_negotiation
               *  
               *  Constructor for class Context_negotiation
               *  that sets all the mandatory fields. 
             */

            public Context_negotiation(INTEGER presentation_context_id, ObjectIdentifier transfer_syntax)
            {
                // The array is allocated before the setters run, because they write into
                // mComponents.
                mComponents = new AbstractData[2];
                setPresentation_context_id(presentation_context_id);
                setTransfer_syntax(transfer_syntax);
            }
            

            /**
               *  Context_negotiation
               *  
               *  Constructor for class Context_negotiation
               *  that sets all the mandatory fields. 
             */

            public Context_negotiation(long presentation_context_id, ObjectIdentifier transfer_syntax)
            {
                // Wraps the number in INTEGER and chains to the INTEGER constructor.
                this(
                    new INTEGER(presentation_context_id),
                    transfer_syntax);
            }
            

            public AbstractData createInstance(int idx)
            {
                // Index 0 yields an INTEGER and index 1 an ObjectIdentifier, matching the field
                // types; any other index throws InternalError.
                switch ( idx ) {

                case 0:
                    return new INTEGER();

                case 1:
                    return new ObjectIdentifier();

                default:
                    throw new InternalError("AbstractCollection.createInstance()");
                }
            }

	    public void initComponents()
	    {
		// Replaces both slots with fresh empty components.
		mComponents[0] = new INTEGER();
		mComponents[1] = new ObjectIdentifier();
	    }


            public long getPresentation_context_id()
            {
                // Unwraps the value to a long, so unlike the other getters this one cannot signal
                // an empty slot: a null slot throws NullPointerException.
                return ( (INTEGER) mComponents[0] ).longValue();
            }

            public ObjectIdentifier getTransfer_syntax()
            {
                // Returns null while transfer-syntax is unset.
                return (ObjectIdentifier) mComponents[1];
            }


	    /**
               *  setPresentation_context_id
               *  Sets the presentation_context_id component
               *  in the sequence.
               *  @param value presentation_context_id component
             */

            public void setPresentation_context_id(long value)
            {
                // Wraps the number in a new INTEGER and delegates, so the slot always holds an
                // INTEGER object.
                setPresentation_context_id(new INTEGER(value));
            }

            public void setPresentation_context_id(INTEGER value)
            {
                // Stores the INTEGER itself; getPresentation_context_id unwraps it later.
                mComponents[0] = value;
            }


            /**
               *  setTransfer_syntax
               *  Sets the transfer_syntax component
               *  in the sequence.
               *  @param value transfer_syntax component
             */

            public void setTransfer_syntax(ObjectIdentifier value)
            {
                // Stores the reference in slot 1 as is; null empties it.
                mComponents[1] = value;
            }




        }
	
    }

}
