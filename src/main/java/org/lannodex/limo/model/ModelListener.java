/*
 * Declares the callbacks an observer of model elements receives. They cover names, geometry,
 * parent and child links, attributes, associations, destruction, connections and a dirty signal.
 */
package org.lannodex.limo.model;

/**
 * Interface f&uuml;r Beobachtungsobjekte von ModelElement und seinen abgeleiteten Klassen.
 *
 */
public interface ModelListener
{
// -- Änderungen --	
	public void onSetName(ModelElement e);

	///////////// ModelFigureElement Methoden
	public void onSetPosition(ModelFigureElement e, int dx, int dy);
	
	public void onSetBounds(ModelFigureElement e);
	
	/**
	 * In setParent this fires after the parent field has changed, between onRemoveChild on the old
	 * parent and onAddChild on the new one.
	 */
	public void onSetParent(ModelFigureElement e);
	
	/**
	 * Fired by fireCreateChild, which only loops over the listeners and does not itself change the
	 * model.
	 */
	public void onCreateChild(ModelFigureElement e, ModelElement c);
	
	public void onAddChild(ModelFigureElement e, ModelElement c);
	
	/**
	 * Called while the child is still in the old parent's child list.
	 */
	public void onRemoveChild(ModelFigureElement e, ModelElement c);
	
	///////////// Attribut-Methoden
	public void onSetAttribute(ModelElement element, String name, Object value);
	public void onSetAttribute(ModelElement element, ModelPrimitiveAttribute a);
	public void onAddAssociate(ModelElement element, ModelAssociationEnd ae, ModelElement a);
	public void onRemoveAssociate(ModelElement element, ModelAssociationEnd ae, ModelElement a);

	public void onDestroy(ModelElement element);

	////////////// Eine Verbindungslinie hat sich verändert...
	public void onCreateConnection(Model parentModel, ModelConnectionElement newConnection);
	public void onSetConnectionStart(ModelConnectionElement newStartElement);
	public void onSetConnectionEnd(ModelConnectionElement newEndElement);
	public void onSetConnectionPoints(ModelConnectionElement connection);
	
	////////////// Ruft das "changed()"-Ereignis hervor...
	public void onSetDirty();
}
