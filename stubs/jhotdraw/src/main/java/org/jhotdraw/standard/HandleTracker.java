/* Stand-in for JHotDraw 5, written for limo from its callers: drives a handle with the mouse. */
package org.jhotdraw.standard;

import java.awt.event.MouseEvent;
import org.jhotdraw.framework.DrawingEditor;
import org.jhotdraw.framework.Handle;

public class HandleTracker extends AbstractTool {

    private final Handle handle;

    public HandleTracker(DrawingEditor editor, Handle handle) {
        super(editor);
        this.handle = handle;
    }

    public void mouseDown(MouseEvent e, int x, int y) {
        super.mouseDown(e, x, y);
        handle.invokeStart(x, y, view());
    }

    public void mouseDrag(MouseEvent e, int x, int y) {
        handle.invokeStep(x, y, getAnchorX(), getAnchorY(), view());
    }

    public void mouseUp(MouseEvent e, int x, int y) {
        handle.invokeEnd(x, y, getAnchorX(), getAnchorY(), view());
    }
}
