/* Stand-in for JHotDraw 5, written for limo from its callers: a graphical figure in a drawing. */
package org.jhotdraw.framework;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A figure draws itself, has a display box, keeps attributes and tells its listeners
 * (its container among them) about changes.
 */
public interface Figure {
    Rectangle displayBox();

    /** Changes the display box, with change notifications. */
    void displayBox(Point origin, Point corner);

    void displayBox(Rectangle r);

    /** Changes the display box without notifications. */
    void basicDisplayBox(Point origin, Point corner);

    /** Moves the figure, with change notifications. */
    void moveBy(int dx, int dy);

    /** Moves the figure without notifications. */
    void basicMoveBy(int dx, int dy);

    Point center();
    boolean containsPoint(int x, int y);
    void draw(Graphics g);
    HandleEnumeration handles();

    /** Returns a connector owned by this figure, or null if it cannot be connected. */
    Connector connectorAt(int x, int y);

    Object getAttribute(FigureAttributeConstant attribute);
    void setAttribute(FigureAttributeConstant attribute, Object value);
    void addFigureChangeListener(FigureChangeListener listener);
    void removeFigureChangeListener(FigureChangeListener listener);

    /** Adds the container as a listener and invalidates the figure. */
    void addToContainer(FigureChangeListener container);

    /** Invalidates the figure and removes the container as a listener. */
    void removeFromContainer(FigureChangeListener container);

    /** Invalidates the area the figure covers before a change. */
    void willChange();

    /** Invalidates the area the figure covers after a change and tells the listeners. */
    void changed();

    void invalidate();

    /** Tells the listeners that this figure is gone. */
    void release();

    /** The connections attached to this figure. */
    FigureEnumeration getDependendFigures();

    void addDependendFigure(Figure figure);
    void removeDependendFigure(Figure figure);
}
