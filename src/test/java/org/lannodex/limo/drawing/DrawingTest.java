/*
 * Exercises the drawing editor by sending mouse and key events to the view of a fresh window, then
 * checks both the model (names, parents, bounds, connection ends and points, the "outgoing" and
 * "incoming" lists) and the figures of the ModelDrawing. element and connect build content with
 * the Element and Connection tools and return the model objects they made, while figure and line
 * map those objects back to their figures. Two nested classes give a connection kind and an
 * element kind with fixed answers for the refusal and reparenting cases. Round-trip tests save
 * through promptSaveAs or saveModel into a temporary folder, then reload with loadModel.
 */
package org.lannodex.limo.drawing;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.lannodex.limo.TestSupport.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.geom.Line2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JViewport;

import org.jhotdraw.contrib.MiniMapView;
import org.jhotdraw.framework.Figure;
import org.jhotdraw.framework.FigureAttributeConstant;
import org.jhotdraw.framework.FigureEnumeration;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lannodex.limo.application.Application;
import org.lannodex.limo.application.MyToolButton;
import org.lannodex.limo.application.Resource;
import org.lannodex.limo.application.StatusBar;
import org.lannodex.limo.application.ToolBar;
import org.lannodex.limo.model.Model;
import org.lannodex.limo.model.ModelAssociation;
import org.lannodex.limo.model.ModelConnectionElement;
import org.lannodex.limo.model.ModelElement;
import org.lannodex.limo.model.ModelFigureElement;
import org.lannodex.limo.quickview.ResourceQuickView;

public class DrawingTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Application app;
	/**
	 * The drawing view as a Component, the target of all mouse and key events.
	 */
	private Component view;

	/** A connection kind that refuses every pair. */
	public static class Refusing extends ModelAssociation {
		public boolean canConnect(ModelFigureElement start, ModelFigureElement end) {
			return false;
		}
	}

	/** An element that may leave its holder for the model. */
	public static class Part extends ModelFigureElement {
		public Part(String name, Rectangle bounds, ModelFigureElement parent) {
			super(name, bounds, parent);
		}

		/**
		 * Answers true for any parent, so a part dropped fully outside its holder can move to the
		 * model.
		 */
		public boolean canSetParent(ModelFigureElement parent) {
			return true;
		}
	}

	@Before
	public void setUp() throws Exception {
		app = start();
		view = (Component) app.view();
	}

	@After
	public void tearDown() throws Exception {
		closeAll();
	}

	@Test
	public void elementToolAddsLabelledElementThatFollowsRenaming() throws Exception {
		Model element = element(100, 100);
		assertEquals("Element1", element.getName());
		assertSame(app.getModel(), element.getParent());
		// Elements appear at the click point with the default size of 120 by 80, named Element1,
		// Element2 and so on.
		assertEquals(new Rectangle(100, 100, 120, 80), element.getBounds());
		assertEquals("Element1", figure(element).getLabelFigure().getText());
		// After one element is placed, the Selection tool is active again.
		assertSame(button(app, "TOOL_SEL").tool(), app.tool());

		Model inside = element(130, 120);
		assertEquals("Element2", inside.getName());
		assertSame(app.getModel(), inside.getParent());
		// A click inside an existing element still adds the new element to the model, not to that
		// element.
		assertEquals(0, element.getChildCount());

		run(() -> element.setName("Shop"));
		assertEquals("Shop", figure(element).getLabelFigure().getText());
	}

	@Test
	public void connectionToolConnectsTwoElementsOrLoopsOnOne() throws Exception {
		Model a = element(100, 100), b = element(400, 100);
		// The drag runs from the centre of the first element (160, 140) to the centre of the
		// second (460, 140).
		ModelConnectionElement ab = connect(160, 140, 460, 140);
		assertTrue(ab instanceof ModelAssociation);
		assertSame(a, ab.getStart());
		assertSame(b, ab.getEnd());
		assertTrue(associates(a, "outgoing").contains(ab));
		assertTrue(associates(b, "incoming").contains(ab));
		assertEquals("Connection1", line(ab).getLabelFigure().getText());
		assertSame(figure(a), line(ab).startFigure());
		assertSame(figure(b), line(ab).endFigure());

		// Equal start and end points make connect click once, which gives a loop on the element
		// under the point, drawn with 5 points.
		ModelConnectionElement loop = connect(130, 150, 130, 150);
		assertSame(a, loop.getStart());
		assertSame(a, loop.getEnd());
		assertEquals(5, line(loop).pointCount());

		run(() -> loop.setName("orders"));
		assertEquals("orders", line(loop).getLabelFigure().getText());
	}

	@Test
	public void secondConnectionBetweenTheSamePairIsBentApart() throws Exception {
		element(100, 100);
		element(400, 100);
		element(100, 300);
		element(300, 500);
		// The first two join the same pair in opposite directions; the last two join the elements
		// at (100, 300) and (300, 500) twice in the same direction.
		ModelConnectionElement[] lines = { connect(160, 140, 460, 140), connect(460, 140, 160, 140),
				connect(160, 340, 360, 540), connect(160, 340, 360, 540) };
		for (int i = 0; i < 4; i++) {
			// each bend point lies well off the line between the two element centres
			Point[] p = lines[i].getPoints();
			// These give the line between the two centres, for example (160, 140) to (360, 140)
			// for the first pair; ptLineDist measures to the unbounded line, so the middle point
			// must sit more than 20 pixels to either side.
			int y = i < 2 ? 140 : 340, dy = i < 2 ? 0 : 200;
			assertTrue(lines[i].getName(), p.length == 3 && Line2D.ptLineDist(160, y, 360, y + dy, p[1].x, p[1].y) > 20);
		}
	}

	@Test
	public void refusedPairShowsIllegalConnection() throws Exception {
		element(100, 100);
		element(400, 100);
		// Installs and selects a tool button whose connection tool uses Refusing and whose
		// createElement returns null.
		run(() -> app.paletteUserSelected(new MyToolButton(app, Resource.getString("TOOLIMG_CONNECTION"), "Refusing",
				new ModelConnectionTool(app, Refusing.class, ModelFigureElement.class, "outgoing",
						ModelFigureElement.class, "incoming") {
					protected ModelConnectionElement createElement(Model model, ModelElement start, ModelElement end) {
						return null;
					}
				}, false)));
		drag(view, 160, 140, 460, 140);
		// The status names both ends as "Element1 --> Element2"; no connection is added and only
		// the two element figures remain.
		assertEquals(Resource.getString("TXT_ILLEGAL_CONNECTION") + ": Element1 --> Element2",
				find(app, StatusBar.class, null).getText());
		assertEquals(0, app.getModel().getConnectionCount());
		assertEquals(2, figures().size());
	}

	@Test
	public void selectionToolSelectsByClickRubberBandAndCtrlA() throws Exception {
		Model a = element(100, 100), b = element(400, 100);
		click(view, 130, 120, 1);
		assertEquals(asList(figure(a)), selection());
		assertSame(a, app.getInspector().getElement());

		// A rubber band enclosing only the first element's box selects only that element.
		drag(view, 90, 90, 230, 190);
		assertEquals(asList(figure(a)), selection());

		click(view, 50, 400, 1);
		assertTrue(selection().isEmpty());
		assertSame(app.getModel(), app.getInspector().getElement());
		// Ctrl+A arrives with key char \001, and selects both elements.
		key(view, KeyEvent.VK_A, '\001', InputEvent.CTRL_DOWN_MASK);
		assertEquals(2, selection().size());
		assertTrue(selection().contains(figure(b)));
	}

	@Test
	public void draggedElementMovesWithItsConnection() throws Exception {
		Model a = element(100, 100);
		element(400, 100);
		ModelConnectionElement ab = connect(160, 140, 460, 140);
		Point start = line(ab).startPoint();
		// Dragging the element 200 pixels down moves both the model bounds and the figure box, and
		// the connection's start point follows.
		drag(view, 130, 120, 130, 320);
		assertEquals(new Rectangle(100, 300, 120, 80), a.getBounds());
		assertEquals(new Rectangle(100, 300, 120, 80), figure(a).displayBox());
		assertTrue(line(ab).startPoint().y > start.y + 100);
		assertEquals(line(ab).startPoint(), ab.getPoints()[0]);
	}

	@Test
	public void dropOntoAnotherElementIsShownRedAndUndone() throws Exception {
		Model a = element(100, 100), b = element(400, 100);
		mouse(view, MouseEvent.MOUSE_PRESSED, 160, 140, 1, 0);
		mouse(view, MouseEvent.MOUSE_DRAGGED, 300, 140, 1, 0);
		mouse(view, MouseEvent.MOUSE_DRAGGED, 460, 140, 1, 0);
		// While the dragged element is over another one, the other is decorated red.
		assertEquals(Color.red, figure(b).getDecoration());
		mouse(view, MouseEvent.MOUSE_RELEASED, 460, 140, 1, 0);
		assertNull(figure(b).getDecoration());
		// On release the decoration is cleared and the element goes back to its old bounds and
		// parent.
		assertEquals(new Rectangle(100, 100, 120, 80), a.getBounds());
		assertSame(app.getModel(), a.getParent());
	}

	@Test
	public void partDroppedOutsideYetOverlappingItsHolderIsUndone() throws Exception {
		Part part = onEdt(() -> {
			ModelFigureElement holder = new ModelFigureElement("Holder", new Rectangle(100, 100, 300, 200), app.getModel());
			Part p = new Part("Part", new Rectangle(120, 120, 60, 40), holder);
			// The create events go out parent first, so the holder's figure exists before the
			// part's.
			app.getModel().fireCreateChild(app.getModel(), holder);
			app.getModel().fireCreateChild(holder, p);
			return p;
		});
		ModelFigureElement holder = part.getParent();
		// A move of 235 puts the part at x 355 to 415, still overlapping the holder's right edge
		// at 400, so the move is undone.
		drag(view, 170, 140, 405, 140);
		assertSame(holder, part.getParent());
		assertEquals(new Rectangle(120, 120, 60, 40), part.getBounds());

		// A move of 335 puts it at x 455 to 515, fully outside the holder, so it moves to the
		// model at (455, 120).
		drag(view, 170, 140, 505, 140);
		assertSame(app.getModel(), part.getParent());
		assertEquals(new Rectangle(455, 120, 60, 40), part.getBounds());
	}

	@Test
	public void resizeHandleResizesElement() throws Exception {
		Model a = element(100, 100);
		click(view, 130, 120, 1);
		// The drag starts on the bottom-right corner (220, 180) and moves it by (40, 20), so the
		// size grows from 120 by 80 to 160 by 100.
		drag(view, 220, 180, 260, 200);
		assertEquals(new Rectangle(100, 100, 160, 100), a.getBounds());
	}

	@Test
	public void connectionEndDraggedOntoThirdElementIsReattached() throws Exception {
		element(100, 100);
		Model b = element(400, 100), c = element(400, 300);
		ModelConnectionElement ab = connect(160, 140, 460, 140);
		click(view, 240, 140, 1);
		assertEquals(asList(line(ab)), selection());
		// The line ends on the left edge of the second element, at (400, 140).
		assertEquals(new Point(400, 140), line(ab).endPoint());
		mouse(view, MouseEvent.MOUSE_PRESSED, 400, 140, 1, 0);
		mouse(view, MouseEvent.MOUSE_DRAGGED, 460, 250, 1, 0);
		mouse(view, MouseEvent.MOUSE_DRAGGED, 460, 340, 1, 0);
		Figure frame = figures().get(0);
		// While the end is dragged over the third element, a green frame is the first figure in
		// the drawing.
		assertEquals(Color.green, frame.getAttribute(FigureAttributeConstant.getConstant("FrameColor")));
		mouse(view, MouseEvent.MOUSE_RELEASED, 460, 340, 1, 0);
		// On release the frame is removed and the end moves from the second element's "incoming"
		// list to the third's.
		assertFalse(figures().contains(frame));
		assertSame(c, ab.getEnd());
		assertSame(figure(c), line(ab).endFigure());
		assertTrue(associates(c, "incoming").contains(ab));
		assertFalse(associates(b, "incoming").contains(ab));
	}

	@Test
	public void loopBendPointMovesAndIsDroppedNextToItsNeighbour() throws Exception {
		element(100, 100);
		ModelConnectionElement loop = connect(130, 150, 130, 150);
		click(view, 200, 60, 1);
		assertEquals(asList(line(loop)), selection());
		// The loop's third point sits at (260, 60); dragging it stores the new place in the
		// model's points as well.
		assertEquals(new Point(260, 60), line(loop).pointAt(2));
		drag(view, 260, 60, 300, 30);
		assertEquals(new Point(300, 30), loop.getPoints()[2]);

		// Dropped close to a neighbouring point, the bend point is removed, which leaves 4 points
		// in both the figure and the model.
		drag(view, 300, 30, 162, 62);
		assertEquals(4, line(loop).pointCount());
		assertEquals(4, loop.getPoints().length);
	}

	@Test
	public void deleteToolDestroysElementWithItsConnections() throws Exception {
		Model a = element(100, 100), b = element(400, 100), c = element(400, 300);
		connect(160, 140, 460, 140);
		connect(130, 150, 130, 150);
		ModelConnectionElement bc = connect(460, 140, 460, 340);
		use("TOOL_DELETE");
		// Clicking the element with the Delete tool removes it, its connection to the second
		// element and its loop, and leaves only the connection between the other two.
		click(view, 130, 150, 1);
		assertEquals(2, app.getModel().getChildCount());
		assertNull(a.getParent());
		assertNull(figure(a));
		assertEquals(1, app.getModel().getConnectionCount());
		assertSame(bc, app.getModel().getConnection(0));
		assertEquals(4, figures().size());
		assertSame(button(app, "TOOL_SEL").tool(), app.tool());

		click(view, 460, 200, 1);
		// The connection between the remaining pair is selected at its middle and removed with the
		// Delete key.
		key(view, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED, 0);
		assertEquals(0, app.getModel().getConnectionCount());
		assertEquals(asList(figure(b), figure(c)), figures());
		assertTrue(associates(b, "outgoing").isEmpty());

		connect(460, 140, 460, 340);
		connect(430, 150, 430, 150);
		File file = new File(folder.getRoot(), "opened.lmo");
		later(app::promptSaveAs);
		chooseFile(file);
		// The same delete is repeated on a model loaded from a file, whose connections and loop
		// must go with their element as well.
		run(() -> app.loadModel(file.getPath()));
		use("TOOL_DELETE");
		click(view, 430, 150, 1);
		assertEquals(1, app.getModel().getChildCount());
		assertEquals(0, app.getModel().getConnectionCount());
	}

	@Test
	public void doubleClickOpensNestedModelThatSavesThroughMainWindow() throws Exception {
		Model a = element(100, 100);
		// A double click opens a second Application window on the element's own model.
		click(view, 130, 150, 2);
		Application nested = onEdt(() -> (Application) Arrays.stream(Frame.getFrames())
				.filter(f -> f instanceof Application && f != app && f.isShowing()).findFirst().orElse(null));
		assertNotNull(nested);
		assertSame(a, nested.getModel());
		run(() -> nested.paletteUserSelected(button(nested, "TOOL_ELEMENT")));
		click((Component) nested.view(), 20, 20, 1);
		assertEquals(1, a.getChildCount());
		assertEquals(new Rectangle(20, 20, 120, 80), a.getChild(0).getBounds());

		File file = folder.newFile("nested.lmo");
		later(nested::saveModel);
		chooseFile(file);
		// Saving from the nested window asks for a file and sets the main window's file name.
		assertEquals(file.getAbsolutePath(), onEdt(app::getFileName));
		run(() -> app.loadModel(file.getPath()));
		assertEquals("Element1", app.getModel().getChild("Element1").getChild(0).getName());
	}

	@Test
	public void birdsEyePressScrollsTheDrawing() throws Exception {
		// An element far from the origin makes the drawing larger than the viewport, so it can
		// scroll.
		element(1300, 1300);
		ResourceQuickView quickView = find(app, ResourceQuickView.class, null);
		run(() -> {
			app.showComponentInTab(quickView, 0, true);
			app.validate();
		});
		Component map = quickView.getMinimap();
		assertTrue(map.getWidth() > 0);
		JViewport viewport = app.getMainPane().getScrollpane().getViewport();
		assertEquals(new Point(0, 0), viewport.getViewPosition());
		// A press near the minimap's bottom-right corner scrolls the viewport away from (0, 0).
		mouse(map, MouseEvent.MOUSE_PRESSED, map.getWidth() - 2, map.getHeight() - 2, 1, 0);
		Point position = onEdt(viewport::getViewPosition);
		assertTrue(position.toString(), position.x > 0 && position.y > 0);

		MiniMapView another = new MiniMapView(app.view(), app.getMainPane().getScrollpane());
		// A replacement minimap must also get laid out, which the wait polls for.
		run(() -> quickView.setMinimap(another));
		waitFor("the new map laid out", () -> another.getWidth() > 0);
	}

	@Test
	public void loadedModelIsDrawnLikeTheSavedOne() throws Exception {
		element(100, 100);
		element(400, 100);
		connect(160, 140, 460, 140);
		ModelConnectionElement loop = connect(130, 150, 130, 150);
		click(view, 200, 60, 1);
		drag(view, 260, 60, 300, 30);
		assertEquals(new Point(300, 30), loop.getPoints()[2]);
		List<String> drawn = describe();
		File file = new File(folder.getRoot(), "model.lmo");
		later(app::promptSaveAs);
		chooseFile(file);
		run(() -> app.loadModel(file.getPath()));
		// The description after save and reload must equal the one taken before, including the
		// moved bend point.
		assertEquals(drawn, describe());
	}

	private static MyToolButton button(Application window, String key) {
		return (MyToolButton) byTip(find(window, ToolBar.class, null), Resource.getString(key));
	}

	private void use(String key) throws Exception {
		run(() -> app.paletteUserSelected(button(app, key)));
	}

	private Model element(int x, int y) throws Exception {
		return addElement(app, x, y);
	}

	/** Draws a connection with the Connection tool and returns it. */
	private ModelConnectionElement connect(int x1, int y1, int x2, int y2) throws Exception {
		use("TOOL_CONNECTION");
		// Equal points mean a click, which makes a loop; otherwise a drag joins two elements.
		if (x1 == x2 && y1 == y2) {
			click(view, x1, y1, 1);
		} else {
			drag(view, x1, y1, x2, y2);
		}
		// Returns the last connection in the model, which the tool has just added.
		return app.getModel().getConnection(app.getModel().getConnectionCount() - 1);
	}

	private ModelDrawing drawing() {
		return (ModelDrawing) app.view().drawing();
	}

	private ModelFigure figure(ModelFigureElement element) {
		return drawing().getElementFigure(element);
	}

	private ModelConnection line(ModelConnectionElement element) {
		return drawing().getConnectionFigure(element);
	}

	/** The connections listed in the element's "outgoing" or "incoming" end. */
	private static List<?> associates(ModelElement element, String end) {
		// Each end is an attribute whose value is the list of connections.
		return (List<?>) element.getAttribute(end).getValue();
	}

	private static List<Figure> list(FigureEnumeration figures) {
		List<Figure> result = new ArrayList<>();
		while (figures.hasNextFigure()) {
			result.add(figures.nextFigure());
		}
		return result;
	}

	private List<Figure> figures() {
		return list(drawing().figures());
	}

	private List<Figure> selection() {
		return list(app.view().selection());
	}

	/** What the drawing shows: each figure's kind, box, label and, for lines, ends and points. */
	private List<String> describe() {
		List<String> result = new ArrayList<>();
		for (Figure f : figures()) {
			// Figure kind and display box, then details for each kind of figure.
			String text = f.getClass().getSimpleName() + f.displayBox();
			if (f instanceof ModelFigure) {
				text += ((ModelFigure) f).getLabelFigure().getText();
			} else if (f instanceof ModelConnection) {
				ModelConnection c = (ModelConnection) f;
				text += ((ModelFigure) c.startFigure()).getLabel() + ((ModelFigure) c.endFigure()).getLabel()
						+ Arrays.toString(c.getElement().getPoints());
			} else if (f instanceof ModelConnection.Label) {
				text += ((ModelConnection.Label) f).getText();
			}
			result.add(text);
		}
		return result;
	}
}
