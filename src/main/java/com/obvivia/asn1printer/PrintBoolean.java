/*
 * Prints a BOOLEAN as the keyword TRUE or FALSE from its boolean value, through one shared
 * stateless instance that getInstance returns.
 */
package com.obvivia.asn1printer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.BOOLEAN;
import com.obvivia.metadata.TypeInfo;

import java.io.PrintWriter;

/**
 * BOOLEAN: TRUE or FALSE.
 */
final class PrintBoolean extends DataPrinterPrimitive {

	void print(DataPrinter printer, AbstractData value, TypeInfo ti,
		PrintWriter out) throws DataPrinterException
	{
		out.print(((BOOLEAN) value).booleanValue() ? "TRUE" : "FALSE");
	}

	static DataPrinterPrimitive getInstance()
	{
		return c_primitive;
	}

	static DataPrinterPrimitive c_primitive = new PrintBoolean();
}
