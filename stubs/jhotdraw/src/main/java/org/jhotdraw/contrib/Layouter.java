/* Stand-in for JHotDraw 5, written for limo from its callers: decides the box of a composite figure. */
package org.jhotdraw.contrib;

import java.awt.Point;
import java.awt.Rectangle;

public interface Layouter {
    /** Lays out the figure for the requested box and returns the box it gets. */
    Rectangle layout(Point origin, Point corner);
}
