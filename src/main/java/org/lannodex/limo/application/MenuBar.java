package org.lannodex.limo.application;

import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.UIManager;

import org.jhotdraw.standard.AbstractCommand;
import org.jhotdraw.standard.ToggleGridCommand;
import org.jhotdraw.util.CommandMenu;
import org.jhotdraw.util.Iconkit;
import org.lannodex.limo.model.Model;
import org.lannodex.limo.model.ModelElement;
import org.lannodex.limo.util.Themer;

/**
 * The MenuBar of this software. Define and organize all the menu
 * entries here.
 * 
 * <p>
 * In general, this class follows these rules:
 * </p>
 * 
 * <ul>
 * <li>Create a method <code>JMenu createXMenu()</code> for each menu entry on
 * the top level, also called <em>Category Menus</em></li>
 * <li>Invoke this method in the method
 * <code>createMenus()</code></li>
 * <li>Enable feasible menus using {@link #setItemState(String, boolean) }</li>
 * </ul>
 */
public class MenuBar extends JMenuBar implements ApplicationListener {

	/** grid toggle command */
	private ToggleGridCommand gridCmd;

	/** parent application */
	protected Application parent = null;

	/** view mode menu */
	private JMenu viewmodeMenu;

	/** the recent menu */
	protected CommandMenu rescentFilesMenu;

	/**
	 * Compared against installed look-and-feel class names and used to load GTK by name.
	 */
	public static final String GTK_LOOK_AND_FEEL = "com.sun.java.swing.plaf.gtk.GTKLookAndFeel";

	/**
	 * Creates the menu bar
	 * 
	 * @param parent
	 */
	public MenuBar(Application parent) {
		super();
		this.parent = parent;
		parent.addListener(this);
		// createMenus is overridable and runs from this constructor, so an override executes
		// before the subclass's own field initializers. The listener is registered before any menu
		// exists.
		createMenus();
	}

	/**
	 * Creates all default menus
	 * 
	 * @note if you create other menus, make sure that you update
	 *       this method.
	 */
	protected void createMenus() {
		addMenu(createFileMenu());
		addMenu(createWindowMenu());
		addMenu(createHelpMenu());
		// This must stay the last call: addMenuIfPossible places its menu before whatever menu is
		// last at that moment, which is Help here.
		addMenuIfPossible(createDebugMenu());
	}

	/**
	 * Accessor
	 * 
	 * @return the parent application
	 */
	protected Application getApplication() {
		return this.parent;
	}

	/** Adds the given menu */
	protected void addMenu(JMenu menu) {
		if (menu != null) {
			super.add(menu);
		}
	}

	/**
	 * Inserts the menu before the last menu, or does nothing if there is no menu
	 * 
	 * @param menu
	 */
	protected void addMenuIfPossible(JMenu menu) {
		// The index is one less than the current menu count, so with File, Window and Help present
		// the menu lands at index 2, just before Help. With no menus yet the index is -1, which
		// Swing treats as appending at the end.
		if (menu != null) {
			super.add(menu, this.getMenuCount() - 1);
		}
	}

	/**
	 * En/disables the menu item at the given category
	 * 
	 * @param path
	 *            e.g. "Category" or "Category.Category2", where the
	 *            second part is important when it comes to submenus
	 * @param state
	 *            the new state
	 */
	public void setItemState(String path, boolean state) {
		String cat, el;

		// get category
		cat = "";
		// Only the first dot splits the path, so "A.B.C" looks for item "B.C" in menu "A". A path
		// without a dot, or with a trailing dot as in "File.", selects the category menu itself.
		int dotPos = path.indexOf('.');
		if (dotPos != -1) {
			cat = path.substring(0, dotPos);
			if (dotPos + 1 < path.length()) {
				el = path.substring(dotPos + 1);
			} else {
				el = "";
			}
		} else {
			cat = path;
			el = "";
		}

		// find the category
		int i;
		// The first menu whose text equals the category wins; later menus with the same text are
		// never touched.
		for (i = 0; i < this.getMenuCount(); i++) {
			if (this.getMenu(i).getText().equals(cat)) {
				if (!el.equals("")) { // if there is a submenu
					int j;
					for (j = 0; j < this.getMenu(i).getItemCount(); j++) {
						JMenuItem item = this.getMenu(i).getItem(j);
						// getItem returns null for separators, so those entries are skipped before
						// the text comparison.
						if (item != null) { // separators are no menu items
							if (item.getText().equals(el)) {
								this.getMenu(i).getItem(j).setEnabled(
										state);
								return;
							}
						}
					}
					// not found
					return;
				} else {
					this.getMenu(i).setEnabled(state);
					return;
				}
			}
		}

	}

	/**
	 * Selects/deselects the radio menu item at the given category
	 * 
	 * @param path
	 *            e.g. "Category" or "Category.Category2", where the
	 *            second part is important when it comes to submenus
	 * @param state
	 *            the new selection state
	 */
	public void setRadioItemState(String path, boolean state) {
		String cat, el;

		// get category
		cat = "";
		// The path is split the same way as in setItemState.
		int dotPos = path.indexOf('.');
		if (dotPos != -1) {
			cat = path.substring(0, dotPos);
			if (dotPos + 1 < path.length()) {
				el = path.substring(dotPos + 1);
			} else {
				el = "";
			}
		} else {
			el = path;
		}

		// find the category
		for (int i = 0; i < this.getMenuCount(); i++) {
			// Unlike setItemState, the search goes on through every menu with a matching text.
			// Separators are skipped, and the matching item must be a JRadioButtonMenuItem for the
			// cast to succeed.
			if (this.getMenu(i).getText().equals(cat)) {

				int j;
				for (j = 0; j < this.getMenu(i).getItemCount(); j++) {
					JMenuItem item = this.getMenu(i).getItem(j);
					if (item != null && item.getText().equals(el)) {
						((JRadioButtonMenuItem) this.getMenu(i).getItem(j)).setSelected(state);
						// This leaves only the item loop, so the outer loop keeps scanning the
						// remaining menus.
						break;
					}
				}
			}
		}
	}

	// --- Menu creation -------------------------------------------

	/**
	 * Creates the file menu
	 * 
	 */
	protected JMenu createFileMenu() {
		Iconkit ik = Iconkit.instance();
		IconCommandMenu menu = new IconCommandMenu(
				Resource.getString("MNU_FILE"));
		menu.setMnemonic(Resource.getChar("MNUM_FILE"));

		// new project
		{
			// The shortcut character, the text and the icon path all come from the resource keys,
			// so renaming a key changes all three.
			menu.add(new AbstractCommand(Resource
					.getString("MNU_FILE_NEW"), parent, false) {
				public void execute() {
					parent.promptNew();
				}
			},
			new MenuShortcut(Resource.getChar("MNUM_FILE_NEW")),
			new ImageIcon(ik.loadImageResource(Resource
				.getString("NEWPROJECT_ICON"))));
		}

		// open
		{
			menu.add(new AbstractCommand(Resource.getString("MNU_FILE_OPEN"),
					parent, false) {
				public void execute() {
					parent.promptOpen();
				}
			}, new MenuShortcut(Resource.getChar("MNUM_FILE_OPEN")), new ImageIcon(
					ik.loadImageResource(Resource.getString("LOAD_ICON"))));
		}

		// save
		{
			menu.add(new AbstractCommand(Resource.getString("MNU_FILE_SAVE"),
					parent, true) {
				public void execute() {
					parent.saveModel();
				}
			}, new MenuShortcut(Resource.getChar("MNUM_FILE_SAVE")), new ImageIcon(
					ik.loadImageResource(Resource.getString("SAVE_ICON"))));
		}

		// save as
		{
			menu.add(new AbstractCommand(Resource
					.getString("MNU_FILE_SAVEAS"), parent, true) {
				public void execute() {
					parent.promptSaveAs();
				}
			},
			new MenuShortcut(Resource.getChar("MNUM_FILE_SAVEAS")),
			new ImageIcon(ik.loadImageResource(Resource
					.getString("SAVEAS_ICON"))));
		}

		menu.addSeparator();

		// export graphics
		{
			menu.add(new AbstractCommand(Resource
					.getString("MNU_FILE_EXPORT"), parent, true) {
				public void execute() {
					parent.promptExport();
				}
			},
			new MenuShortcut(Resource.getChar("MNUM_FILE_EXPORT")),
			new ImageIcon(ik.loadImageResource(Resource
					.getString("EXPORT_ICON"))));
		}

		// print
		{
			menu.add(new AbstractCommand(Resource
					.getString("MNU_FILE_PRINT"), parent, true) {
				public void execute() {
					parent.promptPrint(true);
				}
			}, new MenuShortcut(Resource.getChar("MNUM_FILE_PRINT")), new ImageIcon(
					ik.loadImageResource(Resource.getString("PRINT_ICON"))));
		}

		menu.addSeparator();

		// Rescent files
		rescentFilesMenu = new CommandMenu(Resource
				.getString("MNU_FILE_RESCENT"));
		rescentFilesMenu.setMnemonic(Resource
				.getChar("MNUM_FILE_RESCENT"));
		rescentFilesMenu.setIcon(new ImageIcon(ik
				.loadImageResource(Resource
						.getString("RECENTFILES_ICON"))));
		menu.add(rescentFilesMenu);

		menu.addSeparator();

		// close project
		{
			menu.add(new AbstractCommand(Resource
					.getString("MNU_FILE_CLOSE"), parent, true) {
				public void execute() {
					parent.promptClose();
				}
			},
			new MenuShortcut(Resource.getChar("MNUM_FILE_CLOSE")),
			new ImageIcon(ik.loadImageResource(Resource
					.getString("CLOSE_ICON"))));
		}

		// exit
		{
			menu.add(new AbstractCommand(Resource.getString("MNU_FILE_EXIT"),
					parent, true) {
				public void execute() {
					parent.exit();
				}
			}, new MenuShortcut(Resource.getChar("MNUM_FILE_EXIT")), new ImageIcon(
					ik.loadImageResource(Resource.getString("EXIT_ICON"))));
		}

		return menu;
	}

	/**
	 * Creates the window menu
	 * 
	 */
	public JMenu createWindowMenu() {
		Iconkit ik = Iconkit.instance();
		IconCommandMenu winmenu = new IconCommandMenu(
				Resource.getString("MNU_WINDOW"));

		{
			/* Grid control */
			IconCommandMenu gridMenu = new IconCommandMenu(
					Resource.getString("MNU_WINDOW_GRID"));
			gridMenu.setIcon(new ImageIcon(ik.loadImageResource("/images/Menus/Grid.png")));
			winmenu.add(gridMenu);

			// This sets the grid on the main pane current at execution time.
			gridMenu.add(new AbstractCommand(Resource.getString("MNU_WINDOW_GRID_ON"), parent) {
				public void execute() {
					parent.getMainPane().setGrid(true);
				}
			});

			gridMenu.add(new AbstractCommand(Resource.getString("MNU_WINDOW_GRID_OFF"), parent) {
				public void execute() {
					parent.getMainPane().setGrid(false);
				}
			});

		}

		{
			/* the look'n'feel menu */
			IconCommandMenu lookfndMenu = new IconCommandMenu(
					Resource.getString("Look'n'Feel"));
			lookfndMenu.setIcon(new ImageIcon(ik.loadImageResource("/images/Menus/LooknFeel.png")));
			winmenu.add(lookfndMenu);

			UIManager.LookAndFeelInfo[] info = UIManager.getInstalledLookAndFeels();

			// This is a plain string comparison, not a numeric version check: "1.4.2" sorts before
			// "1.5.0" and gives false, while "1.6.0" gives true.
			boolean java15OrLater = "1.5.0".compareTo(System.getProperty("java.version")) <= 0;

			boolean foundGTK = false;
			for (int i = 0; i < info.length; ++i) {
				// The class name is copied into a final local for each iteration so every
				// command's execute() uses its own look and feel.
				final String className = info[i].getClassName();
				if (GTK_LOOK_AND_FEEL.equals(className)) {
					foundGTK = true;
				}

				// On 1.5 or later, Metal gets two entries that differ only in the theme passed to
				// setLookAndFeel. Every other installed look and feel gets one entry with no
				// theme.
				if ("Metal".equals(info[i].getName()) && java15OrLater) {
					// there are different metal themes in jdk 1.5,
					// offer both of them here
					lookfndMenu.add(new AbstractCommand("Metal", parent, false) {
						public void execute() {
							parent.setLookAndFeel(className, Themer.OCEAN);
						}
					});
					lookfndMenu.add(new AbstractCommand("Metal Classic", parent, false) {
						public void execute() {
							parent.setLookAndFeel(className, Themer.DEFAULT);
						}
					});
				} else {
					lookfndMenu.add(new AbstractCommand(info[i].getName(), parent, false) {
						public void execute() {
							parent.setLookAndFeel(className, null);
						}
					});
				}
			}

			// GTK may be loadable even when it is not listed among the installed look and feels.
			// It is offered only if its class can be loaded by name, so it is never listed twice.
			if (!foundGTK) {
				// must try to check for gtk manually
				try {
					Class.forName(GTK_LOOK_AND_FEEL);

					lookfndMenu.add(new AbstractCommand("GTK+", parent, false) {
						public void execute() {
							parent.setLookAndFeel(GTK_LOOK_AND_FEEL, null);
						}
					});

				} catch (ClassNotFoundException cnfe) {
			
					// Ignore. Just don't add it.
				}
			}
		}

		{
			// Unlike the other entries, this one is a plain JMenuItem with an ActionListener, not
			// an AbstractCommand.
			JMenuItem item = new JMenuItem(Resource
					.getString("MNU_VIEW_FULLSCREEN"));
			item.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					parent.setViewMode(Application.VIEW_FULLSCREEN);
				}
			});
			item.setMnemonic(Resource.getChar("MNUM_VIEW_FULLSCREEN"));
			item.setIcon(new ImageIcon(ik.loadImageResource("/images/Menus/FullScreen.png")));
			winmenu.add(item);
		}

		return winmenu;
	}

	public JMenu createHelpMenu() {
		Iconkit ik = Iconkit.instance();
		IconCommandMenu helpmenu = new IconCommandMenu(Resource.getString("MNU_HELP"));
		helpmenu.setMnemonic(Resource.getChar("MNUM_HELP"));
		helpmenu.add(new AbstractCommand(Resource.getString("MNU_HELP_HELP"), parent, false) {
			public void execute() {
				parent.showHelp();
			}
		}, new MenuShortcut(Resource.getChar("MNUM_HELP_HELP")), new ImageIcon(ik.loadImageResource(Resource.getString("HELP_ICON"))));
		helpmenu.add(new AbstractCommand(Resource.getString("MNU_HELP_LANNODEX"), parent, false) {
			public void execute() {
				parent.openURLInBrowser(Resource.getString("URL_LANNODEX"));
			}
		}, new MenuShortcut(Resource.getChar("MNUM_HELP_LANNODEX")), new ImageIcon(ik.loadImageResource(Resource.getString("LANNODEX_ICON"))));
		helpmenu.add(new AbstractCommand(Resource.getString("MNU_HELP_BUG"), parent, false) {
			public void execute() {
				parent.openURLInBrowser(Resource.getString("URL_BUGREPORT"));
			}
		}, new MenuShortcut(Resource.getChar("MNUM_HELP_BUG")), new ImageIcon(ik.loadImageResource(Resource.getString("BUG_ICON"))));
		helpmenu.add(new AbstractCommand(Resource.getString("MNU_HELP_INFO"), parent, false) {
			public void execute() {
				parent.showAboutDialog();
			}
		}, new MenuShortcut(Resource.getChar("MNUM_HELP_INFO")), new ImageIcon(ik.loadImageResource(Resource.getString("INFO_ICON"))));

		return helpmenu;
	}

	// --- Implementation of the ApplicationListener interface -------

	public void onModelCreated(Application application, Model model) {
	}

	public void onModelDestroying(Application application, Model model) {
	}

	public void onModelLoaded(Application application, Model model) {
	}

	public void onModelSaved(Application application, Model model) {
	}

	public void onModelSelectionChanged(Application application, Model model,
			ModelElement[] elements) {
	}

	public void onStateChanged(Application application) {
	}

	/** Set recent files */
	public void setRecentFiles(Vector files) {
		// rescentFilesMenu is assigned only in createFileMenu, so this must not be called before
		// that menu has been built.
		rescentFilesMenu.removeAll();
		// Positions start at 1 so labels read "1. file". Each element of the Vector must be a
		// String, or the cast fails.
		for (int i = 1; i <= files.size(); i++) {
			RescentCommand rc = new RescentCommand(this, (String) files.get(i - 1),
					parent, i);
			// The shortcut is the first character of the position, so positions 10 to 19 share the
			// key '1' with position 1. An empty Vector leaves the menu empty, because removeAll
			// runs first.
			rescentFilesMenu.add(rc, new MenuShortcut(String.valueOf(i).charAt(0)));
		}
	}

	/**
	 * A menu entry for a rescent file. It is labelled with its position in
	 * the rescent files menu followed by the file name.
	 */
	public static class RescentCommand extends AbstractCommand {

		private String file;

		private final MenuBar menuBar;

		public RescentCommand(MenuBar menuBar, String file, Application parent, int pos) {
			// With pos 3 and file "a.lmo" the label becomes "3. a.lmo".
			super(pos + ". " + file, parent, true);
			this.menuBar = menuBar;
			this.file = file;
		}

		public void execute() {
			// The parent application is read through the menu bar at execution time, not captured
			// when the command is created.
			menuBar.parent.promptOpen(file);
		}

	}

	/**
	 * Creates a debug menu
	 * 
	 */
	protected JMenu createDebugMenu() {
		CommandMenu menu = new CommandMenu("Test & Debug");
		menu.setMnemonic('T');

		AbstractAction dumpDiagram = new AbstractAction("Dump Model") {
			public void actionPerformed(ActionEvent e) {
				// This uses whatever model the application holds when the item is chosen.
				MenuBar.this.getApplication().getModel().dump();
			}
		};
		menu.insert(dumpDiagram, 1);

		return menu;
	}

}
