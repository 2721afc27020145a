/* Stand-in for JHotDraw 5, written for limo from its callers: the common part of all figures. */
package org.jhotdraw.standard;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import org.jhotdraw.framework.Connector;
import org.jhotdraw.framework.Figure;
import org.jhotdraw.framework.FigureAttributeConstant;
import org.jhotdraw.framework.FigureChangeEvent;
import org.jhotdraw.framework.FigureChangeListener;
import org.jhotdraw.framework.FigureEnumeration;
import org.jhotdraw.framework.Handle;
import org.jhotdraw.framework.HandleEnumeration;

/**
 * Keeps the listeners, attributes and dependent figures. Listeners are always notified
 * from a copy of the list, as callbacks may add or remove listeners.
 */
public abstract class AbstractFigure implements Figure {

    /** How far invalidated areas reach beyond a display box, to cover handles. */
    protected static final int HANDLE_MARGIN = 5;

    private final List<FigureChangeListener> listeners = new ArrayList<>();
    private final List<Figure> dependendFigures = new ArrayList<>();
    private final Map<FigureAttributeConstant, Object> attributes = new HashMap<>();

    public void displayBox(Point origin, Point corner) {
        willChange();
        basicDisplayBox(origin, corner);
        changed();
    }

    public void displayBox(Rectangle r) {
        displayBox(r.getLocation(), new Point(r.x + r.width, r.y + r.height));
    }

    public void moveBy(int dx, int dy) {
        willChange();
        basicMoveBy(dx, dy);
        changed();
    }

    public Point center() {
        Rectangle r = displayBox();
        return new Point(r.x + r.width / 2, r.y + r.height / 2);
    }

    /** True inside the display box, its right and bottom edge included. */
    public boolean containsPoint(int x, int y) {
        Rectangle r = displayBox();
        return x >= r.x && x <= r.x + r.width && y >= r.y && y <= r.y + r.height;
    }

    /** Eight resize handles. */
    public HandleEnumeration handles() {
        List<Handle> handles = new ArrayList<>();
        BoxHandleKit.addHandles(this, handles);
        return new HandleEnumerator(handles);
    }

    public Connector connectorAt(int x, int y) {
        return new ChopBoxConnector(this);
    }

    /** The value set, or the default: black frame and text, white fill. */
    public Object getAttribute(FigureAttributeConstant attribute) {
        // JHotDraw's own AbstractFigure keeps no attributes: it returns null for every name and
        // ignores setAttribute. This stub stores them and adds these colour defaults.
        if (attributes.containsKey(attribute)) {
            return attributes.get(attribute);
        }
        if (attribute == FigureAttributeConstant.FILL_COLOR) {
            return Color.white;
        }
        if (attribute == FigureAttributeConstant.FRAME_COLOR || attribute == FigureAttributeConstant.TEXT_COLOR) {
            return Color.black;
        }
        return null;
    }

    public void setAttribute(FigureAttributeConstant attribute, Object value) {
        willChange();
        attributes.put(attribute, value);
        changed();
    }

    /** The colour attribute, or null if it is unset, not a colour or fully transparent ("None"). */
    protected Color getColor(FigureAttributeConstant attribute) {
        Object value = getAttribute(attribute);
        if (value instanceof Color && ((Color) value).getAlpha() > 0) {
            return (Color) value;
        }
        return null;
    }

    public void addFigureChangeListener(FigureChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeFigureChangeListener(FigureChangeListener listener) {
        listeners.remove(listener);
    }

    public void addToContainer(FigureChangeListener container) {
        addFigureChangeListener(container);
        invalidate();
    }

    public void removeFromContainer(FigureChangeListener container) {
        invalidate();
        removeFigureChangeListener(container);
    }

    public void willChange() {
        invalidate();
    }

    public void changed() {
        invalidate();
        fire(FigureChangeListener::figureChanged, new FigureChangeEvent(this));
        fireRequestUpdate();
    }

    public void invalidate() {
        fireInvalidated(invalidatedArea());
    }

    /** The area to repaint when this figure changes. */
    protected Rectangle invalidatedArea() {
        Rectangle r = displayBox();
        r.grow(HANDLE_MARGIN, HANDLE_MARGIN);
        return r;
    }

    public void release() {
        fire(FigureChangeListener::figureRemoved, new FigureChangeEvent(this, invalidatedArea()));
    }

    /** Asks the listeners, the container among them, to remove this figure. */
    protected void requestRemove() {
        fire(FigureChangeListener::figureRequestRemove, new FigureChangeEvent(this));
    }

    /** Tells the listeners that an area of this figure (or of a part of it) needs repainting. */
    protected void fireInvalidated(Rectangle r) {
        fire(FigureChangeListener::figureInvalidated, new FigureChangeEvent(this, r));
    }

    protected void fireRequestUpdate() {
        fire(FigureChangeListener::figureRequestUpdate, new FigureChangeEvent(this));
    }

    private void fire(BiConsumer<FigureChangeListener, FigureChangeEvent> call, FigureChangeEvent e) {
        for (FigureChangeListener listener : new ArrayList<>(listeners)) {
            call.accept(listener, e);
        }
    }

    public FigureEnumeration getDependendFigures() {
        return new FigureEnumerator(dependendFigures);
    }

    public void addDependendFigure(Figure figure) {
        if (!dependendFigures.contains(figure)) {
            dependendFigures.add(figure);
        }
    }

    public void removeDependendFigure(Figure figure) {
        dependendFigures.remove(figure);
    }
}
