package com.obvivia.asn1printer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.HugeContainer;
import com.obvivia.asn1.ObjectReader;
import com.obvivia.metadata.TypeInfo;

import java.io.PrintWriter;
import java.util.Enumeration;

/**
 * A SEQUENCE OF or SET OF whose elements are held in file storage: printed like
 * PrintSequenceOf, reading the elements one at a time.
 */
final class PrintHugeContainer extends DataPrinterPrimitive {

	void print(DataPrinter printer, AbstractData value, TypeInfo ti,
		PrintWriter out) throws DataPrinterException
	{
		final ObjectReader reader;
		try {
			reader = ((HugeContainer) value).objectStorageValue().getReader();
		} catch (Exception e) {
			printer.reportError(e, null, out);
			return;
		}
		try {
			PrintSequenceOf.printElements(printer, new Enumeration() {
				public boolean hasMoreElements() {
					return reader.hasMoreObjects();
				}

				public Object nextElement() {
					return reader.readObject();
				}
			}, ti, out);
		} finally {
			try {
				reader.close();
			} catch (Exception e) {
				// the elements are printed; a failure to close the reader is ignored
			}
		}
	}

	static DataPrinterPrimitive getInstance()
	{
		return c_primitive;
	}

	static DataPrinterPrimitive c_primitive = new PrintHugeContainer();
}
