/*
 * Prints an OCTET STRING through the shared hex helper, cut at the printer's truncation limit
 * counted in octets.
 */
package com.obvivia.asn1printer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.OctetString;
import com.obvivia.metadata.TypeInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * OCTET STRING: the octets as a hstring, e.g. '0A1B'H, chopped at the truncation limit (in
 * octets).
 */
final class PrintOctetString extends DataPrinterPrimitive {

	void print(DataPrinter printer, AbstractData value, TypeInfo ti,
		PrintWriter out) throws DataPrinterException
	{
		OctetString octets = (OctetString) value;
		byte[] data = octets.byteArrayValue();
		try {
			// A null array becomes an empty stream. The helper stops when the stream ends, so it
			// never prints more octets than the array holds.
			printHex(printer, new ByteArrayInputStream(data == null ? new byte[0] : data), octets.getSize(), out);
		} catch (IOException e) {
			printer.reportError(e, null, out);
		}
	}

	static DataPrinterPrimitive getInstance()
	{
		return c_primitive;
	}

	static DataPrinterPrimitive c_primitive = new PrintOctetString();
}
