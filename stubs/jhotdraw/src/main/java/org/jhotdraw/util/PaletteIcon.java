/* Stand-in for JHotDraw 5, written for limo from its callers: the icon of a palette button (limo only declares fields of this type). */
package org.jhotdraw.util;

/**
 * Empty in this stub, unlike JHotDraw, whose PaletteIcon holds the button's images.
 */
public class PaletteIcon {
}
