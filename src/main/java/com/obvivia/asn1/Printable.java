package com.obvivia.asn1;

import java.io.PrintWriter;

/**
 * A value that takes part in its own printing by the DataPrinter. It is called with phase 0
 * before the value is printed: returning 0 lets the printer print the value and call it again
 * with phase 1, any other result means the value printed itself.
 */
public interface Printable
{
    int print(int phase, PrintWriter out);
}
