/*
 * Prints a REAL that may be binary or decimal by delegating to the binary-real primitive. NaN and
 * infinities still get keywords, and finite values use the decimal text.
 */
package com.obvivia.asn1printer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.metadata.TypeInfo;

import java.io.PrintWriter;

/**
 * REAL held in binary or decimal form: printed like PrintBinaryReal.
 */
final class PrintMixedReal extends DataPrinterPrimitive {

	void print(DataPrinter printer, AbstractData value, TypeInfo ti,
		PrintWriter out) throws DataPrinterException
	{
		PrintBinaryReal.getInstance().print(printer, value, ti, out);
	}

	static DataPrinterPrimitive getInstance()
	{
		return c_primitive;
	}

	static DataPrinterPrimitive c_primitive = new PrintMixedReal();
}
