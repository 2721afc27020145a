/*
 * Mirrors a Model as a drawing and keeps two tables from model elements and connection elements to
 * their figures, which other classes use to look figures up. The constructor registers it as a
 * model listener, then builds figures for the element tree. Attributes and associations are
 * applied only after that whole pass, and connection figures come last. orphan sends deletion of
 * model figures and connections to their model elements. destroy unregisters this drawing and
 * every figure in both tables as listeners.
 */
package org.lannodex.limo.drawing;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.jhotdraw.framework.Figure;
import org.jhotdraw.standard.StandardDrawing;
import org.lannodex.limo.model.Model;
import org.lannodex.limo.model.ModelAssociationEnd;
import org.lannodex.limo.model.ModelAttribute;
import org.lannodex.limo.model.ModelConnectionElement;
import org.lannodex.limo.model.ModelElement;
import org.lannodex.limo.model.ModelFigureElement;
import org.lannodex.limo.model.ModelListener;
import org.lannodex.limo.model.ModelPrimitiveAttribute;

public class ModelDrawing extends StandardDrawing implements ModelListener {
    private Model model;
    /**
     * Element to ModelFigure; filled and cleared through putElementFigure.
     */
    private Hashtable elements = new Hashtable();
    /**
     * Connection element to ModelConnection; filled and cleared through putConnectionFigure.
     */
    private Hashtable connections = new Hashtable();

    public ModelDrawing(Model model) {
        this.model = model;
        this.model.addListener(this);
        // Attributes are applied in a separate pass after every element figure has been looked up,
        // and connections come last.
        addChildFigures(model);        
        applyChildAttributes(model);        
        addConnectionFigures(model);
    }
    
    private void addChildFigures(ModelFigureElement parent) {
        for (int i=0; i<parent.getChildCount(); i++) {
            ModelFigureElement child = parent.getChild(i);

            //create ModelFigure
            onCreateChild(parent, child);
            // The figure is looked up after onCreateChild, which registers it. If no figure was
            // made, its state update is skipped, but the children are still visited.
            ModelFigure figure = getElementFigure(child);

            //update new ModelFigure to current model state
            if (figure != null) {
                // Brings the new figure up to the element's current parent, bounds and name.
                figure.onSetParent(parent);
                figure.onSetBounds(child);
                figure.onSetName(child);
            }

            // A nested Model is given a figure but its own children are not walked.
            if (!(child instanceof Model)) {
                addChildFigures(child);
            }
        }
    }

    private void applyChildAttributes(ModelFigureElement parent) {
        for (int i=0; i<parent.getChildCount(); i++) {
            ModelFigureElement child = parent.getChild(i);

            //update new ModelFigure to current model state
            ModelFigure figure = getElementFigure(child);
            if (figure != null) {
                for (int x=0; x<child.getAttributeCount(); x++) {
                    ModelAttribute attribute = child.getAttribute(x);
                    // Empty attributes are skipped. Primitive ones pass their name and value. A
                    // multiple association end holds a Vector and reports each entry; a single one
                    // reports its one value.
                    if (!attribute.isEmpty()) {
                        if (attribute instanceof ModelPrimitiveAttribute) {
                                
                            ModelPrimitiveAttribute primitiveAttribute = (ModelPrimitiveAttribute)attribute;
                            figure.onSetAttribute(child, primitiveAttribute.getName(), primitiveAttribute.getValue());
                                
                        } else if (attribute instanceof ModelAssociationEnd) {
                                
                            ModelAssociationEnd relation = (ModelAssociationEnd)attribute;
                            if (relation.isMultiple()) {
                                Vector vector = (Vector)relation.getValue();
                                for (int y=0; y<vector.size(); y++) {
                                    figure.onAddAssociate(child, relation, (ModelElement)vector.elementAt(y));
                                }
                            } else {
                                figure.onAddAssociate(child, relation, (ModelElement)relation.getValue());
                            }
                        }
                    }
                }
            }
            // Same rule as in addChildFigures: nested Models are not entered.
            if (!(child instanceof Model)) {
                applyChildAttributes(child);
            }
        }
    }
    
    private void addConnectionFigures(Model model) {
        for (int i=0; i<model.getConnectionCount(); i++) {
            ModelConnectionElement conn = model.getConnection(i);

            onCreateConnection(model, conn);

            ModelConnection connection = getConnectionFigure(conn);
            // The label position is restored only when a figure exists for the connection.
            if (connection != null) {
                connection.restoreLabelPosition();
            }
        }
    }
    
    public Figure orphan(Figure figure) {
        // For model figures and connections with an element, the model element is destroyed if it
        // allows it, and super.orphan is not called. A connection label is removed only when
        // canDelete allows it. Any other figure goes to the standard removal.
        if (figure instanceof ModelFigure
          && ((ModelFigure) figure).getElement() != null) 
        {
            if (((ModelFigure) figure).getElement().canDestroy()) {
                ((ModelFigure) figure).getElement().destroy();
            }
        } else if (figure instanceof ModelConnection
                 &&((ModelConnection) figure).getElement() != null) 
        {
            if (((ModelConnection) figure).getElement().canDestroy()) {
                ((ModelConnection) figure).getElement().destroy();
            }
        } else if (figure instanceof ModelConnection.Label) {
            if (((ModelConnection.Label) figure).canDelete()){
                super.orphan(figure);
            }
        } else {
            super.orphan(figure);
        }
        // Returns the figure in every case, including when nothing was removed.
        return figure;
    }
    
    public void putElementFigure(ModelElement element, ModelFigure figure) {
        // A null figure removes the mapping; Hashtable rejects null values.
        if (figure == null) {
            elements.remove(element);
        } else {
            elements.put(element, figure);
        }
    }
    
    public ModelFigure getElementFigure(ModelElement element) {
        return (ModelFigure)elements.get(element);
    }

    public void putConnectionFigure(ModelConnectionElement element, ModelConnection figure) {
        if (figure == null) {
            connections.remove(element);
        } else {
            connections.put(element, figure);
        }
    }
    
    public ModelConnection getConnectionFigure(ModelConnectionElement element) {
        return (ModelConnection)connections.get(element);
    }
    
    public boolean containsNoFigures() {
        // True only when neither table holds a figure.
        return elements.isEmpty() && connections.isEmpty();
    }
    
    public void destroy() {
        Enumeration el = elements.keys();
        Enumeration cl = connections.keys();
        
        // Detaches this drawing from the model, then each mapped figure from its element, so none
        // of them gets further model events.
        model.removeListener(this);
        
        while (el.hasMoreElements()) {
            ModelElement elem = (ModelElement)el.nextElement();
            elem.removeListener((ModelFigure)elements.get(elem));
        }

        while (cl.hasMoreElements()) {
            ModelElement elem = (ModelElement)cl.nextElement();
            elem.removeListener((ModelConnection)connections.get(elem));
        }
    }


    //////////////////////
    // Model Events
    //////////////////////

    public void onAddChild(ModelFigureElement parent, ModelElement child) {
    }
    /**
     * Makes the labelled figure of a new child element, once. The other model event handlers in
     * this class do nothing.
     */
    public void onCreateChild(ModelFigureElement parent, ModelElement child) {
        // Only figure elements get a figure, and only if none is mapped yet.
        if (child instanceof ModelFigureElement && getElementFigure(child) == null) {
            ModelFigure figure = new ModelFigure((ModelFigureElement) child, this);
            figure.setLabelPosition(ModelFigure.LABEL_INSIDE | ModelFigure.LABEL_CENTER);
            figure.onSetName(child);
        }
    }
    public void onDestroy(ModelElement element) {
    }
    public void onRemoveChild(ModelFigureElement parent, ModelElement child) {
    }
    public void onSetAttribute(ModelElement element, String attribute, Object value) {
    }
    public void onSetBounds(ModelFigureElement element) {
    }
    public void onSetName(ModelElement element) {
    }
    public void onSetParent(ModelFigureElement element) {
    }
    public void onSetPosition(ModelFigureElement element, int x, int y) {
    }
    public Model getModel() {
        return model;
    }
    public void onAddAssociate(ModelElement element, ModelAssociationEnd end, ModelElement associate) {
    }
    public void onRemoveAssociate(ModelElement element, ModelAssociationEnd end, ModelElement associate) {
    }
    /**
     * Makes the labelled line of a new connection of this drawing's model, once.
     */
    public void onCreateConnection(Model model, ModelConnectionElement conn) {
        // The lookup guard keeps a repeated event from making a second line.
        if (getConnectionFigure(conn) == null) {
            ModelConnection connection = new ModelConnection(this, conn);
            // Added to the drawing before the label position and name are set.
            add(connection);
            connection.setLabelPosition(ModelConnection.LABEL_CENTER);
            connection.onSetName(conn);
        }
    }
    public void onSetConnectionStart(ModelConnectionElement conn) {
    }
    public void onSetConnectionEnd(ModelConnectionElement conn) {
    }
    public void onSetConnectionPoints(ModelConnectionElement conn) {
    }
    public void onSetDirty() {
    }
    public void onSetAttribute(ModelElement element, ModelPrimitiveAttribute attr) {
    }
}
