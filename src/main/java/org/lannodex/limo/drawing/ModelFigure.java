/*
 * Shows one model element as a composite figure in a ModelDrawing and keeps the two in step. Moves
 * and resizes from the editor go to the element through moveBy and displayBox. The figure's own
 * geometry, label and fill colour change only when the element reports back through the
 * ModelListener callbacks. An optional label child is placed from a two-part position code, and an
 * optional frame child can outline the figure. onDestroy undoes the registration made in
 * setElement and takes the figure out of the drawing.
 */
package org.lannodex.limo.drawing;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.List;

import org.jhotdraw.contrib.GraphicalCompositeFigure;
import org.jhotdraw.figures.RectangleFigure;
import org.jhotdraw.figures.TextFigure;
import org.jhotdraw.framework.Figure;
import org.jhotdraw.framework.FigureAttributeConstant;
import org.jhotdraw.framework.FigureChangeListener;
import org.jhotdraw.framework.FigureEnumeration;
import org.jhotdraw.framework.HandleEnumeration;
import org.jhotdraw.standard.BoxHandleKit;
import org.jhotdraw.standard.HandleEnumerator;
import org.jhotdraw.standard.NullHandle;
import org.jhotdraw.standard.RelativeLocator;
import org.jhotdraw.util.CollectionsFactory;
import org.jhotdraw.util.ColorMap;
import org.lannodex.limo.model.Model;
import org.lannodex.limo.model.ModelAssociationEnd;
import org.lannodex.limo.model.ModelConnectionElement;
import org.lannodex.limo.model.ModelElement;
import org.lannodex.limo.model.ModelFigureElement;
import org.lannodex.limo.model.ModelListener;
import org.lannodex.limo.model.ModelPrimitiveAttribute;
import org.lannodex.limo.util.LogFile;

/**
 * Figur, die als Repräsentant eines ModelFigureElements dient.
 */

public class ModelFigure extends GraphicalCompositeFigure implements ModelListener {

	/**
	 * Position codes have two parts. The low nibble (0x0F) selects hidden, inside or outside. The
	 * high nibble (0xF0) selects the side, for example LABEL_OUTSIDE|LABEL_SOUTH = 0x82.
	 */
	public static final int LABEL_HIDDEN = 0x00;
	public static final int LABEL_INSIDE = 0x01;
	public static final int LABEL_OUTSIDE = 0x02;
	public static final int LABEL_EAST = 0x10;
	public static final int LABEL_NORTH = 0x20;
	public static final int LABEL_WEST = 0x40;
	public static final int LABEL_SOUTH = 0x80;
	/**
	 * Only the inside placement handles CENTER, so OUTSIDE|CENTER leaves the label where it was.
	 */
	public static final int LABEL_CENTER = 0xf0;

	private ModelDrawing drawing;
	private ModelFigureElement element;
	private String labelText;
	private int labelPosition;
	protected TextFigure labelFigure;
	/**
	 * associates is never read or written in this class.
	 */
	private Hashtable associates = new Hashtable();
	private Figure decoration;
	private boolean sizeable = true;
	private boolean moveable = true;

	/**
	 * drawing is set before setElement runs because setElement records the element-to-figure
	 * mapping through getDrawing(). The initial box and fill colour are then taken from the
	 * element's bounds and its "Color" attribute.
	 */
	public ModelFigure(ModelFigureElement element,ModelDrawing drawing) {
		if (drawing != null) {
			this.drawing = drawing;
			drawing.add(this);
		}
		setElement(element);

		Rectangle bounds = element.getBounds();
		if (bounds != null)
			basicDisplayBox(bounds.getLocation(),new Point(bounds.x+bounds.width,bounds.y+bounds.height));
		getPresentationFigure().setAttribute(FigureAttributeConstant.getConstant("FillColor"),((ModelPrimitiveAttribute) element.getAttribute("Color")).getValue());
	}

	protected void initialize() {
	}

	/**
	 * Keeps the drawing field pointing at whichever ModelDrawing the figure is added to, even if
	 * the constructor got null.
	 */
	public void addToContainer(FigureChangeListener listener) {
		super.addToContainer(listener);
		if (listener instanceof ModelDrawing) {
			drawing = (ModelDrawing) listener;
		}
	}


	/**
	 * Only the element's bounds are changed here. The figure follows when onSetBounds is called,
	 * and a non-sizeable figure ignores the request completely.
	 */
	public void displayBox(Point origin,Point corner){
		if (sizeable)
			element.setBounds(origin,corner);
	}

	/**
	 * The delta goes to the element. The figure is moved in onSetPosition, so a non-moveable
	 * figure or one without an element stays where it is.
	 */
	public void moveBy(int dx,int dy) {
		if (moveable) {
			try {
				if (element != null)
					element.setPosition(dx,dy);
			}
			catch (Exception e) {
				// The log names the figure by its label text, which is kept even while the label is hidden.
				LogFile.log("ModelFigure.moveBy(): NPE beim Verschieben von Figur '"+getLabel()+"'",LogFile.INFO);
				LogFile.log(e);
			}
		}
	}

	/**
	 * When a layouter is present, the presentation figure gets the layouter's rectangle rather
	 * than the requested one.
	 */
	public void basicDisplayBox(Point origin,Point corner) {
		if (getLayouter() != null) {
			Rectangle r = getLayouter().layout(origin,corner);
			getPresentationFigure().basicDisplayBox(r.getLocation(),new Point(r.x+r.width,r.y+r.height));
		}
		else
			getPresentationFigure().basicDisplayBox(origin,corner);
	}

	/**
	 * Non-sizeable figures still show four corner handles so that selection is visible. NullHandle
	 * gives them no drag effect.
	 */
	public HandleEnumeration handles() {
		List handles = CollectionsFactory.current().createList();
		if (sizeable)
			BoxHandleKit.addHandles(this,handles);
		else {
			handles.add(new NullHandle(this,RelativeLocator.northWest()));
			handles.add(new NullHandle(this,RelativeLocator.northEast()));
			handles.add(new NullHandle(this,RelativeLocator.southEast()));
			handles.add(new NullHandle(this,RelativeLocator.southWest()));
		}
		return new HandleEnumerator(handles);
	}

	public ModelDrawing getDrawing() {return(drawing);}

	/**
	 * Registers the figure as the element's listener and in the drawing's element-to-figure map.
	 * onDestroy removes the map entry again.
	 */
	private void setElement(ModelFigureElement element) {
		this.element = element;
		if (element != null) {
			element.addListener(this);
			getDrawing().putElementFigure(element,this);
		}
	}

	public ModelFigureElement getElement(){return(element);}

	public String getLabel() {return(labelText);}

	public void setLabel(String label) {
		this.labelText = label;
		updateLabel();
	}

	public int getLabelPosition() {return(labelPosition);}

	public void setLabelPosition(int pos) {
		this.labelPosition = pos;
		updateLabel();
	}

	/**
	 * Creates or removes the label child to match the low nibble, then places it against the
	 * current displayBox. Example: box (10,10,100,40), label 30x14, OUTSIDE|EAST gives x =
	 * 10+100+4 = 114 and y = 10+(40-14)/2 = 23. Any low nibble other than HIDDEN or OUTSIDE uses
	 * the inside placement.
	 */
	private void updateLabel() {
		if ((labelPosition & 0x0F) == LABEL_HIDDEN && labelFigure != null) {
			orphan(labelFigure);
			labelFigure.release();
			labelFigure = null;
		}
		else if ((labelPosition & 0x0F) != LABEL_HIDDEN && labelFigure == null) {
			labelFigure = new TextFigure();
			labelFigure.setReadOnly(true);
			labelFigure.setFont(new Font("Helvetica",Font.BOLD,12));
			add(labelFigure);
		}
		if (labelFigure == null)
			return;
		// A null label is shown as "(null)" so that the text figure always has a size to centre
		// on.
		labelFigure.setText(labelText == null ? "(null)" : labelText);
		Rectangle box = displayBox();
		Rectangle lf = labelFigure.displayBox();
		if ((labelPosition & 0x0F) == LABEL_OUTSIDE) {
			switch (labelPosition & 0xF0) {
				case LABEL_EAST:
					lf.x = box.x+box.width+4;
					lf.y = box.y+(box.height-lf.height)/2;
					break;
				case LABEL_NORTH:
					lf.x = box.x+(box.width-lf.width)/2;
					lf.y = box.y-lf.height;
					break;
				case LABEL_WEST:
					lf.x = box.x-lf.width-4;
					lf.y = box.y+(box.height-lf.height)/2;
					break;
				case LABEL_SOUTH:
					lf.x = box.x+(box.width-lf.width)/2;
					lf.y = box.y+box.height;
					break;
				default:
					break;
			}
		}
		else {
			switch (labelPosition & 0xF0) {
				case LABEL_EAST:
					lf.x = box.x+box.width-lf.width-4;
					lf.y = box.y+(box.height-lf.height)/2;
					break;
				case LABEL_NORTH:
					lf.x = box.x+(box.width-lf.width)/2;
					lf.y = box.y;
					break;
				case LABEL_WEST:
					lf.x = box.x+4;
					lf.y = box.y+(box.height-lf.height)/2;
					break;
				case LABEL_SOUTH:
					lf.x = box.x+(box.width-lf.width)/2;
					lf.y = box.y+box.height-lf.height;
					break;
				case LABEL_CENTER:
					lf.x = box.x+(box.width-lf.width)/2;
					lf.y = box.y+(box.height-lf.height)/2;
					break;
				default:
					break;
			}
		}
		// A high nibble that matches no side falls through to default, and the label keeps its
		// previous location.
		labelFigure.displayBox(lf);
	}

	public void onSetName(ModelElement element) {
		if (element == this.element)
			setLabel(element.getName());
	}

	/**
	 * willChange and changed bracket the move so that the old and new areas are both invalidated.
	 */
	public void onSetPosition(ModelFigureElement element,int dx,int dy) {
		if (element == this.element) {
			willChange();
			basicMoveBy(dx,dy);
			changed();
		}
	}

	public void onSetBounds(ModelFigureElement element) {
		if (element == this.element) {
			willChange();
			basicDisplayBox(element.getPosition(),element.getCorner());
			changed();
			// The label is positioned from displayBox(), so it must be updated after the new
			// bounds are applied.
			updateLabel();
		}
	}

	public void onSetParent(ModelFigureElement element) {}

	public void onAddChild(ModelFigureElement element,ModelElement child) {}

	public void onRemoveChild(ModelFigureElement element,ModelElement child) {}

	/**
	 * Only the element's "Color" attribute is mirrored, as the presentation figure's fill colour.
	 */
	public void onSetAttribute(ModelElement element,String name,Object value) {
		if (element == this.element && name.equals("Color")) {
			getPresentationFigure().setAttribute(FigureAttributeConstant.getConstant("FillColor"),(Color) value);
			invalidate();
		}
	}

	public void onCreateChild(ModelFigureElement element,ModelElement child) {}

	/**
	 * Releases the label and clears the drawing's map entry before dropping the element reference.
	 * The figure then removes itself from the drawing if it is still there.
	 */
	public void onDestroy(ModelElement element) {
		if (element == this.element) {
			if (labelFigure != null)
				labelFigure.release();
			if (this.element != null) {
				getDrawing().putElementFigure(this.element,null);
				this.element = null;
			}
			if (drawing.includes(this))
				drawing.remove(this);
			release();
		}
	}

	public void onAddAssociate(ModelElement element,ModelAssociationEnd end,ModelElement associate) {}

	public void onRemoveAssociate(ModelElement element,ModelAssociationEnd end,ModelElement associate) {}

	protected ModelConnection createConnector(ModelPrimitiveAttribute att,ModelElement associate) {
		return(null);
	}

	/**
	 * Any previous frame is removed first, so repeated calls keep at most one frame, and null just
	 * removes it. The frame is 2 pixels larger on each side, has no fill and is sent behind the
	 * other children.
	 */
	public void setDecoration(Color c) {
		if (decoration != null) {
			orphan(decoration);
			decoration.release();
			decoration = null;
		}
		if (c != null) {
			decoration = new RectangleFigure();
			Rectangle r = displayBox();
			decoration.displayBox(new Rectangle(r.x-2,r.y-2,r.width+4,r.height+4));
			decoration.setAttribute(FigureAttributeConstant.getConstant("FrameColor"),c);
			decoration.setAttribute(FigureAttributeConstant.getConstant("FillColor"),ColorMap.color("None"));
			add(decoration);
			sendToBack(decoration);
		}
	}

	/**
	 * Returns the frame colour given to setDecoration, or null when there is no frame.
	 */
	public Color getDecoration() {
		if (decoration == null)
			return(null);
		return((Color) decoration.getAttribute(FigureAttributeConstant.getConstant("FrameColor")));
	}

	public void onCreateConnection(Model model,ModelConnectionElement connection) {}

	public void onSetConnectionStart(ModelConnectionElement element) {}

	public void onSetConnectionEnd(ModelConnectionElement element) {}

	public void onSetConnectionPoints(ModelConnectionElement element) {}

	public void onSetAttribute(ModelElement element,ModelPrimitiveAttribute attribute) {}

	/**
	 * Raises this figure, then the figures of all child elements (recursively), then connection
	 * figures depending on it, so that children and lines end up above the parent.
	 */
	public void bringToFront() {
		drawing.bringToFront(this);
		for (int i = 0; i < element.getChildCount(); i++) {
			ModelFigure figure = getDrawing().getElementFigure(element.getChild(i));
			if (figure != null) {
				figure.bringToFront();
			}
		}
		FigureEnumeration dependFigures = getDependendFigures();
		while (dependFigures.hasNextFigure()) {
			Figure f = dependFigures.nextFigure();
			if (f instanceof ModelConnection) {
				ModelConnection conn = (ModelConnection) f;
				conn.bringToFront();
			}
		}
	}

	/**
	 * A replacement presentation figure takes the element's colour again. A null colour leaves the
	 * new figure's fill unchanged.
	 */
	public void setPresentationFigure(Figure fig){
		super.setPresentationFigure(fig);
		if (fig != null && element != null) {
			Color c = ((ModelPrimitiveAttribute) element.getAttribute("Color")).getColor();
			if (c != null)
				fig.setAttribute(FigureAttributeConstant.getConstant("FillColor"),c);
		}
	}

	public boolean getSizeable() {return(sizeable);}

	public void setSizeable(boolean value) {sizeable = value;}

	public boolean getMoveable() {return(moveable);}

	public void setMoveable(boolean value) {moveable = value;}

	/**
	 * Without a label child there is no colour to read, and setLabelColor does nothing.
	 */
	public Color getLabelColor() {
		return labelFigure == null ? null : (Color) labelFigure.getAttribute(FigureAttributeConstant.TEXT_COLOR);
	}

	public void setLabelColor(Color col) {
		if (labelFigure != null)
			labelFigure.setAttribute(FigureAttributeConstant.TEXT_COLOR, col);
	}

	public void onSetDirty() {}

	public TextFigure getLabelFigure() {return(labelFigure);}
}
