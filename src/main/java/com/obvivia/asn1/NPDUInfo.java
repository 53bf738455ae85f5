package com.obvivia.asn1;

import com.obvivia.util.ExceptionDescriptor;

/**
    Holds information about an NPDU type.
    <p>Note: This class has native code that is loaded by a static initializer
    within this class. If loading fails, the initializer throws an
    <code>ExceptionInInitializerError</code>.</p>

*/
public class NPDUInfo extends PDUInfo 
{



    // ---------- Protected Constructor ----------

    protected NPDUInfo ()
    {
    }


    // ---------- Private initialization ----------

    static
    {
        // The native library must load before info is created, because attach(Object, boolean) is
        // native.
        try
        {
            System.loadLibrary("JOSS");
        }
        catch (Throwable exception)
        {
            // On failure a message is printed and the error is rethrown wrapped. The JVM then
            // marks the class unusable, and info is never assigned.
            System.out.println(ExceptionDescriptor._uae2.getMessage());
            throw new ExceptionInInitializerError(exception);
        }

        info = new NPDUInfo();

    }


    // ---------- Public Data Members ----------

    // Shared instance, created once the native library is loaded.
     public static NPDUInfo info;



    // ---------- Package Methods - Inherited from PDUInfo ----------

    /**
        Attaches information about an NPDU to an ASN1Project.  

        @param project The ASN.1 project.
    */
    @Override
    void  attach(ASN1Project project)
    {
    
        // Always passes true for ignoreErrors.
        this.attach(project, true);
    }






    native void  attach(Object project, boolean ignoreErrors);



}
