/* Stand-in for JHotDraw 5, written for limo from its callers: creates collections. */
package org.jhotdraw.util;

import java.util.ArrayList;
import java.util.List;

public class CollectionsFactory {

    private static final CollectionsFactory CURRENT = new CollectionsFactory();

    public static CollectionsFactory current() {
        return CURRENT;
    }

    public <T> List<T> createList() {
        return new ArrayList<>();
    }
}
