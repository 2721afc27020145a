/* Stand-in for JHotDraw 5, written for limo from its callers: the editor that owns the view and the current tool. */
package org.jhotdraw.framework;

public interface DrawingEditor {
    /** The editor's current view. */
    DrawingView view();

    /** The current tool; the view hands mouse and key events to it. */
    Tool tool();

    /** A tool calls this when it has finished. */
    void toolDone();

    /** The view calls this after every selection change. */
    void figureSelectionChanged(DrawingView view);

    void showStatus(String text);
}
