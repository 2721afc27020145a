/* Stand-in for JHotDraw 5, written for limo from its callers: a figure that connects two other figures. */
package org.jhotdraw.framework;

import java.awt.Point;

public interface ConnectionFigure extends Figure {
    /** Attaches the start to the connector's owner; the start then follows that figure. */
    void connectStart(Connector start);

    void connectEnd(Connector end);
    void disconnectStart();
    void disconnectEnd();
    Connector getStartConnector();
    Connector getEndConnector();

    /** The figure the start is attached to, or null. */
    Figure startFigure();

    Figure endFigure();

    /** Whether this connection may join the two figures. */
    boolean canConnect(Figure start, Figure end);

    Point startPoint();
    Point endPoint();
    void startPoint(int x, int y);
    void endPoint(int x, int y);
}
