/* Stand-in for JHotDraw 5, written for limo from its callers: the common part of the handles that move a connection end. */
package org.jhotdraw.standard;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import org.jhotdraw.framework.ConnectionFigure;
import org.jhotdraw.framework.Connector;
import org.jhotdraw.framework.DrawingView;
import org.jhotdraw.framework.Figure;
import org.jhotdraw.framework.Locator;

/**
 * Dragging disconnects the end, which then follows the pointer. On release the end is
 * connected, through the connection's connectStart/connectEnd, to the topmost figure
 * under the pointer if it has a connector and canConnect allows it; otherwise, or if
 * the pointer did not move, back to the original connector.
 */
public abstract class ChangeConnectionHandle extends AbstractHandle {

    private Connector original;
    private Point startPoint;

    protected ChangeConnectionHandle(ConnectionFigure owner, Locator locator) {
        super(owner, locator);
    }

    protected ConnectionFigure connection() {
        return (ConnectionFigure) owner();
    }

    /** The connector of the end this handle moves. */
    protected abstract Connector connector();

    protected abstract void connect(Connector connector);

    protected abstract void disconnect();

    protected abstract void setPoint(int x, int y);

    /** Whether the connection may have its end on the target. */
    protected abstract boolean canConnectTo(Figure target);

    public void invokeStart(int x, int y, DrawingView view) {
        original = connector();
        startPoint = new Point(x, y);
        disconnect();
    }

    public void invokeStep(int x, int y, int anchorX, int anchorY, DrawingView view) {
        setPoint(x, y);
    }

    public void invokeEnd(int x, int y, int anchorX, int anchorY, DrawingView view) {
        Figure target = startPoint.equals(new Point(x, y)) ? null
                : view.drawing().findFigureWithout(x, y, connection());
        Connector connector = target == null ? null : target.connectorAt(x, y);
        if (connector != null && canConnectTo(target)) {
            connect(connector);
        } else if (original != null) {
            connect(original);
        }
        original = null;
    }

    /** Drawn as a green square. */
    public void draw(Graphics g) {
        Rectangle r = displayBox();
        g.setColor(Color.green);
        g.fillRect(r.x, r.y, r.width, r.height);
        g.setColor(Color.black);
        g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
    }
}
