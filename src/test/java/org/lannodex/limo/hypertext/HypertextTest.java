/*
 * Drives the running application through its hypertext viewer and its HTML editor; each test
 * starts a fresh application in setUp and closes everything in tearDown. Pages are written as
 * small HTML files into a temporary folder. An element carrying a hyperlink and notes is added to
 * the model and selected so the viewer shows its page, and links are activated by firing hyperlink
 * events straight at the viewer's editor pane. Editor tests press tool bar buttons found by their
 * tool tips and answer the dialogs and file choosers these open. They then poll with waitFor until
 * the text area, the written files or the Preview tab show the expected result.
 */
package org.lannodex.limo.hypertext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.lannodex.limo.TestSupport.chooseFile;
import static org.lannodex.limo.TestSupport.closeAll;
import static org.lannodex.limo.TestSupport.find;
import static org.lannodex.limo.TestSupport.later;
import static org.lannodex.limo.TestSupport.onEdt;
import static org.lannodex.limo.TestSupport.run;
import static org.lannodex.limo.TestSupport.waitFor;
import static org.lannodex.limo.TestSupport.waitForDialog;
import static org.lannodex.limo.TestSupport.byTip;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JTextArea;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lannodex.limo.TestSupport;
import org.lannodex.limo.application.Application;
import org.lannodex.limo.drawing.ModelDrawing;
import org.lannodex.limo.model.Model;
import org.lannodex.limo.model.ModelPrimitiveAttribute;
import org.lannodex.limo.model.ModelSaver;
import org.lannodex.limo.util.ComponentPane;

/** The hypertext viewer and the HTML editor. */
public class HypertextTest {
	/**
	 * A fresh temporary folder per test holds the pages and model files, so tests never share
	 * files.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = TestSupport.start();
	}

	@After
	public void tearDown() throws Exception {
		closeAll();
	}

	/**
	 * Reads the whole document text from offset 0 to its length; markup is not part of it, so
	 * checks look for visible words only.
	 */
	private static String text(JEditorPane pane) throws Exception {
		Document doc = pane.getDocument();
		return doc.getText(0, doc.getLength());
	}

	private File page(String name, String body) throws Exception {
		File file = new File(folder.getRoot(), name);
		// Wraps the body in a minimal html and body skeleton and writes it as UTF-8, replacing any
		// earlier file of that name.
		Files.write(file.toPath(), ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/** Adds an element with the hyperlink and notes, with its figure, and selects it in the drawing. */
	private Model select(URL hyperlink, String notes) throws Exception {
		return onEdt(() -> {
			// The element always gets the name Element1 and bounds at (40, 40) sized 120 by 80
			// under the application's root model.
			Model element = new Model("Element1", new Rectangle(40, 40, 120, 80), app.getModel());
			((ModelPrimitiveAttribute) element.getAttribute("Hyperlink")).setValue(hyperlink);
			((ModelPrimitiveAttribute) element.getAttribute("notes")).setValue(notes);
			// The figure is looked up only after the create notification, so the drawing has been
			// told of the element before its figure is selected.
			app.getModel().fireCreateChild(app.getModel(), element);
			app.view().addToSelection(((ModelDrawing) app.view().drawing()).getElementFigure(element));
			return element;
		});
	}

	private JEditorPane viewerPane() throws Exception {
		// Finds the first HypertextViewer in the main window, then the first JEditorPane inside
		// it; the walk over Swing components goes through onEdt.
		return onEdt(() -> find(find(app.getContentPane(), HypertextViewer.class, null), JEditorPane.class, null));
	}

	private static void activate(JEditorPane pane, URL url, String description) throws Exception {
		// Fires the ACTIVATED event a click on a link would produce; the tests pass either a real
		// URL or a null URL with a description such as limo-back: or limo-load:.
		run(() -> pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, url, description)));
	}

	@Test
	public void viewerShowsTheHyperlinkPageAndFollowsLinks() throws Exception {
		URL main = page("main.html", "<p>Main page</p>").toURI().toURL();
		URL other = page("other.html", "<p>Other page</p>").toURI().toURL();
		// Selecting the element makes the viewer show its hyperlink page; waitFor polls since the
		// page text need not be there at once.
		select(main, "");
		JEditorPane pane = viewerPane();
		waitFor("main page", () -> text(pane).contains("Main page"));

		// Following a link replaces the page, and getPage then reports the link's URL.
		activate(pane, other, "other.html");
		waitFor("other page", () -> text(pane).contains("Other page"));
		assertEquals(other, pane.getPage());

		// limo-back: with no URL returns to the page shown before, here main.html.
		activate(pane, null, "limo-back:");
		waitFor("back to main page", () -> text(pane).contains("Main page"));
		assertEquals(main, pane.getPage());
	}

	@Test
	public void notesAreShownOnTopOfTheHyperlinkPage() throws Exception {
		select(page("main.html", "<p>Main page</p>").toURI().toURL(), "Sticky note");
		JEditorPane pane = viewerPane();
		waitFor("main page", () -> text(pane).contains("Main page"));
		// An empty task is run so that work queued before it can finish before the text is read.
		run(() -> { });
		String shown = text(pane);
		assertTrue("the note is shown", shown.contains("Sticky note"));
		// The note must come before the page text in document order, that is, on top of the page.
		assertTrue(shown.indexOf("Sticky note") < shown.indexOf("Main page"));
		// drawn only inside the page's body, not in a body that lands in the head
		boolean inBody = false;
		// Climbs from the element holding the note's first character through every ancestor; none
		// may be HEAD and at least one must be BODY.
		for (Element e = ((HTMLDocument) pane.getDocument()).getCharacterElement(shown.indexOf("Sticky note")); e != null; e = e.getParentElement()) {
			Object tag = e.getAttributes().getAttribute(StyleConstants.NameAttribute);
			assertTrue("the note is not in the head", tag != HTML.Tag.HEAD);
			inBody |= tag == HTML.Tag.BODY;
		}
		assertTrue("the note is in the body", inBody);
	}

	@Test
	public void limoLoadOpensAModelNextToTheCurrentOne() throws Exception {
		File dir = folder.newFolder("models");
		// Save As, answered by chooseFile, gives the current model a file in the models folder,
		// the folder the relative limo-load name below is looked up in.
		later(app::promptSaveAs);
		chooseFile(new File(dir, "first.lmo"));
		waitFor("saved", () -> app.getFileName() != null);
		// A second model with the single child Inner is saved beside it, so a successful load can
		// be recognised by that child.
		Model second = new Model("Second");
		new Model("Inner", new Rectangle(10, 10, 120, 80), second);
		new ModelSaver(second).save(new File(dir, "second.lmo").getPath());

		// limo-load: with the bare name second.lmo replaces the application's model: the file name
		// becomes the absolute path in the same folder, and the root then has the child Inner.
		activate(viewerPane(), null, "limo-load:second.lmo");
		assertEquals(new File(dir, "second.lmo").getAbsolutePath(), app.getFileName());
		assertNotNull(app.getModel().getChild("Inner"));
	}

	/** Clicks a button of the HTML editor's tool bar; an opened dialog is left to the caller. */
	private static void press(HypertextEditor editor, String tip) {
		later(() -> {
			AbstractButton b = byTip(editor, tip);
			// Sends a MOUSE_CLICKED event at (5, 5) with button 1 and click count 1 to the button
			// found by its tool tip, rather than calling doClick.
			b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		});
	}

	private static List<String> highlighted(JTextArea area) throws Exception {
		List<String> spans = new ArrayList<>();
		// Each highlight contributes the text between its start and end offsets, in the order the
		// highlighter returns them.
		for (Highlighter.Highlight h : area.getHighlighter().getHighlights()) {
			spans.add(area.getText(h.getStartOffset(), h.getEndOffset() - h.getStartOffset()));
		}
		return spans;
	}

	private HypertextViewer previewTab() {
		// Looks through every components pane for a tab titled Preview and returns it only when
		// that tab is also selected; null means no such tab yet, and waitFor keeps polling on
		// that.
		for (Object pane : app.getComponentsPanes().values()) {
			ComponentPane tabs = (ComponentPane) pane;
			int i = tabs.indexOfTab("Preview");
			if (i >= 0 && tabs.getSelectedIndex() == i) {
				return (HypertextViewer) tabs.getComponentAt(i);
			}
		}
		return null;
	}

	@Test
	public void htmlEditorMakesSavesOpensAndPreviewsAPage() throws Exception {
		HypertextEditor editor = onEdt(() -> find(app.getContentPane(), HypertextEditor.class, null));
		JTextArea area = onEdt(() -> find(editor, JTextArea.class, null));
		press(editor, "New page");
		// New page fills the area with an upper-case skeleton of four lines, each ending in a
		// newline.
		waitFor("skeleton", () -> area.getText().equals("<HTML>\n<BODY>\n</BODY>\n</HTML>\n"));

		String saved = "<html><body><p>Saved page</p></body></html>";
		run(() -> area.setText(saved));
		press(editor, "Save page");
		// The chosen name page has no extension; the save writes page.html for it.
		chooseFile(new File(folder.getRoot(), "page"));
		File file = new File(folder.getRoot(), "page.html");
		// new String decodes with the platform charset; the saved text is plain ASCII, so the file
		// must equal it exactly.
		waitFor("file written", () -> file.exists() && new String(Files.readAllBytes(file.toPath())).equals(saved));

		press(editor, "New page");
		waitFor("skeleton again", () -> area.getText().startsWith("<HTML>"));
		// The saved file is opened only after a fresh skeleton, so the text read back cannot be
		// left over from before.
		press(editor, "Open page");
		chooseFile(file);
		waitFor("page read back", () -> area.getText().equals(saved));
		// Every tag of the opened page is highlighted on its own, giving six spans in document
		// order.
		assertEquals(Arrays.asList("<html>", "<body>", "<p>", "</p>", "</body>", "</html>"),
				onEdt(() -> highlighted(area)));

		// Preview shows the editor's page in a Preview tab that becomes the selected one.
		press(editor, "Preview");
		waitFor("preview tab", () -> previewTab() != null);
		JEditorPane preview = onEdt(() -> find(previewTab(), JEditorPane.class, null));
		waitFor("preview shows the page", () -> text(preview).contains("Saved page"));
	}

	/** Types the character at the end of the area, as a key there does. */
	private static void type(JTextArea area, char c) throws Exception {
		run(() -> {
			// append changes the text but fires no key event, so every key listener is then called
			// directly with a KEY_TYPED event for the character.
			area.append(String.valueOf(c));
			KeyEvent typed = new KeyEvent(area, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c);
			for (KeyListener listener : area.getKeyListeners()) {
				listener.keyTyped(typed);
			}
		});
	}

	@Test
	public void htmlEditorKeepsAChangedPageUntilItIsSavedOrLetGo() throws Exception {
		HypertextEditor editor = onEdt(() -> find(app.getContentPane(), HypertextEditor.class, null));
		JTextArea area = onEdt(() -> find(editor, JTextArea.class, null));
		File opened = page("page.html", "<p>Opened page</p>");
		byte[] original = Files.readAllBytes(opened.toPath());
		URL url = opened.toURI().toURL();
		// The editor first shows page.html, whose bytes were kept above, so the end of the test
		// can check that this file was never overwritten.
		run(() -> editor.setPage(url));
		press(editor, "New page");
		waitFor("skeleton", () -> area.getText().startsWith("<HTML>"));
		// Typing x leaves the new page changed and unsaved.
		type(area, 'x');

		press(editor, "New page");
		// A second New page asks a question first; closing its window with WINDOW_CLOSING gives no
		// answer, and the typed text stays.
		JDialog question = waitForDialog();
		run(() -> question.dispatchEvent(new WindowEvent(question, WindowEvent.WINDOW_CLOSING)));
		waitFor("the question closed", () -> !question.isShowing());
		assertTrue(onEdt(area::getText).endsWith("x"));

		press(editor, "New page");
		// Answering Yes leads to a save chooser; cancelling that also keeps the typed text.
		TestSupport.click(waitForDialog(), "Yes");
		JDialog chooser = waitForDialog();
		run(() -> find(chooser, JFileChooser.class, null).cancelSelection());
		waitFor("the chooser closed", () -> !chooser.isShowing());
		assertTrue(onEdt(area::getText).endsWith("x"));

		press(editor, "Save page");
		// Saving now writes new.html, while the earlier opened page.html stays byte for byte as it
		// was.
		chooseFile(new File(folder.getRoot(), "new"));
		waitFor("the new page written", () -> new File(folder.getRoot(), "new.html").exists());
		assertArrayEquals(original, Files.readAllBytes(opened.toPath()));
	}

	@Test
	public void previewKeepsItsPageWhenTheSelectionChanges() throws Exception {
		HypertextEditor editor = onEdt(() -> find(app.getContentPane(), HypertextEditor.class, null));
		URL page = page("page.html", "<p>Edited page</p>").toURI().toURL();
		// setPage on the editor followed by Preview puts page.html into the preview.
		run(() -> editor.setPage(page));
		press(editor, "Preview");
		waitFor("preview tab", () -> previewTab() != null);
		JEditorPane preview = onEdt(() -> find(previewTab(), JEditorPane.class, null));
		waitFor("preview shows the page", () -> text(preview).contains("Edited page"));

		// Selecting an element with no hyperlink changes the selection; the empty run lets that
		// change take effect before the preview text is checked again.
		select(null, "");
		run(() -> { });
		assertTrue("the preview still shows the edited page", text(preview).contains("Edited page"));
	}
}
