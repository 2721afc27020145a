/*
 * Wraps another Enumeration and forwards each call to it. It adds a typed accessor that casts the
 * next element to ModelElement, and a bracketed list of full names.
 */
package org.lannodex.limo.model;

import java.util.Enumeration;

/**
 * Aufz&auml;hlung von ModelElement Objekten.
 */
public class ModelEnumeration implements Enumeration
{
// -- Konstruktion --
	/**
	 * Erzeugt eine Abz&auml;hlung anderer Enumerations.
	 */
	public ModelEnumeration(Enumeration enumeration) { modelEnum = enumeration; }
	
// -- Iteratorverhalten --
	public boolean hasMoreElements() { return modelEnum.hasMoreElements(); }
	public Object nextElement() { return modelEnum.nextElement(); }
	/**
	 * Throws ClassCastException when the next element is not a ModelElement.
	 */
	public ModelElement nextModelElement() { return (ModelElement)modelEnum.nextElement(); }
	
	/**
	 * Reads all remaining elements, so the enumeration is used up afterwards.
	 */
	public String toString()
	{
		String result = "[";
		if (hasMoreElements())
			result += nextModelElement().getFullName();

		while (hasMoreElements())
			result += ", " + nextModelElement().getFullName();
		
		return result + "]";
	}

// -- Elemente --
	private Enumeration modelEnum;
}
