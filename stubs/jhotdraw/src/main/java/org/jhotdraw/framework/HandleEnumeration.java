/* Stand-in for JHotDraw 5, written for limo from its callers: iterates over handles. */
package org.jhotdraw.framework;

public interface HandleEnumeration {
    boolean hasNextHandle();
    Handle nextHandle();
}
