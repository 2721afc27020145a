/* Stand-in for JHotDraw 5, written for limo from its callers: a container of top-level figures. */
package org.jhotdraw.framework;

import java.awt.Graphics;

/**
 * A drawing holds figures back to front, listens to them and tells its
 * DrawingChangeListeners which areas need repainting.
 */
public interface Drawing extends FigureChangeListener {
    Figure add(Figure figure);

    /** Orphans the figure and releases it once it has left the drawing. */
    Figure remove(Figure figure);

    /** Takes the figure out of the drawing without releasing it. */
    Figure orphan(Figure figure);

    boolean includes(Figure figure);

    /** The figures back to front. */
    FigureEnumeration figures();

    /** The figures front to back. */
    FigureEnumeration figuresReverse();

    /** The topmost figure containing the point, or null. */
    Figure findFigure(int x, int y);

    /** The topmost figure other than without containing the point, or null. */
    Figure findFigureWithout(int x, int y, Figure without);

    void bringToFront(Figure figure);
    void sendToBack(Figure figure);
    void draw(Graphics g);
    void addDrawingChangeListener(DrawingChangeListener listener);
    void removeDrawingChangeListener(DrawingChangeListener listener);
}
