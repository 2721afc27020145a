/* Stand-in for JHotDraw 5, written for limo from its callers: a tool that handles the view's input events. */
package org.jhotdraw.framework;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * x and y of the mouse calls are the event point in drawing coordinates, already
 * snapped by the view's constrainer.
 */
public interface Tool {
    void activate();
    void deactivate();
    boolean isActive();
    void mouseDown(MouseEvent e, int x, int y);
    void mouseDrag(MouseEvent e, int x, int y);
    void mouseUp(MouseEvent e, int x, int y);
    void mouseMove(MouseEvent e, int x, int y);
    void keyDown(KeyEvent e, int key);
    boolean isUsable();
    void setUsable(boolean usable);
    boolean isEnabled();
    void setEnabled(boolean enabled);
    void addToolListener(ToolListener listener);
    void removeToolListener(ToolListener listener);
    DrawingEditor editor();
}
