package com.obvivia.asn1printer;

import com.obvivia.asn1.AbstractCollection;
import com.obvivia.asn1.AbstractData;
import com.obvivia.metadata.CollectionInfo;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.TypeInfo;

import java.io.PrintWriter;

/**
 * SEQUENCE and SET (also EXTERNAL, EMBEDDED PDV, CHARACTER STRING and INSTANCE OF): the present
 * components as "name value" pairs, one per line, between braces, e.g.
 * <pre>
 * {
 *   version 1,
 *   name "x"
 * }
 * </pre>
 * An empty value is "{ }".
 */
final class PrintSequence extends DataPrinterPrimitive {

	void print(DataPrinter printer, AbstractData value, TypeInfo ti,
		PrintWriter out) throws DataPrinterException
	{
		AbstractCollection collection = (AbstractCollection) value;
		boolean first = true;
		out.print('{');
		printer.indent();
		try {
			TypeInfo type = (ti instanceof CollectionInfo) ? ti : value.getTypeInfo();
			Fields fields = ((CollectionInfo) type).getFields();
			for (int i = 0, n = (fields == null) ? 0 : fields.count(); i < n; i++) {
				if (!collection.componentIsPresent(i))
					continue;
				FieldInfo fi = fields.getFieldInfo(i);
				if (!first)
					out.print(',');
				first = false;
				printer.newLine(out);
				out.print(fi.getFieldName());
				out.print(' ');
				printer.printType(collection.getComponent(i), fi.getTypeInfo(), fi, i, out);
			}
		} catch (DataPrinterException e) {
			throw e;
		} catch (Exception e) {
			printer.reportError(e, null, out);
		} finally {
			printer.undent();
		}
		PrintSequenceOf.close(printer, first, out);
	}

	static DataPrinterPrimitive getInstance()
	{
		return c_primitive;
	}

	static DataPrinterPrimitive c_primitive = new PrintSequence();
}
