/* Stand-in for JHotDraw 5, written for limo from its callers: snaps pointer positions, e.g. to a grid. */
package org.jhotdraw.framework;

import java.awt.Point;

public interface PointConstrainer {
    Point constrainPoint(Point p);
}
