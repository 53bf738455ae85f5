package com.obvivia.coders;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Properties;

/**
 * Decoder and encoder tracers use Tracer interface to output events.
 * The abstract class is also used to communicate properties from
 * decoder/encoder to trace elements.
 */
public abstract class Tracer
{
  /**
   * Constructs a tracer object  with System.out as the output stream. 
   */
  protected Tracer()
  {
    this(System.out);
  }
  
  /**
   * Constructs a tracer object with the specified output stream.
   * @param out The output stream where the trace will be written.
   */
  protected Tracer(PrintStream out)
  {
    // Autoflush is on, so every println() is written through at once.
    this(new PrintWriter(out, true));
  }
  
  /**
   * Constructs a tracer object with the specified print writer.
   * @param stream The print writer to send the trace.
   */
  protected Tracer(PrintWriter stream)
  {
    // Any case of "on" enables exception tracing.
    String sysProperty = System.getProperty("tracer.exceptiontrace");
    if (sysProperty != null && sysProperty.equalsIgnoreCase("on"))
      mTraceExceptions = true;

    // Runs after the check above, so a set oss.tracer.ExceptionTrace overrides
    // tracer.exceptiontrace. A non-numeric limit or width makes the constructor throw
    // NumberFormatException.
    setProperties0(System.getProperties());

    mOut = stream;
  }
    
    
  // Output methods
  /**
   * Outputs a trace event.
   * @param t The event to be output.
   */
  public abstract void trace(TraceEvent t);

  // Formatting management

  /**
   * Sets the operation of a tracer object to its original state. Called 
   * from open().
   */
  protected void reset()
  {
    // Only the indent level is reset; margin, width and limits are kept.
    mIndentLevel = 0;
  }
  
  /**
   * Prepares the tracer object for operation by resetting the object state.
   */
  public void open()
  {
    reset();
  }
  
  /**
   * Resets the tracer object and flushes the stream.
   */
  public void close()
  {
    reset();

    mOut.flush();
  }
     
  /**
   * Gets the indent width.
   *  <P>
   * @return An int containing the indent width.
   */
  public int getIndentWidth()
  {
    return mIndentWidth;
  }
  
  /**
   * Sets the width for indenting lines.
   *  <P>
   * @param indentwidth The width to use for each indent.
   */
  public void setIndentWidth(int indentwidth)
  {
    mIndentWidth = indentwidth;
  }
  
  /**
   * Gets the left margin.
   *  <P>
   * @return The left margin.
   */
  public int getLeftMargin()
  {
    return mLeftMargin;
  }

  /**
   * Sets the left margin.
   * <P>
   * @param margin The left margin.
   */
  public void setLeftMargin(int margin)
  {
    mLeftMargin = margin;
  }
      
  /**
   * Gets the truncation limit.
   * @return The truncation limit.
   */
  public int getTruncationLimit()
  {
    return mAsn1Chop;
  }
  
  /**
   * Sets the truncation limit for the long string values.
   *  <P>
   * @param chars The number of characters to output before truncating.
   */
  public void setTruncationLimit(int chars)
  {
    mAsn1Chop = chars;
  }
    
  /**
   * Gets the stream where the tracer sends output.
   * <P>
   * @return The PrintWriter used for output.
   */
  public PrintWriter getOut()
  {
    return mOut;
  }
  
  /**
   * Sets the PrintWriter where the tracer sends output.
   * <P>
   * @param out The PrintWriter used for output.
   */
  public void setOut(PrintWriter out)
  {
    mOut = out;
  }
  
  /**
   * Outputs start indentation.
   */
  protected void indentline()
  {
    // Spaces = margin + level * width; margin 4, level 3, width 2 gives 10. A negative total
    // prints nothing.
    int idchars = mLeftMargin + (mIndentLevel * mIndentWidth);
    for (int i=0; i<idchars; i++)
      mOut.print(' ');
  }

  /**
   * Returns flag that shows whether tracer is to output thrown exceptions. 
   * @return Flag that shows whether tracer is to output thrown exceptions
   */
  public boolean exceptionTracingEnabled()
  {
    return mTraceExceptions;
  }
    
  /**
   * Retrieves all associated tracer codec-specific properties.
   *  @return A Properties object containing the associated properties.
   */
  public Properties getProperties()
  {
    Properties props = new Properties();
    String value;
    
    // Each case number is the index of a name in cKNOWN_PROPERTIES. A new name needs a case here
    // and in setProperties0(), or an IndexOutOfBoundsException is thrown.
    for (int i = 0; i < cKNOWN_PROPERTIES.length; i++)
    {
      switch(i)
      {
        case 0:  // oss.tracer.TruncationLimit
          value = Integer.toString(getTruncationLimit());
          break;
                
        case 1:  // oss.tracer.IndentWidth
          value = Integer.toString(getIndentWidth());
          break;
                
        case 2:  // oss.tracer.ExceptionTrace
          // Written as "on"/"off" so the result can be passed back to setProperties().
          value = mTraceExceptions ? "on" : "off";
          break;                   
          
        default:
          throw new IndexOutOfBoundsException();
      }
      
      props.setProperty(cKNOWN_PROPERTIES[i], value);
    }
    
    return props;
  }

  /**
   * Sets the tracer codec-specific properties.
   * @param props Input: A Properties object containing the associated tracer properties.
   *  @see com.obvivia.coders.Tracer#getProperties()
   */
  public void setProperties(Properties props)
  {
    setProperties0(props);
  }
    
  /**
   * Called from the constructor to initialize default tracer-object properties and those from System.getProperties().
   * @param props Properties object containing tracer properties.
   */
  private void setProperties0(Properties props)
  {
    // A null set, like an absent key, leaves the current values in place.
    if (props == null)
      return;
        
    for (int i = 0; i < cKNOWN_PROPERTIES.length; i++)
    {
      String value = props.getProperty(cKNOWN_PROPERTIES[i]);

      if (value != null)
      {
        switch(i)
        {
          case 0: // oss.tracer.TruncationLimit
            // A non-numeric value throws NumberFormatException, and settings already applied
            // earlier in the loop stay.
            setTruncationLimit(Integer.parseInt(value));
            break;
                
          case 1: // oss.tracer.IndentWidth
            setIndentWidth(Integer.parseInt(value));
            break;
                
          case 2: // oss.tracer.ExceptionTrace
            // Any value other than "on" turns exception tracing off.
            mTraceExceptions = value.equalsIgnoreCase("on");
            break;

          default:
            throw new IndexOutOfBoundsException();
        }
      }
    }
  }
    
  /**
   * Prepares to write a new line.
   */
  protected void newline()
  {
    mOut.println();
    indentline();
  }
    
  /**
   * Retrieves the current indent level.
   * <P>
   * @return The current indent level.
   */
  public int getIndentLevel()
  {
    return mIndentLevel;
  }
  
  // Properties
  private static final String[] cKNOWN_PROPERTIES =
  {
    "oss.tracer.TruncationLimit",
    "oss.tracer.IndentWidth",
    "oss.tracer.ExceptionTrace"
  };

  // Variables used to format output
  protected PrintWriter  mOut = null;
  protected int mIndentWidth  = 2;
  protected int mLeftMargin   = 0;
  /**
   * By default long string values are cut after 35 characters.
   */
  protected int mAsn1Chop     = 35;
  protected boolean  mTraceExceptions = false;
     
  protected int mIndentLevel = 0;
} // Tracer
