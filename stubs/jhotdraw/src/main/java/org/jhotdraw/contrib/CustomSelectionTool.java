/* Stand-in for JHotDraw 5, written for limo from its callers: the selection tool with overridable trackers and click hooks. */
package org.jhotdraw.contrib;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import org.jhotdraw.framework.DrawingEditor;
import org.jhotdraw.framework.DrawingView;
import org.jhotdraw.framework.Figure;
import org.jhotdraw.framework.FigureEnumeration;
import org.jhotdraw.framework.Handle;
import org.jhotdraw.framework.Tool;
import org.jhotdraw.standard.AbstractTool;
import org.jhotdraw.standard.DragTracker;
import org.jhotdraw.standard.FigureEnumerator;
import org.jhotdraw.standard.HandleTracker;

/**
 * A press with click count 2 calls handleMouseDoubleClick. Any other press on a handle of
 * a selected figure starts createHandleTracker, on a figure createDragTracker, and on
 * empty space a rubber band that selects the figures inside it (Shift adds to the
 * selection). Drags and the release go to that tracker; a press and release without drag
 * then calls handleMouseClick. Handles and figures are looked up at the unsnapped event
 * point; the trackers get the snapped one.
 */
public class CustomSelectionTool extends AbstractTool {

    private Tool tracker;
    private boolean dragged;

    public CustomSelectionTool(DrawingEditor editor) {
        super(editor);
    }

    /**
     * Popup triggers get no special handling in this stub, unlike JHotDraw's CustomSelectionTool,
     * which hands them to handlePopupMenu.
     */
    public void mouseDown(MouseEvent e, int x, int y) {
        super.mouseDown(e, x, y);
        tracker = null;
        dragged = false;
        if (e.getClickCount() == 2) {
            handleMouseDoubleClick(e, x, y);
            return;
        }
        DrawingView view = view();
        Handle handle = view.findHandle(e.getX(), e.getY());
        Figure figure = handle == null ? drawing().findFigure(e.getX(), e.getY()) : null;
        if (handle != null) {
            tracker = createHandleTracker(view, handle);
        } else if (figure != null) {
            tracker = createDragTracker(figure);
        } else {
            if (!e.isShiftDown()) {
                view.clearSelection();
            }
            tracker = new AreaTracker(editor());
        }
        tracker.mouseDown(e, x, y);
    }

    public void mouseDrag(MouseEvent e, int x, int y) {
        dragged = true;
        if (tracker != null) {
            tracker.mouseDrag(e, x, y);
        }
    }

    public void mouseUp(MouseEvent e, int x, int y) {
        if (tracker != null) {
            Tool finished = tracker;
            tracker = null;
            finished.mouseUp(e, x, y);
        }
        if (!dragged) {
            handleMouseClick(e, x, y);
        }
    }

    protected Tool createHandleTracker(DrawingView view, Handle handle) {
        return new HandleTracker(editor(), handle);
    }

    protected Tool createDragTracker(Figure figure) {
        return new DragTracker(editor(), figure);
    }

    /** Called for a press with click count 2; does nothing by default. */
    protected void handleMouseDoubleClick(MouseEvent e, int x, int y) {
    }

    /** Called after a press and release without drag; does nothing by default. */
    protected void handleMouseClick(MouseEvent e, int x, int y) {
    }

    /** Shows a rubber band while dragging and selects the figures inside it on release. */
    private static class AreaTracker extends AbstractTool {

        private Rectangle band;

        AreaTracker(DrawingEditor editor) {
            super(editor);
        }

        public void mouseDown(MouseEvent e, int x, int y) {
            super.mouseDown(e, x, y);
            band = new Rectangle(x, y, 0, 0);
        }

        public void mouseDrag(MouseEvent e, int x, int y) {
            band = new Rectangle(getAnchorX(), getAnchorY(), 0, 0);
            band.add(x, y);
            view().setRubberBand(band);
        }

        public void mouseUp(MouseEvent e, int x, int y) {
            view().setRubberBand(null);
            List<Figure> inside = new ArrayList<>();
            FigureEnumeration figures = drawing().figures();
            while (figures.hasNextFigure()) {
                Figure figure = figures.nextFigure();
                if (band.contains(figure.displayBox())) {
                    inside.add(figure);
                }
            }
            view().addToSelectionAll(new FigureEnumerator(inside));
        }
    }
}
