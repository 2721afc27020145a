/*
 * Tests the modal element chooser against three models that setUp adds to the application's model.
 * open builds the chooser through onEdt and starts showDialog inside later, so that open can go on
 * while the dialog is up; showDialog's return value lands in the shared result field. Each test
 * first calls open, then drives the list and buttons through run and click, and only then calls
 * result() to wait for the return code before checking getSelection.
 */
package org.lannodex.limo.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.lannodex.limo.TestSupport.click;
import static org.lannodex.limo.TestSupport.closeAll;
import static org.lannodex.limo.TestSupport.find;
import static org.lannodex.limo.TestSupport.later;
import static org.lannodex.limo.TestSupport.onEdt;
import static org.lannodex.limo.TestSupport.run;
import static org.lannodex.limo.TestSupport.waitForDialog;

import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.lannodex.limo.TestSupport;
import org.lannodex.limo.application.Application;
import org.lannodex.limo.model.Model;
import org.lannodex.limo.model.ModelElement;

/** The element list dialog. */
public class ModelElementChooserTest {
	private Application app;
	private Model a, b, c;
	private ModelElementChooser chooser;
	/**
	 * Stays null until showDialog returns. It is set inside later's task and read by the test
	 * thread, so it needs an AtomicReference.
	 */
	private final AtomicReference<Integer> result = new AtomicReference<>();

	@Before
	public void setUp() throws Exception {
		app = TestSupport.start();
		run(() -> {
			// The tests expect the list to hold these models in creation order: index 0 is a, and
			// indices 0 and 2 give a and c.
			a = new Model("A", new Rectangle(0, 0, 120, 80), app.getModel());
			b = new Model("B", new Rectangle(200, 0, 120, 80), app.getModel());
			c = new Model("C", new Rectangle(400, 0, 120, 80), app.getModel());
		});
	}

	@After
	public void tearDown() throws Exception {
		closeAll();
	}

	/** Shows a chooser on the model's elements, its result arriving in result; returns its list. */
	private JList open(boolean multi) throws Exception {
		// The last argument turns multiple selection on or off.
		chooser = onEdt(() -> new ModelElementChooser(app, "Choose", true, app.getModel().getChildren(Model.class), multi));
		later(() -> result.set(chooser.showDialog()));
		assertSame(chooser, waitForDialog());
		return onEdt(() -> find(chooser, JList.class, null));
	}

	/** Waits for showDialog to return and gives its result. */
	private int result() throws Exception {
		// Polls at most 200 times at 50 ms, so about 10 s. If showDialog never returns,
		// result.get() stays null and unboxing it to int throws NullPointerException, which fails
		// the test.
		for (int i = 0; i < 200 && result.get() == null; i++) {
			Thread.sleep(50);
		}
		return result.get();
	}

	@Test
	public void singleSelectionOkReturnsTheChosenElement() throws Exception {
		JList list = open(false);
		assertEquals(3, list.getModel().getSize());
		assertEquals(a, list.getModel().getElementAt(0));

		// In single mode, selecting the range 0 to 2 must leave only one index selected, as the
		// next line checks.
		run(() -> list.setSelectionInterval(0, 2));
		assertEquals(1, list.getSelectedIndices().length);
		run(() -> list.setSelectedValue(b, false));
		click(chooser, "OK");
		assertEquals(ModelElementChooser.APPROVE_OPTION, result());
		assertArrayEquals(new ModelElement[] { b }, chooser.getSelection());
	}

	@Test
	public void okWithoutSelectionWaitsAndCancelReturnsNothing() throws Exception {
		open(false);
		click(chooser, "OK");
		// OK with nothing selected must leave the dialog open rather than return.
		assertTrue(chooser.isShowing());

		click(chooser, "Cancel");
		assertEquals(ModelElementChooser.CANCEL_OPTION, result());
		assertNull(chooser.getSelection());
	}

	@Test
	public void multiSelectionReturnsSeveralElements() throws Exception {
		JList list = open(true);
		// Indices 0 and 2 are a and c, and getSelection must keep that order.
		run(() -> list.setSelectedIndices(new int[] { 0, 2 }));
		click(chooser, "OK");
		assertEquals(ModelElementChooser.APPROVE_OPTION, result());
		assertArrayEquals(new ModelElement[] { a, c }, chooser.getSelection());
	}
}
