/* Stand-in for JHotDraw 5, written for limo from its callers: iterates over figures. */
package org.jhotdraw.framework;

public interface FigureEnumeration {
    boolean hasNextFigure();
    Figure nextFigure();
}
