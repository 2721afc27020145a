/* Stand-in for JHotDraw 5, written for limo from its callers: a bird's-eye view of a drawing view in a scroll pane. */
package org.jhotdraw.contrib;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import org.jhotdraw.framework.Drawing;
import org.jhotdraw.framework.DrawingChangeEvent;
import org.jhotdraw.framework.DrawingChangeListener;
import org.jhotdraw.framework.DrawingView;

/**
 * Shows the whole view area scaled into this component, with a red frame round the part
 * the viewport shows. Pressing or dragging centres the viewport on that spot. Repaints when
 * the viewport moves or the drawing changes; it listens to the view's drawing from its
 * first paint until it is removed from its parent.
 */
public class MiniMapView extends JComponent {

    private final DrawingView view;
    private final JViewport viewport;
    private Drawing listenedDrawing;
    private final DrawingChangeListener drawingListener = new DrawingChangeListener() {
        public void drawingInvalidated(DrawingChangeEvent e) {
            repaint();
        }

        public void drawingRequestUpdate(DrawingChangeEvent e) {
            repaint();
        }
    };

    public MiniMapView(DrawingView view, JScrollPane scrollPane) {
        this.view = view;
        this.viewport = scrollPane.getViewport();
        viewport.addChangeListener(e -> repaint());
        MouseAdapter scroller = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                scrollTo(e.getPoint());
            }

            public void mouseDragged(MouseEvent e) {
                scrollTo(e.getPoint());
            }
        };
        addMouseListener(scroller);
        addMouseMotionListener(scroller);
    }

    public void removeNotify() {
        listenTo(null);
        super.removeNotify();
    }

    private void listenTo(Drawing drawing) {
        if (listenedDrawing != drawing) {
            if (listenedDrawing != null) {
                listenedDrawing.removeDrawingChangeListener(drawingListener);
            }
            listenedDrawing = drawing;
            if (drawing != null) {
                drawing.addDrawingChangeListener(drawingListener);
            }
        }
    }

    /** The factor from view to mini map coordinates, or 0 if there is nothing to show. */
    private double scale() {
        Dimension size = viewport.getViewSize();
        if (size.width <= 0 || size.height <= 0) {
            return 0;
        }
        return Math.min((double) getWidth() / size.width, (double) getHeight() / size.height);
    }

    protected void paintComponent(Graphics g) {
        // Follows the view's current drawing, which may have been replaced since the last paint.
        listenTo(view.drawing());
        g.setColor(Color.lightGray);
        g.fillRect(0, 0, getWidth(), getHeight());
        double scale = scale();
        Drawing drawing = view.drawing();
        if (scale == 0 || drawing == null) {
            return;
        }
        Dimension size = viewport.getViewSize();
        Graphics2D g2 = (Graphics2D) g.create();
        g2.scale(scale, scale);
        g2.setColor(Color.white);
        g2.fillRect(0, 0, size.width, size.height);
        drawing.draw(g2);
        g2.dispose();
        Rectangle visible = viewport.getViewRect();
        g.setColor(Color.red);
        g.drawRect((int) (visible.x * scale), (int) (visible.y * scale),
                (int) (visible.width * scale) - 1, (int) (visible.height * scale) - 1);
    }

    private void scrollTo(Point p) {
        double scale = scale();
        if (scale == 0) {
            return;
        }
        Dimension size = viewport.getViewSize();
        Dimension extent = viewport.getExtentSize();
        int x = (int) (p.x / scale) - extent.width / 2;
        int y = (int) (p.y / scale) - extent.height / 2;
        x = Math.max(0, Math.min(x, size.width - extent.width));
        y = Math.max(0, Math.min(y, size.height - extent.height));
        viewport.setViewPosition(new Point(x, y));
    }
}
