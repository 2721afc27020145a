/* Stand-in for JHotDraw 5, written for limo from its callers: hears about a tool's state changes. */
package org.jhotdraw.framework;

import java.util.EventObject;

public interface ToolListener {
    void toolActivated(EventObject e);
    void toolDeactivated(EventObject e);
    void toolEnabled(EventObject e);
    void toolDisabled(EventObject e);
    void toolUsable(EventObject e);
    void toolUnusable(EventObject e);
}
