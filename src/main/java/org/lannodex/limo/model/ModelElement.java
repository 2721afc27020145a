/*
 * Base class of the model objects: a name, a list of attributes looked up by name, and a list of
 * listeners told about renames and destruction. Each element starts with Hyperlink, Color and
 * notes attributes. Changes go through changed to the root model's dirty flag, and an element
 * without a model marks nothing.
 */
package org.lannodex.limo.model;

import java.awt.Color;
import java.util.Vector;

import org.lannodex.limo.util.LogFile;

public abstract class ModelElement {
    private String name;
    private Vector attributes = new Vector();
    private Vector listeners = new Vector();

    public ModelElement(String name) {
	if (name != null) {
	    setName(name);
	}

	// addAttribute has an empty body here; the ModelAttribute constructor has already registered
	// the attribute through addAttributeNew.
	addAttribute(new ModelPrimitiveAttribute(this,
	    "Hyperlink",
	    ModelAttribute.ACCESS_READWRITE,
	    ModelPrimitiveAttribute.TYPE_URL));
	addAttribute(new ModelPrimitiveAttribute(this,
	    "Color",
	    ModelAttribute.ACCESS_READWRITE,
	    ModelPrimitiveAttribute.TYPE_COLOR));
		
	addAttribute(new ModelPrimitiveAttribute(this,
	    "notes",
	    ModelAttribute.ACCESS_NONE,
	    ModelPrimitiveAttribute.TYPE_STRING));
		
	((ModelPrimitiveAttribute)getAttribute("Color")).setValue(new Color(14737632));
    }
	
    public ModelElement() {
	this(null);
    }
	
    /**
     * Listeners hear onDestroy before they are dropped. Then every attribute except computed ones
     * is cleared, last first, which also unlinks association ends from their partners.
     */
    public void destroy() {
	fireDestroy();
		
	listeners.removeAllElements();
		
	for (int i = getAttributeCount() - 1; i >= 0 ; i--) {
	    if (!(getAttribute(i) instanceof ModelComputedAttribute)) {
		getAttribute(i).clear();
	    }
	}
	
	changed();
    }
    protected void fireDestroy() {
	// A callback may remove listeners, and taking the minimum with the current count keeps the
	// index in range. For example, with three listeners, if the one at index 2 removes itself, the
	// next index is min(2, 2) - 1 = 1.
	for (int i = getListenerCount() - 1; i >= 0; i = Math.min(i, getListenerCount()) - 1) {
	    getListener(i).onDestroy(this);
	}
    }
    public void clear() {
	for (int i = getAttributeCount() - 1; i >= 0; i--) {
	    if (!(getAttribute(i) instanceof ModelComputedAttribute)) {
		getAttribute(i).clear();
	    }
	}
	
	changed();
    }
    public String getName() {
	return name;
    }
    public abstract String getFullName();
    public void setName(String name) {
	this.name = name;
		
	fireSetName();

	changed();
    }
    public ModelElement getChildOrConnection(String name) {
	return null;
    }
    protected void fireSetName() {
	for (int i = 0; i < getListenerCount(); i++) {
	    getListener(i).onSetName(this);
	}
    }
    public abstract Model getModel();
    public Model getRootModel() {
	return (getModel() == null)?null:getModel().getRootModel();
    }
    public int getAttributeCount() {
	return attributes.size();
    }
    /**
     * Throws on a second attribute with the same name, so attribute names are unique per element.
     */
    public void addAttributeNew(ModelAttribute a) {
	if (indexOfAttribute(a.getName()) != -1) {
	    throw new ModelException("Doppeltes Attribut \""
		+ a.getName() + "\"");
	}
		
	attributes.addElement(a);
    }
    public void addAttribute(ModelAttribute attr) {
    }
    public ModelAttribute getAttribute(int index) {
	return (ModelAttribute)attributes.elementAt(index);
    }
    /**
     * An unknown name throws rather than returning null.
     */
    public ModelAttribute getAttribute(String name) {
	int index = indexOfAttribute(name);
		
	if (index == -1) {
	    throw new ModelException("Unbekanntes Attribut \"" + name + "\"");
	}
		
	return getAttribute(index);
    }
    public int indexOfAttribute(String name) {
	for (int i = 0; i < getAttributeCount(); i++) {
	    if (getAttribute(i).getName().equals(name)) {
		return i;
	    }
	}
		
	return -1;
    }
    protected int getListenerCount() {
	return listeners.size();
    }
    protected ModelListener getListener(int index) {
	return (ModelListener)listeners.elementAt(index);
    }
    /**
     * A listener already present is logged and not added twice; either way, the current listener
     * count is returned.
     */
    public int addListener(ModelListener listener) {
	if (listeners.contains(listener)) {
	    LogFile.log("Warning: " + listener + " already listening to " + this,
		LogFile.WARNING);
	} else {
	    listeners.addElement(listener);
	}
		
	return listeners.size();
    }
    public void removeListener(ModelListener listener) {
	listeners.removeElement(listener);
    }
    public void dump() {
	dump("");
    }
    protected void dump(String indent) {
	System.out.println(indent + "[" + name + ": " + getType() + "]");

	for (int i = 0; i < getAttributeCount(); i++) {
	    System.out.println(indent + getAttribute(i).toString());
	}
		
	if (listeners.size() != 0) {
	    System.out.println();
					
	    for (int i = 0; i < listeners.size(); i++) {
		System.out.println(indent + "listener-" + i + "=" + listeners.elementAt(i));
	    }
	}
    }
    /**
     * Left-pads the hex digits with zeros to length l, so toHex(255, 4) gives "00ff". Longer
     * values are not cut.
     */
    private String toHex(int i, int l) {
	String s = Integer.toHexString(i);
		
	while (s.length() < l) {
	    s = "0" + s;
	}
		
	return s;
    }
    public String toString() {
	return getName() + ": " + getType();
    }
	
    /**
     * Returns the class name after the last dot, so "org.x.Foo" gives "Foo".
     */
    public String getType() {
	String className = getClass().getName();

	return className.substring(className.lastIndexOf('.') + 1);
    }
    public boolean canSetName(String name) {
	return true;
    }
    public boolean canDestroy() {
	return true;
    }
    /**
     * Marks the root model dirty; does nothing for an element with no model.
     */
    public void changed() {
	Model model = getRootModel();
		
	if (model != null) {
	    model.setDirty(true);
	}
    }
    /**
     * Empty hooks for subclasses. ModelAssociationEnd calls associationEndChanged after every add
     * or remove.
     */
    public void primitiveAttributeChanged(ModelPrimitiveAttribute attr) {
    }
    public void associationEndChanged(ModelAssociationEnd attr) {
    }
}
