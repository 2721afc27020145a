/* Stand-in for JHotDraw 5, written for limo from its callers: the handle that moves a connection's end. */
package org.jhotdraw.standard;

import org.jhotdraw.framework.ConnectionFigure;
import org.jhotdraw.framework.Connector;
import org.jhotdraw.framework.Figure;

public class ChangeConnectionEndHandle extends ChangeConnectionHandle {

    public ChangeConnectionEndHandle(ConnectionFigure owner) {
        super(owner, figure -> owner.endPoint());
    }

    protected Connector connector() {
        return connection().getEndConnector();
    }

    protected void connect(Connector connector) {
        connection().connectEnd(connector);
    }

    protected void disconnect() {
        connection().disconnectEnd();
    }

    protected void setPoint(int x, int y) {
        connection().endPoint(x, y);
    }

    protected boolean canConnectTo(Figure target) {
        return connection().canConnect(connection().startFigure(), target);
    }
}
