/* Stand-in for JHotDraw 5, written for limo from its callers: a line through a list of points. */
package org.jhotdraw.figures;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;
import org.jhotdraw.framework.FigureAttributeConstant;
import org.jhotdraw.standard.AbstractFigure;

/** Drawn in FrameColor, with optional decorations at its first and last point. */
public class PolyLineFigure extends AbstractFigure {

    /** How close to a segment a point must be to hit the line. */
    private static final double TOLERANCE = 4;

    private final List<Point> points = new ArrayList<>();
    private LineDecoration startDecoration;
    private LineDecoration endDecoration;

    public int pointCount() {
        return points.size();
    }

    /** A copy of the i-th point. */
    public Point pointAt(int i) {
        return new Point(points.get(i));
    }

    public void setPointAt(Point p, int i) {
        willChange();
        points.get(i).setLocation(p);
        changed();
    }

    public void insertPointAt(Point p, int i) {
        willChange();
        points.add(i, new Point(p));
        changed();
    }

    public void removePointAt(int i) {
        willChange();
        points.remove(i);
        changed();
    }

    /** Adds a point at the end without change notifications, for constructors. */
    protected void basicAddPoint(int x, int y) {
        points.add(new Point(x, y));
    }

    /** Sets a point without change notifications. */
    protected void basicSetPointAt(Point p, int i) {
        points.get(i).setLocation(p);
    }

    /** Sets the decoration of the first point, or none for null; shown at the next repaint. */
    public void setStartDecoration(LineDecoration decoration) {
        startDecoration = decoration;
    }

    /** Sets the decoration of the last point, or none for null; shown at the next repaint. */
    public void setEndDecoration(LineDecoration decoration) {
        endDecoration = decoration;
    }

    /** The bounding box of the points. */
    public Rectangle displayBox() {
        if (points.isEmpty()) {
            return new Rectangle();
        }
        Rectangle r = new Rectangle(points.get(0));
        for (Point p : points) {
            r.add(p);
        }
        return r;
    }

    /** Moves the line so that its bounding box starts at origin. */
    public void basicDisplayBox(Point origin, Point corner) {
        Rectangle r = displayBox();
        basicMoveBy(origin.x - r.x, origin.y - r.y);
    }

    public void basicMoveBy(int dx, int dy) {
        for (Point p : points) {
            p.translate(dx, dy);
        }
    }

    /** True near any segment of the line. */
    public boolean containsPoint(int x, int y) {
        for (int i = 0; i + 1 < points.size(); i++) {
            Point a = points.get(i);
            Point b = points.get(i + 1);
            if (Line2D.ptSegDist(a.x, a.y, b.x, b.y, x, y) <= TOLERANCE) {
                return true;
            }
        }
        return false;
    }

    public void draw(Graphics g) {
        Color color = getColor(FigureAttributeConstant.FRAME_COLOR);
        if (color == null || points.size() < 2) {
            return;
        }
        g.setColor(color);
        for (int i = 0; i + 1 < points.size(); i++) {
            Point a = points.get(i);
            Point b = points.get(i + 1);
            g.drawLine(a.x, a.y, b.x, b.y);
        }
        if (startDecoration != null) {
            drawDecoration(g, startDecoration, points.get(0), points.get(1));
        }
        if (endDecoration != null) {
            drawDecoration(g, endDecoration, points.get(points.size() - 1), points.get(points.size() - 2));
        }
    }

    private static void drawDecoration(Graphics g, LineDecoration decoration, Point tip, Point from) {
        decoration.draw(g, tip.x, tip.y, from.x, from.y);
    }
}
