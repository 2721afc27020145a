/* Stand-in for JHotDraw 5, written for limo from its callers: the common part of tools, doing nothing with events. */
package org.jhotdraw.standard;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.function.BiConsumer;
import org.jhotdraw.framework.Drawing;
import org.jhotdraw.framework.DrawingEditor;
import org.jhotdraw.framework.DrawingView;
import org.jhotdraw.framework.Tool;
import org.jhotdraw.framework.ToolListener;

/** Remembers where the mouse went down and tells its ToolListeners about state changes. */
public abstract class AbstractTool implements Tool {

    private final DrawingEditor editor;
    private final List<ToolListener> listeners = new ArrayList<>();
    private boolean active;
    private boolean enabled = true;
    private boolean usable = true;
    private int anchorX;
    private int anchorY;

    public AbstractTool(DrawingEditor editor) {
        this.editor = editor;
    }

    public DrawingEditor editor() {
        return editor;
    }

    /** The editor's current view. */
    public DrawingView view() {
        return editor.view();
    }

    public DrawingView getActiveView() {
        return editor.view();
    }

    /** The drawing of the editor's current view. */
    public Drawing drawing() {
        return view().drawing();
    }

    /**
     * This stub only marks the tool active and tells its ToolListeners, while JHotDraw's
     * AbstractTool also clears the selection of the active view when there is one.
     */
    public void activate() {
        active = true;
        fire(ToolListener::toolActivated);
    }

    public void deactivate() {
        if (active) {
            active = false;
            fire(ToolListener::toolDeactivated);
        }
    }

    public boolean isActive() {
        return active;
    }

    public void mouseDown(MouseEvent e, int x, int y) {
        anchorX = x;
        anchorY = y;
    }

    public void mouseDrag(MouseEvent e, int x, int y) {
    }

    public void mouseUp(MouseEvent e, int x, int y) {
    }

    public void mouseMove(MouseEvent e, int x, int y) {
    }

    public void keyDown(KeyEvent e, int key) {
    }

    protected int getAnchorX() {
        return anchorX;
    }

    protected int getAnchorY() {
        return anchorY;
    }

    public boolean isUsable() {
        return usable;
    }

    public void setUsable(boolean usable) {
        if (this.usable != usable) {
            this.usable = usable;
            fire(usable ? ToolListener::toolUsable : ToolListener::toolUnusable);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            fire(enabled ? ToolListener::toolEnabled : ToolListener::toolDisabled);
        }
    }

    public void addToolListener(ToolListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeToolListener(ToolListener listener) {
        listeners.remove(listener);
    }

    private void fire(BiConsumer<ToolListener, EventObject> call) {
        EventObject e = new EventObject(this);
        for (ToolListener listener : new ArrayList<>(listeners)) {
            call.accept(listener, e);
        }
    }
}
