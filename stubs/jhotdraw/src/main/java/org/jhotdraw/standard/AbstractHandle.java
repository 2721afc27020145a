/* Stand-in for JHotDraw 5, written for limo from its callers: the common part of handles. */
package org.jhotdraw.standard;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import org.jhotdraw.framework.DrawingView;
import org.jhotdraw.framework.Figure;
import org.jhotdraw.framework.Handle;
import org.jhotdraw.framework.Locator;

/** A small white square with a black frame, placed by a locator; dragging it does nothing. */
public abstract class AbstractHandle implements Handle {

    protected static final int SIZE = 7;

    private final Figure owner;
    private final Locator locator;

    protected AbstractHandle(Figure owner, Locator locator) {
        this.owner = owner;
        this.locator = locator;
    }

    public Figure owner() {
        return owner;
    }

    public Point locate() {
        return locator.locate(owner);
    }

    public Rectangle displayBox() {
        Point p = locate();
        return new Rectangle(p.x - SIZE / 2, p.y - SIZE / 2, SIZE, SIZE);
    }

    public boolean containsPoint(int x, int y) {
        return displayBox().contains(x, y);
    }

    public void draw(Graphics g) {
        Rectangle r = displayBox();
        g.setColor(Color.white);
        g.fillRect(r.x, r.y, r.width, r.height);
        g.setColor(Color.black);
        g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
    }

    public void invokeStart(int x, int y, DrawingView view) {
    }

    public void invokeStep(int x, int y, int anchorX, int anchorY, DrawingView view) {
    }

    public void invokeEnd(int x, int y, int anchorX, int anchorY, DrawingView view) {
    }
}
