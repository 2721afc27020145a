/* Stand-in for JHotDraw 5, written for limo from its callers: snaps points to a grid. */
package org.jhotdraw.standard;

import java.awt.Point;
import org.jhotdraw.framework.PointConstrainer;

public class GridConstrainer implements PointConstrainer {

    private final int stepX;
    private final int stepY;

    /** Steps below 1 count as 1. */
    public GridConstrainer(int stepX, int stepY) {
        this.stepX = Math.max(1, stepX);
        this.stepY = Math.max(1, stepY);
    }

    /** The nearest grid point. */
    public Point constrainPoint(Point p) {
        return new Point((int) Math.round((double) p.x / stepX) * stepX, (int) Math.round((double) p.y / stepY) * stepY);
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }
}
