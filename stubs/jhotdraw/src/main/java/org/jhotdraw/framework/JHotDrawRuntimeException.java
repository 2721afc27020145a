/* Stand-in for JHotDraw 5, written for limo from its callers: an unchecked error of the drawing framework. */
package org.jhotdraw.framework;

public class JHotDrawRuntimeException extends RuntimeException {

    public JHotDrawRuntimeException(String message) {
        super(message);
    }
}
