/*
 * Exercises the Inspector's property table and the Notes editor inside the running application,
 * started fresh before each test and closed after it. Elements are added through TestSupport or
 * built directly, then selected by a click in the drawing view or by adding their figure to the
 * selection. They are read and edited through the table's cells: a text field for the name, a
 * swatch button with a colour chooser, and an associates chooser for multi-valued ends. Each edit
 * is checked on the model attribute and, where it is drawn, on the figure; notes are checked in
 * both directions between the text area and the attribute.
 */
package org.lannodex.limo.inspector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.lannodex.limo.TestSupport.click;
import static org.lannodex.limo.TestSupport.closeAll;
import static org.lannodex.limo.TestSupport.find;
import static org.lannodex.limo.TestSupport.later;
import static org.lannodex.limo.TestSupport.onEdt;
import static org.lannodex.limo.TestSupport.run;
import static org.lannodex.limo.TestSupport.addElement;
import static org.lannodex.limo.TestSupport.waitForDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jhotdraw.framework.FigureAttributeConstant;
import org.lannodex.limo.TestSupport;
import org.lannodex.limo.application.Application;
import org.lannodex.limo.drawing.ModelDrawing;
import org.lannodex.limo.drawing.ModelFigure;
import org.lannodex.limo.model.Model;
import org.lannodex.limo.model.ModelAssociation;
import org.lannodex.limo.model.ModelAssociationEnd;
import org.lannodex.limo.model.ModelAttribute;
import org.lannodex.limo.model.ModelPrimitiveAttribute;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The Inspector and the Notes tab. */
public class InspectorTest {
	/** An element with a writable multi-valued end to other models. */
	static class Team extends Model {
		/**
		 * Builds a plain Model and gives it one more attribute, a read-write multi-valued
		 * association end named members over Model instances, which the table shows as the row
		 * Members.
		 */
		Team(String name, Rectangle bounds, Model parent) {
			super(name, bounds, parent);
			new ModelAssociationEnd(this, "members", ModelAttribute.ACCESS_READWRITE, true, Model.class, null);
		}
	}

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = TestSupport.start();
	}

	@After
	public void tearDown() throws Exception {
		closeAll();
	}

	private Component view() {
		// The drawing view is cast to Component so clicks can be sent to it at pixel positions.
		return (Component) app.view();
	}

	private ModelFigure figure(Model element) {
		return ((ModelDrawing) app.view().drawing()).getElementFigure(element);
	}

	/**
	 * Finds the first PropertyTable inside the Inspector, on the event thread.
	 */
	private PropertyTable table() throws Exception {
		return onEdt(() -> find(app.getInspector(), PropertyTable.class, null));
	}

	/**
	 * Looks the label up in column 0 row by row; a missing label throws AssertionError, so a bare
	 * call also asserts that the row exists.
	 */
	private static int row(PropertyTable table, String label) {
		for (int r = 0; r < table.getRowCount(); r++) {
			if (label.equals(table.getValueAt(r, 0))) {
				return r;
			}
		}
		throw new AssertionError("no row " + label);
	}

	private void editName(PropertyTable table, String name) throws Exception {
		run(() -> {
			// Row 0 holds the name; starting an edit there, setting the editor's text field and
			// stopping the edit commits the new name to the element.
			table.editCellAt(0, 1);
			((JTextField) table.getEditorComponent()).setText(name);
			table.getCellEditor().stopCellEditing();
		});
	}

	@Test
	public void inspectorShowsAndEditsTheSelectedElement() throws Exception {
		Model first = addElement(app, 40, 40);
		addElement(app, 300, 40);
		// (100, 80) lies inside the first element, which spans x 40 to 160 and y 40 to 120, and
		// left of the second at x 300.
		click(view(), 100, 80, 1);

		PropertyTable table = table();
		assertEquals(first, table.getElement());
		// Rows 0, 1 and 2 show name, type and bounds, the bounds written as (x, y, width, height).
		assertEquals("Element1", table.getValueAt(0, 1));
		assertEquals("Model", table.getValueAt(1, 1));
		assertEquals("(40, 40, 120, 80)", table.getValueAt(2, 1));
		int color = row(table, "Color");
		assertEquals(first.getAttribute("Color").getValue(), table.getValueAt(color, 1));
		// Only the lookup matters here: row throws if Hyperlink has no row.
		row(table, "Hyperlink");
		assertTrue("the table is laid out", onEdt(() -> table.getParent().getWidth() > 0 && table.getHeight() > 0));

		editName(table, "Renamed");
		assertEquals("Renamed", first.getName());
		assertEquals("Renamed", figure(first).getLabel());

		// Element2 is already the second element's name, so this rename is refused and both the
		// element and its figure keep Renamed.
		editName(table, "Element2");
		assertEquals("Renamed", first.getName());
		assertEquals("Renamed", figure(first).getLabel());

		assertTrue(table.getCellRenderer(color, 1) instanceof ColorRenderer);
		assertTrue(table.getCellEditor(color, 1) instanceof ColorEditor);
		// Editing the colour cell yields a swatch button; its click opens a dialog with a colour
		// chooser, and OK writes red to the attribute and to the figure's FillColor.
		JButton swatch = onEdt(() -> {
			table.editCellAt(color, 1);
			return (JButton) table.getEditorComponent();
		});
		later(swatch::doClick);
		JDialog dialog = waitForDialog();
		run(() -> find(dialog, JColorChooser.class, null).setColor(Color.red));
		click(dialog, "OK");
		assertEquals(Color.red, first.getAttribute("Color").getValue());
		assertEquals(Color.red, figure(first).getPresentationFigure()
				.getAttribute(FigureAttributeConstant.getConstant("FillColor")));

		// a connection that goes away leaves every row, and the table keeps following the element
		ModelAssociation line = onEdt(() -> {
			ModelAssociation l = new ModelAssociation("Connection1", app.getModel());
			l.setStart(first);
			l.setEnd(first);
			return l;
		});
		// A connection from the element to itself adds associates; after it is destroyed the row
		// count is the same as before and Outgoing shows an empty list.
		int rows = table.getRowCount();
		run(line::destroy);
		assertEquals(rows, table.getRowCount());
		assertEquals("[]", table.getValueAt(row(table, "Outgoing"), 1).toString());
		// A rename made on the model afterwards still reaches the table, so the table still
		// follows the element.
		run(() -> first.setName("Kept"));
		assertEquals("Kept", table.getValueAt(0, 1));
	}

	/** Places a Team next to a member element and selects it in the drawing. */
	private Team selectTeam() throws Exception {
		return onEdt(() -> {
			Team team = new Team("Team", new Rectangle(300, 40, 120, 80), app.getModel());
			// Team is created and announced to the root with fireCreateChild, and only then is its
			// figure added to the selection.
			app.getModel().fireCreateChild(app.getModel(), team);
			app.view().addToSelection(figure(team));
			return team;
		});
	}

	@Test
	public void multiValuedEndIsChosenInTheAssociatesChooser() throws Exception {
		Model member = addElement(app, 40, 40);
		Team team = selectTeam();
		PropertyTable table = table();
		assertEquals(team, table.getElement());
		// The members end is edited with the editor for multi-valued ends.
		int members = row(table, "Members");
		assertTrue(table.getCellEditor(members, 1) instanceof MultipleAssociationsEndEditor);

		// Moves member from the available list (0) to the chosen list with the > button and
		// confirms with OK.
		choose(table, members, 0, member, ">");
		ModelAssociationEnd end = (ModelAssociationEnd) team.getAttribute("members");
		assertEquals(1, end.getAssociateCount());
		assertEquals(member, end.getAssociate(0));
		// The cell then lists the single associate by name.
		assertEquals("[Element1]", table.getValueAt(members, 1).toString());
	}

	/** Opens the chooser of the cell, moves the element out of list 0 (available) or 1 (chosen), OK. */
	private void choose(PropertyTable table, int row, int list, Model element, String arrow) throws Exception {
		JButton cell = onEdt(() -> {
			table.editCellAt(row, 1);
			return (JButton) table.getEditorComponent();
		});
		later(cell::doClick);
		JDialog dialog = waitForDialog();
		assertTrue(dialog instanceof AssociatesChooser);
		// lists collects the dialog's JLists depth-first in component order; index 0 is taken as
		// the available list and 1 as the chosen one.
		run(() -> lists(dialog, new ArrayList<>()).get(list).setSelectedValue(element, false));
		click(dialog, arrow);
		click(dialog, "OK");
	}

	private static List<JList> lists(Container container, List<JList> found) {
		// A JList is added without looking inside it; any other container is searched recursively,
		// appending to the same list.
		for (Component c : container.getComponents()) {
			if (c instanceof JList) {
				found.add((JList) c);
			} else if (c instanceof Container) {
				lists((Container) c, found);
			}
		}
		return found;
	}

	@Test
	public void notesShowTypedAndChangedTextAndAreReadOnlyInFullScreen() throws Exception {
		Model element = addElement(app, 40, 40);
		ModelPrimitiveAttribute notes = (ModelPrimitiveAttribute) element.getAttribute("notes");
		// The note is set before the element is selected, so the text area must show it as soon as
		// the selection arrives.
		run(() -> notes.setString("first note"));
		click(view(), 100, 80, 1);
		JTextArea text = onEdt(() -> find(find(app.getContentPane(), NoticeEditor.class, null), JTextArea.class, null));
		assertEquals("first note", text.getText());

		// setText is followed by a key release delivered to every key listener directly, and after
		// that the attribute holds the typed text.
		run(() -> {
			text.setText("typed note");
			KeyEvent released = new KeyEvent(text, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_E, 'e');
			for (KeyListener listener : text.getKeyListeners()) {
				listener.keyReleased(released);
			}
		});
		assertEquals("typed note", notes.getString());

		// A change made on the attribute reaches the text area without any change of selection.
		run(() -> notes.setString("changed elsewhere"));
		assertEquals("changed elsewhere", text.getText());

		assertTrue(text.isEditable());
		// Switching to full-screen view turns the notes area read-only.
		run(() -> app.setViewMode(Application.VIEW_FULLSCREEN));
		assertFalse(text.isEditable());
	}
}
