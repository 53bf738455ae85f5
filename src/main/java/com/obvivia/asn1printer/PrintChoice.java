/*
 * Prints a CHOICE by looking up the chosen alternative in the field list of the collection
 * metadata. The printer is then handed the alternative's value with that field's type, name and
 * index.
 */
package com.obvivia.asn1printer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.Choice;
import com.obvivia.metadata.CollectionInfo;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.TypeInfo;

import java.io.PrintWriter;

/**
 * CHOICE: the name of the chosen alternative, a colon and its value, e.g. "fixed : NULL". An
 * unknown extension alternative is printed as a comment.
 */
final class PrintChoice extends DataPrinterPrimitive {

	void print(DataPrinter printer, AbstractData value, TypeInfo ti,
		PrintWriter out) throws DataPrinterException
	{
		Choice choice = (Choice) value;
		try {
			TypeInfo type = (ti instanceof CollectionInfo) ? ti : value.getTypeInfo();
			Fields fields = ((CollectionInfo) type).getFields();
			// The chosen flag counts from 1, so flag 3 selects field index 2. A flag of 0 gives -1
			// and, like a flag past the last field, prints as an unknown extension.
			int index = choice.getChosenFlag() - 1;
			if (fields == null || index < 0 || index >= fields.count()) {
				out.print("-- unknown extension --");
				return;
			}
			FieldInfo fi = fields.getFieldInfo(index);
			out.print(fi.getFieldName());
			out.print(" : ");
			printer.printType(choice.getChosenValue(), fi.getTypeInfo(), fi, index, out);
		} catch (DataPrinterException e) {
			// A printer exception passes on unchanged so that reportError does not wrap it a
			// second time.
			throw e;
		} catch (Exception e) {
			printer.reportError(e, null, out);
		}
	}

	static DataPrinterPrimitive getInstance()
	{
		return c_primitive;
	}

	static DataPrinterPrimitive c_primitive = new PrintChoice();
}
