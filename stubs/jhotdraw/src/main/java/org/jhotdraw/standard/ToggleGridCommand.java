/* Stand-in for JHotDraw 5, written for limo from its callers: switches the view's grid on and off. */
package org.jhotdraw.standard;

import java.awt.Point;
import org.jhotdraw.framework.DrawingEditor;
import org.jhotdraw.framework.DrawingView;

public class ToggleGridCommand extends AbstractCommand {

    private final Point grid;

    /** grid holds the horizontal and vertical step. */
    public ToggleGridCommand(String name, DrawingEditor editor, Point grid) {
        super(name, editor);
        this.grid = new Point(grid);
    }

    /** Sets a GridConstrainer on the view if it has no constrainer, otherwise removes it. */
    public void execute() {
        DrawingView view = view();
        view.setConstrainer(view.getConstrainer() == null ? new GridConstrainer(grid.x, grid.y) : null);
    }
}
