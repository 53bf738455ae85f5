package com.obvivia.asn1;

import com.obvivia.asn1printer.DataPrinter;
import com.obvivia.util.ByteTool;
import com.obvivia.util.HexTool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
    A default implementation of a test engine used to exercise the coder classes.
    <p><b>
        IMPORTANT: This class is for internal use and testing only.
    </b></p>
*/
public class OssTestEngine implements Tester
{

    // ---------- Public Constructors ----------
    /**
        Creates a new default test engine.
    */
    public OssTestEngine() {
        super();
    }

    /**
         Creates the new engine and initializes it with the specified arguments.
    */
    public OssTestEngine(
                           String[]      args
    )

        throws Exception
    {
        init(args);
    }



    @Override
    public void init(
                             String[]      args
    )
        throws Exception
    {
        // A null array leaves the default truncation limit unchanged.
        if (args == null)
        {
            // Do nothing
        }
        else
        {
            for  (int  index = 0; 
                  index < args.length; 
                  index++)
            {
                 // "-truncate" takes the next argument as an integer limit, and the extra index++
                 // skips it. If it is the last argument, or the next one is not a number,
                 // ArrayIndexOutOfBoundsException or NumberFormatException propagates from init.
                 if ( args[index].equalsIgnoreCase( "-truncate" ))
                {
                    index++;
                    DataPrinter.setDefaultTruncationLimit( 
                        (Integer.parseInt(args[index])) );
                }

            }
        }
    }

  
    @Override
    public void testValues( Coder[]   coders,
                            TestValue[] values,
                            boolean debug
    )
    {

        AbstractData  value;
        boolean       result;


        // An empty array counts no failure. A null array throws NullPointerException here.
        if ( values.length == 0 )
        {
            System.out.println("There are no PDU values to test.");
            return;
        }

        // Failures are counted per value, not per coder. A null entry counts one, and a value that
        // fails under several coders also counts one.
        for ( int  i = 0; i < values.length; i++ )
        { 
            // Check for null pointer
            if (values[i] == null)
            {
                System.out.println("\n---------- Run " +
                        (i + 1) + " skipped: value is null\n");
                mFailureCount++;
            } else {      

            // Test each value with each specified coder.
            boolean failedTestFlag = false;
            for (int coderIndex = 0;  coderIndex < coders.length;  coderIndex++)
            {
                // If debugging is requested, enable all information and constraints
                if ( debug )
                {
                    coders[coderIndex].enableEncoderDebugging();
                    coders[coderIndex].enableDecoderDebugging();
                    coders[coderIndex].enableEncoderConstraints();
                    coders[coderIndex].enableDecoderConstraints();
                    coders[coderIndex].enableAutomaticEncoding();
                    coders[coderIndex].enableAutomaticDecoding();
                    coders[coderIndex].enableContainedValueEncoding();
                    coders[coderIndex].enableContainedValueDecoding();
                }

                value = values[i].getValue();
                result = encodeDecodeAndPrint(coders[coderIndex], value, i+1);
                if (!result) failedTestFlag = true;
            }
            
            // If we failed for at least one coder, fail
             if (failedTestFlag) {
                System.out.println("\nTesting failed for the value \"" +
                                   getASN1Name(values[i]) + "\".");
                mFailureCount++;
            }
            } // else
           
        }
    }



    /**
        Encodes, decodes and compares the specified value and prints the results.
    */
    protected boolean  encodeDecodeAndPrint(
                                            Coder           coder,
                                            AbstractData    value,
                                            int             runNo
    )
    {
        String[]      messages;
        byte[]        encodedValue;
        boolean       result;


        try
        {
            // Print the banner, a header, and the unencoded value.
            messages = getMessages(coder, runNo);
            // The very first banner drops its leading newline, so output does not start with a
            // blank line. mFirstRun persists across calls on the same engine.
            if (mFirstRun)
            {
                System.out.print(
                    messages[0].substring(1, messages[0].length()));
                mFirstRun = false;
            }
            else
            {
                System.out.print(messages[0]);
            }
            System.out.print("\n\tUnencoded PDU...\n\n");
            System.out.print(value);

            // Check constraints.
            result = true;  // Innocent until proven guilty
            try
            {
                System.out.print("\n\tChecking constraints...\n\n");
                // A non-zero return code is only printed and does not fail the run. Only an
                // exception sets result to false.
                int retcode = coder.validate(value);
                if (retcode != 0) {
                    System.out.print(
                        "OssCheckConstraints failed with return code = "
                                + retcode + "\n");
                }
                else System.out.print(
                    "Constraints checking succeeded\n");
            }
            catch( Exception e )
            {
                System.out.print("Constraints checking failed!\n");
                // Encoding is still attempted and printed, and the run then stops at the check
                // after encoding.
                result = false;
            }

            // Encode the value.
            encodedValue = null;
            try
            {
                System.out.print(messages[1]);
                encodedValue = encodeDecodedValue(value, coder);
                System.out.print("\nPDU successfully encoded, in " +
                                 encodedValue.length + " bytes:\n");

                // Dump the encoding in hex, 
                //   unless it is XER, CXER, or EXER.
                if (!(coder instanceof XERCoder) &&
                    !(coder instanceof CXERCoder) &&
                    !(coder instanceof EXERCoder)
                 )
                {
                    // Binary encodings are dumped as hex. XML-based encodings are printed as text.
                    HexTool.printHex (encodedValue);
                }
                // Print the XER, CXER, or EXER as text.
                else {
                    // For XER, CXER and EXER encodings, dump the encoding as text.
                    for( int cnt=0; cnt<encodedValue.length; cnt++ )
                    {
                        // Each byte is printed as one char, so a multi-byte character appears as
                        // several characters.
                        System.out.print((char)encodedValue[cnt]);
                    }
                }
            }
            catch( EncodeFailedException e )
            {
                // Only EncodeFailedException is handled here. Any other exception reaches the
                // outer catch, which prints a stack trace and returns false.
                System.out.println("Encoding failed with return code = "
                                   + e.getReason() );
                System.out.print( e );
                result = false;
            }

            // If encoding failed we cannot proceed with the test.
            if (!result) {
                return(result);
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
            return false;
        }

        try
        {
            // Decode the value.
            AbstractData   decodedValue;
            decodedValue = null;
            try
            {
                System.out.print(messages[2]);
                System.out.print("\n\tTracing Information from Decoder...\n\n");
                // The original value serves as the decoding template unless the coder can detect
                // the PDU itself.
                decodedValue = decodeEncodedValue(value, encodedValue, coder);
                System.out.print("\nPDU successfully decoded.\n");
            }
            catch( DecodeFailedException e )
            {
                System.out.println("Decoding failed with return code = "
                                   + e.getReason());
                System.out.print( e );
                result = false;
            }

            // If decoding failed we cannot proceed with the test.
            if (!result) {
                return(result);
            }

            // Print the decoded PDU (the decoded value).
            System.out.print("\n\tDecoded PDU...\n\n");
            System.out.print( decodedValue );

            // Re-encode the decoded value without debugging output and compare the encodings.
            boolean encoderDebugging = (coder.getEncoderOptions() & 1) != 0;
            coder.disableEncoderDebugging();
            // Re-encoding runs without trace output so the log is not repeated. Encoder debugging
            // is turned back on afterwards only if it was on before.
            try
            {
                byte testencodedValue[] =
                            encodeDecodedValue( decodedValue, coder );
                // The two encodings must match byte for byte. A mismatch fails the run even though
                // decoding succeeded.
                result = ByteTool.compare(encodedValue, testencodedValue);
                if (!result) {
                    System.out.println("Reencoded value does not match original encoding.");
                }
                int cnt = testencodedValue.length;
            }
            catch( EncodeFailedException e )
            {
                System.out.println("Rencoding failed with return code = "
                                   + e.getReason());
                System.out.print( e );
                result=false;
            }
            if (encoderDebugging) coder.enableEncoderDebugging();

            // Copy the decoded PDU.
            AbstractData   decodedValueCopy;
            decodedValueCopy = null;

            try
            {
                System.out.print( "\nCopying the Decoded PDU...\n" );
                // The comparison uses this copy, because decodedValue is deleted before the values
                // are compared.
                decodedValueCopy = ( AbstractData) decodedValue.clone();
            }
            catch( Exception e )
            {
                System.out.println("Copy failed due to: " + e);
                result=false;
            }

            // If we could not copy we cannot continue the test.
            if (decodedValueCopy == null) {
                // result is already false here because the copy failed.
                return(result);
            }

            // Free the decoded value.
            decodedValue.delete();

            // Compare the copy of the decoded PDU with the original value.
            System.out.print( "Comparing the Original and Copied PDUs...\n"  );

            // Compare the value (abstractEqualTo) is used because we do
            // not know the specific value class at this point.
            if (decodedValueCopy.abstractEqualTo(value))
            {
                // This also checks that the copy stayed intact after its source was deleted.
                System.out.print("Value comparison succeeded\n");
            }
            else
            {
                // The reported code is always -1.
                System.out.print("OssCmpValue failed with return code = " +
                    "-1\n");
                result=false;
            }

            // Free the decoded value copy as it is not returned back to the
            // caller.
            decodedValueCopy.delete();

            // Return result
            return(result);
        }
        catch( Exception e )
        {
            e.printStackTrace();
            return false;
        }
    }


    /**
        Encodes the specified value and returns the encoding.
    */
    protected byte[]  encodeDecodedValue(
                                         AbstractData          value,
                                         Coder                 coder
    )

        throws EncodeNotSupportedException,
               EncodeFailedException
    {
    
        // Create a stream in which to write the encoded data.
        ByteArrayOutputStream   os = new ByteArrayOutputStream();

        // Exceptions caught by caller.
        coder.encode(value, os);

        // Get the encoding as a byte array.
        return os.toByteArray();
    }


    /**
        Decodes the specified value and returns the result.
    */
    protected AbstractData decodeEncodedValue(
                                              AbstractData         value,
                                              byte[]               encoding,
                                              Coder                coder
    )
        throws DecodeNotSupportedException,
               DecodeFailedException
    {
        // Create a stream from which to read the encoded data.
        ByteArrayInputStream  is = new ByteArrayInputStream(encoding);

        //Call decode differently depending upon whether the coder can detect PDUs
         if (coder.isPDUDetectionAvailable() && value.isPDU()) {
            // Let the coder detect the PDU.
            return coder.decode(is, null);
        }
        else {

            // Use the specified value as a template for the decoding.
            return coder.decode(is, value);
        }
    }



    /**
        Prints the total number of values (including duplicates) that
        failed the test.
    */
    @Override
    public int getTestResults()
    {
        // mFailureCount is never reset, so the total covers every testValues call on this engine.
        if( mFailureCount > 0 )  {
            System.out.println( mFailureCount + " values failed." ); 
        }
        else {
            System.out.println( "All values encoded and decoded successfully." );
        }

        // Returns 1 if any value failed and 0 otherwise, in a form usable as a process exit
        // status.
        return (mFailureCount > 0) ? 1 : 0;
    }


    /**
        Returns the ASN.1 name of the test value.
    */
    protected String getASN1Name(
                             TestValue  value
    )
    {
        String  s;

        // Data class names cannot have dashes in them, so they are
        // replaced with underscores. To restore the ASN.1 name
        // dashes are put back.
        s = value.getValueName();
        // Keeps the text after the last '.' and turns underscores into dashes. For example,
        // "pkg.My_Value" becomes "My-Value".
        s = s.substring( s.lastIndexOf( '.' ) + 1, s.length() );
        s = s.replace( '_', '-' );

        return s;
    }


    /**
        Returns the messages used based on the Coder and Run Count.
    */
    String[] getMessages (  Coder    coder, 
                            int      runNo
    )
    {
        String[] unformatted, formatted;

        // BER picks its row by length form. Note that DER uses row 3 and CER row 2, so the table
        // order differs from the order of these checks.
        if (coder instanceof BERCoder)
        {
             if (coder.usingDefiniteLengthEncoding ())
                unformatted = cTestMessages [0];
            else unformatted = cTestMessages[1];
        }
        else if (coder instanceof DERCoder)
        {
            unformatted = cTestMessages[3];
        }
        else if (coder instanceof CERCoder)
        {
            unformatted = cTestMessages[2];
        }
        else if (coder instanceof PERAlignedCoder)
        {
            unformatted = cTestMessages[4];
        }
        else if (coder instanceof PERUnalignedCoder)
        {
            unformatted = cTestMessages[5];
        }
        else if (coder instanceof XERCoder)
        {
            unformatted = cTestMessages[6];
        }
        else if (coder instanceof CXERCoder)
        {
            unformatted = cTestMessages[7];
        }
        else if (coder instanceof EXERCoder)
        {
            unformatted = cTestMessages[8];
        }
        else unformatted = null;

        // Only args[0] is used by format. Message 1 has no placeholder, so it is copied unchanged.
        Object args[] = new Object[] {new Long((long)runNo)};
        formatted = new String[3];
        formatted[0] = format (unformatted[0], args);
        formatted[1] = unformatted[1];
        formatted[2] = format (unformatted[2], args);
        return formatted;
    }





 // 1. encoder banner
  // 2. encoder trace header
   // 3. decoder banner

    private static final String[][] cTestMessages =

      {{"\n---------- Run {0} of the BER DEFINITE-Length Encoder ----------\n",
      "\n\tTracing Information from the BER DEFINITE-Length Encoder...\n\n",
      "\n========== Run {0} of the BER Decoder for DEFINITE PDU ==========\n"},
      {"\n---------- Run {0} of the BER INDEFINITE-Length Encoder ----------\n",
      "\n\tTracing Information from the BER INDEFINITE-Length Encoder...\n\n",
      "\n========== Run {0} of the BER Decoder for INDEFINITE PDU ==========\n"},
      {"\n---------- Run {0} of the CER Encoder ----------\n",
      "\n\tTracing Information from the CER Encoder...\n\n",
      "\n========== Run {0} of the CER Decoder ==========\n"},
      {"\n---------- Run {0} of the DER Encoder ----------\n",
      "\n\tTracing Information from the DER Encoder...\n\n",
      "\n========== Run {0} of the DER Decoder ==========\n"},
      {"\n---------- Run {0} of the PER ALIGNED Encoder ----------\n",
      "\n\tTracing Information from the PER ALIGNED Encoder...\n\n",
      "\n========== Run {0} of the PER ALIGNED Decoder ==========\n"},
      {"\n---------- Run {0} of the PER UNALIGNED Encoder ----------\n",
      "\n\tTracing Information from the PER UNALIGNED Encoder...\n\n",
      "\n========== Run {0} of the PER UNALIGNED Decoder ==========\n"},
      {"\n---------- Run {0} of the XER Encoder ----------\n",
      "\n\tTracing Information from the XER Encoder...\n\n",
      "\n========== Run {0} of the XER Decoder ==========\n"},
      {"\n---------- Run {0} of the Canonical XER Encoder ----------\n",
      "\n\tTracing Information from the Canonical XER Encoder...\n\n",
      "\n========== Run {0} of the Canonical XER Decoder ==========\n"},
      {"\n---------- Run {0} of the EXER Encoder ----------\n",
      "\n\tTracing Information from the EXER Encoder...\n\n",
      "\n========== Run {0} of the EXER Decoder ==========\n"}};


    /**
        A utility method to format a message by inserting replacement values.
    */
    private String format (String pattern, Object arguments[])
    {
        // Find first argument
        int idx = pattern.indexOf("{0}");
        // A pattern without "{0}" is returned unchanged.
        if (idx < 0) {
            return pattern;
        }

        // Only the first "{0}" is replaced. For example, "Run {0} of" with 3 becomes "Run 3 of".
        StringBuffer   sb = new StringBuffer( pattern.length() );

        // Copy leading fragment
        sb.append( pattern.substring(0, idx) );

        // Replace with first arg
        sb.append(arguments[0]);

        // Copy the rest of the pattern
        sb.append(pattern.substring(idx + "{0}".length()));

        return new String(sb);
    }

    // ---------- Fields ----------

    protected int mFailureCount = 0;

   // True until the first banner has been printed.
   protected boolean mFirstRun = true;

}
