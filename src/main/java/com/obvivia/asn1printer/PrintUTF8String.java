package com.obvivia.asn1printer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.UTF8String;
import com.obvivia.asn1.UniversalString;
import com.obvivia.metadata.TypeInfo;

import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

/**
 * UTF8String, whose value holds one UTF-8 octet per character: the decoded characters,
 * printed like a BMPString (cstrings and quadruples, chopped at the truncation limit).
 */
final class PrintUTF8String extends DataPrinterPrimitive {

	void print(DataPrinter printer, AbstractData value, TypeInfo ti,
		PrintWriter out) throws DataPrinterException
	{
		String octets = ((UTF8String) value).stringValue();
		byte[] bytes = new byte[octets.length()];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) octets.charAt(i);
		UniversalString chars = new UniversalString();
		chars.setValue(new String(bytes, StandardCharsets.UTF_8).codePoints().toArray());
		PrintBMPString.getInstance().print(printer, chars, ti, out);
	}

	static DataPrinterPrimitive getInstance()
	{
		return c_primitive;
	}

	static DataPrinterPrimitive c_primitive = new PrintUTF8String();
}
