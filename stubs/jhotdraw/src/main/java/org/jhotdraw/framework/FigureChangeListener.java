/* Stand-in for JHotDraw 5, written for limo from its callers: hears about changes of figures. */
package org.jhotdraw.framework;

public interface FigureChangeListener {
    /** An area of the figure needs repainting. */
    void figureInvalidated(FigureChangeEvent e);

    void figureChanged(FigureChangeEvent e);

    /** The figure was released. */
    void figureRemoved(FigureChangeEvent e);

    /** The figure asks its container to remove it. */
    void figureRequestRemove(FigureChangeEvent e);

    /** The figure asks for the views to be updated. */
    void figureRequestUpdate(FigureChangeEvent e);
}
