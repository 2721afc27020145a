/* Stand-in for JHotDraw 5, written for limo from its callers: colours by name. */
package org.jhotdraw.util;

import java.awt.Color;

public final class ColorMap {

    /** "None" is a fully transparent colour; figures skip filling or framing with it. */
    private static final Color NONE = new Color(0, 0, 0, 0);

    private ColorMap() {
    }

    /** Returns the colour for "None", or null for any other name. */
    public static Color color(String name) {
        // JHotDraw maps many colour names; here other names give null.
        return "None".equals(name) ? NONE : null;
    }
}
