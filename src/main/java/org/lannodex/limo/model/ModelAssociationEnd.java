/*
 * Holds one end of a bidirectional association, that is, the elements its parent is linked to.
 * Adding or removing an associate also updates the inverse end, found on the associate under
 * peerEndName; the call passes false so the inverse does not call back again. Each change then
 * tells the parent's listeners, marks the model changed and calls the parent's
 * associationEndChanged hook. The end registers itself as a listener on every associate, but its
 * callbacks do nothing.
 */
package org.lannodex.limo.model;

import java.util.Vector;

public class ModelAssociationEnd extends ModelAttribute implements ModelListener {
    /**
     * Element class that getPossibleValues offers as candidates.
     */
    protected Class peerType;
    private Vector associates = new Vector();
    /**
     * True for a to-many end. A single-valued end still keeps its associate in the same list, at
     * index 0.
     */
    private boolean multi;
    private String peerEndName;

    public ModelAssociationEnd(ModelElement parent,
		String name, int access,
		boolean multi, Class peerType,
		String peerEndName) {
	super(parent, name, access);
		
	this.peerType = peerType;
	this.multi = multi;
	this.peerEndName = peerEndName;
    }
    public Class getPeerType() {
	return peerType;
    }
    /**
     * A multi end returns a copy of the list; a single end returns its one associate, or null.
     */
    public Object getValue() {
	if (multi) {
	    return new Vector(associates);
	} else {
	    return (associates.size() == 0)?null:associates.get(0);
	}
    }
    public boolean isMultiple() {
	return multi;
    }
    public String getPeerEndName() {
	return peerEndName;
    }
    public void addAssociate(ModelElement element) {
	addAssociate(element, true);
    }
    /**
     * A duplicate is not added to the list, but changed and associationEndChanged still run. With
     * fireOnSetValue false, only this side changes; that is how the inverse update stops
     * recursing.
     */
    protected void addAssociate(ModelElement element, boolean fireOnSetValue) {
	if (!associates.contains(element)) {
	    associates.addElement(element);
	    element.addListener(this);
			
	    if (fireOnSetValue) {
		if (peerEndName != null) {
		    ModelAssociationEnd peerEnd =
			(ModelAssociationEnd)element.getAttribute(peerEndName);
		    
		    if (peerEnd == null) {
			throw new ModelException("Inverses Attribut \""
			    + peerEndName + "\" nicht gefunden");
		    }
		    
		    // A single-valued peer end gives up its old associate, which loses its link to it.
		    ModelElement old = (peerEnd.isMultiple() || peerEnd.isEmpty())?null:peerEnd.getAssociate(0);
		    peerEnd.addAssociate(parent, false);
		    // Skipping old == parent keeps a re-add of the same partner from unlinking it.
		    if ((old != null) && (old != parent)) {
			peerEnd.removeAssociate(old, true);
		    }
		}
	    }

			// Listeners receive the live internal list as the value, not a copy.
			for (int i = 0; i < parent.getListenerCount(); i++) {
				parent.getListener(i).onSetAttribute(parent, name, associates);
				parent.getListener(i).onAddAssociate(parent, this, element);
			}
	}
	
	changed();
	parent.associationEndChanged(this);
    }
    public void removeAssociate(ModelElement element) {
	removeAssociate(element, true);
    }

	public ModelElement getAssociate(int i) {
		return (ModelElement)associates.elementAt(i);
	}
	
    /**
     * Mirrors addAssociate: drops the element and stops listening to it. When fireOnSetValue is
     * true, it also removes parent from the inverse end.
     */
    protected void removeAssociate(ModelElement element, boolean fireOnSetValue) {
	if (associates.contains(element)) {
	    associates.removeElement(element);
	    element.removeListener(this);
			
	    if (fireOnSetValue) {
		if (peerEndName != null) {
		    ModelAssociationEnd peerEnd =
			(ModelAssociationEnd)element.getAttribute(peerEndName);
		    
		    if (peerEnd == null) {
			throw new ModelException("Inverses Attribut \""
			    + peerEndName + "\" nicht gefunden");
		    }
		    
		    peerEnd.removeAssociate(parent, false);
		}
	    }

			for (int i = 0; i < parent.getListenerCount(); i++) {
				parent.getListener(i).onSetAttribute(parent, name, associates);
				parent.getListener(i).onRemoveAssociate(parent, this, element);
			}
	}
	
	changed();
	parent.associationEndChanged(this);
    }
    /**
     * Brings the list to v by difference. For example, with {A, B} held and v = {B, C}, A is
     * removed and C is added, while B is left alone and fires nothing. Iterating over a copy lets
     * removals run safely, and a null v removes everything.
     */
    private void setAssociateList(Vector v, boolean addInverse) {
	Vector oldAssociates = new Vector(associates);
	
	if (oldAssociates != null) {
	    for (int i = 0; i < oldAssociates.size(); i++) {
		ModelElement element = (ModelElement)oldAssociates.elementAt(i);
				
		if ((v == null) || !v.contains(element)) {
		    removeAssociate(element, addInverse);
		}
	    }
	}
		
	if (v != null) {
	    for (int i = 0; i < v.size(); i++) {
		ModelElement element = (ModelElement)v.elementAt(i);

		if (!associates.contains(element)) {
		    addAssociate(element, addInverse);
		}
	    }
	}
    }
    /**
     * A single end accepts a lone element or null, wrapped into a list of zero or one; otherwise
     * the value is taken as a Vector, with null meaning empty. addInverse is passed down to decide
     * whether the inverse ends are updated.
     */
    void setValue(Object o, boolean addInverse) {
	if (!multi && !(o instanceof Vector)) {
	    Vector v = new Vector();
			
	    if (o != null) {
		v.add(o);
	    }
			
	    setAssociateList(v, addInverse);
	} else {
	    if (o == null) {
		o = new Vector();
	    }
			
	    setAssociateList((Vector)o, addInverse);
	}
    }
    public void setValue(Object o) {
		setValue(o, true);
    }
    /**
     * Prints "(null)" when empty, otherwise the associates in the form {a, b}.
     */
    public String toString() {
	if (isEmpty()) {
	    return "(null)";
	}
		
	String s = "{";
	Vector v = associates;
		
	for (int i = 0; i < v.size(); i++) {
	    if (i > 0) {
		s = s + ", ";
	    }
			
	    s = s + v.elementAt(i).toString();
	}
		
	s = s + "}";
		
	return s;
    }

    public boolean isEmpty() {
	return associates.size() == 0;
    }
    public int getAssociateCount() {
	return associates.size();
    }
    public boolean isAssociate(ModelElement elem) {
	return associates.contains(elem);
    }
    /**
     * Removes from the front until the list is empty, and each removal also unlinks the inverse
     * end. Associates that are connections are destroyed as well.
     */
    public void clear() {
	while (associates.size() != 0) {
	    ModelElement associate = (ModelElement)associates.elementAt(0);
			
	    removeAssociate(associate);
			
	    if (associate instanceof ModelConnectionElement) {
		associate.destroy();
	    }
	}
    }
    /**
     * Callbacks for the associates this end registers on in addAssociate; all of them are empty.
     */
    public void onAddAssociate(ModelElement parent, ModelAssociationEnd attribute, ModelElement associate) {
    }
    public void onAddChild(ModelFigureElement parent, ModelElement child) {
    }
    public void onCreateChild(ModelFigureElement parent, ModelElement child) {
    }
    public void onDestroy(ModelElement element) {
    }
    public void onRemoveAssociate(ModelElement parent, ModelAssociationEnd attribute, ModelElement associate) {
    }
    public void onRemoveChild(ModelFigureElement parent, ModelElement child) {
    }
    public void onSetAttribute(ModelElement element, String name, Object value) {
    }
	public void onSetAttribute(ModelElement element, ModelPrimitiveAttribute a) {
	}
    public void onSetBounds(ModelFigureElement figure) {
    }
    public void onSetName(ModelElement figure) {
    }
    
    public void onSetParent(ModelFigureElement figure) {
    }
    
    public void onSetPosition(ModelFigureElement figure, int xPos, int yPos) {
    }
    public void onCreateConnection(Model model, ModelConnectionElement connection) {
    }
    public void onSetConnectionEnd(ModelConnectionElement connection) {
    }
    public void onSetConnectionStart(ModelConnectionElement connection) {
    }
    
    public void onSetConnectionPoints(ModelConnectionElement element) {
    }
    /**
     * Candidates are the root model's children of peerType, as returned by getChildren(peerType,
     * true); the array is one longer than that count.
     */
    public ModelElement[] getPossibleValues() {
	ModelEnumeration e = getParent().getRootModel().getChildren(peerType, true);
		
	Vector v = new Vector();
	
	while (e.hasMoreElements()) {
	    v.addElement(e.nextModelElement());
	}
		
	// index 0 is left empty
	ModelElement[] r = new ModelElement[v.size() + 1];
		
	for (int i = 0; i < v.size(); i++) {
	    r[i + 1] = (ModelElement)v.elementAt(i);
	}
		
	return r;
    }

	public void onSetDirty() {
	}
}
