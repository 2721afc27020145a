/* Stand-in for JHotDraw 5, written for limo from its callers: draws a new connection between two figures. */
package org.jhotdraw.standard;

import java.awt.event.MouseEvent;
import org.jhotdraw.framework.ConnectionFigure;
import org.jhotdraw.framework.Connector;
import org.jhotdraw.framework.DrawingEditor;
import org.jhotdraw.framework.Figure;
import org.jhotdraw.framework.JHotDrawRuntimeException;

/**
 * A press on a figure with a connector adds a new connection starting there; dragging
 * moves its end. On release the end is connected to the topmost other figure under the
 * pointer if that figure has a connector, is not the start figure and canConnect allows
 * it; otherwise the connection is removed from the drawing again. Either way the tool
 * then calls editor().toolDone().
 */
public class ConnectionTool extends AbstractTool {

    private final ConnectionFigure prototype;
    private ConnectionFigure connection;

    /** prototype gives the class of new connections; it needs a public no-argument constructor. */
    public ConnectionTool(DrawingEditor editor, ConnectionFigure prototype) {
        super(editor);
        this.prototype = prototype;
    }

    /** Makes a new connection, by default a new instance of the prototype's class. */
    protected ConnectionFigure createConnection() {
        try {
            return prototype.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new JHotDrawRuntimeException("Cannot create a connection like " + prototype + ": " + e);
        }
    }

    /** The connection being drawn, or null. */
    protected Figure getAddedFigure() {
        return connection;
    }

    public void mouseDown(MouseEvent e, int x, int y) {
        super.mouseDown(e, x, y);
        Figure start = drawing().findFigure(x, y);
        Connector connector = start == null ? null : start.connectorAt(x, y);
        if (connector != null) {
            connection = createConnection();
            connection.startPoint(x, y);
            connection.endPoint(x, y);
            drawing().add(connection);
            connection.connectStart(connector);
        }
    }

    public void mouseDrag(MouseEvent e, int x, int y) {
        if (connection != null) {
            connection.endPoint(x, y);
        }
    }

    /**
     * JHotDraw clones the prototype here; this stub builds a fresh instance, so attributes set on
     * the prototype are not carried over.
     */
    public void mouseUp(MouseEvent e, int x, int y) {
        if (connection != null) {
            Figure target = drawing().findFigureWithout(x, y, connection);
            Connector connector = target == null ? null : target.connectorAt(x, y);
            if (connector != null && target != connection.startFigure()
                    && connection.canConnect(connection.startFigure(), target)) {
                connection.connectEnd(connector);
            } else {
                drawing().remove(connection);
            }
            connection = null;
        }
        editor().toolDone();
    }
}
