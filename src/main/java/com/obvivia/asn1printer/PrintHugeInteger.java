/*
 * Prints an INTEGER held as a big integer as its full decimal text, so a value outside the range
 * of a long is shown without loss.
 */
package com.obvivia.asn1printer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.HugeInteger;
import com.obvivia.metadata.TypeInfo;

import java.io.PrintWriter;

/**
 * An INTEGER of any size: the number in decimal.
 */
final class PrintHugeInteger extends DataPrinterPrimitive {

	void print(DataPrinter printer, AbstractData value, TypeInfo ti,
		PrintWriter out) throws DataPrinterException
	{
		out.print(((HugeInteger) value).bigIntegerValue());
	}

	static DataPrinterPrimitive getInstance()
	{
		return c_primitive;
	}

	static DataPrinterPrimitive c_primitive = new PrintHugeInteger();
}
