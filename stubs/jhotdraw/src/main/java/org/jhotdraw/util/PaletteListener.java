/* Stand-in for JHotDraw 5, written for limo from its callers: hears about the use of palette buttons. */
package org.jhotdraw.util;

public interface PaletteListener {
    /** A palette button was clicked. */
    void paletteUserSelected(PaletteButton button);

    /** The pointer entered (inside true) or left the button. */
    void paletteUserOver(PaletteButton button, boolean inside);
}
