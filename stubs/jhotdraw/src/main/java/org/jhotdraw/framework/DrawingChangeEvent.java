/* Stand-in for JHotDraw 5, written for limo from its callers: a change of a drawing and the area it touches. */
package org.jhotdraw.framework;

import java.awt.Rectangle;
import java.util.EventObject;

public class DrawingChangeEvent extends EventObject {

    private final Rectangle rectangle;

    public DrawingChangeEvent(Drawing drawing, Rectangle rectangle) {
        super(drawing);
        this.rectangle = rectangle;
    }

    public Rectangle getInvalidatedRectangle() {
        return rectangle;
    }
}
