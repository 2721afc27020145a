package org.lannodex.limo.util;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.lannodex.limo.print.PrinterSource;

/**
 * A 'default' implementation of the {@link org.lannodex.limo.print.PrinterSource} interface.
 */
public class DefaultPrintablePanel extends JPanel implements PrinterSource {

    /**
     * Construct a new <code>DefaultPrintablePanel</code>
     */
    public DefaultPrintablePanel() {
        // FlowLayout and double buffering are the same defaults a plain JPanel uses.
        this(new FlowLayout(), true);
    }

    /**
     * Construct a new <code>DefaultPrintablePanel</code>, setting
     * <code>isDoubleBuffered</code>.
     * 
     * @param isDoubleBuffered whether to double buffer Swing updates.
     */
    public DefaultPrintablePanel(boolean isDoubleBuffered) {
        this(new FlowLayout(), isDoubleBuffered);
    }

    /**
     * Construct a new <code>DefaultPrintablePanel</code>.
     * 
     * @param layoutManager the Layout Manager to use.
     */
    public DefaultPrintablePanel(LayoutManager layoutManager) {
        this(layoutManager, true);
    }

    /**
     * Construct a new <code>DefaultPrintablePanel</code>, setting
     * <code>isDoubleBuffered</code>.
     * 
     * @param layoutManager the Layout Manager to use.
     * @param isDoubleBuffered whether to double buffer Swing updates.
     */
    public DefaultPrintablePanel(LayoutManager layoutManager, boolean isDoubleBuffered) {
        super(layoutManager, isDoubleBuffered);
    }

    //The Printer Source Methods
    /*
     * (non-Javadoc)
     * 	@see org.lannodex.limo.print.PrinterSource#getPrintTitle()
     */
    public String getPrintTitle() {
        // The print title is whatever toString() returns, so subclasses name their printout by
        // overriding it.
        return toString();
    }

    /*
     * (non-Javadoc)
     *
     * @see org.lannodex.limo.print.PrinterSource#doPrintComponent(java.awt.Graphics2D)
     */
    public void doPrintComponent(Graphics2D g2d) {
        // If a child is a JScrollPane, the view inside it is printed instead of this panel, so
        // content outside the visible viewport is included. With several scroll panes, the last
        // one wins. If that pane has no view, the whole panel is printed. The view must be a
        // JComponent.
        Component[] cmps = getComponents();
        JComponent component = null;

        for (int i = 0; i < cmps.length; i++) {
            if (cmps[i] instanceof JScrollPane) {
                component = (JComponent) ((JScrollPane) cmps[i]).getViewport().getView();
            }
        }
        if (component != null) {
            component.print(g2d);
        } else {
            print(g2d);
        }

    }

    /*
     * (non-Javadoc)
     * @see org.lannodex.limo.print.PrinterSource#getPrintBounds()
     */
    public Rectangle getPrintBounds() {
        // The same child is picked as in doPrintComponent, so the bounds match what gets printed.
        // The origin is always (0,0) and the size is the current on-screen size.
        Component[] cmps = getComponents();
        JComponent component = null;

        for (int i = 0; i < cmps.length; i++) {
            if (cmps[i] instanceof JScrollPane) {
                component = (JComponent) ((JScrollPane) cmps[i]).getViewport().getView();
            }
        }
        if (component != null) {
            return new Rectangle(0, 0, component.getWidth(), component.getHeight());
        } else {
            return new Rectangle(0, 0, getWidth(), getHeight());
        }
    }
}
