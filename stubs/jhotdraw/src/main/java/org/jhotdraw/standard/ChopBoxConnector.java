/* Stand-in for JHotDraw 5, written for limo from its callers: a connector on the border of its owner's display box. */
package org.jhotdraw.standard;

import java.awt.Point;
import java.awt.Rectangle;
import org.jhotdraw.framework.Connector;
import org.jhotdraw.framework.Figure;

public class ChopBoxConnector implements Connector {

    private final Figure owner;

    public ChopBoxConnector(Figure owner) {
        this.owner = owner;
    }

    public Figure owner() {
        return owner;
    }

    /**
     * Where the line from the owner's centre toward the given point leaves the display box;
     * the centre itself if the point is the centre.
     */
    public Point findPoint(Point toward) {
        Rectangle r = owner.displayBox();
        double cx = r.x + r.width / 2.0;
        double cy = r.y + r.height / 2.0;
        double dx = toward.x - cx;
        double dy = toward.y - cy;
        if (dx == 0 && dy == 0) {
            return new Point((int) Math.round(cx), (int) Math.round(cy));
        }
        double scaleX = dx == 0 ? Double.MAX_VALUE : r.width / 2.0 / Math.abs(dx);
        double scaleY = dy == 0 ? Double.MAX_VALUE : r.height / 2.0 / Math.abs(dy);
        double scale = Math.min(scaleX, scaleY);
        return new Point((int) Math.round(cx + dx * scale), (int) Math.round(cy + dy * scale));
    }
}
