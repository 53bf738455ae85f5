/*
 * Prints a REAL from its decimal text alone, with no check for special values, unlike the binary
 * form, which maps NaN and infinities to keywords first.
 */
package com.obvivia.asn1printer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractReal;
import com.obvivia.metadata.TypeInfo;

import java.io.PrintWriter;

/**
 * REAL held in decimal form (NR3): its decimal text.
 */
final class PrintDecimalReal extends DataPrinterPrimitive {

	void print(DataPrinter printer, AbstractData value, TypeInfo ti,
		PrintWriter out) throws DataPrinterException
	{
		out.print(((AbstractReal) value).decimalValue());
	}

	static DataPrinterPrimitive getInstance()
	{
		return c_primitive;
	}

	static DataPrinterPrimitive c_primitive = new PrintDecimalReal();
}
