package com.obvivia.asn1printer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.ContainingOctetString;
import com.obvivia.metadata.TypeInfo;

import java.io.PrintWriter;

/**
 * An OCTET STRING with a contents constraint: CONTAINING and the contained value when it is
 * held decoded, else the octets.
 */
final class PrintContainingOctetString extends DataPrinterPrimitive {

	void print(DataPrinter printer, AbstractData value, TypeInfo ti,
		PrintWriter out) throws DataPrinterException
	{
		if (!printContained(printer, ((ContainingOctetString) value).getDecodedValue(), out))
			PrintOctetString.getInstance().print(printer, value, ti, out);
	}

	static DataPrinterPrimitive getInstance()
	{
		return c_primitive;
	}

	static DataPrinterPrimitive c_primitive = new PrintContainingOctetString();
}
