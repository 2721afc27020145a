/*
 * Checks the model layer on its own, without any window: attributes and their conversions, the
 * debug dump, naming and reparenting, connections whose ends stay mirrored on both elements, the
 * dirty flag on the root, and a save and load round trip. Trees are built directly with the Model,
 * ModelFigureElement and ModelAssociation constructors, each attaching the new node to the parent
 * passed in. Files go through ModelSaver and ModelLoader in a temporary folder. Loader tests feed
 * hand-written XML whose tags are simple names of classes in the model package, the package the
 * loader gets as its single prefix.
 */
package org.lannodex.limo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules of the model tree that saving, loading, drawing and the inspector rest on. */
public class ModelTest {
	/**
	 * The one package prefix handed to ModelLoader; tags in the files, such as Model and
	 * ModelAssociation, name classes of that package.
	 */
	private static final String[] PREFIXES = { "org.lannodex.limo.model." };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static ModelPrimitiveAttribute attr(ModelElement e, String name) {
		return (ModelPrimitiveAttribute) e.getAttribute(name);
	}

	private static ModelAssociationEnd end(ModelElement e, String name) {
		return (ModelAssociationEnd) e.getAttribute(name);
	}

	/**
	 * Writes the XML as UTF-8 to a new temporary file and loads it from its path, so loader tests
	 * need no saver.
	 */
	private Model load(String xml) throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		return new ModelLoader(PREFIXES).load(file.getPath());
	}

	@Test
	public void attributeToStringNamesTheAttribute() {
		Model element = new Model("Element1");
		attr(element, "Color").setValue(Color.RED);
		// toString gives the attribute's name, " = " and the value's own toString.
		assertEquals("Color = " + Color.RED, attr(element, "Color").toString());
	}

	@Test
	public void dumpPrintsTheWholeTree() {
		Model root = new Model("Untitled");
		Model child = new Model("Element1", new Rectangle(10, 20, 120, 80), root);
		attr(child, "notes").setValue("hello");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// System.out is swapped for a buffer only around dump and restored in finally, so a
		// failing dump still leaves the console as it was.
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			root.dump();
		} finally {
			System.setOut(old);
		}
		String text = out.toString();
		// The dump shows each element as [name: type], its bounds fields and its attributes as
		// name = value.
		assertTrue(text, text.contains("[Element1: Model]"));
		assertTrue(text, text.contains("x=10, y=20, width=120, height=80"));
		assertTrue(text, text.contains("notes = hello"));
	}

	@Test
	public void destroyingTheModelDestroysAllItsConnections() {
		Model root = new Model("Untitled");
		// Three connections hang on the root; after destroy none is counted.
		for (int i = 1; i <= 3; i++) {
			new ModelAssociation("Connection" + i, root);
		}
		root.destroy();
		assertEquals(0, root.getConnectionCount());
	}

	@Test
	public void saveAndLoadKeepTheModel() throws Exception {
		Model root = new Model("Untitled");
		Model a = new Model("Element1", new Rectangle(10, 20, 120, 80), root);
		Model b = new Model("Element2", new Rectangle(300, 20, 120, 80), root);
		Model inner = new Model("Inner", new Rectangle(20, 30, 40, 30), a);
		attr(inner, "Color").setValue(new Color(255, 0, 10));
		attr(inner, "notes").setValue("some notes");
		// Hyperlink is set from a string and read back below as a URL.
		attr(inner, "Hyperlink").setValue("http://example.org/page.html");
		ModelAssociation line = new ModelAssociation("Connection1", root);
		line.setStart(a);
		line.setEnd(b);
		// The line has three bend points and a label position; the loop below starts and ends on
		// Element2, with five points closing where it began.
		line.setPoints(new Point[] { new Point(70, 60), new Point(200, 150), new Point(360, 60) });
		attr(line, "labelX").setInteger(205);
		attr(line, "labelY").setInteger(140);
		ModelAssociation loop = new ModelAssociation("Connection2", root);
		loop.setStart(b);
		loop.setEnd(b);
		loop.setPoints(new Point[] { new Point(360, 60), new Point(460, 60), new Point(460, -20),
				new Point(360, -20), new Point(360, 60) });
		String path = folder.newFile("m.lmo").getPath();
		new ModelSaver(root).save(path);

		Model loaded = new ModelLoader(PREFIXES).load(path);
		assertEquals("Untitled", loaded.getName());
		// Only direct children count: Element1 and Element2, not Inner and not the connections,
		// which have their own count.
		assertEquals(2, loaded.getChildCount());
		ModelFigureElement la = loaded.getChild("Element1");
		ModelFigureElement lb = loaded.getChild("Element2");
		// A dotted name finds Inner inside Element1.
		ModelFigureElement li = loaded.getChild("Element1.Inner");
		assertEquals(new Rectangle(10, 20, 120, 80), la.getBounds());
		assertEquals(new Rectangle(20, 30, 40, 30), li.getBounds());
		assertEquals(new Color(255, 0, 10), attr(li, "Color").getColor());
		assertEquals("some notes", attr(li, "notes").getValue());
		assertEquals(new URL("http://example.org/page.html"), attr(li, "Hyperlink").getURL());

		assertEquals(2, loaded.getConnectionCount());
		ModelConnectionElement l1 = loaded.getConnection("Connection1");
		ModelConnectionElement l2 = loaded.getConnection("Connection2");
		// assertSame shows that the loaded connection refers to the very elements that were
		// loaded.
		assertSame(la, l1.getStart());
		assertSame(lb, l1.getEnd());
		assertEquals(3, l1.getPoints().length);
		assertEquals(new Point(200, 150), l1.getPoints()[1]);
		assertEquals(205, attr(l1, "labelX").getInteger());
		assertEquals(140, attr(l1, "labelY").getInteger());
		assertSame(lb, l2.getStart());
		assertSame(lb, l2.getEnd());
		assertEquals(5, l2.getPoints().length);
		assertEquals(new Point(460, -20), l2.getPoints()[2]);

		// The element ends are rebuilt from the connections: Element1 has one outgoing, Element2
		// has both connections incoming and the loop outgoing.
		assertEquals(1, end(la, "outgoing").getAssociateCount());
		assertTrue(end(la, "outgoing").isAssociate(l1));
		assertTrue(end(lb, "incoming").isAssociate(l1));
		assertTrue(end(lb, "incoming").isAssociate(l2));
		assertTrue(end(lb, "outgoing").isAssociate(l2));
	}

	@Test
	public void loaderHandlesBadInput() throws Exception {
		// A tag naming no known class makes the whole load fail with ModelException.
		try {
			load("<Model name=\"r\"><Bogus name=\"x\"/></Model>");
			fail("unknown tag accepted");
		} catch (ModelException expected) {
		}
		// The rest is tolerated: A with a non-numeric y and B with no coordinates both get the
		// empty rectangle at (0, 0), C's start refers to an id not in the file and D's start has
		// no reference, so both starts are null, and E's item without reference leaves its
		// outgoing end empty.
		Model m = load("<Model name=\"r\"><Model name=\"A\" x=\"5\" y=\"oops\" width=\"1\" height=\"2\"/>"
				+ "<Model name=\"B\"/>"
				+ "<ModelAssociation name=\"C\"><Attribute name=\"start\" href=\"#404\"/></ModelAssociation>"
				+ "<ModelAssociation name=\"D\"><Attribute name=\"start\"/></ModelAssociation>"
				+ "<Model name=\"E\"><Attribute name=\"outgoing\"><Item/></Attribute></Model>"
				+ "</Model>");
		assertEquals(new Rectangle(0, 0, 0, 0), m.getChild("A").getBounds());
		assertEquals(new Rectangle(0, 0, 0, 0), m.getChild("B").getBounds());
		assertNull(m.getConnection("C").getStart());
		assertNull(m.getConnection("D").getStart());
		assertTrue(end(m.getChild("E"), "outgoing").isEmpty());
	}

	@Test
	public void setParentRefusesADuplicateNameAndNamesAreFound() {
		Model root = new Model("Untitled");
		Model a = new Model("Element1", new Rectangle(0, 0, 10, 10), root);
		Model b = new Model("Element2", new Rectangle(50, 0, 10, 10), root);
		Model nested = new Model("Element1", new Rectangle(52, 2, 5, 5), b);
		// Moving the nested Element1 under root would give root two children named Element1, so
		// setParent throws and the tree stays as it was, as the counts below check.
		try {
			nested.setParent(root);
			fail("duplicate name accepted");
		} catch (ModelException expected) {
		}
		assertSame(b, nested.getParent());
		assertEquals(1, b.getChildCount());
		assertEquals(2, root.getChildCount());
		assertSame(a, root.getChild("Element1"));

		// With Element1 and Element2 taken the next name is Element3; once Element1 is renamed
		// Element4, the lowest free number, 1, is handed out again.
		assertEquals("Element3", root.getValidChildName("Element"));
		a.setName("Element4");
		assertEquals("Element1", root.getValidChildName("Element"));

		// setIndex with the child count moves Element1 to the end, so Element2 becomes index 0.
		a.setIndex(root.getChildCount());
		assertSame(b, root.getChild(0));
		assertSame(a, root.getChild(1));
		// Without a parent the full name is the bare name.
		assertEquals("Connection9", new ModelAssociation("Connection9", null).getFullName());
	}

	@Test
	public void connectionEndsAreMirroredAndDieWithTheirElement() {
		Model root = new Model("Untitled");
		Model a = new Model("Element1", new Rectangle(0, 0, 10, 10), root);
		Model b = new Model("Element2", new Rectangle(50, 0, 10, 10), root);
		ModelAssociation line = new ModelAssociation("Connection1", root);
		// setStart and setEnd also add the line to a's outgoing and b's incoming ends.
		line.setStart(a);
		line.setEnd(b);
		assertTrue(end(a, "outgoing").isAssociate(line));
		assertTrue(end(b, "incoming").isAssociate(line));
		// Moving the start to b takes the line out of a's outgoing end and puts it into b's.
		line.setStart(b);
		assertTrue(end(a, "outgoing").isEmpty());
		assertTrue(end(b, "outgoing").isAssociate(line));
		// Adding from the element side works the other way: the line's start is back at a, its
		// start end holds one associate and b's outgoing is empty again.
		end(a, "outgoing").addAssociate(line);
		assertSame(a, line.getStart());
		assertEquals(1, end(line, "start").getAssociateCount());
		assertTrue(end(b, "outgoing").isEmpty());

		// Destroying a also destroys the connection attached to it: the root has no connections
		// left, the line's end at b is cleared and b's incoming is empty, while Element2 stays.
		a.destroy();
		assertEquals(0, root.getConnectionCount());
		assertNull(line.getEnd());
		assertTrue(end(b, "incoming").isEmpty());
		assertEquals(1, root.getChildCount());
	}

	@Test
	public void primitiveAttributesConvertAndRefuseValues() throws Exception {
		Model element = new Model("Element1");
		ModelPrimitiveAttribute number = attr(new ModelAssociation("Connection1", null), "labelX");
		// A string of digits becomes an Integer.
		number.setValue("42");
		assertEquals(Integer.valueOf(42), number.getValue());
		ModelPrimitiveAttribute color = attr(element, "Color");
		// The colour string 0xff000a gives red 255, green 0 and blue 10, and getString writes the
		// same form back.
		color.setValue("0xff000a");
		assertEquals(new Color(255, 0, 10), color.getValue());
		assertEquals("0xff000a", color.getString());
		ModelPrimitiveAttribute link = attr(element, "Hyperlink");
		// A relative path becomes a file: URL with the path kept relative.
		link.setValue("help/index.html");
		assertEquals("file:help/index.html", link.getString());

		// Each value here throws ModelException and leaves the old value: 4x2 is not an integer, a
		// Long is refused although it holds 1, and red is not a hex colour string.
		Object[][] refused = { { number, "4x2" }, { number, Long.valueOf(1) }, { color, "red" } };
		for (Object[] r : refused) {
			ModelPrimitiveAttribute a = (ModelPrimitiveAttribute) r[0];
			Object before = a.getValue();
			try {
				a.setValue(r[1]);
				fail(a.getName() + " took " + r[1]);
			} catch (ModelException expected) {
			}
			assertEquals(before, a.getValue());
		}
		// canSetValue agrees with what setValue took and refused above, and accepts a link given
		// as a string or as a URL.
		assertTrue(number.canSetValue("42"));
		assertFalse(number.canSetValue("4x2"));
		assertFalse(number.canSetValue(Long.valueOf(1)));
		assertTrue(link.canSetValue("http://example.org/"));
		assertTrue(link.canSetValue(new URL("http://example.org/")));
		assertTrue(color.canSetValue(Color.BLUE));
	}

	@Test
	public void elementsWithoutBoundsCanBeCentredAndMovedWithTheirParent() {
		Model root = new Model("Untitled");
		// A ModelFigureElement may have null bounds, as Inner does here.
		ModelFigureElement holder = new ModelFigureElement("Holder", new Rectangle(0, 0, 100, 100), root);
		ModelFigureElement inner = new ModelFigureElement("Inner", null, holder);
		// setPosition moves the holder to (10, 20) and keeps its size; Inner keeps its null
		// bounds.
		holder.setPosition(10, 20);
		assertEquals(new Rectangle(10, 20, 100, 100), holder.getBounds());
		assertNull(inner.getBounds());
		// Centring an element without bounds gives it a zero-size rectangle at the point.
		inner.setCenter(new Point(30, 40));
		assertEquals(new Rectangle(30, 40, 0, 0), inner.getBounds());
	}

	@Test
	public void dirtyFlagIsKeptOnTheRootAndReportedOnChange() {
		Model root = new Model("Untitled");
		Model a = new Model("Element1", new Rectangle(0, 0, 10, 10), root);
		Model inner = new Model("Inner", new Rectangle(1, 1, 5, 5), a);
		// The flag is cleared before the listener is added, so only the changes below are counted.
		root.setDirty(false);
		final int[] reports = { 0 };
		root.addListener(new ModelAdapter() {
			public void onSetDirty() {
				reports[0]++;
			}
		});
		// A change deep in the tree marks the root dirty.
		attr(inner, "notes").setValue("changed");
		assertTrue(root.getDirty());
		// This second change finds the root already dirty and is not reported again, so the count
		// stays at one.
		inner.setBounds(new Rectangle(2, 2, 5, 5));
		assertEquals(1, reports[0]);
		// The first clear is reported; clearing again when already clean is not, giving two.
		root.setDirty(false);
		root.setDirty(false);
		assertEquals(2, reports[0]);
		// Giving a new connection a start sets the flag again, the third report.
		new ModelAssociation("Connection1", root).setStart(a);
		assertTrue(root.getDirty());
		assertEquals(3, reports[0]);
	}
}
