/* Stand-in for JHotDraw 5, written for limo from its callers: a button of a tool palette. */
package org.jhotdraw.util;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import javax.swing.JButton;

/** Reports clicks (while enabled) and the pointer entering or leaving to its listener. */
public class PaletteButton extends JButton implements MouseListener {

    private final PaletteListener listener;

    public PaletteButton(PaletteListener listener) {
        this.listener = listener;
        addMouseListener(this);
    }

    public void mouseClicked(MouseEvent e) {
        if (isEnabled()) {
            listener.paletteUserSelected(this);
        }
    }

    public void mouseEntered(MouseEvent e) {
        listener.paletteUserOver(this, true);
    }

    public void mouseExited(MouseEvent e) {
        listener.paletteUserOver(this, false);
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }
}
