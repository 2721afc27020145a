/* Stand-in for JHotDraw 5, written for limo from its callers: a composite drawn as a presentation figure with children on top. */
package org.jhotdraw.contrib;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import org.jhotdraw.figures.RectangleFigure;
import org.jhotdraw.framework.Figure;
import org.jhotdraw.standard.CompositeFigure;

/**
 * The display box, hit test and connectors are those of the presentation figure (a
 * RectangleFigure by default); the children are drawn on top of it and move with it.
 */
public class GraphicalCompositeFigure extends CompositeFigure {

    private Figure presentationFigure;
    private Layouter layouter;

    public GraphicalCompositeFigure() {
        this(new RectangleFigure());
    }

    /** Runs initialize() at the end. */
    public GraphicalCompositeFigure(Figure presentationFigure) {
        this.presentationFigure = presentationFigure;
        initialize();
    }

    /** A hook for subclasses, run by the constructor. */
    protected void initialize() {
    }

    public Figure getPresentationFigure() {
        return presentationFigure;
    }

    public void setPresentationFigure(Figure figure) {
        willChange();
        presentationFigure = figure;
        changed();
    }

    /** The layouter, or null if none was set. */
    public Layouter getLayouter() {
        return layouter;
    }

    public void setLayouter(Layouter layouter) {
        this.layouter = layouter;
    }

    public Rectangle displayBox() {
        return presentationFigure.displayBox();
    }

    /** Gives the presentation figure the box, or the box the layouter returns if one is set. */
    public void basicDisplayBox(Point origin, Point corner) {
        if (layouter != null) {
            Rectangle r = layouter.layout(origin, corner);
            origin = r.getLocation();
            corner = new Point(r.x + r.width, r.y + r.height);
        }
        presentationFigure.basicDisplayBox(origin, corner);
    }

    public void basicMoveBy(int dx, int dy) {
        presentationFigure.basicMoveBy(dx, dy);
        super.basicMoveBy(dx, dy);
    }

    public void draw(Graphics g) {
        presentationFigure.draw(g);
        super.draw(g);
    }
}
