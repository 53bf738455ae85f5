package com.obvivia.asn1printer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.BitString;
import com.obvivia.metadata.TypeInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * BIT STRING: the significant bits as a bstring, e.g. '0110'B, chopped at the truncation
 * limit (in bits).
 */
final class PrintBitString extends DataPrinterPrimitive {

	void print(DataPrinter printer, AbstractData value, TypeInfo ti,
		PrintWriter out) throws DataPrinterException
	{
		BitString bits = (BitString) value;
		byte[] data = bits.byteArrayValue();
		try {
			printBits(printer, new ByteArrayInputStream(data == null ? new byte[0] : data), bits.getSize(), out);
		} catch (IOException e) {
			printer.reportError(e, null, out);
		}
	}

	static DataPrinterPrimitive getInstance()
	{
		return c_primitive;
	}

	static DataPrinterPrimitive c_primitive = new PrintBitString();
}
