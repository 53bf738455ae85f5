/*
 * Prints a character string kept in file storage by reading at most the shown number of chars into
 * a buffer. The chars are wrapped as a UniversalString and passed to the BMPString primitive for
 * the quoting. A truncation note follows when the size exceeds the printer's limit.
 */
package com.obvivia.asn1printer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.CharStorage;
import com.obvivia.asn1.HugeRestrictedString;
import com.obvivia.asn1.UniversalString;
import com.obvivia.metadata.TypeInfo;

import java.io.PrintWriter;
import java.io.Reader;

/**
 * A character string held in file storage: printed like a BMPString, reading only as many
 * characters as are shown.
 */
final class PrintHugeString extends DataPrinterPrimitive {

	void print(DataPrinter printer, AbstractData value, TypeInfo ti,
		PrintWriter out) throws DataPrinterException
	{
		HugeRestrictedString huge = (HugeRestrictedString) value;
		try {
			CharStorage storage = huge.charStorageValue();
			int count = huge.getSize();
			int chop = printer.getTruncationLimit();
			// A limit of 0 or less means no cut. With a limit of 100 and a size of 250, only 100
			// chars are read and the note is added.
			int shown = (chop > 0 && count > chop) ? chop : count;
			StringBuffer sb = new StringBuffer();
			Reader in = storage.getReader();
			try {
				for (int c; sb.length() < shown && (c = in.read()) >= 0; )
					sb.append((char) c);
			} finally {
				in.close();
			}
			UniversalString chars = new UniversalString();
			chars.setValue(sb.toString().codePoints().toArray());
			PrintBMPString.getInstance().print(printer, chars, ti, out);
			if (shown < count)
				out.print(" -- truncated --");
		} catch (Exception e) {
			printer.reportError(e, null, out);
		}
	}

	static DataPrinterPrimitive getInstance()
	{
		return c_primitive;
	}

	static DataPrinterPrimitive c_primitive = new PrintHugeString();
}
