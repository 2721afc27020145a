/*
 * Checks how PrinterTask splits its sources into pages by printing each page into a fresh
 * Letter-sized image with the default PageFormat. A recording source keeps the graphics transform
 * each time it is asked to draw and fills its bounds, so tests can count calls and read scale and
 * translation. The top band of each sheet is compared pixel for pixel with the expected title
 * drawn centred, so page titles and page numbers are checked as drawn.
 */
package org.lannodex.limo.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The paging of File > Print on the default page (Letter, imageable area 468 x 648 at 72, 72),
 * printed into images.
 */
public class PrinterTaskTest {
	/**
	 * The default format: 612 by 792 points with the imageable area at (72, 72), 468 wide and 648
	 * high.
	 */
	private static final PageFormat PAGE = new PageFormat();
	private BufferedImage sheet;

	/** A source that records the transform of each call to print it. */
	private static class Source implements PrinterSource {
		final String title;
		final Rectangle bounds;
		/**
		 * One transform per doPrintComponent call, in call order, so one per printed page of this
		 * source.
		 */
		final List<AffineTransform> printed = new ArrayList<AffineTransform>();

		Source(String title, int width, int height) {
			this.title = title;
			bounds = new Rectangle(0, 0, width, height);
		}

		public String getPrintTitle() {
			return title;
		}

		public Rectangle getPrintBounds() {
			// Hands out a copy, so changes made by the caller do not reach the field.
			return new Rectangle(bounds);
		}

		public void doPrintComponent(Graphics2D g) {
			printed.add(g.getTransform());
			g.fill(bounds);
		}
	}

	private int print(PrinterTask task, int page) {
		// Each call replaces sheet with a new blank image, which assertHeadline reads, so a check
		// must follow the print of the page it checks.
		sheet = new BufferedImage((int) PAGE.getWidth(), (int) PAGE.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = sheet.createGraphics();
		try {
			return task.print(g, PAGE, page);
		} finally {
			g.dispose();
		}
	}

	/** Asserts the last sheet's headline line shows exactly the text, centred over the page. */
	private void assertHeadline(String text) {
		BufferedImage expected = new BufferedImage(sheet.getWidth(), sheet.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = expected.createGraphics();
		FontMetrics m = g.getFontMetrics();
		// Centres the text in the imageable width, x = 72 + (468 - text width) / 2, with its
		// baseline one maximum ascent below the top of the imageable area.
		int x = (int) (PAGE.getImageableX() + (PAGE.getImageableWidth() - m.stringWidth(text)) / 2.0);
		g.drawString(text, x, (int) PAGE.getImageableY() + m.getMaxAscent());
		int lines = (int) PAGE.getImageableY() + m.getHeight();
		g.dispose();
		int w = sheet.getWidth();
		// Compares every pixel of full-width rows from 0 down to the imageable top plus one font
		// height; any other mark there, or another font, fails.
		assertTrue("headline " + text, Arrays.equals(expected.getRGB(0, 0, w, lines, null, 0, w),
				sheet.getRGB(0, 0, w, lines, null, 0, w)));
	}

	@Test
	public void fitToPagePrintsOnePagePerSource() {
		Source drawing = new Source("Drawing", 1000, 500);
		Source text = new Source("Hypertext", 200, 300);
		// true fits each source to the page, so each source gets exactly one page and its headline
		// has no page number.
		PrinterTask task = new PrinterTask(new PrinterSource[] { drawing, text }, 1.0, true);

		assertEquals(Printable.PAGE_EXISTS, print(task, 0));
		assertHeadline("Drawing");
		assertEquals(1, drawing.printed.size());
		// The 1000 by 500 drawing is scaled by 468 / 1000 = 0.468, set by the width; its height
		// becomes 234 and fits the page.
		assertEquals(468 / 1000.0, drawing.printed.get(0).getScaleX(), 1e-9);
		assertEquals(Printable.PAGE_EXISTS, print(task, 1));
		assertHeadline("Hypertext");
		assertEquals(1, text.printed.size());
		assertEquals(Printable.NO_SUCH_PAGE, print(task, 2));
	}

	@Test
	public void largeSourceSpreadsOverRowsAndColumns() {
		Source big = new Source("Big", 1000, 1000);
		// At scale 1.0 without fitting, 1000 points need 3 columns 468 wide and 2 rows at most 648
		// high, 6 pages.
		PrinterTask task = new PrinterTask(new PrinterSource[] { big }, 1.0, false);

		for (int page = 0; page < 6; page++) {
			assertEquals(Printable.PAGE_EXISTS, print(task, page));
			// The headline holds the title, then the page number and the page count.
			assertHeadline("Big - Seite " + (page + 1) + "/6");
		}
		assertEquals(Printable.NO_SUCH_PAGE, print(task, 6));

		List<AffineTransform> t = big.printed;
		assertEquals(6, t.size());
		// Pages go row by row: each step to the next column shifts the source 468 left, and page 3
		// starts the second row at the first column's x, shifted up by more than 600.
		assertEquals(-468, t.get(1).getTranslateX() - t.get(0).getTranslateX(), 1e-9);
		assertEquals(-468, t.get(2).getTranslateX() - t.get(1).getTranslateX(), 1e-9);
		assertEquals(t.get(0).getTranslateX(), t.get(3).getTranslateX(), 1e-9);
		assertTrue(t.get(3).getTranslateY() < t.get(0).getTranslateY() - 600);
	}

	@Test
	public void emptySourceStillPrintsAPage() {
		// A source of zero size still gets one page, numbered 1/1, and is asked to draw once.
		Source empty = new Source("Empty", 0, 0);
		PrinterTask task = new PrinterTask(new PrinterSource[] { empty }, 1.0, false);

		assertEquals(Printable.PAGE_EXISTS, print(task, 0));
		assertHeadline("Empty - Seite 1/1");
		assertEquals(1, empty.printed.size());
		assertEquals(Printable.NO_SUCH_PAGE, print(task, 1));
	}
}
