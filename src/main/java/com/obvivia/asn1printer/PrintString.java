package com.obvivia.asn1printer;

import com.obvivia.asn1.AbstractString;

import java.io.PrintWriter;

/**
 * Helpers of the character string printers: a run of printable characters is a cstring, any
 * other character a {group, plane, row, cell} quadruple.
 */
abstract class PrintString extends DataPrinterPrimitive {

	/**
	 * True for the characters a cstring can show: the printable ASCII range.
	 */
	boolean isPrintable(int c) {
		return c >= 0x20 && c < 0x7F;
	}

	/**
	 * Prints count characters from start as a cstring; a quotation mark inside it is doubled.
	 */
	void printCstring(AbstractString s, PrintWriter out, int start, int count) {
		out.print('"');
		for (int i = start; i < start + count; i++) {
			int c = s.getChar(i);
			if (c == '"')
				out.print('"');
			out.print((char) c);
		}
		out.print('"');
	}

	void printQuadriple(int c, PrintWriter out) {
		out.print("{" + ((c >>> 24) & 0xFF) + ", " + ((c >> 16) & 0xFF) + ", "
			+ ((c >> 8) & 0xFF) + ", " + (c & 0xFF) + "}");
	}
}
