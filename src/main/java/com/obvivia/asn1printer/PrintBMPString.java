package com.obvivia.asn1printer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractString;
import com.obvivia.metadata.TypeInfo;

import java.io.PrintWriter;

/**
 * Stateless. A single shared instance is handed out by getInstance.
 */
final class PrintBMPString extends PrintString {
	//
	// A fully printable string is printed as a cstring; otherwise the value is printed
	// as a '{...}' list of printable cstrings and quadruples.  The string is chopped
	// on the basis of the DataPrinter truncationLimit option.
	//
	void
		print(DataPrinter printer, AbstractData value, TypeInfo ti,
		PrintWriter out ) throws DataPrinterException
	{
		boolean truncated = false;
		boolean unprintable = false;
		try {
			int i = 0;
			AbstractString s = ((AbstractString) value);
			int count = s.getSize();
			// The whole string is scanned, so an unprintable character beyond the truncation point
			// still forces the list form.
			for ( i = 0; i < count; i++ ) {
				int c = s.getChar( i );
				if (! isPrintable( c )) {
					unprintable = true;
					break;
				}
			}
			int chop = printer.getTruncationLimit();
			// With a limit of 35 and a 50-character string, only the first 35 characters are
			// printed, followed by the marker.
			if ((chop > 0) && (count > chop)) {
				count = chop;
				truncated = true;
			}
			if (! unprintable ) {
				printCstring( s, out, 0, count );
				if ( truncated ) {
					out.print( " -- truncated --" );
				}
				return;
			}
			// A one-character value prints as a bare quadruple with no braces.
			if (count == 1 ) {
				printQuadriple( s.getChar(0), out );
				return;
			}
			out.print('{');
			// A run of printable characters starting at k with length n becomes one cstring. For
			// example, "ab", an unprintable character and "c" print as {"ab", quadruple, "c"}.
			int k = 0;		// atom start
			int n = 0;		// atom count
			boolean printableCstring = false;
			boolean firstQuadruple = true;		// a comma isn't needed for first
			try {
				for ( i = 0;  i < count; i++ ) {
					int c = s.getChar( i );
					if ( isPrintable( c ) ) {
						if (! printableCstring ) {
							// starting a new printable cstring
							printableCstring = true;
							k = i;
							n = 0;
							if ( firstQuadruple ) {
								firstQuadruple = false;
							}
							else {
								out.print(", ");
							}
						}
						n++;
					}
					else {
						// The open run is flushed first so that output keeps the character order.
						if ( printableCstring ) {
							printableCstring = false;
							printCstring( s, out, k, n );
						}
						if ( firstQuadruple ) {
							firstQuadruple = false;
						}
						else {
							out.print( ", " );
						}
						printQuadriple( c, out );
					}
				}
			}
			finally {
				// the pending cstring and the closing brace are printed even on failure
				if ( printableCstring ) {
					printCstring( s, out, k, n );
				}
				out.print( '}' );
			}
			if ( truncated ) {
				out.print( " -- truncated --" );
			}
		} catch ( Exception e ) {
			// The printer's cENABLE_EXCEPTIONS option decides whether this throws or prints
			// inline.
			printer.reportError( e, null, out );
		}
	}
	static DataPrinterPrimitive getInstance()
	{
		return c_primitive;
	}

	static DataPrinterPrimitive c_primitive = new PrintBMPString();
}
