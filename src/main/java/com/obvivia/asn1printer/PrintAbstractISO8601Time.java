package com.obvivia.asn1printer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractISO8601Time;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ISO8601TimeFormat;

import java.io.PrintWriter;

/**
 * The ISO 8601 time types (DATE, TIME-OF-DAY, DATE-TIME, DURATION, TIME): the ISO 8601
 * text in quotes. A value that cannot be formatted is reported as an error.
 */
final class PrintAbstractISO8601Time extends DataPrinterPrimitive {

	void print(DataPrinter printer, AbstractData value, TypeInfo ti,
		PrintWriter out) throws DataPrinterException
	{
		try {
			out.print('"' + ISO8601TimeFormat.formatAbstractISO8601Time((AbstractISO8601Time) value) + '"');
		} catch (Exception e) {
			printer.reportError(e, null, out);
		}
	}

	static DataPrinterPrimitive getInstance()
	{
		return c_primitive;
	}

	static DataPrinterPrimitive c_primitive = new PrintAbstractISO8601Time();
}
