package org.lannodex.limo.print;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

/**
 * Printable that prints each source either scaled to one page or tiled over rows x columns pages.
 * Pages must be requested in rising order, because state only moves forward.
 */
public class PrinterTask implements Printable
{
	private PrinterSource[] printables;
	private int currentPrintable = -1;
	private int startIndex;
	private int currentPage;
	private Rectangle figures;
	private int pageWidth;
	private int pageHeight;
	private int offsetX;
	private int offsetY;
	private double factor;
	private boolean fitToPage;
	private int rows = 0;
	private int columns = 0;
	private String title;
	
	public PrinterTask( PrinterSource[] printables, double factor, boolean fitToPage )
	{
		this.printables = printables;
		this.fitToPage = fitToPage;
		this.factor = factor;
}	

	public int print( Graphics g, PageFormat pformat, int pageIndex )
	{

		Graphics2D g2d = (Graphics2D)g;
		FontMetrics metrics = g2d.getFontMetrics();

		/* read physical size and position of imageable area */
		double x = pformat.getImageableX();
		double y = pformat.getImageableY();
		double w = pformat.getImageableWidth();
		double h = pformat.getImageableHeight();
		// One text line is reserved at the top of each page for the headline.
		int titleHeight = metrics.getHeight();
		y += titleHeight;
		h -= titleHeight;

		// Advances through sources until the requested page is reached. rows*columns starts at 0,
		// so the first call moves straight to source 0.
		while( currentPage <= pageIndex)
		{
			/* check if current page is last on current figure */
			if( currentPage - startIndex >= rows * columns )
			{
				figures = null;
				if( ++currentPrintable == printables.length )
				{
					return Printable.NO_SUCH_PAGE;
				}
			}

			if( figures == null )
			{
				startIndex = currentPage;

				/* Get bounding rectangle of the current Figure */
				figures = printables[currentPrintable].getPrintBounds();

				// check selected figure with no graphics
				// no error and print empty Page / sheet
				if( figures.width == 0 )
				{
					// Empty bounds get a 100 unit size so an empty page is printed instead of
					// dividing by zero.
					figures.width = 100;
				}

				if( figures.height == 0)
				{
					figures.height = 100;
				}
				
				if( fitToPage )
				{
					double factor = Math.min( w / figures.width, h / figures.height );
					// The factor keeps shrinking across sources and never grows back, so later
					// sources print no larger than earlier ones.
					this.factor = (this.factor < factor) ? this.factor : factor;
				}

				/* Calculate visible area of figure the page */
				pageWidth = (int)( w / this.factor );
				pageHeight = (int)( h / this.factor );

				if( fitToPage )
				{
					rows = 1;
					columns = 1;
				}
				else
				{
					/* Calculate number of pages needed to print current figure */
					rows = ( (figures.height + pageHeight - 1) / pageHeight );
					columns = ( (figures.width + pageWidth - 1) / pageWidth );
				}

				/* Calculate offsets to position the figure at the center of the page */
				offsetY = ( rows * pageHeight - figures.height ) / 2;
				offsetX = ( columns * pageWidth - figures.width ) / 2;
			}

			currentPage++;
		}
	
		/* calculate current row and column */
		int row = (pageIndex - startIndex) / columns;
		int col = (pageIndex - startIndex) % columns;

		String title = printables[currentPrintable].getPrintTitle();
		String headline = title + ( fitToPage ? "" : " - Seite " + (pageIndex - startIndex + 1) + "/" + (rows * columns) );
		g2d.drawString( headline, (int)(x + (w - metrics.stringWidth( headline )) / 2.0 ), (int)y - titleHeight + metrics.getMaxAscent() );
		g2d.translate( x, y );
		g2d.scale( factor, factor );

		g2d.setColor( Color.lightGray );
		g2d.drawRect( 0, 0, pageWidth, pageHeight );

		// The clip confines drawing to this tile's area, in scaled units.
		g2d.setClip( 0, 0, pageWidth, pageHeight );

		g2d.translate( offsetX - figures.x - col * pageWidth, offsetY - figures.y - row * pageHeight );
		printables[currentPrintable].doPrintComponent( g2d );

		return Printable.PAGE_EXISTS;
	}
}
