/*
 * Follows the drag of a handle on a ModelConnection and marks the figure under the pointer as a
 * valid (green) or invalid (red) endpoint. Marking happens only while a start or end handle is
 * dragged. The constructor records which kind of handle is being tracked. mouseDrag chooses the
 * target, and setDecoration keeps a single border figure in the drawing for it. mouseUp removes
 * that border and, for polyline point handles, lets the connection check the dropped point.
 */
package org.lannodex.limo.drawing;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import org.jhotdraw.figures.PolyLineHandle;
import org.jhotdraw.figures.RectangleFigure;
import org.jhotdraw.framework.DrawingEditor;
import org.jhotdraw.framework.Figure;
import org.jhotdraw.framework.FigureAttributeConstant;
import org.jhotdraw.framework.Handle;
import org.jhotdraw.standard.ChangeConnectionEndHandle;
import org.jhotdraw.standard.ChangeConnectionStartHandle;
import org.jhotdraw.standard.HandleTracker;
import org.jhotdraw.util.ColorMap;
import org.lannodex.limo.model.ModelConnectionElement;
import org.lannodex.limo.model.ModelFigureElement;

public class ModelHandleTracker extends HandleTracker {
	private static int CHANGE_START = 1;
	private static int CHANGE_END = 2;
	private static int CHANGE_POINT = 3;
	
	private Handle handle;
	/**
	 * Any other handle type leaves type at 0, so neither the drag marking nor the point check
	 * runs.
	 */
	private int type;
	private ModelConnectionElement element;
	private Figure lastFigure;
	private ModelFigureElement target;
	private Figure borderFigure;



	public ModelHandleTracker(DrawingEditor editor, Handle anchor) {
		super(editor,anchor);
		handle = anchor;
		if (anchor instanceof ChangeConnectionStartHandle)
			type = CHANGE_START;
		else if (anchor instanceof ChangeConnectionEndHandle)
			type = CHANGE_END;
		else if (anchor instanceof PolyLineHandle)
			type = CHANGE_POINT;
	}

	public void mouseDrag(MouseEvent e,int x,int y) {
		super.mouseDrag(e,x,y);
		if (type == CHANGE_START || type == CHANGE_END) {
			// The connection itself is excluded from the search. A hit on the border figure is
			// replaced by the previous target, since the border lies under the pointer too.
			Figure f = drawing().findFigureWithout(x,y,handle.owner());
			if (f == borderFigure)
				f = lastFigure;
			else
				lastFigure = f;
			if (f instanceof ModelFigure) {
				ModelFigureElement element = ((ModelFigure) f).getElement();
				ModelConnection con = (ModelConnection) handle.owner();
				boolean allowed;
				// The candidate figure replaces the end being dragged, and the other end stays as
				// it is.
				if (type == CHANGE_START)
					allowed = con.canConnect(f,con.endFigure());
				else
					allowed = con.canConnect(con.startFigure(),f);
				setDecoration(element,allowed ? Color.green : Color.red);
			}
			else
				setDecoration(null,null);
		}
	}

	public void mouseUp(MouseEvent e,int x,int y) {
		super.mouseUp(e,x,y);
		setDecoration(null,null);
		if (type == CHANGE_POINT) {
			PolyLineHandle handle = (PolyLineHandle) this.handle;
			if (handle.owner() instanceof ModelConnection) {
				ModelConnection connection = (ModelConnection) handle.owner();
				connection.checkPoint(new Point(x,y));
			}
		}
	}

	/**
	 * Rebuilds the border only when the target element changes. Passing null removes it. The
	 * border is 4 pixels larger on each side, has no fill and is sent to the back of the drawing.
	 */
	private void setDecoration(ModelFigureElement target,Color c) {
		if (target != this.target) {
			if (this.target != null) {
				this.target = null;
				drawing().orphan(borderFigure);
				borderFigure.release();
				borderFigure = null;
			}
			if (target != null) {
				this.target = target;
				borderFigure = new RectangleFigure();
				Rectangle r = target.getBounds();
				borderFigure.displayBox(new Rectangle(r.x-4,r.y-4,r.width+8,r.height+8));
				borderFigure.setAttribute(FigureAttributeConstant.getConstant("FrameColor"),c);
				borderFigure.setAttribute(FigureAttributeConstant.getConstant("FillColor"),ColorMap.color("None"));
				drawing().add(borderFigure);
				drawing().sendToBack(borderFigure);
			}
		}
	}
}
