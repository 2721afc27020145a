/*
 * Supplies title, bounds and drawing for one printable item.
 */
package org.lannodex.limo.print;

import java.awt.Graphics2D;
import java.awt.Rectangle;

public interface PrinterSource
{
	public String getPrintTitle();
	public void doPrintComponent( Graphics2D g );
	public Rectangle getPrintBounds();
}
