package com.obvivia.asn1printer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.HugeContainingBitString;
import com.obvivia.metadata.TypeInfo;

import java.io.PrintWriter;

/**
 * A huge BIT STRING with a contents constraint: CONTAINING and the contained value when it
 * is held decoded, else the bits from storage.
 */
final class PrintHugeContainingBitString extends DataPrinterPrimitive {

	void print(DataPrinter printer, AbstractData value, TypeInfo ti,
		PrintWriter out) throws DataPrinterException
	{
		if (!printContained(printer, ((HugeContainingBitString) value).getDecodedValue(), out))
			PrintHugeBinary.getInstance().print(printer, value, ti, out);
	}

	static DataPrinterPrimitive getInstance()
	{
		return c_primitive;
	}

	static DataPrinterPrimitive c_primitive = new PrintHugeContainingBitString();
}
