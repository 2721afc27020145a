/* Stand-in for JHotDraw 5, written for limo from its callers: the common part of commands of a drawing editor. */
package org.jhotdraw.standard;

import org.jhotdraw.framework.DrawingEditor;
import org.jhotdraw.framework.DrawingView;
import org.jhotdraw.framework.Command;

public abstract class AbstractCommand implements Command {

    private final String name;
    private final DrawingEditor editor;
    private final boolean viewRequired;

    /** A command that needs a view. */
    public AbstractCommand(String name, DrawingEditor editor) {
        this(name, editor, true);
    }

    public AbstractCommand(String name, DrawingEditor editor, boolean viewRequired) {
        this.name = name;
        this.editor = editor;
        this.viewRequired = viewRequired;
    }

    public String name() {
        return name;
    }

    /** False only if the command needs a view and the editor has none. */
    public boolean isExecutable() {
        return !viewRequired || editor.view() != null;
    }

    /** The editor's current view. */
    protected DrawingView view() {
        return editor.view();
    }
}
