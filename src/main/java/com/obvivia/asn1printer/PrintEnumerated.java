/*
 * Prints an ENUMERATED by mapping its number to an identifier through the enumeration list in its
 * metadata. When that lookup yields nothing, it prints the bare number instead.
 */
package com.obvivia.asn1printer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.Enumerated;
import com.obvivia.metadata.EnumeratedInfo;
import com.obvivia.metadata.MemberList;
import com.obvivia.metadata.TypeInfo;

import java.io.PrintWriter;

/**
 * ENUMERATED: the identifier of the value, or its number when the type names none.
 */
final class PrintEnumerated extends DataPrinterPrimitive {

	void print(DataPrinter printer, AbstractData value, TypeInfo ti,
		PrintWriter out) throws DataPrinterException
	{
		long number = ((Enumerated) value).longValue();
		// The passed type wins over the value's own. If the chosen type is not an EnumeratedInfo
		// there is no name list, so a value 5 prints as 5.
		TypeInfo type = (ti != null) ? ti : value.getTypeInfo();
		MemberList names = (type instanceof EnumeratedInfo) ? ((EnumeratedInfo) type).getEnumerationList() : null;
		String name = (names != null) ? names.getMemberName(number) : null;
		if (name != null)
			out.print(name);
		else
			out.print(number);
	}

	static DataPrinterPrimitive getInstance()
	{
		return c_primitive;
	}

	static DataPrinterPrimitive c_primitive = new PrintEnumerated();
}
