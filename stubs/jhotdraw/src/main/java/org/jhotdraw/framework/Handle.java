/* Stand-in for JHotDraw 5, written for limo from its callers: a handle that manipulates its owner figure. */
package org.jhotdraw.framework;

import java.awt.Graphics;
import java.awt.Point;

public interface Handle {
    Figure owner();

    /** The centre of the handle. */
    Point locate();

    boolean containsPoint(int x, int y);
    void draw(Graphics g);
    void invokeStart(int x, int y, DrawingView view);
    void invokeStep(int x, int y, int anchorX, int anchorY, DrawingView view);
    void invokeEnd(int x, int y, int anchorX, int anchorY, DrawingView view);
}
