/*
 * A Vector preloaded from an array, copying straight into elementData and leaving about ten
 * percent spare capacity.
 */
package belnenia.pki.util;

import java.util.Vector;

class ArrayVector extends Vector {
	private static final long serialVersionUID = 1L;

	public ArrayVector(Object [] elements) {
		// Integer arithmetic: 20 elements give capacity 22, while 5 give 55/10 = 5.
		super((elements.length * 11)/10);
		System.arraycopy(elements, 0, this.elementData, 0,
				elements.length);
		
		this.elementCount = elements.length;
	}
}
