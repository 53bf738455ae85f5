package com.obvivia.asn1printer;

import com.obvivia.asn1.AbstractContainer;
import com.obvivia.asn1.AbstractData;
import com.obvivia.metadata.ContainerInfo;
import com.obvivia.metadata.TypeInfo;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

/**
 * SEQUENCE OF and SET OF: the elements, one per line, between braces and separated by commas.
 * An empty value is "{ }".
 */
final class PrintSequenceOf extends DataPrinterPrimitive {

	void print(DataPrinter printer, AbstractData value, TypeInfo ti,
		PrintWriter out) throws DataPrinterException
	{
		printElements(printer, ((AbstractContainer) value).elements(), ti, out);
	}

	//
	// Prints the elements of a container of type ti; each element is printed with the element
	// type of ti, or with its own type when ti gives none.
	//
	static void printElements(DataPrinter printer, Enumeration elements, TypeInfo ti,
		PrintWriter out) throws DataPrinterException
	{
		boolean first = true;
		out.print('{');
		printer.indent();
		try {
			TypeInfo elementType = (ti instanceof ContainerInfo) ? ((ContainerInfo) ti).getElementType() : null;
			for (int i = 0; elements.hasMoreElements(); i++) {
				AbstractData element = (AbstractData) elements.nextElement();
				if (!first)
					out.print(',');
				first = false;
				printer.newLine(out);
				printer.printType(element, (elementType != null) ? elementType : element.getTypeInfo(),
					null, i, out);
			}
		} catch (DataPrinterException e) {
			throw e;
		} catch (Exception e) {
			printer.reportError(e, null, out);
		} finally {
			printer.undent();
		}
		close(printer, first, out);
	}

	//
	// Ends a braced list: on a new line after its items, or as "{ }" when it had none.
	//
	static void close(DataPrinter printer, boolean empty, PrintWriter out)
		throws DataPrinterException
	{
		try {
			if (empty)
				out.print(' ');
			else
				printer.newLine(out);
			out.print('}');
		} catch (IOException e) {
			printer.reportError(e, null, out);
		}
	}

	static DataPrinterPrimitive getInstance()
	{
		return c_primitive;
	}

	static DataPrinterPrimitive c_primitive = new PrintSequenceOf();
}
