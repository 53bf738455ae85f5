package com.obvivia.asn1printer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractObjectIdentifier;
import com.obvivia.asn1.RelativeObjectIdentifier;
import com.obvivia.coders.Debug;
import com.obvivia.metadata.TypeInfo;

import java.io.PrintWriter;

/**
 * OBJECT IDENTIFIER and RELATIVE-OID: the arcs, e.g. { 1 2 840 113549 }.
 */
final class PrintObjectIdentifier extends DataPrinterPrimitive {

	void print(DataPrinter printer, AbstractData value, TypeInfo ti,
		PrintWriter out) throws DataPrinterException
	{
		// Debug.debugObjid reads the arcs of the contents octets; 0 means no truncation.
		out.print(Debug.debugObjid(((AbstractObjectIdentifier) value).byteArrayValue(),
			value instanceof RelativeObjectIdentifier, 0));
	}

	static DataPrinterPrimitive getInstance()
	{
		return c_primitive;
	}

	static DataPrinterPrimitive c_primitive = new PrintObjectIdentifier();
}
