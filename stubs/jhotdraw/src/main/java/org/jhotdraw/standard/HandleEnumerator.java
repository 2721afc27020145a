/* Stand-in for JHotDraw 5, written for limo from its callers: iterates over a snapshot of handles. */
package org.jhotdraw.standard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import org.jhotdraw.framework.Handle;
import org.jhotdraw.framework.HandleEnumeration;

public class HandleEnumerator implements HandleEnumeration {

    private final Iterator<Handle> iterator;

    public HandleEnumerator(Collection<? extends Handle> handles) {
        iterator = new ArrayList<Handle>(handles).iterator();
    }

    public boolean hasNextHandle() {
        return iterator.hasNext();
    }

    public Handle nextHandle() {
        return iterator.next();
    }
}
