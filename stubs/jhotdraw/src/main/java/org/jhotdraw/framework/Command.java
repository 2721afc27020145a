/* Stand-in for JHotDraw 5, written for limo from its callers: a named action, e.g. of a menu item. */
package org.jhotdraw.framework;

public interface Command {
    void execute();
    String name();
    boolean isExecutable();
}
