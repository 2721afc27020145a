/* Stand-in for JHotDraw 5, written for limo from its callers: a single line of text. */
package org.jhotdraw.figures;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import org.jhotdraw.framework.Connector;
import org.jhotdraw.framework.FigureAttributeConstant;
import org.jhotdraw.standard.AbstractFigure;

/**
 * Drawn in TextColor. Its size comes from the text and font, so setting the display box
 * only moves it. Connections cannot attach to text.
 */
public class TextFigure extends AbstractFigure {

    /** Measures text where no component is at hand. */
    private static final Graphics2D METRICS = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

    private final Point origin = new Point();
    private String text = "";
    private Font font = new Font("Helvetica", Font.PLAIN, 12);
    private boolean readOnly;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        willChange();
        this.text = text == null ? "" : text;
        changed();
    }

    public void setFont(Font font) {
        willChange();
        this.font = font;
        changed();
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /** The width and height of the text in its font. */
    public Dimension size() {
        FontMetrics metrics = METRICS.getFontMetrics(font);
        return new Dimension(metrics.stringWidth(text), metrics.getHeight());
    }

    public Rectangle displayBox() {
        return new Rectangle(origin, size());
    }

    /** Moves the text to origin; corner is ignored. */
    public void basicDisplayBox(Point origin, Point corner) {
        this.origin.setLocation(origin);
    }

    public void basicMoveBy(int dx, int dy) {
        origin.translate(dx, dy);
    }

    public Connector connectorAt(int x, int y) {
        return null;
    }

    public void draw(Graphics g) {
        Color color = getColor(FigureAttributeConstant.TEXT_COLOR);
        if (color != null) {
            g.setColor(color);
            g.setFont(font);
            g.drawString(text, origin.x, origin.y + g.getFontMetrics(font).getAscent());
        }
    }
}
