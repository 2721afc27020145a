package org.lannodex.limo.application;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URI;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.jhotdraw.contrib.MiniMapView;
import org.jhotdraw.framework.DrawingEditor;
import org.jhotdraw.framework.DrawingView;
import org.jhotdraw.framework.Figure;
import org.jhotdraw.framework.FigureEnumeration;
import org.jhotdraw.framework.Tool;
import org.jhotdraw.standard.StandardDrawing;
import org.jhotdraw.util.Iconkit;
import org.jhotdraw.util.PaletteButton;
import org.jhotdraw.util.PaletteListener;
import org.lannodex.limo.drawing.DrawingPanel;
import org.lannodex.limo.drawing.ModelConnection;
import org.lannodex.limo.drawing.ModelDrawing;
import org.lannodex.limo.drawing.ModelDrawingView;
import org.lannodex.limo.drawing.ModelFigure;
import org.lannodex.limo.hypertext.HypertextEditor;
import org.lannodex.limo.hypertext.HypertextViewer;
import org.lannodex.limo.inspector.NoticeEditor;
import org.lannodex.limo.inspector.PropertyPanel;
import org.lannodex.limo.model.Model;
import org.lannodex.limo.model.ModelAdapter;
import org.lannodex.limo.model.ModelElement;
import org.lannodex.limo.model.ModelLoader;
import org.lannodex.limo.model.ModelSaver;
import org.lannodex.limo.print.Printer;
import org.lannodex.limo.print.PrinterSource;
import org.lannodex.limo.quickview.ResourceQuickView;
import org.lannodex.limo.util.ComponentPane;
import org.lannodex.limo.util.LogFile;
import org.lannodex.limo.util.Preferences;
import org.lannodex.limo.util.SimpleFileFilter;
import org.lannodex.limo.util.Themer;

/**
 * The main window and the start of the program. A window shows one model: the root model of a
 * file, or a nested model opened from another window, which then saves through that window.
 */
public class Application extends JFrame implements DrawingEditor, PaletteListener {

	/** Class name prefixes of the elements a model file may hold */
	private static final String[] CLASS_PREFIXES = { "org.lannodex.limo.model." };

	/** How many recent files are kept */
	private static final int RECENT_FILES = 8;

	/** The view modes: 0 edits, 2 is full screen; every mode but 0 is read-only */
	public static final int VIEW_EDIT = 0;
	public static final int VIEW_FULLSCREEN = 2;

	/** the window that opened this one on a nested model, or null */
	private Application opener;

	/** windows opened from this one on nested models */
	private Vector windows = new Vector();

	private Vector listeners = new Vector();
	private Preferences preferences;
	private Model model;
	private String fileName;
	private int viewMode = VIEW_EDIT;

	private Tool tool;
	private MyToolButton toolButton;
	private MyToolButton defaultToolButton;

	private MenuBar menuBar;
	private ToolBar toolBar;
	private ModelDrawingView view;
	private DrawingPanel mainPane;
	private PropertyPanel inspector;
	private NoticeEditor noticeEditor;
	private ResourceQuickView quickView;
	private MiniMapView miniMap;
	private HypertextViewer hypertextViewer;
	private HypertextEditor hypertextEditor;
	private HypertextViewer helpViewer;
	private StatusBar statusBar;
	/**
	 * Index 0 is the inspector side and index 1 the hypertext side, as showComponentInTab uses
	 * them.
	 */
	private ComponentPane[] panes = { new ComponentPane(), new ComponentPane() };
	/**
	 * Maps each component to the pane that now holds its tab; a component sits in at most one
	 * pane.
	 */
	private Hashtable componentsPanes = new Hashtable();

	/** Shows the dirty flag of the model in the title */
	private ModelAdapter dirtyListener = new ModelAdapter() {
		// Each window adds its own listener to the root model, so a change anywhere in the file
		// updates the title of every window on it.
		public void onSetDirty() {
			updateTitle();
			fire(STATE_CHANGED);
		}
	};

	/**
	 * Opens the main window with a new untitled model.
	 */
	public Application() {
		this(null, null);
	}

	/**
	 * Opens a window on the given nested model, or with a new untitled model when model is null.
	 */
	protected Application(Application opener, Model model) {
		// A window on a nested model is created by newWindow, with the opener as the owner of
		// file, preferences and saving.
		super(Resource.getString("APP_TITLE"));
		this.opener = opener;

		// Nested windows share the opener's preferences, so the recent files and the look and feel
		// stay one set, saved once on exit.
		preferences = opener == null ? new Preferences(getPreferencesPath()) : opener.getPreferences();
		new Iconkit(this);

		view = new ModelDrawingView(this);
		mainPane = new DrawingPanel(view);
		menuBar = new MenuBar(this);
		setJMenuBar(menuBar);
		toolBar = new ToolBar(this);
		statusBar = new StatusBar(this);

		inspector = new PropertyPanel(this);
		noticeEditor = new NoticeEditor(this);
		quickView = new ResourceQuickView(this);
		miniMap = new MiniMapView(view, mainPane.getScrollpane());
		hypertextViewer = new HypertextViewer(this, Resource.getString("COMP_HYPERTEXT"));
		hypertextEditor = new HypertextEditor(this);
		showComponentInTab(inspector, 0, true);
		showComponentInTab(noticeEditor, 0, false);
		showComponentInTab(quickView, 0, false);
		showComponentInTab(hypertextViewer, 1, true);
		showComponentInTab(hypertextEditor, 1, false);

		JSplitPane tabs = new JSplitPane(JSplitPane.VERTICAL_SPLIT, panes[0], panes[1]);
		tabs.setResizeWeight(0.5);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, mainPane, tabs);
		split.setResizeWeight(1.0);
		// In the 1000 px window the drawing starts 700 px wide; weight 1.0 gives it all later
		// growth, while the two tab panes split their height evenly.
		split.setDividerLocation(700);
		getContentPane().add(toolBar, BorderLayout.NORTH);
		getContentPane().add(split, BorderLayout.CENTER);
		getContentPane().add(statusBar, BorderLayout.SOUTH);

		menuBar.setRecentFiles(getRecentFiles());
		// The window listener decides instead: a nested window closes its model, and the main
		// window goes through exit, which the save prompt can cancel.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				if (Application.this.opener != null) {
					promptClose();
				} else {
					exit();
				}
			}
		});
		setSize(1000, 700);
		setLocationRelativeTo(opener);
		// The look and feel is global to Swing, so only the main window applies the stored one;
		// later windows already use it.
		if (opener == null && preferences.getString("LookAndFeel") != null) {
			setLookAndFeel(preferences.getString("LookAndFeel"), preferences.getString("MetalTheme"));
		}

		// A nested model gets no file of its own; getFileName asks the opener.
		if (model == null) {
			newModel();
		} else {
			setModel(model, null);
			fire(MODEL_LOADED);
		}
	}

	/**
	 * Starts the program with its main window.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new Application().setVisible(true);
			}
		});
	}

	// --- Listeners -----------------------------------------------

	public void addListener(ApplicationListener listener) {
		// A listener is registered once; adding it again does nothing.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(ApplicationListener listener) {
		listeners.remove(listener);
	}

	/** The events fire() tells the listeners */
	private static final int MODEL_CREATED = 0, MODEL_LOADED = 1, MODEL_SAVED = 2, MODEL_DESTROYING = 3,
			STATE_CHANGED = 4;

	private void fire(int event) {
		// Notifies over a copy, so a listener may add or remove listeners while it is being told.
		Vector copy = new Vector(listeners);
		for (int i = 0; i < copy.size(); i++) {
			ApplicationListener listener = (ApplicationListener) copy.get(i);
			switch (event) {
			case MODEL_CREATED:
				listener.onModelCreated(this, model);
				break;
			case MODEL_LOADED:
				listener.onModelLoaded(this, model);
				break;
			case MODEL_SAVED:
				listener.onModelSaved(this, model);
				break;
			case MODEL_DESTROYING:
				listener.onModelDestroying(this, model);
				break;
			default:
				listener.onStateChanged(this);
			}
		}
	}

	// --- The model -----------------------------------------------

	public Model getModel() {
		return model;
	}

	/** The file of the model; a window on a nested model uses the file of its opener */
	public String getFileName() {
		return opener == null ? fileName : opener.getFileName();
	}

	/** Shows the model in this window; a model given by new or open makes it a main window */
	private void setModel(Model newModel, String file) {
		model = newModel;
		fileName = file;
		// Paired with the removal in closeModel, which must reach the same root model.
		model.getRootModel().addListener(dirtyListener);
		view.setDrawing(new ModelDrawing(model));
		quickView.setMinimap(miniMap);
		// The drawing tools are active only in edit mode.
		toolBar.showGroup("drawing", viewMode == VIEW_EDIT ? ToolBar.ACTIVE : ToolBar.INACTIVE);
		updateTitle();
	}

	/** Closes the model of this window and the windows opened from it, without asking */
	private void closeModel() {
		if (model == null) {
			return;
		}
		// Backwards, because each nested window's promptClose detaches it and so removes it from
		// this vector.
		for (int i = windows.size() - 1; i >= 0; i--) {
			((Application) windows.get(i)).promptClose();
		}
		// Listeners are told while model is still set and before the drawing is destroyed.
		fire(MODEL_DESTROYING);
		((ModelDrawing) view.drawing()).destroy();
		model.getRootModel().removeListener(dirtyListener);
		model = null;
		fileName = null;
		view.setDrawing(new StandardDrawing());
		// Any creation tool is dropped, since the empty drawing has nothing to act on.
		paletteUserSelected(defaultToolButton);
		toolBar.showGroup("drawing", ToolBar.INACTIVE);
		updateTitle();
		validate();
		repaint();
	}

	private void newModel() {
		Model newModel = new Model(Resource.getString("PRJ_UNTITLED"));
		// A fresh model starts clean, so closing it untouched asks nothing.
		newModel.setDirty(false);
		setModel(newModel, null);
		fire(MODEL_CREATED);
	}

	/**
	 * Offers a changed model for saving. Returns false when the user cancels, or when saving
	 * did not happen.
	 */
	private boolean promptSaveChanges() {
		// A nested window never asks; saving belongs to its opener.
		if (model == null || opener != null || !model.getDirty()) {
			return true;
		}
		int choice = JOptionPane.showConfirmDialog(this, Resource.getString("QUEST_SAVECLOSE"),
				Resource.getString("TITLE_SAVECLOSE"), JOptionPane.YES_NO_CANCEL_OPTION);
		if (choice == JOptionPane.YES_OPTION) {
			// saveModel may end in a cancelled save-as or a failed write; both leave the model
			// dirty, which counts as cancel.
			saveModel();
			return !model.getDirty();
		}
		return choice == JOptionPane.NO_OPTION;
	}

	public void promptNew() {
		if (promptSaveChanges()) {
			closeModel();
			// A nested window that starts a new model becomes a main window of it.
			detach();
			newModel();
		}
	}

	public void promptOpen() {
		if (!promptSaveChanges()) {
			return;
		}
		JFileChooser chooser = createFileChooser("DLG_LOAD", "MODEL");
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			loadModel(chooser.getSelectedFile().getPath());
		}
	}

	public void promptOpen(String file) {
		if (promptSaveChanges()) {
			loadModel(file);
		}
	}

	/**
	 * Loads the model file into this window without asking; a file that cannot be read leaves
	 * the current model and shows why in the status bar.
	 */
	public void loadModel(String path) {
		try {
			// The file is read first, so one that fails to load leaves the open model as it was.
			Model loaded = new ModelLoader(CLASS_PREFIXES).load(path);
			closeModel();
			detach();
			// Stored absolute, so the recent list and the title hold one spelling per file.
			setModel(loaded, new File(path).getAbsolutePath());
			// The loaded model starts clean.
			loaded.setDirty(false);
			addRecentFile(fileName);
			fire(MODEL_LOADED);
		} catch (Exception e) {
			LogFile.log(e);
			showStatus(Resource.getString("TXT_LOAD_ERROR") + ": " + e.getMessage());
		}
	}

	/** Saves the root model to its file; a window on a nested model saves through its opener */
	public void saveModel() {
		if (opener != null) {
			opener.saveModel();
		} else if (model != null && fileName == null) {
			promptSaveAs();
		} else if (model != null) {
			writeModel(fileName);
		}
	}

	/** Writes the model to the file, which becomes its file; a failure shows in the status bar */
	private void writeModel(String file) {
		try {
			new ModelSaver(model).save(file);
			// The file name changes only after a successful write.
			fileName = file;
			model.setDirty(false);
			addRecentFile(file);
			updateTitle();
			fire(MODEL_SAVED);
		} catch (Exception e) {
			LogFile.log(e);
			showStatus(Resource.getString("TXT_SAVE_ERROR") + ": " + e.getMessage());
		}
	}

	public void promptSaveAs() {
		if (opener != null) {
			opener.promptSaveAs();
			return;
		}
		if (model == null) {
			return;
		}
		JFileChooser chooser = createFileChooser("DLG_SAVE", "MODEL");
		if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			writeModel(withExtension(chooser.getSelectedFile(), "MODEL").getAbsolutePath());
		}
	}

	/** Asks to save a changed model, then closes it; a window on a nested model just closes */
	public void promptClose() {
		if (opener != null) {
			closeModel();
			detach();
			dispose();
		} else if (promptSaveChanges()) {
			closeModel();
		}
	}

	/** Asks to save a changed model, saves the preferences and closes every window */
	public void exit() {
		if (opener != null) {
			opener.exit();
		} else if (promptSaveChanges()) {
			// Every frame is disposed without further asking, nested ones included, since only the
			// root model holds unsaved changes.
			preferences.save(getPreferencesPath());
			Frame[] frames = Frame.getFrames();
			for (int i = 0; i < frames.length; i++) {
				frames[i].dispose();
			}
		}
	}

	/** Makes this window a main window of its own, no longer closed or saved by its opener */
	private void detach() {
		if (opener != null) {
			opener.windows.remove(this);
			opener = null;
		}
	}

	/** Opens a further window on a nested model */
	public void newWindow(Model nested) {
		Application window = new Application(this, nested);
		windows.add(window);
		window.setVisible(true);
	}

	private void updateTitle() {
		String title = Resource.getString("APP_TITLE") + " - ";
		title += getFileName() == null ? Resource.getString("PRJ_UNTITLED") : getFileName();
		// A nested window adds the model's full name after the file.
		if (model != null && opener != null) {
			title += " : " + model.getFullName();
		}
		// The root model's flag, since nested models are saved with the file.
		if (model != null && model.getRootModel().getDirty()) {
			title += " " + Resource.getString("TXT_MODIFIED");
		}
		setTitle(title);
	}

	// --- Files ---------------------------------------------------

	/** A file chooser for the FILE_EXTENSION_ and FILE_DESCRIPTION_ keys of the given kind */
	private JFileChooser createFileChooser(String titleKey, String kind) {
		// Opens at the model file; with no file the chooser starts in its default folder.
		JFileChooser chooser = new JFileChooser(getFileName());
		chooser.setDialogTitle(Resource.getString(titleKey));
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setFileFilter(new SimpleFileFilter(Resource.getString("FILE_EXTENSION_" + kind),
				Resource.getString("FILE_DESCRIPTION_" + kind)));
		return chooser;
	}

	private File withExtension(File file, String kind) {
		String extension = "." + Resource.getString("FILE_EXTENSION_" + kind);
		// The check ignores case, so a name typed with the extension in capitals is kept;
		// otherwise a dot and the extension are appended.
		return file.getName().toLowerCase().endsWith(extension) ? file : new File(file.getPath() + extension);
	}

	/** Writes the whole drawing as a PNG image to a file chosen by the user */
	public void promptExport() {
		JFileChooser chooser = createFileChooser("DLG_EXPORT", "PNG");
		// The chooser is built first, but nothing is exported without a model.
		if (model == null || chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		Rectangle bounds = view.getDrawingBounds();
		// A 10 px margin on every side: bounds at 50, 30 sized 200 by 100 give a 220 by 120 image
		// drawn with an offset of -40, -20. BufferedImage rejects sizes below 1.
		BufferedImage image = new BufferedImage(Math.max(1, bounds.width + 20), Math.max(1, bounds.height + 20),
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(view.getBackground());
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.translate(10 - bounds.x, 10 - bounds.y);
		view.drawing().draw(g);
		g.dispose();
		try {
			ImageIO.write(image, "png", withExtension(chooser.getSelectedFile(), "PNG"));
		} catch (Exception e) {
			LogFile.log(e);
			showStatus(Resource.getString("TXT_EXPORT_ERROR") + ": " + e.getMessage());
		}
	}

	/**
	 * Prints the printable panels, the drawing first. With dialogs the user chooses what and
	 * where to print, without them the drawing goes to the printer at once.
	 */
	public void promptPrint(boolean withDialogs) {
		if (model == null) {
			return;
		}
		Printer printer = new Printer(this);
		// The drawing is offered preselected, the hypertext page unselected.
		printer.startJob(new PrinterSource[] { mainPane, hypertextViewer }, new boolean[] { true, false });
		// Cancelling either dialog skips printing.
		if (!withDialogs || (printer.showSelectionDialog() && printer.showPrinterDialog())) {
			printer.print();
		}
		// The job is ended whether or not it printed.
		printer.endJob();
	}

	public Preferences getPreferences() {
		return preferences;
	}

	private static String getPreferencesPath() {
		return System.getProperty("user.home") + File.separator + ".limo-preferences.xml";
	}

	private Vector getRecentFiles() {
		Vector files = new Vector();
		// Slots RecentFile0 to RecentFile7; empty slots are skipped.
		for (int i = 0; i < RECENT_FILES; i++) {
			String file = preferences.getString("RecentFile" + i);
			if (file != null) {
				files.add(file);
			}
		}
		return files;
	}

	private void addRecentFile(String file) {
		Vector files = getRecentFiles();
		// A reopened file moves to the front instead of appearing twice; at most eight are kept,
		// so a ninth drops the oldest.
		files.remove(file);
		files.insertElementAt(file, 0);
		files.setSize(Math.min(files.size(), RECENT_FILES));
		for (int i = 0; i < files.size(); i++) {
			preferences.putString("RecentFile" + i, (String) files.get(i));
		}
		menuBar.setRecentFiles(files);
	}

	/**
	 * A file: URL of the model file's folder, ending in a slash, against which relative
	 * hyperlinks resolve; the working folder for an untitled model.
	 */
	public String getHypertextLocation() {
		File folder = getFileName() == null ? new File(System.getProperty("user.dir"))
				: new File(getFileName()).getParentFile();
		// A model at /home/m/plan gives "file:/home/m/"; on Windows the backslashes become
		// slashes.
		return "file:" + folder.getAbsolutePath().replace(File.separatorChar, '/') + "/";
	}

	// --- Window --------------------------------------------------

	public DrawingPanel getMainPane() {
		return mainPane;
	}

	public PropertyPanel getInspector() {
		return inspector;
	}

	/** Maps each component shown in a tab to its ComponentPane */
	public Hashtable getComponentsPanes() {
		return componentsPanes;
	}

	/** Shows the component in a tab of pane 0 (inspector side) or 1 (hypertext side) */
	public void showComponentInTab(Component component, int pane, boolean select) {
		// Showing a component in the other pane moves its tab there. The cast requires a JPanel.
		if (componentsPanes.get(component) != panes[pane]) {
			removeComponentFromTab(component);
			panes[pane].addTabForComponent((JPanel) component);
			componentsPanes.put(component, panes[pane]);
		}
		if (select) {
			// Selection happens even when the tab was already there.
			panes[pane].selectComponent((JPanel) component);
		}
	}

	public void removeComponentFromTab(Component component) {
		ComponentPane pane = (ComponentPane) componentsPanes.remove(component);
		if (pane != null) {
			pane.removeTabForComponent((JPanel) component);
		}
	}

	/** Sets the look and feel, with the given Metal theme if not null, on every open window */
	public void setLookAndFeel(String className, String metalTheme) {
		try {
			// The theme is set before the look and feel, which picks it up when installed.
			if (metalTheme != null) {
				Themer.getInstance().setMetalTheme(metalTheme);
				preferences.putString("MetalTheme", metalTheme);
			}
			UIManager.setLookAndFeel(className);
			// Stored only once the look and feel was set without error.
			preferences.putString("LookAndFeel", className);
			Frame[] frames = Frame.getFrames();
			for (int i = 0; i < frames.length; i++) {
				// Refreshes the windows already open, nested ones included.
				SwingUtilities.updateComponentTreeUI(frames[i]);
			}
		} catch (Exception e) {
			LogFile.log(e);
			showStatus(e.getMessage());
		}
	}

	public int getViewMode() {
		return viewMode;
	}

	/**
	 * Any mode but 0 makes the inspector and the notes read-only and the drawing select-only;
	 * full screen (2) fills the screen, and asking for it again returns to mode 0.
	 */
	public void setViewMode(int mode) {
		// Asking for full screen while in it toggles back to edit mode.
		if (mode == VIEW_FULLSCREEN && viewMode == VIEW_FULLSCREEN) {
			mode = VIEW_EDIT;
		}
		viewMode = mode;
		boolean readOnly = mode != VIEW_EDIT;
		inspector.setReadOnly(readOnly);
		noticeEditor.setReadOnly(readOnly);
		view.setSelectOnly(readOnly);
		// Drops any creation tool, which a read-only mode must not keep.
		paletteUserSelected(defaultToolButton);
		toolBar.showGroup("drawing", readOnly || model == null ? ToolBar.INACTIVE : ToolBar.ACTIVE);
		setExtendedState(mode == VIEW_FULLSCREEN ? MAXIMIZED_BOTH : NORMAL);
		fire(STATE_CHANGED);
	}

	/** Shows the help page shipped with the program in a hypertext viewer tab */
	public void showHelp() {
		if (helpViewer == null) {
			helpViewer = new HypertextViewer(this, Resource.getString("COMP_HELP"), false);
		}
		// The page is reloaded each time, also when the tab already exists.
		helpViewer.setPage(getClass().getResource(Resource.getString("HELP_PAGE")));
		showComponentInTab(helpViewer, 1, true);
	}

	/** Opens the URL in the desktop's browser; a failure is shown in the status bar */
	public void openURLInBrowser(String url) {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
			} else {
				// Without Desktop browsing, the xdg-open command is tried.
				Runtime.getRuntime().exec(new String[] { "xdg-open", url });
			}
		} catch (Exception e) {
			LogFile.log(e);
			showStatus(Resource.getString("TXT_BROWSER_ERROR") + ": " + e.getMessage());
		}
	}

	public void showAboutDialog() {
		JOptionPane.showMessageDialog(this, Resource.getString("TXT_ABOUT"), Resource.getString("TITLE_ABOUT"),
				JOptionPane.INFORMATION_MESSAGE);
	}

	public void showStatus(String text) {
		statusBar.setText(text);
	}

	// --- DrawingEditor and PaletteListener -----------------------

	public DrawingView view() {
		return view;
	}

	public Tool tool() {
		return tool;
	}

	public void setDefaultToolButton(MyToolButton button) {
		defaultToolButton = button;
		paletteUserSelected(button);
	}

	/** Back to the default tool unless the current tool button was made permanent */
	public void toolDone() {
		// toolButton is null only before any tool was chosen.
		if (toolButton == null || !toolButton.isPermanent()) {
			paletteUserSelected(defaultToolButton);
		}
	}

	public void paletteUserSelected(PaletteButton button) {
		// Picking the current button again, or a button of another kind, changes nothing.
		if (button == toolButton || !(button instanceof MyToolButton)) {
			return;
		}
		// The old tool is deactivated before the new one becomes active.
		if (tool != null) {
			tool.deactivate();
		}
		toolButton = (MyToolButton) button;
		tool = toolButton.tool();
		tool.activate();
	}

	public void paletteUserOver(PaletteButton button, boolean inside) {
		showStatus(inside ? button.getToolTipText() : " ");
	}

	/** Tells the listeners the elements now selected, or the model when nothing is */
	public void figureSelectionChanged(DrawingView drawingView) {
		if (model == null) {
			return;
		}
		Vector elements = new Vector();
		FigureEnumeration figures = drawingView.selection();
		while (figures.hasNextFigure()) {
			Figure figure = figures.nextFigure();
			ModelElement element = null;
			if (figure instanceof ModelFigure) {
				element = ((ModelFigure) figure).getElement();
			} else if (figure instanceof ModelConnection) {
				element = ((ModelConnection) figure).getElement();
			}
			if (element != null) {
				elements.add(element);
			}
		}
		// An empty selection, or one of figures without elements, reports the model itself.
		if (elements.isEmpty()) {
			elements.add(model);
		}
		ModelElement[] selection = (ModelElement[]) elements.toArray(new ModelElement[elements.size()]);
		Vector copy = new Vector(listeners);
		for (int i = 0; i < copy.size(); i++) {
			((ApplicationListener) copy.get(i)).onModelSelectionChanged(this, model, selection);
		}
	}

	/** Scrolls the view so that the point stays visible */
	public void followPointer(int x, int y) {
		// A 20 by 20 square centred on the point, so the view scrolls 10 px ahead of the pointer.
		view.scrollRectToVisible(new Rectangle(x - 10, y - 10, 20, 20));
	}

	public void repairDamage() {
		view.repairDamage();
	}
}
