/* Stand-in for JHotDraw 5, written for limo from its callers: finds a point on a figure, e.g. for a handle. */
package org.jhotdraw.framework;

import java.awt.Point;

public interface Locator {
    Point locate(Figure owner);
}
