/*
 * Selection tool for model drawings. It routes double-clicks on nested models to a new window and
 * picks drag and handle trackers by view mode and figure type. The tool itself ignores single
 * clicks, and control+A selects every figure.
 */
package org.lannodex.limo.drawing;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.jhotdraw.contrib.CustomSelectionTool;
import org.jhotdraw.framework.DrawingView;
import org.jhotdraw.framework.Figure;
import org.jhotdraw.framework.Handle;
import org.jhotdraw.framework.Tool;
import org.jhotdraw.standard.AbstractTool;
import org.jhotdraw.standard.DragTracker;
import org.lannodex.limo.application.Application;
import org.lannodex.limo.model.Model;
import org.lannodex.limo.model.ModelFigureElement;

public class ModelSelectionTool extends CustomSelectionTool {
	private Application parent;

	public ModelSelectionTool(Application parent) {
		super(parent);
		this.parent = parent;
	}

	/**
	 * Only figures whose element is itself a Model open a window, and other double-clicks do
	 * nothing.
	 */
	protected void handleMouseDoubleClick(MouseEvent e, int x, int y) {
		Figure f = drawing().findFigure(e.getX(),e.getY());
	    if (f != null && f instanceof ModelFigure) {
			ModelFigureElement element = ((ModelFigure) f).getElement();
			if (element instanceof Model) {
				((Application) editor()).newWindow((Model) element);
			}
		}
	}

	protected void handleMouseClick(final MouseEvent e,final int x,final int y){
	}

	/**
	 * In select-only views and for non-moveable figures, the tracker's drag does nothing, so
	 * pressing still selects but never moves. Moveable ModelFigures get a ModelDragTracker.
	 */
	protected Tool createDragTracker(Figure f) {
		if (view() instanceof ModelDrawingView && ((ModelDrawingView) view()).isSelectOnly()) {
			return(new DragTracker(editor(),f) {
				public void mouseDrag(MouseEvent e,int x,int y) {}
			});
		}
		else if (f instanceof ModelFigure) {
		    if (((ModelFigure) f).getMoveable())
				return(new ModelDragTracker(editor(),(ModelFigure) f));
			else {
				return(new DragTracker(editor(),f) {
					public void mouseDrag(MouseEvent e,int x,int y) {}
				});
			}
		}
		else
			return(super.createDragTracker(f));
	}

	/**
	 * Select-only views get a tool with no behaviour, so handles cannot be dragged. Handles of
	 * connections are tracked by ModelHandleTracker.
	 */
	protected Tool createHandleTracker(DrawingView view, Handle anchor){
		if (view() instanceof ModelDrawingView && ((ModelDrawingView) view()).isSelectOnly())
			return(new AbstractTool(editor()){});
		else if (anchor.owner() instanceof ModelConnection)
			return(new ModelHandleTracker(editor(),anchor));
		else
			return(super.createHandleTracker(view,anchor));
	}

	public void keyDown(KeyEvent evt,int key){
		super.keyDown(evt,key);
		if (evt.getKeyChar() == '\001') {//--ctrl+a
			// The selection is cleared first so that afterwards it holds exactly the drawing's
			// figures.
			editor().view().clearSelection();
			editor().view().addToSelectionAll(drawing().figuresReverse());
		}
	}
}
