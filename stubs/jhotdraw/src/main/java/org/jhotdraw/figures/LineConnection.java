/* Stand-in for JHotDraw 5, written for limo from its callers: a polyline whose ends are attached to figures. */
package org.jhotdraw.figures;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import org.jhotdraw.framework.ConnectionFigure;
import org.jhotdraw.framework.Connector;
import org.jhotdraw.framework.Figure;
import org.jhotdraw.framework.FigureChangeEvent;
import org.jhotdraw.framework.FigureChangeListener;
import org.jhotdraw.framework.Handle;
import org.jhotdraw.framework.HandleEnumeration;
import org.jhotdraw.standard.ChangeConnectionEndHandle;
import org.jhotdraw.standard.ChangeConnectionStartHandle;
import org.jhotdraw.standard.HandleEnumerator;

/**
 * A connected end sits where the line from its figure's centre toward the neighbouring
 * point leaves the figure's display box (with only two points and both ends connected,
 * toward the other figure's centre), and follows the figure when it changes. When an end
 * figure is released the connection asks its own container to remove it.
 * Starts with two points at 0,0 and an arrow tip at both ends.
 */
public class LineConnection extends PolyLineFigure implements ConnectionFigure {

    private Connector startConnector;
    private Connector endConnector;
    private final FigureChangeListener endListener = new EndListener();

    public LineConnection() {
        basicAddPoint(0, 0);
        basicAddPoint(0, 0);
        setStartDecoration(new ArrowTip());
        setEndDecoration(new ArrowTip());
    }

    public Point startPoint() {
        return pointAt(0);
    }

    public Point endPoint() {
        return pointAt(pointCount() - 1);
    }

    public void startPoint(int x, int y) {
        setPointAt(new Point(x, y), 0);
    }

    public void endPoint(int x, int y) {
        setPointAt(new Point(x, y), pointCount() - 1);
    }

    public Connector getStartConnector() {
        return startConnector;
    }

    public Connector getEndConnector() {
        return endConnector;
    }

    public Figure startFigure() {
        return startConnector == null ? null : startConnector.owner();
    }

    public Figure endFigure() {
        return endConnector == null ? null : endConnector.owner();
    }

    /** True by default. */
    public boolean canConnect(Figure start, Figure end) {
        return true;
    }

    /**
     * No handleConnect or handleDisconnect hook is called here, unlike JHotDraw's LineConnection.
     */
    public void connectStart(Connector start) {
        willChange();
        detach(startConnector, endConnector);
        startConnector = start;
        attach(start);
        changed();
    }

    public void connectEnd(Connector end) {
        willChange();
        detach(endConnector, startConnector);
        endConnector = end;
        attach(end);
        changed();
    }

    public void disconnectStart() {
        detach(startConnector, endConnector);
        startConnector = null;
    }

    public void disconnectEnd() {
        detach(endConnector, startConnector);
        endConnector = null;
    }

    private void attach(Connector connector) {
        if (connector != null) {
            connector.owner().addFigureChangeListener(endListener);
            connector.owner().addDependendFigure(this);
        }
    }

    /** Stops following the connector's owner, unless the other end is attached to it too. */
    private void detach(Connector connector, Connector other) {
        if (connector != null && (other == null || other.owner() != connector.owner())) {
            connector.owner().removeFigureChangeListener(endListener);
            connector.owner().removeDependendFigure(this);
        }
    }

    /**
     * Quietly drops both ends (without calling disconnectStart/disconnectEnd), then tells
     * the listeners that this connection is gone.
     */
    public void release() {
        detach(startConnector, null);
        detach(endConnector, null);
        startConnector = null;
        endConnector = null;
        super.release();
    }

    /** Puts the connected ends in place before telling the listeners. */
    public void changed() {
        updateConnection();
        super.changed();
    }

    private void updateConnection() {
        int last = pointCount() - 1;
        if (startConnector != null) {
            Point toward = last == 1 && endConnector != null ? endConnector.owner().center() : pointAt(1);
            basicSetPointAt(startConnector.findPoint(toward), 0);
        }
        if (endConnector != null) {
            Point toward = last == 1 && startConnector != null ? startConnector.owner().center() : pointAt(last - 1);
            basicSetPointAt(endConnector.findPoint(toward), last);
        }
    }

    /** Connections cannot be connected to. */
    public Connector connectorAt(int x, int y) {
        return null;
    }

    /** A handle for the start, one per inner point, and one for the end. */
    public HandleEnumeration handles() {
        List<Handle> handles = new ArrayList<>();
        handles.add(new ChangeConnectionStartHandle(this));
        for (int i = 1; i < pointCount() - 1; i++) {
            handles.add(new PolyLineHandle(this, i));
        }
        handles.add(new ChangeConnectionEndHandle(this));
        return new HandleEnumerator(handles);
    }

    /** Follows the end figures: moves with them and asks to be removed when they are released. */
    private class EndListener implements FigureChangeListener {

        public void figureChanged(FigureChangeEvent e) {
            willChange();
            changed();
        }

        public void figureRemoved(FigureChangeEvent e) {
            requestRemove();
        }

        public void figureInvalidated(FigureChangeEvent e) {
        }

        public void figureRequestRemove(FigureChangeEvent e) {
        }

        public void figureRequestUpdate(FigureChangeEvent e) {
        }
    }
}
