/*
 * A model is a figure element that also owns a flat list of connection elements and one dirty flag
 * for its whole tree. Names resolve either among children or among connections, and getElement
 * walks dotted paths child by child. Changes anywhere below report to the root model through
 * changed. setDirty notifies listeners only when the flag actually flips.
 */
package org.lannodex.limo.model;

import java.awt.Rectangle;
import java.util.Vector;

public class Model extends ModelFigureElement {
    private Vector connections = new Vector();
    private boolean dirty;

    public Model() {
	this(null);
    }
	
    public Model(String name) {
	this(name, null, null);
    }
	
    public Model(String name, Rectangle bounds, ModelFigureElement parent) {
	super(name, bounds, parent);
    }
	
    /**
     * Tries prefix1, prefix2 and so on up to prefix9999, and returns the first name that no
     * connection uses. For example, with "conn1" and "conn2" taken, prefix "conn" gives "conn3".
     * Only connection names are checked, not child names.
     */
    public String getValidConnectionName(String prefix) {
	for (int i = 1; i < 10000; i++) {
	    String name = prefix + i;
			
	    if (getConnection(name) == null) {
		return name;
	    }
	}
		
	throw new ModelException("Kein Name mehr frei - zuviele Verbindungen");
    }
	
    public ModelConnectionElement getConnection(String name) {
	int i = indexOfConnection(name);
		
	if (i == -1) {
	    return null;
	}
		
	return getConnection(i);
    }
    /**
     * A null name returns -1 without scanning; otherwise the first connection with an equal name
     * wins.
     */
    public int indexOfConnection(String name) {
	if (name != null) {
	    for (int i = 0; i < getConnectionCount(); i++) {
		if (name.equals(getConnection(i).getName())) {
		    return i;
		}
	    }
	}
		
	return -1;
    }
    /**
     * Climbs getModel() until it reaches a model with no enclosing model, so the result is never
     * null and is this for a top-level model.
     */
    public Model getRootModel() {
	return (getModel() == null)?this:getModel().getRootModel();
    }
    public void addConnection(ModelConnectionElement connection) {
	connections.addElement(connection);
    }
    public int getConnectionCount() {
	return connections.size();
    }
    public ModelConnectionElement getConnection(int index) {
	return (ModelConnectionElement)connections.elementAt(index);
    }
    /**
     * Copies the matching connections into a new Vector, so the enumeration is not affected by
     * later adds or removes on this model.
     */
    public ModelEnumeration getConnections(Class clazz) {
	Vector tmpElements = new Vector();
		
	for (int i = 0; i < getConnectionCount(); i++) {
	    ModelConnectionElement c = getConnection(i);
		
	    if (clazz.isInstance(c)) {
		tmpElements.addElement(c);
	    }
	}
		
	return new ModelEnumeration(tmpElements.elements());
    }
    public int indexOfConnection(ModelConnectionElement connection) {
	return connections.indexOf(connection);
    }
    public void removeConnection(ModelConnectionElement connection) {
	connections.removeElement(connection);
    }
    public void removeConnection(int index) {
	connections.removeElementAt(index);
    }
    public boolean canAddChild(ModelFigureElement child) {
	return true;
    }
    public boolean canRemoveChild(ModelFigureElement child) {
	return true;
    }
    /**
     * Connections are destroyed after the superclass teardown; destroying one removes it from
     * the list, so the loop runs from the end.
     */
    public void destroy() {
	super.destroy();
			
	for (int i = getConnectionCount() - 1; i >= 0; i--) {
	    getConnection(i).destroy();
	}
    }
    /**
     * Resolves a dotted path: "a.b.c" finds child "a" and hands "b.c" to it. Names starting with
     * "Proxy" are first tried whole against the children, so a dot inside such a name is not
     * split. Connections are matched only when no dot remains. Returns null when nothing matches.
     */
    public ModelElement getElement(String name) {
	String nextElement = null;
		
	if (name.startsWith("Proxy")) {
	    int i = indexOfChild(name);
			
	    if (i != -1) {
		return getChild(i);
	    }
	}
		
	int i = name.indexOf('.');
		
	if (i != -1) {
	    nextElement = name.substring(i + 1);
	    name = name.substring(0, i);
	}
		
	i = indexOfChild(name);
		
	if (i != -1) {
	    ModelFigureElement figure = getChild(i);
			
	    if (nextElement != null) {
		return figure.getElement(nextElement);
	    } else {
		return figure;
	    }
	}
		
	if (nextElement == null) {
	    i = indexOfConnection(name);
			
	    if (i != -1) {
		return getConnection(i);
	    }
	}
		
	return null;
    }
    public void changed() {
	Model root = getRootModel();
		
	if (root != null) {
	    root.setDirty(true);
	} else {
	    setDirty(true);
	}
    }
    public boolean getDirty() {
	return dirty;
    }
    /**
     * Listeners hear onSetDirty only on a real change, walked from last to first.
     */
    public void setDirty(boolean dirty) {
	if (dirty != this.dirty) {
	    this.dirty = dirty;

	    for (int i = getListenerCount() - 1; i >= 0; i--) {
		getListener(i).onSetDirty();
	    }	
	}
    }
    /**
     * A child found by the superclass wins over a connection with the same name.
     */
    public ModelElement getChildOrConnection(String name) {
	ModelElement e = super.getChildOrConnection(name);
		
	if (e != null) {
	    return e;
	}
		
	e = getConnection(name);
		
	return e;
    }
}
