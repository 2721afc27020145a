/* Stand-in for JHotDraw 5, written for limo from its callers: a decoration at the end of a line, e.g. an arrow tip. */
package org.jhotdraw.figures;

import java.awt.Graphics;

public interface LineDecoration {
    /** Draws the decoration at (x1, y1) on a line coming from (x2, y2). */
    void draw(Graphics g, int x1, int y1, int x2, int y2);
}
