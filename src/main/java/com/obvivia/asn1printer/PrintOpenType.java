/*
 * Prints an open type as its decoded value, using that value's own type, when one is held.
 * Otherwise it prints the raw encoding it holds, read from file storage or a byte array, as a
 * hstring.
 */
package com.obvivia.asn1printer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractOpenType;
import com.obvivia.asn1.ByteStorage;
import com.obvivia.metadata.TypeInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.PrintWriter;

/**
 * An open type: its decoded value when it has one, else the encoding it holds as a hstring.
 */
final class PrintOpenType extends DataPrinterPrimitive {

	void print(DataPrinter printer, AbstractData value, TypeInfo ti,
		PrintWriter out) throws DataPrinterException
	{
		AbstractOpenType ot = (AbstractOpenType) value;
		AbstractData decoded = ot.getDecodedValue();
		if (decoded != null) {
			printer.printType(decoded, decoded.getTypeInfo(), null, -1, out);
			return;
		}
		try {
			Object blob = ot.getEncodedBLOB();
			// Storage is read through a stream that is closed even when printing fails. Any other
			// blob is cast to a byte array, and a null blob prints as ''H.
			if (blob instanceof ByteStorage) {
				InputStream in = ((ByteStorage) blob).getReader();
				try {
					printHex(printer, in, ((ByteStorage) blob).getSize(), out);
				} finally {
					in.close();
				}
			} else {
				byte[] data = (blob == null) ? new byte[0] : (byte[]) blob;
				printHex(printer, new ByteArrayInputStream(data), data.length, out);
			}
		} catch (Exception e) {
			printer.reportError(e, null, out);
		}
	}

	static DataPrinterPrimitive getInstance()
	{
		return c_primitive;
	}

	static DataPrinterPrimitive c_primitive = new PrintOpenType();
}
