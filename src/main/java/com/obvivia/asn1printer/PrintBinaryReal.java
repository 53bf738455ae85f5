/*
 * Prints a REAL by using its double value only to detect the special values, which get ASN.1
 * keywords; any finite value is printed from its decimal text.
 */
package com.obvivia.asn1printer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractReal;
import com.obvivia.metadata.TypeInfo;

import java.io.PrintWriter;

/**
 * REAL held as a binary double: its decimal form, or PLUS-INFINITY, MINUS-INFINITY
 * and NOT-A-NUMBER.
 */
final class PrintBinaryReal extends DataPrinterPrimitive {

	void print(DataPrinter printer, AbstractData value, TypeInfo ti,
		PrintWriter out) throws DataPrinterException
	{
		double d = ((AbstractReal) value).doubleValue();
		// Neither NaN nor an infinity has a decimal text, so both are caught here before
		// decimalValue is reached.
		if (Double.isNaN(d))
			out.print("NOT-A-NUMBER");
		else if (Double.isInfinite(d))
			out.print(d > 0 ? "PLUS-INFINITY" : "MINUS-INFINITY");
		else
			out.print(((AbstractReal) value).decimalValue());
	}

	static DataPrinterPrimitive getInstance()
	{
		return c_primitive;
	}

	static DataPrinterPrimitive c_primitive = new PrintBinaryReal();
}
