/* Stand-in for JHotDraw 5, written for limo from its callers: the usual drawing, a composite of top-level figures. */
package org.jhotdraw.standard;

import java.util.ArrayList;
import java.util.List;
import org.jhotdraw.framework.Drawing;
import org.jhotdraw.framework.DrawingChangeEvent;
import org.jhotdraw.framework.DrawingChangeListener;
import org.jhotdraw.framework.FigureChangeEvent;

/** Tells its DrawingChangeListeners (views, mini maps) about invalidated areas and update requests. */
public class StandardDrawing extends CompositeFigure implements Drawing {

    private final List<DrawingChangeListener> drawingListeners = new ArrayList<>();

    public void addDrawingChangeListener(DrawingChangeListener listener) {
        if (!drawingListeners.contains(listener)) {
            drawingListeners.add(listener);
        }
    }

    public void removeDrawingChangeListener(DrawingChangeListener listener) {
        drawingListeners.remove(listener);
    }

    public void figureInvalidated(FigureChangeEvent e) {
        DrawingChangeEvent event = new DrawingChangeEvent(this, e.getInvalidatedRectangle());
        for (DrawingChangeListener listener : new ArrayList<>(drawingListeners)) {
            listener.drawingInvalidated(event);
        }
    }

    public void figureRequestUpdate(FigureChangeEvent e) {
        DrawingChangeEvent event = new DrawingChangeEvent(this, e.getInvalidatedRectangle());
        for (DrawingChangeListener listener : new ArrayList<>(drawingListeners)) {
            listener.drawingRequestUpdate(event);
        }
    }
}
