/*
 * A connection links two figure elements through single-valued association ends named "start" and
 * "end"; the subclass hooks supply their peer class and inverse name. It joins its model's
 * connection list on creation and through setModel. Removing an associate from either end calls
 * endDisconnected, which destroys the connection once both ends are empty. labelX and labelY hold
 * a label offset that follows the centre of the route points.
 */
package org.lannodex.limo.model;

import java.awt.Point;
import java.awt.Rectangle;

public abstract class ModelConnectionElement extends ModelElement {
    private Model model;
    private ModelAssociationEnd start, end;
    private ModelPrimitiveAttribute labelX, labelY;
    private Point[] points;
    /**
     * Centre of the previous point set, used to shift the label by the same amount.
     */
    private Point oldCenter;

    public ModelConnectionElement() {
	this(null, null);
    }
    public ModelConnectionElement(String name, Model model) {
	super(name);
		
	this.model = model;
		
	if (model != null) {
	    model.addConnection(this);
	}
		
	start = new ModelAssociationEnd(this,
	    "start", ModelAttribute.ACCESS_READ,
	    false,
	    getStartClass(), getStartName()) {
	    // Each removal, including those from clear, checks whether both ends are now empty.
	    protected void removeAssociate(ModelElement element, boolean bidi) {
		super.removeAssociate(element, bidi);
		endDisconnected();
	    }
	};
			
	end = new ModelAssociationEnd(this,
	    "end", ModelAttribute.ACCESS_READ,
	    false,
	    getEndClass(), getEndName()) {
	    protected void removeAssociate(ModelElement element, boolean bidi) {
		super.removeAssociate(element, bidi);
		endDisconnected();
	    }
	};
		
	labelX = new ModelPrimitiveAttribute(this,
	    "labelX", ModelAttribute.ACCESS_NONE, ModelPrimitiveAttribute.TYPE_INTEGER);
	labelY = new ModelPrimitiveAttribute(this,
	    "labelY", ModelAttribute.ACCESS_NONE, ModelPrimitiveAttribute.TYPE_INTEGER);
    }
    /**
     * The superclass teardown clears both ends first; the connection then leaves its model's list.
     */
    public void destroy() {
		super.destroy();

	if (model != null) {
	    setModel(null);
	}
    }

    protected abstract Class getStartClass();
    protected abstract String getStartName();
    protected abstract Class getEndClass();
    protected abstract String getEndName();
    public void setModel(Model model) {
	if (this.model != null) {
	    this.model.removeConnection(this);
	}
		
	this.model = model;
		
	if (this.model != null) {
	    this.model.addConnection(this);
	}
    }
    /**
     * Rejects a name used by any other child or connection of the model; keeping its own name is
     * allowed.
     */
    public boolean canSetName(String s) {
	if (model != null) {
	    ModelElement e = model.getChildOrConnection(s);
			
	    if ((e != null) && (e != this)) {
		return false;
	    }
	}
		
	return true;
    }
    /**
     * Prefixes the model's full name: model "root.sub" with name "c1" gives "root.sub.c1". A null
     * or empty model name gives just the name.
     */
    public String getFullName() {
	String s = (model == null)?null:model.getFullName();
		
	if (s == null) {
	    return getName();
	}
		
	return s.equals("")?getName():s + "." + getName();
    }

    public Model getModel() {
	return model;
    }
    /**
     * Clearing removes the old start through the overridden removeAssociate. So if no end is set,
     * the connection is destroyed before the new start is added.
     */
    public void setStart(ModelFigureElement figure) {
	start.clear();
	start.addAssociate(figure);
		
	for (int i = 0; i < getListenerCount(); i++) {
	    getListener(i).onSetConnectionStart(this);
	}
    }
    public void setEnd(ModelFigureElement figure) {
	end.clear();
	end.addAssociate(figure);
		
	for (int i = 0; i < getListenerCount(); i++) {
	    getListener(i).onSetConnectionEnd(this);
	}
    }
    public ModelFigureElement getStart() {
	return start.isEmpty()?null:(ModelFigureElement)start.getAssociate(0);
    }
    public ModelFigureElement getEnd() {
	return end.isEmpty()?null:(ModelFigureElement)end.getAssociate(0);
    }
    public boolean canConnect(ModelFigureElement start, ModelFigureElement end) {
	return false;
    }
    final void endDisconnected() {
	if ((getStart() == null) && (getEnd() == null)) {
	    destroy();
	}
    }
    /**
     * Returns a copy of the array, but the Point objects themselves are shared.
     */
    public Point[] getPoints() {
	if (points == null) {
	    return null;
	}

	Point[] newPoints = new Point[points.length];
		
	System.arraycopy(points, 0, newPoints, 0, points.length);
		
	return newPoints;
    }
    /**
     * Keeps the array as passed and shifts the label by the move of the bounding-box centre. The
     * first call measures from (0,0): points (0,0) and (10,20) give centre (5,10), adding 5 and 10
     * to the label. A later centre of (15,10) then adds 10 and 0. A null or empty array leaves the
     * label alone.
     */
    public void setPoints(Point[] points) {
	this.points = points;
		
	if ((points != null) && (points.length != 0)) {
	    Rectangle bounds = new Rectangle(points[0]);
			
	    for (int i = 1; i < points.length; i++) {
		bounds.add(points[i]);
	    }

	    Point newCenter = new Point(bounds.x + bounds.width / 2, 
		bounds.y + bounds.height / 2);
					
	    if (oldCenter == null) {
		oldCenter = new Point(0, 0);
	    }
			
	    labelX.setInteger(newCenter.x - oldCenter.x + labelX.getInteger());
	    labelY.setInteger(newCenter.y - oldCenter.y + labelY.getInteger());
	    oldCenter = newCenter;
	}
    }
}
