/* Stand-in for JHotDraw 5, written for limo from its callers: locates a point relative to a display box. */
package org.jhotdraw.standard;

import java.awt.Point;
import java.awt.Rectangle;
import org.jhotdraw.framework.Figure;
import org.jhotdraw.framework.Locator;

/** relativeX 0 is the left edge, 1 the right edge; relativeY likewise from top to bottom. */
public class RelativeLocator implements Locator {

    private final double relativeX;
    private final double relativeY;

    public RelativeLocator(double relativeX, double relativeY) {
        this.relativeX = relativeX;
        this.relativeY = relativeY;
    }

    public Point locate(Figure owner) {
        Rectangle r = owner.displayBox();
        return new Point(r.x + (int) Math.round(r.width * relativeX), r.y + (int) Math.round(r.height * relativeY));
    }

    /**
     * Corners only; JHotDraw also offers center, north, south, east, west.
     */
    public static Locator northEast() {
        return new RelativeLocator(1, 0);
    }

    public static Locator southEast() {
        return new RelativeLocator(1, 1);
    }

    public static Locator southWest() {
        return new RelativeLocator(0, 1);
    }

    public static Locator northWest() {
        return new RelativeLocator(0, 0);
    }
}
