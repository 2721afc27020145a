/* Stand-in for JHotDraw 5, written for limo from its callers: the resize handles of a box-shaped figure. */
package org.jhotdraw.standard;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;
import org.jhotdraw.framework.DrawingView;
import org.jhotdraw.framework.Figure;
import org.jhotdraw.framework.Handle;

public final class BoxHandleKit {

    private BoxHandleKit() {
    }

    /**
     * Adds eight handles, at the corners and edge middles, that resize the figure through
     * displayBox(origin, corner).
     */
    public static void addHandles(Figure figure, List<? super Handle> handles) {
        handles.add(new ResizeHandle(figure, 0, 0));
        handles.add(new ResizeHandle(figure, 0.5, 0));
        handles.add(new ResizeHandle(figure, 1, 0));
        handles.add(new ResizeHandle(figure, 1, 0.5));
        handles.add(new ResizeHandle(figure, 1, 1));
        handles.add(new ResizeHandle(figure, 0.5, 1));
        handles.add(new ResizeHandle(figure, 0, 1));
        handles.add(new ResizeHandle(figure, 0, 0.5));
    }

    /** Moves the edges it sits on to the pointer, never past the opposite edge. */
    private static final class ResizeHandle extends AbstractHandle {

        private final double relativeX;
        private final double relativeY;

        ResizeHandle(Figure owner, double relativeX, double relativeY) {
            super(owner, new RelativeLocator(relativeX, relativeY));
            this.relativeX = relativeX;
            this.relativeY = relativeY;
        }

        public void invokeStep(int x, int y, int anchorX, int anchorY, DrawingView view) {
            Rectangle r = owner().displayBox();
            int left = r.x;
            int top = r.y;
            int right = r.x + r.width;
            int bottom = r.y + r.height;
            if (relativeX == 0) {
                left = Math.min(x, right);
            } else if (relativeX == 1) {
                right = Math.max(x, left);
            }
            if (relativeY == 0) {
                top = Math.min(y, bottom);
            } else if (relativeY == 1) {
                bottom = Math.max(y, top);
            }
            owner().displayBox(new Point(left, top), new Point(right, bottom));
        }
    }
}
