/*
 * Prints an INTEGER as the decimal text of its long value, e.g. -7, without looking up named
 * numbers in the type metadata.
 */
package com.obvivia.asn1printer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.INTEGER;
import com.obvivia.metadata.TypeInfo;

import java.io.PrintWriter;

/**
 * INTEGER: the number in decimal.
 */
final class PrintInteger extends DataPrinterPrimitive {

	void print(DataPrinter printer, AbstractData value, TypeInfo ti,
		PrintWriter out) throws DataPrinterException
	{
		out.print(((INTEGER) value).longValue());
	}

	static DataPrinterPrimitive getInstance()
	{
		return c_primitive;
	}

	static DataPrinterPrimitive c_primitive = new PrintInteger();
}
