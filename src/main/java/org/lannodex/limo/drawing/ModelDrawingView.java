/*
 * Shows a drawing on a white background and adds a dotted grid when a grid constrainer is set and
 * the view is not scaled. It keeps the standard key listener so that select-only mode can remove
 * it and add it back. Whenever the drawing is set or invalidated, the view resizes to the drawing
 * size, rounded up to a multiple of the offset and never smaller than the main pane's viewable
 * area. Exceptions from mouse handling are passed to the log.
 */
package org.lannodex.limo.drawing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.awt.geom.AffineTransform;

import org.jhotdraw.framework.Drawing;
import org.jhotdraw.framework.DrawingChangeEvent;
import org.jhotdraw.framework.Figure;
import org.jhotdraw.framework.FigureEnumeration;
import org.jhotdraw.framework.PointConstrainer;
import org.jhotdraw.standard.CompositeFigure;
import org.jhotdraw.standard.GridConstrainer;
import org.jhotdraw.standard.StandardDrawing;
import org.jhotdraw.standard.StandardDrawingView;
import org.lannodex.limo.application.Application;
import org.lannodex.limo.util.LogFile;

public class ModelDrawingView extends StandardDrawingView {
    private boolean hasGrid;
    private Application parent;
    private KeyListener myKeyListener;
    private boolean selectOnly;
    /**
     * Step used to round the view size up in checkSize; a zero in either part turns rounding off.
     */
    private Dimension offset;
    
    public ModelDrawingView(Application parent) {
        // Default offset of 250 in both directions.
        this(parent, 250, 250);
    }
    
    public ModelDrawingView(Application p, int offx, int offy) {
        super(p,1500, 1500);
        parent = p;
        offset = new Dimension(offx, offy);
    }
    
    protected KeyListener createKeyListener() {
        // Kept so setSelectOnly can remove and add back the same listener.
        myKeyListener = super.createKeyListener();
        return myKeyListener;
    }

    public boolean isSelectOnly(){
        return selectOnly;
    }

    public void setSelectOnly(boolean value) {
        // Acts only on a real change, so the listener is never added twice.
        if (value != selectOnly) {
            selectOnly = value;
            if (selectOnly) {
                this.removeKeyListener(myKeyListener);
            } else {
                this.addKeyListener(myKeyListener);
            }
        }
    }

    public Color getBackground() {
        return Color.white;
    }
    
    protected void handleMouseEventException(Throwable e) {
        LogFile.log(e);
    }

    public void drawBackground(Graphics g) {
        super.drawBackground(g);
 
        //only draw grid when the view is not scaled
        if (g instanceof java.awt.Graphics2D) {
            Graphics2D g2d = (Graphics2D) g;
            AffineTransform transform = g2d.getTransform();
            // Any uniform or general scale in the transform skips the grid.
            if (transform != null
              &&(transform.getType() & (AffineTransform.TYPE_UNIFORM_SCALE | AffineTransform.TYPE_GENERAL_SCALE)) != 0) 
            {
                return;
            }
        }
        
        if (getConstrainer() instanceof GridConstrainer) {
            GridConstrainer grid = (GridConstrainer) getConstrainer();

            Color originalColor = g.getColor();
            g.setColor(new Color(192, 192, 192));

            Rectangle clipBounds = g.getClipBounds();
            int gridX = grid.getStepX();
            int gridY = grid.getStepY();

            // Steps of 1 or less draw nothing rather than filling every pixel.
            if (gridX > 1 && gridY > 1) {
                // Starts at the clip origin rounded down to a multiple of the step, e.g. clip x 37
                // with step 10 starts at 30, so dots line up across repaints.
                for (int x = gridX * (clipBounds.x / gridX); x < (clipBounds.x + clipBounds.width); x += gridX) {
                    for (int y = gridY * (clipBounds.y / gridY); y < (clipBounds.y + clipBounds.height); y += gridY) {
                        // A line from a point to itself draws one dot.
                        g.drawLine(x, y, x, y);
                    }
                }
            }
            g.setColor(originalColor);
        }
    }

    public void setConstrainer(PointConstrainer constrainer) {
        super.setConstrainer(constrainer);
        // Cached so hasGrid need not inspect the constrainer.
        hasGrid = (constrainer instanceof GridConstrainer);
        this.repaint();
    }

    public boolean hasGrid() {
        return hasGrid;
    }

    private Rectangle getFigureBounds(Figure f) {
        Rectangle r = f.displayBox();

        // Composite figures add their children's bounds recursively, so nested figures outside the
        // parent's box are counted.
        if (f instanceof CompositeFigure) {
            CompositeFigure cf = (CompositeFigure) f;
            if (!cf.isEmpty()) {
                FigureEnumeration fe = cf.figures();
                while (fe.hasNextFigure()) {
                    Figure fc = fe.nextFigure();
                    r.add(getFigureBounds(fc));
                }
            }
        }
        return r;
    }
    
    public Rectangle getDrawingBounds() {
        return(getFigureBounds((StandardDrawing)drawing()));
    }
    
    public void setDrawing(Drawing d) {
        super.setDrawing(d);
        if (drawing() != null) {
            checkSize(parent.getMainPane().getViewableSize());
        }
    }
    
    /**
     * The view grows with its figures, so that every figure can be scrolled to.
     */
    public void drawingInvalidated(DrawingChangeEvent e) {
        super.drawingInvalidated(e);
        checkSize(parent.getMainPane().getViewableSize());
    }

    /**
     * Example: drawing width 1010 with offset 250 gives 250*(1259/250)=1250 in integer arithmetic,
     * then at least dim.width.
     */
    public void checkSize(Dimension dim) {
        Dimension size = getDrawingSize();
        
        //add drawing offset
        if (offset.width != 0 && offset.height != 0){
            size.width  = offset.width  * (size.width + offset.width - 1) / offset.width;
            size.height = offset.height * (size.height + offset.height - 1) / offset.height;
        }
        // Never smaller than the given area in either direction.
        size.width  = (size.width > dim.width)?size.width:dim.width;
        size.height = (size.height > dim.height)?size.height:dim.height;
        // All four sizes are set to one value, so layout managers can neither shrink nor stretch
        // the view.
        this.setPreferredSize(size);
        this.setMinimumSize(size);
        this.setMaximumSize(size);
        this.setSize(size);
    }
}
