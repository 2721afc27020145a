/* Stand-in for JHotDraw 5, written for limo from its callers: selects a figure and drags the selection. */
package org.jhotdraw.standard;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import org.jhotdraw.framework.DrawingEditor;
import org.jhotdraw.framework.DrawingView;
import org.jhotdraw.framework.Figure;
import org.jhotdraw.framework.FigureEnumeration;

/**
 * A press selects the figure (clearing the rest of the selection unless Shift is down or
 * the figure is already selected) and records the selection as the affected figures;
 * dragging moves the affected figures by the pointer's movement.
 */
public class DragTracker extends AbstractTool {

    private final Figure anchorFigure;
    private UndoActivity undoActivity;
    private int lastX;
    private int lastY;

    public DragTracker(DrawingEditor editor, Figure anchor) {
        super(editor);
        anchorFigure = anchor;
    }

    public void mouseDown(MouseEvent e, int x, int y) {
        super.mouseDown(e, x, y);
        lastX = x;
        lastY = y;
        DrawingView view = getActiveView();
        // With Shift down JHotDraw toggles the figure's selection; this stub only adds an
        // unselected figure and never deselects.
        if (!view.isFigureSelected(anchorFigure)) {
            if (!e.isShiftDown()) {
                view.clearSelection();
            }
            view.addToSelection(anchorFigure);
        }
        undoActivity = new UndoActivity();
        undoActivity.setAffectedFigures(view.selection());
    }

    public void mouseDrag(MouseEvent e, int x, int y) {
        int dx = x - lastX;
        int dy = y - lastY;
        if (dx != 0 || dy != 0) {
            FigureEnumeration figures = undoActivity.getAffectedFigures();
            while (figures.hasNextFigure()) {
                figures.nextFigure().moveBy(dx, dy);
            }
        }
        lastX = x;
        lastY = y;
    }

    /** The record of the drag that began with the last press, or null before a press. */
    public UndoActivity getUndoActivity() {
        return undoActivity;
    }

    /** The figures a drag moves, and how to move them back. */
    public static class UndoActivity {

        private List<Figure> affectedFigures = new ArrayList<>();
        private Point originalPoint;
        private Point backupPoint;

        public void setAffectedFigures(FigureEnumeration figures) {
            affectedFigures = new ArrayList<>();
            while (figures.hasNextFigure()) {
                affectedFigures.add(figures.nextFigure());
            }
        }

        public FigureEnumeration getAffectedFigures() {
            return new FigureEnumerator(affectedFigures);
        }

        /** Where the dragged figure was before the drag. */
        public void setOriginalPoint(Point originalPoint) {
            this.originalPoint = new Point(originalPoint);
        }

        /** Where the dragged figure is now. */
        public void setBackupPoint(Point backupPoint) {
            this.backupPoint = new Point(backupPoint);
        }

        /** Moves the affected figures by the original point minus the backup point. */
        public void undo() {
            int dx = originalPoint.x - backupPoint.x;
            int dy = originalPoint.y - backupPoint.y;
            for (Figure figure : new ArrayList<>(affectedFigures)) {
                figure.moveBy(dx, dy);
            }
        }
    }
}
