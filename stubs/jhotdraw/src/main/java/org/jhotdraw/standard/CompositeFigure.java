/* Stand-in for JHotDraw 5, written for limo from its callers: a figure made of child figures. */
package org.jhotdraw.standard;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.jhotdraw.framework.Figure;
import org.jhotdraw.framework.FigureChangeEvent;
import org.jhotdraw.framework.FigureChangeListener;
import org.jhotdraw.framework.FigureEnumeration;

/**
 * Keeps its children back to front and is their container: it passes their invalidations
 * on, forgets a child that is released, and removes one that asks to be removed.
 * Every removal goes through orphan(), which subclasses may override.
 */
public abstract class CompositeFigure extends AbstractFigure implements FigureChangeListener {

    private final List<Figure> figures = new ArrayList<>();

    public Figure add(Figure figure) {
        if (!figures.contains(figure)) {
            figures.add(figure);
            figure.addToContainer(this);
        }
        return figure;
    }

    /** Orphans the figure and releases it if it has left this composite. */
    public Figure remove(Figure figure) {
        if (includes(figure)) {
            orphan(figure);
            if (!includes(figure)) {
                figure.release();
            }
        }
        return figure;
    }

    /** Takes the figure out without releasing it. */
    public Figure orphan(Figure figure) {
        if (figures.remove(figure)) {
            figure.removeFromContainer(this);
        }
        return figure;
    }

    public boolean includes(Figure figure) {
        return figures.contains(figure);
    }

    public boolean isEmpty() {
        return figures.isEmpty();
    }

    /** The children back to front. */
    public FigureEnumeration figures() {
        return new FigureEnumerator(figures);
    }

    /** The children front to back. */
    public FigureEnumeration figuresReverse() {
        List<Figure> reversed = new ArrayList<>(figures);
        Collections.reverse(reversed);
        return new FigureEnumerator(reversed);
    }

    /** The topmost child containing the point, or null. */
    public Figure findFigure(int x, int y) {
        return findFigureWithout(x, y, null);
    }

    /** The topmost child other than without containing the point, or null. */
    public Figure findFigureWithout(int x, int y, Figure without) {
        for (int i = figures.size() - 1; i >= 0; i--) {
            Figure figure = figures.get(i);
            if (figure != without && figure.containsPoint(x, y)) {
                return figure;
            }
        }
        return null;
    }

    public void bringToFront(Figure figure) {
        if (figures.remove(figure)) {
            figures.add(figure);
            figure.invalidate();
        }
    }

    public void sendToBack(Figure figure) {
        if (figures.remove(figure)) {
            figures.add(0, figure);
            figure.invalidate();
        }
    }

    public void draw(Graphics g) {
        for (Figure figure : figures) {
            figure.draw(g);
        }
    }

    /** The union of the children's display boxes; empty at 0,0 without children. */
    public Rectangle displayBox() {
        if (figures.isEmpty()) {
            return new Rectangle();
        }
        Rectangle r = figures.get(0).displayBox();
        for (Figure figure : figures) {
            r.add(figure.displayBox());
        }
        return r;
    }

    /** Moves the children so that the display box starts at origin. */
    public void basicDisplayBox(Point origin, Point corner) {
        Rectangle r = displayBox();
        basicMoveBy(origin.x - r.x, origin.y - r.y);
    }

    public void basicMoveBy(int dx, int dy) {
        for (Figure figure : figures) {
            figure.basicMoveBy(dx, dy);
        }
    }

    protected Rectangle invalidatedArea() {
        Rectangle r = super.invalidatedArea();
        for (Figure figure : figures) {
            Rectangle box = figure.displayBox();
            box.grow(HANDLE_MARGIN, HANDLE_MARGIN);
            r.add(box);
        }
        return r;
    }

    public void figureInvalidated(FigureChangeEvent e) {
        fireInvalidated(e.getInvalidatedRectangle());
    }

    public void figureChanged(FigureChangeEvent e) {
    }

    public void figureRemoved(FigureChangeEvent e) {
        if (includes(e.getFigure())) {
            orphan(e.getFigure());
        }
    }

    public void figureRequestRemove(FigureChangeEvent e) {
        remove(e.getFigure());
    }

    public void figureRequestUpdate(FigureChangeEvent e) {
        fireRequestUpdate();
    }
}
