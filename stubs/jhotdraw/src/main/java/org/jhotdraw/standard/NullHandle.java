/* Stand-in for JHotDraw 5, written for limo from its callers: a handle that only marks the selection. */
package org.jhotdraw.standard;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import org.jhotdraw.framework.Figure;
import org.jhotdraw.framework.Locator;

/** Drawn as a bare frame; dragging it does nothing. */
public class NullHandle extends AbstractHandle {

    public NullHandle(Figure owner, Locator locator) {
        super(owner, locator);
    }

    public void draw(Graphics g) {
        Rectangle r = displayBox();
        g.setColor(Color.black);
        g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
    }
}
