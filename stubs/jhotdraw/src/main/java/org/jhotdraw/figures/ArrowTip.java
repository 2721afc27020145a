/* Stand-in for JHotDraw 5, written for limo from its callers: a small filled arrow tip. */
package org.jhotdraw.figures;

import java.awt.Graphics;
import java.awt.Polygon;

public class ArrowTip implements LineDecoration {

    /**
     * Fixed size; JHotDraw's ArrowTip also takes angle and radii.
     */
    private static final double LENGTH = 8;
    private static final double HALF_WIDTH = 4;

    public void draw(Graphics g, int x1, int y1, int x2, int y2) {
        double length = Math.hypot(x1 - x2, y1 - y2);
        if (length == 0) {
            return;
        }
        double ux = (x1 - x2) / length;
        double uy = (y1 - y2) / length;
        double baseX = x1 - ux * LENGTH;
        double baseY = y1 - uy * LENGTH;
        Polygon tip = new Polygon();
        tip.addPoint(x1, y1);
        tip.addPoint((int) Math.round(baseX - uy * HALF_WIDTH), (int) Math.round(baseY + ux * HALF_WIDTH));
        tip.addPoint((int) Math.round(baseX + uy * HALF_WIDTH), (int) Math.round(baseY - ux * HALF_WIDTH));
        g.fillPolygon(tip);
    }
}
