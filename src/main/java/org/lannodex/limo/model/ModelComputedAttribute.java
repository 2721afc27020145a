/*
 * An attribute that can never be written: the write bit is stripped at construction and clear
 * throws, which is why ModelElement's destroy and clear skip it.
 */
package org.lannodex.limo.model;

public class ModelComputedAttribute extends ModelAttribute {
    public ModelComputedAttribute(ModelElement parent, String name, int access) {
	super(parent, name, access & ~ModelAttribute.ACCESS_WRITE);
    }
    public Object getValue() {
	return null;
    }
    public boolean isEmpty() {
	return (getValue() == null);
    }
    
    public void clear() {
	throw new ModelException("Attribut "
	    + getName() + " kann nicht ge\ufffdndert werden");
    }
}
