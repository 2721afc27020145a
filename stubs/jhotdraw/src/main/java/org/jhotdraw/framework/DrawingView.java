/* Stand-in for JHotDraw 5, written for limo from its callers: shows a drawing and keeps the selection. */
package org.jhotdraw.framework;

import java.awt.Dimension;
import java.awt.Rectangle;

public interface DrawingView {
    Drawing drawing();

    /** Shows another drawing; clears the selection. */
    void setDrawing(Drawing drawing);

    /** The selected figures in the order they were selected. */
    FigureEnumeration selection();

    void addToSelection(Figure figure);
    void addToSelectionAll(FigureEnumeration figures);
    void toggleSelection(Figure figure);
    void clearSelection();
    boolean isFigureSelected(Figure figure);

    /** The handle of a selected figure at the point, or null. */
    Handle findHandle(int x, int y);

    /** Shows a selection rectangle over the drawing; null hides it. */
    void setRubberBand(Rectangle band);

    void repairDamage();
    PointConstrainer getConstrainer();
    void setConstrainer(PointConstrainer constrainer);

    /** The extent of the figures: the largest right and bottom edge of their display boxes. */
    Dimension getDrawingSize();
}
