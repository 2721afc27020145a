/*
 * Implements every ModelListener callback as an empty method, so a listener can extend it and
 * override only the events it needs.
 */
package org.lannodex.limo.model;

public class ModelAdapter implements ModelListener {
    public void onSetName(ModelElement object) {
    }
	
    public void onSetPosition(ModelFigureElement figure, int dx, int dy) {
    }
	
    public void onSetBounds(ModelFigureElement figure) {
    }
	
    public void onSetParent(ModelFigureElement figure) {
    }

    public void onCreateChild(ModelFigureElement parent, ModelElement child) {
    }

    public void onAddChild(ModelFigureElement parent, ModelElement child) {
    }
	
    public void onRemoveChild(ModelFigureElement parent, ModelElement child) {
    }

	/**
	 * There are two onSetAttribute overloads. One reports an attribute by name and new value; the
	 * other hands over the primitive attribute itself. ModelAssociationEnd fires the
	 * name-and-value form.
	 */
	public void onSetAttribute(ModelElement element, String attributeName, Object value) {
	}
	
	public void onSetAttribute(ModelElement element, ModelPrimitiveAttribute a) {
	}

    public void onAddAssociate(ModelElement parent, ModelAssociationEnd attribute, ModelElement associate) {
    }
	
    public void onRemoveAssociate(ModelElement parent, ModelAssociationEnd attribute, ModelElement associate) {
    }

    public void onDestroy(ModelElement element) {
    }

    public void onCreateConnection(Model model, ModelConnectionElement element) {
    }
	
    public void onSetConnectionStart(ModelConnectionElement element) {
    }
	
    public void onSetConnectionEnd(ModelConnectionElement element) {
    }
    
    public void onSetConnectionPoints(ModelConnectionElement element) {
    }

	/**
	 * Fired by Model.setDirty when the dirty flag flips.
	 */
	public void onSetDirty() {
	}
}
