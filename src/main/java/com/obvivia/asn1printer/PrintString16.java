package com.obvivia.asn1printer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractString;
import com.obvivia.metadata.TypeInfo;

import java.io.PrintWriter;

/**
 * Prints the strings of the 8-bit character string types (IA5String, VisibleString,
 * PrintableString, ...). A fully printable string is a cstring; otherwise the value is a
 * '{...}' list of cstrings and {column, row} tuples (quadruples above 0xFF). The string is
 * chopped at the DataPrinter truncation limit.
 */
final class PrintString16 extends PrintString {

	void print(DataPrinter printer, AbstractData value, TypeInfo ti,
		PrintWriter out) throws DataPrinterException
	{
		try {
			AbstractString s = (AbstractString) value;
			int count = s.getSize();
			int chop = printer.getTruncationLimit();
			boolean truncated = (chop > 0) && (count > chop);
			if (truncated)
				count = chop;
			boolean printable = true;
			for (int i = 0; i < count && printable; i++)
				printable = isPrintable(s.getChar(i));
			if (printable) {
				printCstring(s, out, 0, count);
			} else {
				out.print('{');
				for (int i = 0; i < count; ) {
					if (i > 0)
						out.print(", ");
					int c = s.getChar(i);
					if (isPrintable(c)) {
						int k = i;
						while (i < count && isPrintable(s.getChar(i)))
							i++;
						printCstring(s, out, k, i - k);
					} else {
						if (c <= 0xFF)
							out.print("{" + (c >> 4) + ", " + (c & 0xF) + "}");
						else
							printQuadriple(c, out);
						i++;
					}
				}
				out.print('}');
			}
			if (truncated)
				out.print(" -- truncated --");
		} catch (Exception e) {
			printer.reportError(e, null, out);
		}
	}

	static DataPrinterPrimitive getInstance()
	{
		return c_primitive;
	}

	static DataPrinterPrimitive c_primitive = new PrintString16();
}
