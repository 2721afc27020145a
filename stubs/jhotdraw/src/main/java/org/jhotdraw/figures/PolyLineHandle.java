/* Stand-in for JHotDraw 5, written for limo from its callers: the handle that drags one point of a polyline. */
package org.jhotdraw.figures;

import java.awt.Point;
import org.jhotdraw.framework.DrawingView;
import org.jhotdraw.standard.AbstractHandle;

/**
 * Puts its point exactly where the pointer is while dragging, and on release unless the
 * pointer is back where it was pressed (so a plain click leaves the point alone).
 */
public class PolyLineHandle extends AbstractHandle {

    private final PolyLineFigure line;
    private final int index;

    public PolyLineHandle(PolyLineFigure owner, int index) {
        super(owner, figure -> owner.pointAt(index));
        line = owner;
        this.index = index;
    }

    public void invokeStep(int x, int y, int anchorX, int anchorY, DrawingView view) {
        line.setPointAt(new Point(x, y), index);
    }

    public void invokeEnd(int x, int y, int anchorX, int anchorY, DrawingView view) {
        if (x != anchorX || y != anchorY) {
            line.setPointAt(new Point(x, y), index);
        }
    }
}
