package com.obvivia.asn1printer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.metadata.TypeInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

/**
 * Prints the values of one kind of type in ASN.1 value notation. The DataPrinter picks the
 * primitive of each value; primitives are stateless singletons.
 */
abstract class DataPrinterPrimitive {

	abstract void print(DataPrinter printer, AbstractData value, TypeInfo ti,
		PrintWriter out) throws DataPrinterException;

	//
	// Prints CONTAINING and the contained value of a BIT STRING or OCTET STRING with a contents
	// constraint when it holds the value decoded; otherwise prints nothing and returns false.
	//
	static boolean printContained(DataPrinter printer, AbstractData contained, PrintWriter out)
		throws DataPrinterException
	{
		if (contained == null)
			return false;
		out.print("CONTAINING ");
		printer.printType(contained, contained.getTypeInfo(), null, -1, out);
		return true;
	}

	//
	// Prints count octets read from in as a hstring, e.g. '0A1B'H. Past the printer's
	// truncation limit (a number of octets; 0 or less means none) the rest is skipped and
	// marked as truncated.
	//
	static void printHex(DataPrinter printer, InputStream in, long count, PrintWriter out)
		throws IOException
	{
		int chop = printer.getTruncationLimit();
		long shown = (chop > 0 && count > chop) ? chop : count;
		out.print('\'');
		for (long i = 0; i < shown; i++) {
			int b = in.read();
			if (b < 0)
				break;
			out.print(Character.toUpperCase(Character.forDigit(b >> 4, 16)));
			out.print(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
		}
		out.print("'H");
		if (shown < count)
			out.print(" -- truncated --");
	}

	//
	// Prints the first count bits read from in as a bstring, e.g. '0110'B, truncated like
	// printHex with the limit taken as a number of bits.
	//
	static void printBits(DataPrinter printer, InputStream in, long count, PrintWriter out)
		throws IOException
	{
		int chop = printer.getTruncationLimit();
		long shown = (chop > 0 && count > chop) ? chop : count;
		int b = 0;
		out.print('\'');
		for (long i = 0; i < shown; i++) {
			if ((i & 7) == 0 && (b = in.read()) < 0)
				break;
			out.print((b & (0x80 >> (i & 7))) != 0 ? '1' : '0');
		}
		out.print("'B");
		if (shown < count)
			out.print(" -- truncated --");
	}
}
