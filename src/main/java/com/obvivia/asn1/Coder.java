package com.obvivia.asn1;

import com.obvivia.coders.EncoderException;
import com.obvivia.coders.Tracer;
import com.obvivia.validator.ConstraintChecker;
import com.obvivia.validator.ConstraintCheckerException;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Properties;

/**
 * Provides various controls and status information on the encoder and decoder
 * objects. This class should be subclassed for each of the supported
 * encoding rules.
 */
public abstract class Coder {

    /**
     * Created by createEncoder in the constructor. The option, tracer and compatibility methods
     * below act on it.
     */
    protected com.obvivia.coders.Coder mEncoder;

    /**
     * Created by createDecoder in the constructor. Options are kept per coder, so one bit can mean
     * different things on each side: 128 is compact output on the encoder and strict decoding on
     * the decoder.
     */
    protected com.obvivia.coders.Coder mDecoder;

    protected ConstraintChecker mValidator;

    /**
     * The abstract factories run from this constructor, before any subclass field initializer or
     * constructor body. An implementation therefore cannot rely on subclass instance fields. No
     * project is passed here.
     */
    protected Coder() {
        mEncoder = createEncoder(null);
        mDecoder = createDecoder(null);

        mValidator = new ConstraintChecker();
    }

    /**
     * The encoder and the decoder are both created with the same project.
     */
    protected Coder(ASN1Project project) {
        mEncoder = createEncoder(project);
        mDecoder = createDecoder(project);

        mValidator = new ConstraintChecker();
    }

    /**
     * Encode the <code>AbstractData</code> object according to the
     * encoding rule represented by this <code>Coder</code> object and write the
     * encoded result to the provided <code>OutputStream</code>.
     * 
     * @param data
     *            the data type to be written to the <code>OutputStream</code> .
     * @param outStream
     *            <code>OutputStream</code> to be written to.
     * 
     * @throws EncodeNotSupportedException
     *             if the encoding rule does not support encoding the type
     *             associated with the parameter <code>data</code> .
     * 
     * @throws EncodeFailedException
     *             if encoding fails.
     */
    public final void encode
        (
        AbstractData    data,
        OutputStream    outStream
        )
        throws EncodeNotSupportedException, EncodeFailedException
    {
        // Only EncoderException is wrapped in EncodeFailedException. Any other exception from the
        // encoder passes through unchanged.
        try {
            mEncoder.encode( data, outStream );
        } catch( EncoderException e ) {
            throw( new EncodeFailedException( e ) );
        }
    }

    /**
     * Decode the bits for the data type associated with the encoding rule
     * represented by this <code>Coder</code>.
     * 
     * @param inputStream
     *            <code>InputStream</code> to be read from.
     * @param decodedData
     *            an instance <code>AbstractData</code> subclass for decoding the
     *            specified bits.
     * 
     * @return the <code>AbstractData</code> subclass instance populated with
     *         data from the specified bits.
     * 
     * @throws DecodeNotSupportedException
     *             if the decoding rules do not support decoding the type
     *             associated with the parameter <code>decodedData</code>.
     * @throws DecodeFailedException
     *             if decoding fails.
     */
    public final AbstractData decode
        (
        InputStream     inputStream,
        AbstractData    decodedData
        )
        throws DecodeNotSupportedException, DecodeFailedException
    {
        // Unlike encode, nothing is wrapped here, so exceptions from the decoder reach the caller
        // as thrown.
        return( mDecoder.decode( inputStream, decodedData ) );
    }

    /**
     * Decode the bits for the data type associated with the encoding rule
     * represented by this <code>Coder</code>, keeping the positions of the
     * decoded values.
     * 
     * @param inputStream
     *            <code>InputStream</code> to be read from.
     * @param decodedData
     *            an instance <code>AbstractData</code> subclass for decoding the
     *            specified bits.
     * 
     * @return the decoded data together with its positions.
     * 
     * @throws DecodeNotSupportedException
     *             if the decoding rules do not support decoding the type
     *             associated with the parameter <code>decodedData</code>.
     * @throws DecodeFailedException
     *             if decoding fails.
     */
    public final AbstractDataWithPositions decodeWithPositions
        (
        InputStream     inputStream,
        AbstractData    decodedData
        )
        throws DecodeNotSupportedException, DecodeFailedException
    {
        return( mDecoder.decodeWithPositions( inputStream, decodedData ) );
    }


    /**
     * Determine whether the content specified by <code>data</code> conforms to
     * all constraints for its type.
     * 
     * @param data
     *            the data type to be validated.
     * 
     * @return a value of zero if validation was successful, otherwise
     *         a non-zero status.
     * 
     * @throws ValidateNotSupportedException
     *             if the constraint checker does not support the specified
     *             data type.
     * @throws ValidateFailedException
     *             if validation processing fails.
     */
    public final int validate(AbstractData data)
            throws ValidateNotSupportedException, ValidateFailedException {
        int validationStatus;

        // The status starts at 1 and is XORed with 1 only when the data is valid. Valid data
        // therefore gives 0 and invalid data gives 1. A ConstraintCheckerException turns into its
        // reason code, and any other exception leaves the status at 1.
        validationStatus = 1;
        try {
            validationStatus ^= mValidator.isValid(data) ? 1 : 0;

        } catch (ConstraintCheckerException checkerException) {
            validationStatus = checkerException.getReason();
        } catch (Exception e) {
        }

        return validationStatus;
    }

   
    /**
     * Enable writing trace information to the output stream of the
     * encoder.
     * <p>
     * <b>Note:</b> To set the desired options use
     * <code>Coder.setEncoderDebugOut(PrintWriter)</code>
     * <code>Coder.setEncoderDebugProperties(Properties)</code>
     * 
     * @see #disableEncoderDebugging()
     */
    public void enableEncoderDebugging() {
        // Bit 1 turns on tracing for the encoder only; the decoder has its own bit 1.
        mEncoder.setOption(1);
    }


    /**
     * Disable writing trace information.
     * 
     * @see #enableEncoderDebugging()
     */
    public void disableEncoderDebugging() {
        mEncoder.clearOption(1);
    }


    /**
     * Enable writing trace information to the output stream of the
     * decoder.
     * <p>
     * <b>Note:</b> To set the desired options use
     * <code>Coder.setDecoderDebugOut(PrintWriter)</code>
     * <code>Coder.setDecoderDebugProperties(Properties)</code>
     * 
     * @see #disableDecoderDebugging()
     */
    public void enableDecoderDebugging() {
        mDecoder.setOption(1);
    }


    /**
     * Disable writing trace information.
     * 
     * @see #enableDecoderDebugging()
     */
    public void disableDecoderDebugging() {
        mDecoder.clearOption(1);
    }


    /**
     * Enable rich exceptions when errors are encountered while decoding.
     * 
     * @see #disableRichDecoderExceptions()
     */
    public void enableRichDecoderExceptions() {
        // Bit 512 is set on the decoder only.
        mDecoder.setOption(512);
    }


    /**
     * Disable rich exceptions when errors are encountered while decoding.
     * 
     * @see #enableRichDecoderExceptions()
     */
    public void disableRichDecoderExceptions() {
        mDecoder.clearOption(512);
    }


    /**
     * Retrieve the PrintWriter currently being used to receive trace
     * information during encoding.
     * 
     * @return the PrintWriter currently set to receive trace information
     *         produced while encoding.
     */
    public PrintWriter getEncoderDebugOut() {
        Tracer tracer = mEncoder.getTracer();
        return tracer.getOut();
    }


    /**
     * Retrieve the PrintWriter currently being used to receive trace
     * information during decoding.
     * 
     * @return the PrintWriter currently set to receive trace information
     *         produced while decoding.
     */
    public PrintWriter getDecoderDebugOut() {
        Tracer tracer = mDecoder.getTracer();
        return tracer.getOut();
    }


    /**
     * Set the PrintWriter to receive debugging information during Encoding.
     * 
     * @param out
     *            the PrintWriter that will receive debugging information from
     *            this Encoder.
     * 
     * @exception IllegalArgumentException
     *                when null is passed as the <code>out</code>.
     */
    public void setEncoderDebugOut(PrintWriter out) {
        if (out == null) {
            // Null is rejected here, while setEncoderDebugProperties passes null on without a
            // check.
            throw (new IllegalArgumentException("null argument in"
                    + " setEncoderDebugOut()"));
        }

        // The tracer is written back after the change. This keeps the method working whether
        // getTracer returns the live tracer or a copy.
        Tracer tracer = mEncoder.getTracer();
        tracer.setOut(out);
        mEncoder.setTracer(tracer);
    }

    /**
     * Set the PrintWriter to receive debugging information during Decoding.
     * 
     * @param out
     *            the PrintWriter that will receive debugging information from
     *            this Decoder.
     * 
     * @throws IllegalArgumentException
     *             when null is passed as the <code>out</code>.
     */
    public void setDecoderDebugOut(PrintWriter out) {
        if (out == null) {
            throw (new IllegalArgumentException("null argument in"
                    + " setDecoderDebugOut()"));
        }

        Tracer tracer = mDecoder.getTracer();
        tracer.setOut(out);
        mDecoder.setTracer(tracer);
    }


    /**
     * Get the Properties used to configure debugging information during
     * Encoding.
     * 
     * @return the properties used to configure debugging output from this
     *         Encoder object.
     */
    public Properties getEncoderDebugProperties() {
        Tracer tracer = mEncoder.getTracer();
        return tracer.getProperties();
    }


    /**
     * Get the Properties used to configure debugging information during
     * Decoding.
     * 
     * @return the properties used to configure debugging output from this
     *         Decoder object.
     */
    public Properties getDecoderDebugProperties() {
        Tracer tracer = mDecoder.getTracer();
        return tracer.getProperties();
    }


    /**
     * Set the Properties to be used to configure debugging information during
     * Encoding.
     * 
     * @param prop
     *            the properties that configure debugging information for this
     *            Encoder object.
     */
    public void setEncoderDebugProperties(Properties prop) {
        Tracer tracer = mEncoder.getTracer();
        tracer.setProperties(prop);
        mEncoder.setTracer(tracer);
    }


    /**
     * Set the Properties to be used to configure debugging information during
     * Decoding.
     * 
     * @param prop
     *            the properties that configure debugging information for this
     *            Decoder object.
     */
    public void setDecoderDebugProperties(Properties prop) {
        Tracer tracer = mDecoder.getTracer();
        tracer.setProperties(prop);
        mDecoder.setTracer(tracer);
    }


    /**
     * Enable constraint checking during Encoding.
     * 
     * @see #disableEncoderConstraints()
     */
    public void enableEncoderConstraints() {
        // This bit works in reverse: setting 4 turns constraint checking off and clearing it turns
        // checking on. The decoder pair below works the same way.
        mEncoder.clearOption(4);
    }


    /**
     * Disable constraint checking during Encoding.
     * 
     * @see #enableEncoderConstraints()
     */
    public void disableEncoderConstraints() {
        mEncoder.setOption(4);
    }


    /**
     * Enable constraint checking during Decoding.
     * 
     * @see #disableDecoderConstraints()
     */
    public void enableDecoderConstraints() {
        mDecoder.clearOption(4);
    }


    /**
     * Disable constraint checking during Decoding.
     * 
     * @see #enableDecoderConstraints()
     */
    public void disableDecoderConstraints() {
        mDecoder.setOption(4);
    }


    /**
     * Enable automatic PDU encoding.
     * 
     * @see #disableAutomaticEncoding()
     */
    public void enableAutomaticEncoding() {
        mEncoder.setOption(8);
    }


    /**
     * Disable automatic PDU encoding.
     * 
     * @see #enableAutomaticEncoding()
     */
    public void disableAutomaticEncoding() {
        mEncoder.clearOption(8);
    }

    /**
     * Whether more PDUs can be detected in the buffer after a previous
     * invocation of {@link com.obvivia.asn1.Coder#decodeWithPositions(InputStream , AbstractData)}.
     * @return <code>true</code> if more PDUs can be found in the buffer, <code>false</code>
     * otherwise.
     */
    public boolean isPDUDetectionAvailable() {
        return mDecoder.isPDUDetectionAvailable();
    }

    /**
     * Enable automatic PDU decoding.
     * 
     * @see #disableAutomaticDecoding()
     */
    public void enableAutomaticDecoding() {
        mDecoder.setOption(8);
    }


    /**
     * Disable automatic PDU decoding.
     * 
     * @see #enableAutomaticDecoding()
     */
    public void disableAutomaticDecoding() {
        mDecoder.clearOption(8);
    }


    /**
     * Disable deferred decoding.
     * 
     * @see #enableDeferredDecoding()
     */
    public void disableDeferredDecoding() {
        // This is also reversed: setting 16 turns deferred decoding off.
        mDecoder.setOption(16);
    }


    /**
     * Enable deferred decoding.
     *
     * @see #disableDeferredDecoding()
     */
    public void enableDeferredDecoding() {
        mDecoder.clearOption(16);
    }


    /**
     * Turn on encoding of contained values.
     * 
     * @see #disableContainedValueEncoding()
     */
    public void enableContainedValueEncoding() {
        // Bit 32 is set separately on the encoder and the decoder, so contained-value handling can
        // differ between the two directions.
        mEncoder.setOption(32);
    }


    /**
     * Turn off encoding of contained values.
     * 
     * @see #enableContainedValueEncoding()
     */
    public void disableContainedValueEncoding() {
        mEncoder.clearOption(32);
    }


    /**
     * Turn on decoding of contained values.
     * 
     * @see #disableContainedValueDecoding()
     */
    public void enableContainedValueDecoding() {
        mDecoder.setOption(32);
    }


    /**
     * Turn off decoding of contained values.
     * 
     * @see #enableContainedValueDecoding()
     */
    public void disableContainedValueDecoding() {
        mDecoder.clearOption(32);
    }


    /**
     * Turn on relaxed decoding.
     * 
     * @see #disableRelaxedDecoding()
     */
    public void enableRelaxedDecoding() {
        mDecoder.setOption(64);
    }


    /**
     * Turn off relaxed decoding.
     * 
     * @see #enableRelaxedDecoding()
     */
    public void disableRelaxedDecoding() {
        mDecoder.clearOption(64);
    }


    /**
     * Turn on strict decoding.
     * 
     * @see #disableStrictDecoding()
     */
    public void enableStrictDecoding() {
        mDecoder.setOption(128);
    }


    /**
     * Turn off strict decoding.
     * 
     * @see #enableStrictDecoding()
     */
    public void disableStrictDecoding() {
        mDecoder.clearOption(128);
    }


    /**
     * Turn on the coder interface for XER.
     * <p>
     * The option does not have any effect on non XER coders.
     * 
     * @see #disableXERCoderInterface()
     */
    public void enableXERCoderInterface() {
        // Set on the encoder only; the decoder's bit 1024 is untouched.
        mEncoder.setOption(1024);
    }


    /**
     * Turn off the coder interface for XER.
     * <p>
     * The option does not have any effect on non XER coders.
     * 
     * @see #enableXERCoderInterface()
     */
    public void disableXERCoderInterface() {
        mEncoder.clearOption(1024);
    }


    /**
     * Turn on compact output.
     * 
     * @see #disableCompact()
     */
    public void enableCompact() {
        // This uses the encoder's bit 128. enableStrictDecoding uses the same value on the
        // decoder, and the two do not affect each other.
        mEncoder.setOption(128);
    }


    /**
     * Turn off compact output.
     * 
     * @see #enableCompact()
     */
    public void disableCompact() {
        mEncoder.clearOption(128);
    }


    /**
     * Include the xml declaration in the encoded output.
     * 
     * @see #excludeXMLDeclaration()
     */
    public void includeXMLDeclaration() {
        // This is reversed as well: clearing 256 includes the declaration and setting it excludes
        // it.
        mEncoder.clearOption(256);
    }


    /**
     * Exclude the xml declaration from the encoded output.
     * 
     * @see #includeXMLDeclaration()
     */
    public void excludeXMLDeclaration() {
        mEncoder.setOption(256);
    }


    /**
     * Instructs the encoder to use definite length encoding.
     */
    public void useDefiniteLengthEncoding() {
        // Variant 0 is definite length and 1 is indefinite. The flag reflects only calls to these
        // two methods and starts as true, whatever variant the encoder was created with.
        mEncoder.setVariant( 0 );
        mUsingDefiniteLength    = true;
    }

    /**
     * Instructs the encoder to use indefinite length encoding.
     */
    public void useIndefiniteLengthEncoding() {
        mEncoder.setVariant( 1 );
        mUsingDefiniteLength    = false;
    }
    
    /**
     * Determines whether definite-length encoding is used.
     */
    public boolean usingDefiniteLengthEncoding() {
        return( mUsingDefiniteLength );
    }

    /**
     * Causes encoding to skip zero seconds of GeneralizedTime values.
     *
     * @see #disableTruncatedZeroSecondsInGeneralizedTime()
     */
    public void enableTruncatedZeroSecondsInGeneralizedTime() {
        // Compatibility flags are kept apart from options. Flags 2 and 4 are set on the encoder
        // only.
        mEncoder.setCompatibility( 2 );
    }

    /**
     * Causes encoding to always output a seconds value for
     * GeneralizedTime, even when the value is zero.
     *
     * @see #enableTruncatedZeroSecondsInGeneralizedTime()
     */
    public void disableTruncatedZeroSecondsInGeneralizedTime() {
        mEncoder.clearCompatibility( 2 );
    }

    /**
     * Causes encoding to skip zero seconds of UTCTime values.
     *
     * @see #disableTruncatedZeroSecondsInUTCTime()
     */
    public void enableTruncatedZeroSecondsInUTCTime() {
        mEncoder.setCompatibility( 4 );
    }

    /**
     * Causes encoding to always output a seconds value for
     * UTCTime, even when the value is zero.
     *
     * @see #enableTruncatedZeroSecondsInUTCTime()
     */
    public void disableTruncatedZeroSecondsInUTCTime() {
        mEncoder.clearCompatibility( 4 );
    }

    /**
     * Enables compatibility with previous PER-Extended coders for restricted
     * KMC strings.
     *
     * @see #disableOldPERExtendedRestrictedKMCString()
     */
    public void enableOldPERExtendedRestrictedKMCString()
    {
        // Flag 64 is set on both the encoder and the decoder, so both directions use it.
        mEncoder.setCompatibility(   64 );
        mDecoder.setCompatibility(   64 );
    }
    
    /**
     * Disables compatibility with previous PER-Extended coders for restricted
     * KMC strings.
     *
     * @see #enableOldPERExtendedRestrictedKMCString()
     */
     public void disableOldPERExtendedRestrictedKMCString()
    {
        mEncoder.clearCompatibility( 64 );
        mDecoder.clearCompatibility( 64 );
    }
    


    /**
     * Returns the Project instance used with this coder.
     */
    ASN1Project getProject() {

        // Prefers the encoder's project and falls back to the decoder's. Returns null when neither
        // coder exists.
        if (mEncoder != null) {
            return mEncoder.getProject();
        }

        if (mDecoder != null) {
            return mDecoder.getProject();
        }

        return null;
    }


    /**
     * Get human readable representation of the coder.
     */
    @Override
    public String toString() {
        // Returns null when neither coder exists.
        if (mEncoder != null) {
            return mEncoder.toString();
        } else if (mDecoder != null) {
            return mDecoder.toString();
        }

        return null;
    }


    public int getNumberOfPaddingBits() {
        return mEncoder.getNumberOfPaddingBits();
    }

    /**
     * Gets an integer containing the encoder options.
     * 
     * @return encoder options in effect.
     */
    public int getEncoderOptions() {
        return mEncoder.getOptions();
    }

    /**
     * Gets an integer containing the decoder options.
     * 
     * @return decoder options in effect.
     */
    public int getDecoderOptions() {
        return mDecoder.getOptions();
    }
    
    /**
     * Sets the coder's encoding options. The provided options will entirely
     * replace those currently in place.
     * 
     * @param options The new options to be applied to the encoder.
     */
    public void setEncoderOptions( int options ) {
        // Replaces every encoder option bit at once, including the reversed ones. Passing 0 turns
        // tracing off, enables constraint checking and includes the XML declaration.
        mEncoder.setOptions( options );
    }
    
    /**
     * Sets the coder's decoding options. The provided options will entirely
     * replace those currently in place.
     * 
     * @param options The new options to be applied to the decoder.
     */
    public void setDecoderOptions( int options ) {
        // The same applies to the decoder. Passing 0 also turns deferred decoding on, since bit 16
        // is clear.
        mDecoder.setOptions( options );
    }
    
    /**
     * Gets the storage manager used during decoding.
     * 
     * @return the instance of the StorageManager used.
     */
    public StorageManager getStorageManager() {
        // Reads the decoder's manager; setStorageManager sets the same instance on both coders.
        return( mDecoder.getStorageManager() );
    }
    
    /**
     * Sets the storage manager instance to use during encoding and decoding.
     * 
     * @param manager StorageManager instance to use
     */
    public void setStorageManager( StorageManager manager ) {
        mEncoder.setStorageManager( manager );
        mDecoder.setStorageManager( manager );
    }

    /**
     * Called from the constructors with the project or null. The option methods use the result
     * without a null check.
     */
    protected abstract com.obvivia.coders.Coder createEncoder
        (
        ASN1Project project
        );


    protected abstract com.obvivia.coders.Coder createDecoder
        (
        ASN1Project project
        );

    /**
     * Whether the encoding is set to definite-length (<code>true</code>) or to
     * indefinite-length (<code>false</code>).
     */     
    private boolean mUsingDefiniteLength = true;

}
