/* Stand-in for JHotDraw 5, written for limo from its callers: iterates over a snapshot of figures. */
package org.jhotdraw.standard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import org.jhotdraw.framework.Figure;
import org.jhotdraw.framework.FigureEnumeration;

public class FigureEnumerator implements FigureEnumeration {

    private final Iterator<Figure> iterator;

    public FigureEnumerator(Collection<? extends Figure> figures) {
        iterator = new ArrayList<Figure>(figures).iterator();
    }

    public boolean hasNextFigure() {
        return iterator.hasNext();
    }

    public Figure nextFigure() {
        return iterator.next();
    }
}
