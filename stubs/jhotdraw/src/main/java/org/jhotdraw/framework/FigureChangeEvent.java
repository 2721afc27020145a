/* Stand-in for JHotDraw 5, written for limo from its callers: a change of a figure and the area it touches. */
package org.jhotdraw.framework;

import java.awt.Rectangle;
import java.util.EventObject;

public class FigureChangeEvent extends EventObject {

    private final Rectangle rectangle;

    public FigureChangeEvent(Figure figure, Rectangle rectangle) {
        super(figure);
        this.rectangle = rectangle;
    }

    public FigureChangeEvent(Figure figure) {
        this(figure, new Rectangle());
    }

    public Figure getFigure() {
        return (Figure) getSource();
    }

    public Rectangle getInvalidatedRectangle() {
        return rectangle;
    }
}
