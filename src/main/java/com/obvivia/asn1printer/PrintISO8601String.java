/*
 * Prints a TIME value kept as text by wrapping its string value in double quotes, with no
 * formatting, parsing or escaping applied to it.
 */
package com.obvivia.asn1printer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.ISO8601String;
import com.obvivia.metadata.TypeInfo;

import java.io.PrintWriter;

/**
 * A TIME value held as a string: the string in quotes.
 */
final class PrintISO8601String extends DataPrinterPrimitive {

	void print(DataPrinter printer, AbstractData value, TypeInfo ti,
		PrintWriter out) throws DataPrinterException
	{
		out.print('"' + ((ISO8601String) value).stringValue() + '"');
	}

	static DataPrinterPrimitive getInstance()
	{
		return c_primitive;
	}

	static DataPrinterPrimitive c_primitive = new PrintISO8601String();
}
