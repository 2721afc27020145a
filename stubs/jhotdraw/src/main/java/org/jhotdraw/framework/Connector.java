/* Stand-in for JHotDraw 5, written for limo from its callers: a place on a figure where a connection ends. */
package org.jhotdraw.framework;

import java.awt.Point;

public interface Connector {
    Figure owner();

    /** Where a connection that comes from the given point meets the owner. */
    Point findPoint(Point toward);
}
