/* Stand-in for JHotDraw 5, written for limo from its callers: the handle that moves a connection's start. */
package org.jhotdraw.standard;

import org.jhotdraw.framework.ConnectionFigure;
import org.jhotdraw.framework.Connector;
import org.jhotdraw.framework.Figure;

public class ChangeConnectionStartHandle extends ChangeConnectionHandle {

    public ChangeConnectionStartHandle(ConnectionFigure owner) {
        super(owner, figure -> owner.startPoint());
    }

    protected Connector connector() {
        return connection().getStartConnector();
    }

    protected void connect(Connector connector) {
        connection().connectStart(connector);
    }

    protected void disconnect() {
        connection().disconnectStart();
    }

    protected void setPoint(int x, int y) {
        connection().startPoint(x, y);
    }

    protected boolean canConnectTo(Figure target) {
        return connection().canConnect(target, connection().endFigure());
    }
}
