/* Stand-in for JHotDraw 5, written for limo from its callers: hears about areas of a drawing to repaint. */
package org.jhotdraw.framework;

public interface DrawingChangeListener {
    void drawingInvalidated(DrawingChangeEvent e);
    void drawingRequestUpdate(DrawingChangeEvent e);
}
