package com.obvivia.asn1printer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.HugeBinaryString;
import com.obvivia.asn1.HugeBitString;
import com.obvivia.metadata.TypeInfo;

import java.io.InputStream;
import java.io.PrintWriter;

/**
 * A BIT STRING or OCTET STRING held in file storage: printed like PrintBitString or
 * PrintOctetString, reading only as much of the storage as is shown.
 */
final class PrintHugeBinary extends DataPrinterPrimitive {

	void print(DataPrinter printer, AbstractData value, TypeInfo ti,
		PrintWriter out) throws DataPrinterException
	{
		HugeBinaryString huge = (HugeBinaryString) value;
		try {
			InputStream in = huge.byteStorageValue().getReader();
			try {
				if (huge instanceof HugeBitString)
					printBits(printer, in, ((HugeBitString) huge).getSize(), out);
				else
					printHex(printer, in, huge.byteStorageValue().getSize(), out);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			printer.reportError(e, null, out);
		}
	}

	static DataPrinterPrimitive getInstance()
	{
		return c_primitive;
	}

	static DataPrinterPrimitive c_primitive = new PrintHugeBinary();
}
