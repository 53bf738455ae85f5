package com.obvivia.asn1printer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.GeneralizedTime;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ASN1TimeFormat;

import java.io.PrintWriter;

/**
 * GeneralizedTime: the time string in quotes, e.g. "20261217110000.5Z".
 * A value that cannot be formatted is reported as an error.
 */
final class PrintGeneralizedTime extends DataPrinterPrimitive {

	void print(DataPrinter printer, AbstractData value, TypeInfo ti,
		PrintWriter out) throws DataPrinterException
	{
		try {
			out.print('"' + ASN1TimeFormat.formatGeneralizedTime((GeneralizedTime) value) + '"');
		} catch (Exception e) {
			printer.reportError(e, null, out);
		}
	}

	static DataPrinterPrimitive getInstance()
	{
		return c_primitive;
	}

	static DataPrinterPrimitive c_primitive = new PrintGeneralizedTime();
}
