/*
 * Drives the whole application window through its own menus, tool buttons and dialogs, and checks
 * what a user would see: menu texts, the title, the status bar, drawn figures, files written to a
 * temporary folder and stored preferences. setUp points user.home at a fresh folder before
 * starting the window, and tearDown closes every window before putting user.home back. Helpers
 * find menu items by their text and tool buttons by their tooltip, using the Resource texts of the
 * keys. Swing work runs on the event thread through run, onEdt or later. Any command that opens a
 * modal dialog is started with later or chooseLater, so the test thread stays free to answer the
 * dialog with answer or chooseFile.
 */
package org.lannodex.limo.application;

import static org.junit.Assert.*;
import static org.lannodex.limo.TestSupport.*;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.*;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.*;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.jhotdraw.framework.Figure;
import org.jhotdraw.framework.FigureEnumeration;
import org.jhotdraw.standard.GridConstrainer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lannodex.limo.TestSupport;
import org.lannodex.limo.drawing.ModelFigure;
import org.lannodex.limo.hypertext.HypertextViewer;
import org.lannodex.limo.inspector.NoticeEditor;
import org.lannodex.limo.model.Model;
import org.lannodex.limo.model.ModelAssociation;
import org.lannodex.limo.model.ModelLoader;
import org.lannodex.limo.model.ModelSaver;
import org.lannodex.limo.print.PrinterDialog;
import org.lannodex.limo.util.ComponentPane;
import org.lannodex.limo.util.Themer;

/** The window: menus and tools, model files, grid, looks, full screen, help and the model dump. */
public class ApplicationTest {
	/**
	 * Text of the Recent files submenu, looked up once; items(RECENT) lists its entries as "1. "
	 * followed by the path.
	 */
	private static final String RECENT = t("MNU_FILE_RESCENT");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The real user.home, kept so tearDown can restore it for whatever runs after this class.
	 */
	private String home;
	private Application app;

	/** Each test has its own home folder, so preferences written on exit stay in the test. */
	@Before
	public void setUp() throws Exception {
		home = System.getProperty("user.home");
		// Must happen before start, so the new window reads and writes its preferences under the
		// temporary folder.
		System.setProperty("user.home", tmp.newFolder("home").getPath());
		app = TestSupport.start();
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.closeAll();
		// Restored only after every window is closed, so anything written while closing still
		// lands in the temporary home.
		System.setProperty("user.home", home);
	}

	@Test
	public void startShowsMenusToolsDrawingTabsAndStatusBar() throws Exception {
		// With no argument, items lists the top-level menus of the menu bar.
		assertEquals("[File, Window, Test & Debug, Help]", items());
		assertEquals("[New, Open..., Save, Save as..., Export..., Print..., Recent files, Close, Exit]",
				items(t("MNU_FILE")));
		// Each word becomes a TOOL_ key whose Resource text is the button's tooltip, and byTip
		// finds the button by that tooltip.
		for (String tip : "NEWPROJECT LOAD SAVE PRINT SEL DELETE ELEMENT CONNECTION".split(" ")) {
			assertTrue(tip, tool("TOOL_" + tip).isEnabled());
		}
		assertTrue(view().isShowing());
		assertEquals(view(), app.getMainPane().getScrollpane().getViewport().getView());
		// A TreeSet sorts the titles and merges repeats, so the assertion holds whatever order the
		// panes and tabs come in.
		Set<String> tabs = new TreeSet<>();
		// The map's keys are the tab components and its values are the panes that hold them;
		// several keys can share one pane.
		for (Object pane : app.getComponentsPanes().values()) {
			for (int i = 0; i < ((ComponentPane) pane).getTabCount(); i++) {
				tabs.add(((ComponentPane) pane).getTitleAt(i));
			}
		}
		assertEquals("[Bird's eye, HTML editor, Hypertext, Inspector, Notes]", tabs.toString());
		assertEquals("limo", status());
		assertEquals("limo - Untitled", app.getTitle());
	}

	@Test
	public void newAsksToSaveAChangedModel() throws Exception {
		Model old = app.getModel();
		addElement(app, 40, 40);
		assertEquals("limo - Untitled *", app.getTitle());
		// later does not wait, because the click blocks in a modal save question until answer
		// presses a button.
		later(tool("TOOL_NEWPROJECT")::doClick);
		answer("Cancel");
		// Cancel leaves the very same Model object in place.
		assertEquals(old, app.getModel());
		later(tool("TOOL_NEWPROJECT")::doClick);
		answer("No");
		// The model is replaced only after the dialog closes, so the test polls for it.
		waitFor("a new model", () -> app.getModel() != old);
		assertEquals("Untitled", app.getModel().getName());
		assertEquals(0, app.getModel().getChildCount());
		assertEquals("[]", figures());
		assertEquals("limo - Untitled", app.getTitle());
	}

	@Test
	public void openDrawsTheModelAndListsItInRecentFiles() throws Exception {
		// Builds a model named Two with children A and B joined by association AB, saves it with
		// ModelSaver, then opens it through the Open menu.
		Model model = new Model("Two");
		ModelAssociation ab = new ModelAssociation("AB", model);
		ab.setStart(new Model("A", new Rectangle(20, 20, 120, 80), model));
		ab.setEnd(new Model("B", new Rectangle(220, 20, 120, 80), model));
		File file = file("two.lmo");
		new ModelSaver(model).save(file.getPath());
		chooseLater(t("MNU_FILE_OPEN"));
		chooseFile(file);
		waitFor("the model opened", () -> file.getPath().equals(app.getFileName()));
		assertEquals("[A, B]", figures());
		assertEquals("limo - " + file.getPath(), app.getTitle());
		// The newest recent file is stored under the preference key RecentFile0.
		assertEquals(file.getPath(), app.getPreferences().getString("RecentFile0"));

		choose(t("MNU_FILE_NEW"));
		assertNull(app.getFileName());
		// Choosing the numbered recent entry reloads the file that New had cleared.
		choose("1. " + file.getPath());
		assertEquals(file.getPath(), app.getFileName());
		assertEquals("[A, B]", figures());
		// Opening the same file again still leaves only one entry.
		assertEquals("[1. " + file.getPath() + "]", items(RECENT));
	}

	@Test
	public void saveAsAddsTheExtensionAndSaveWritesAgain() throws Exception {
		addElement(app, 40, 40);
		File file = file("saved.lmo");
		chooseLater(t("MNU_FILE_SAVEAS"));
		// The chosen name has no extension, yet the wait expects saved.lmo, so Save as appends
		// .lmo.
		chooseFile(file("saved"));
		waitFor("the saved title", () -> app.getTitle().equals("limo - " + file.getPath()));
		// load reads the file back with a separate ModelLoader, so the check reflects the file's
		// contents and not the window's model.
		assertEquals(1, load(file).getChildCount());

		addElement(app, 240, 40);
		assertEquals("limo - " + file.getPath() + " *", app.getTitle());
		// Once a file name is known, Save writes without a dialog, so run can wait for it.
		run(tool("TOOL_SAVE")::doClick);
		assertEquals("limo - " + file.getPath(), app.getTitle());
		assertEquals(2, load(file).getChildCount());
	}

	@Test
	public void exportWritesThePngOfTheDrawing() throws Exception {
		addElement(app, 100, 100);
		File file = file("drawing.png");
		chooseLater(t("MNU_FILE_EXPORT"));
		// As with Save as, the missing .png is appended, which is why the wait uses drawing.png.
		chooseFile(file("drawing"));
		waitFor("the image", file::exists);
		BufferedImage image = onEdt(() -> ImageIO.read(file));
		// Only lower bounds on the image size are checked.
		assertTrue(image.getWidth() >= 140 && image.getHeight() >= 100);
		assertNotEquals(image.getRGB(0, 0), image.getRGB(10, 10)); // the element's frame
	}

	@Test
	public void printOpensTheSelectionDialogAndCancelPrintsNothing() throws Exception {
		chooseLater(t("MNU_FILE_PRINT"));
		JDialog dialog = waitForDialog();
		assertTrue(dialog instanceof PrinterDialog);
		assertEquals(t("PRINT_TITLE"), dialog.getTitle());
		// The first JLabel in the print dialog shows the model's name.
		assertEquals("Untitled", find(dialog, JLabel.class, null).getText());
		answer(t("PRINT_CANCEL"));
		// openDialog returns null when no JDialog is showing.
		assertNull(openDialog());
	}

	@Test
	public void closeWithNoLeavesNoModel() throws Exception {
		addElement(app, 40, 40);
		chooseLater(t("MNU_FILE_CLOSE"));
		answer("No");
		// No discards the change and leaves no model, which also disables the Element tool.
		waitFor("the model closed", () -> app.getModel() == null);
		assertEquals("[]", figures());
		assertFalse(tool("TOOL_ELEMENT").isEnabled());
		assertEquals("limo - Untitled", app.getTitle());
	}

	@Test
	public void exitAsksSavesThePreferencesAndClosesTheWindows() throws Exception {
		addElement(app, 40, 40);
		chooseLater(t("MNU_FILE_EXIT"));
		// Cancel aborts the exit, so the window stays displayable.
		answer("Cancel");
		assertTrue(app.isDisplayable());

		File file = file("kept.lmo");
		chooseLater(t("MNU_FILE_EXIT"));
		// Yes on an untitled model asks for a file first; the window closes only after chooseFile.
		answer("Yes");
		chooseFile(file);
		waitFor("the window closed", () -> !app.isDisplayable());
		assertEquals(1, load(file).getChildCount());
		// The second start reads the same temporary home, so the file saved on exit shows up in
		// Recent files.
		app = TestSupport.start();
		assertEquals("[1. " + file.getPath() + "]", items(RECENT));
	}

	@Test
	public void gridSnapsElementsAndCanBeHidden() throws Exception {
		choose(t("MNU_WINDOW_GRID_ON"));
		// Grid on installs a GridConstrainer on the view.
		assertTrue(app.view().getConstrainer() instanceof GridConstrainer);
		addElement(app, 33, 47);
		// A click at (33, 47) lands at (30, 50); both corners snap to multiples of 10, while the
		// size stays the default 120 by 80.
		assertEquals(new Rectangle(30, 50, 120, 80), app.getModel().getChild(0).getBounds());

		choose(t("MNU_WINDOW_GRID_OFF"));
		assertNull(app.view().getConstrainer());
		addElement(app, 233, 47);
		// With the constrainer gone, the click point is kept exactly.
		assertEquals(new Rectangle(233, 47, 120, 80), app.getModel().getChild(1).getBounds());
	}

	@Test
	public void lookAndFeelMetalClassicIsSetAndKeptForTheNextStart() throws Exception {
		// The look and the Metal theme are global UIManager and Themer state, so both are saved
		// here and put back in finally.
		String look = UIManager.getLookAndFeel().getClass().getName();
		String theme = Themer.getInstance().getMetalTheme();
		try {
			String looks = items(t("Look'n'Feel"));
			for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
				assertTrue(looks, looks.contains(info.getName()));
			}
			// Metal is listed right before Metal Classic.
			assertTrue(looks, looks.contains("Metal, Metal Classic"));

			choose("Metal Classic");
			assertTrue(UIManager.getLookAndFeel() instanceof MetalLookAndFeel);
			assertEquals(Themer.DEFAULT, Themer.getInstance().getMetalTheme());
			// Metal Classic means the DEFAULT Metal theme, stored in the preferences under
			// MetalTheme.
			assertEquals(Themer.DEFAULT, app.getPreferences().getString("MetalTheme"));

			choose(t("MNU_FILE_EXIT"));
			// The theme is changed to OCEAN by hand after exit, so the next start must restore
			// DEFAULT from the saved preferences.
			run(() -> Themer.getInstance().setMetalTheme(Themer.OCEAN));
			app = TestSupport.start();
			assertEquals(Themer.DEFAULT, Themer.getInstance().getMetalTheme());
		} finally {
			run(() -> app.setLookAndFeel(look, theme));
		}
	}

	@Test
	public void fullScreenIsReadOnlyUntilChosenAgain() throws Exception {
		addElement(app, 40, 40);
		// Selects the element first, so Delete would have something to remove.
		click(view(), 50, 50, 1);
		choose(t("MNU_VIEW_FULLSCREEN"));
		// getViewMode reports 2 in full screen and 0 after the item is chosen again.
		assertEquals(2, app.getViewMode());
		assertTrue(app.getInspector().getReadOnly());
		JTextArea notes = find((NoticeEditor) tab(t("COMP_NOTEPAD")), JTextArea.class, null);
		assertFalse(notes.isEditable());
		assertFalse(tool("TOOL_ELEMENT").isEnabled());
		drag(view(), 50, 50, 150, 150);
		key(view(), KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED, 0);
		// Neither the drag nor Delete changed anything, so the element keeps its bounds.
		assertEquals(new Rectangle(40, 40, 120, 80), app.getModel().getChild(0).getBounds());

		choose(t("MNU_VIEW_FULLSCREEN"));
		assertEquals(0, app.getViewMode());
		assertFalse(app.getInspector().getReadOnly());
		assertTrue(notes.isEditable());
		assertTrue(tool("TOOL_ELEMENT").isEnabled());
		// The element is selected again because the drag in read-only mode may have changed the
		// selection.
		click(view(), 50, 50, 1);
		key(view(), KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED, 0);
		assertEquals(0, app.getModel().getChildCount());
	}

	@Test
	public void helpShowsTheHelpPageAndAboutItsDialog() throws Exception {
		choose(t("MNU_HELP_HELP"));
		HypertextViewer help = (HypertextViewer) tab(t("COMP_HELP"));
		// The pane holding the help viewer must have the viewer as its selected tab.
		assertEquals(help, onEdt(((ComponentPane) app.getComponentsPanes().get(help))::getSelectedComponent));
		assertEquals(getClass().getResource("/help/index.html"), help.getPage());

		chooseLater(t("MNU_HELP_INFO"));
		assertEquals(t("TITLE_ABOUT"), waitForDialog().getTitle());
		answer("OK");
	}

	@Test
	public void dumpModelPrintsTheModelTree() throws Exception {
		addElement(app, 40, 60);
		String out = dump();
		assertTrue(out, out.contains("[Untitled: Model]"));
		// Each child is printed two spaces in, as "[name: class]", followed by a line with its
		// bounds.
		assertTrue(out, out.contains("  [Element1: Model]" + System.lineSeparator() + "  x=40, y=60, width=120, height=80"));
		assertTrue(out, out.contains("  Color = "));
	}

	// --- rules of the menus, tools and files ---

	@Test
	public void menuStatesAreSetByCategoryAndItemPath() throws Exception {
		MenuBar bar = (MenuBar) app.getJMenuBar();
		// A menu text on its own sets the state of the whole menu; "menu.item" paths, as below,
		// set a single item.
		run(() -> bar.setItemState(t("MNU_FILE"), false));
		assertFalse(item(t("MNU_FILE")).isEnabled());
		run(() -> {
			bar.setItemState(t("MNU_FILE"), true);
			bar.setItemState(t("MNU_FILE") + "." + t("MNU_FILE_CLOSE"), false);
			bar.setRadioItemState(t("MNU_FILE") + ".Metal", true);
		});
		assertTrue(item(t("MNU_FILE")).isEnabled());
		assertFalse(item(t("MNU_FILE_CLOSE")).isEnabled());
	}

	@Test
	public void withoutAModelTheFileCommandsDoNothing() throws Exception {
		choose(t("MNU_FILE_CLOSE"));
		// After Close there is no model, so each command is clicked without waiting; none of them
		// opens a dialog.
		for (String item : new String[] { "SAVE", "SAVEAS", "EXPORT", "PRINT" }) {
			chooseLater(t("MNU_FILE_" + item));
		}
		assertNull(openDialog());
	}

	@Test
	public void fileErrorsShowInTheStatusBarAndKeepTheModel() throws Exception {
		Model old = app.getModel();
		chooseLater(t("MNU_FILE_OPEN"));
		// An empty file fails to load: the status shows the load error, the model is kept and the
		// file is not added to Recent files.
		chooseFile(tmp.newFile("empty.lmo"));
		waitFor("the load error", () -> status().startsWith(t("TXT_LOAD_ERROR")));
		assertEquals(old, app.getModel());
		assertEquals("[]", items(RECENT));

		addElement(app, 40, 40);
		chooseLater(t("MNU_FILE_SAVEAS"));
		// The folder "missing" does not exist, so saving fails; the title keeps its " *" and no
		// file name is set.
		chooseFile(file("missing/model.lmo"));
		waitFor("the save error", () -> status().startsWith(t("TXT_SAVE_ERROR")));
		assertEquals("limo - Untitled *", app.getTitle());
		assertNull(app.getFileName());
	}

	// --- helpers ---

	private static String t(String key) {
		return Resource.getString(key);
	}

	private Component view() {
		return (Component) app.view();
	}

	private String status() {
		return find(app.getContentPane(), StatusBar.class, null).getText();
	}

	private AbstractButton tool(String key) throws Exception {
		// The button lookup runs on the event thread; byTip matches the Resource text of the
		// tooltip key.
		return onEdt(() -> byTip(find(app.getContentPane(), ToolBar.class, null), t(key)));
	}

	/** The labels of the element figures in the drawing. */
	private String figures() throws Exception {
		// Only ModelFigure labels are collected, in drawing order, so connections and other
		// figures do not appear in the list.
		return onEdt(() -> {
			List<String> labels = new ArrayList<>();
			for (FigureEnumeration e = app.view().drawing().figures(); e.hasNextFigure();) {
				Figure f = e.nextFigure();
				if (f instanceof ModelFigure) {
					labels.add(((ModelFigure) f).getLabel());
				}
			}
			return labels.toString();
		});
	}

	private Component tab(String title) throws Exception {
		return onEdt(() -> {
			for (Object tab : app.getComponentsPanes().keySet()) {
				// Tabs are matched by toString, not by a pane title; the result is null when
				// nothing matches.
				if (tab.toString().equals(title)) {
					return (Component) tab;
				}
			}
			return null;
		});
	}

	/** The menu item with the text, anywhere in the menu bar. */
	private JMenuItem item(String text) throws Exception {
		JMenuItem item = onEdt(() -> item(app.getJMenuBar(), text));
		// Fails with the missing text as the message, rather than letting the caller hit a null.
		assertNotNull(text, item);
		return item;
	}

	private static JMenuItem item(MenuElement menu, String text) {
		for (MenuElement e : menu.getSubElements()) {
			// Depth first: the element itself if its text matches, otherwise a search of its
			// sub-elements, so the first match in menu order wins.
			JMenuItem found = e instanceof JMenuItem && text.equals(((JMenuItem) e).getText()) ? (JMenuItem) e
					: item(e, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The texts of the menus in the menu bar, or of the items in the menu with the text. */
	private String items(String... menu) throws Exception {
		// A single argument names a JMenu whose popup items are listed; with no argument the menus
		// of the bar are listed instead.
		MenuElement parent = menu.length == 0 ? app.getJMenuBar() : ((JMenu) item(menu[0])).getPopupMenu();
		return onEdt(() -> Arrays.stream(parent.getSubElements()).map(e -> ((JMenuItem) e).getText())
				.collect(Collectors.toList())).toString();
	}

	private void choose(String text) throws Exception {
		// run waits until the item's action has finished.
		run(item(text)::doClick);
	}

	/** Without waiting, for items that open a modal dialog. */
	private void chooseLater(String text) throws Exception {
		later(item(text)::doClick);
	}

	/** Chooses Test & Debug > Dump Model and returns what it printed. */
	private String dump() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// autoflush makes every println reach the buffer before it is read.
		System.setOut(new PrintStream(bytes, true));
		try {
			choose("Dump Model");
		} finally {
			// finally puts System.out back even when the menu action throws.
			System.setOut(out);
		}
		return bytes.toString();
	}

	/** Presses the button of the open dialog and waits until it is gone. */
	private void answer(String button) throws Exception {
		JDialog dialog = waitForDialog();
		click(dialog, button);
		// Waiting for the dialog to close keeps the next step from finding the old one.
		waitFor("the dialog closed", () -> !dialog.isShowing());
	}

	private static Window openDialog() throws Exception {
		// Returns the first showing JDialog in Window.getWindows order, or null.
		return onEdt(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing())
				.findFirst().orElse(null));
	}

	private File file(String name) {
		return new File(tmp.getRoot(), name);
	}

	private static Model load(File file) throws Exception {
		// The loader is given the package prefix of the model classes.
		return new ModelLoader(new String[] { "org.lannodex.limo.model." }).load(file.getPath());
	}

}
