/* Stand-in for JHotDraw 5, written for limo from its callers: a filled and framed rectangle. */
package org.jhotdraw.figures;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import org.jhotdraw.framework.FigureAttributeConstant;
import org.jhotdraw.standard.AbstractFigure;

/** Filled with FillColor and framed with FrameColor; a "None" colour is left out. */
public class RectangleFigure extends AbstractFigure {

    private final Rectangle box = new Rectangle();

    public Rectangle displayBox() {
        return new Rectangle(box);
    }

    public void basicDisplayBox(Point origin, Point corner) {
        box.setBounds(new Rectangle(origin));
        box.add(corner);
    }

    public void basicMoveBy(int dx, int dy) {
        box.translate(dx, dy);
    }

    public void draw(Graphics g) {
        Color fill = getColor(FigureAttributeConstant.FILL_COLOR);
        if (fill != null) {
            g.setColor(fill);
            g.fillRect(box.x, box.y, box.width, box.height);
        }
        Color frame = getColor(FigureAttributeConstant.FRAME_COLOR);
        if (frame != null) {
            g.setColor(frame);
            g.drawRect(box.x, box.y, box.width - 1, box.height - 1);
        }
    }
}
