/* Stand-in for JHotDraw 5, written for limo from its callers: the name of a figure attribute. */
package org.jhotdraw.framework;

import java.util.HashMap;
import java.util.Map;

/** There is one constant per name, so constants can be compared by identity. */
public final class FigureAttributeConstant {

    private static final Map<String, FigureAttributeConstant> CONSTANTS = new HashMap<>();

    public static final FigureAttributeConstant FRAME_COLOR = getConstant("FrameColor");
    public static final FigureAttributeConstant FILL_COLOR = getConstant("FillColor");
    public static final FigureAttributeConstant TEXT_COLOR = getConstant("TextColor");

    private FigureAttributeConstant() {
    }

    public static synchronized FigureAttributeConstant getConstant(String name) {
        return CONSTANTS.computeIfAbsent(name, key -> new FigureAttributeConstant());
    }
}
