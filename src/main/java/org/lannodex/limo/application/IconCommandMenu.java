package org.lannodex.limo.application;

import java.awt.MenuShortcut;

import javax.swing.ImageIcon;

import org.jhotdraw.framework.Command;
import org.jhotdraw.util.CommandMenu;

/**
 * A command menu whose entries may carry an icon.
 */
public class IconCommandMenu extends CommandMenu {

	public IconCommandMenu(String name) {
		super(name);
	}

	/** Adds the command with its shortcut and shows the icon in front of its entry. */
	public void add(Command command, MenuShortcut shortcut, ImageIcon icon) {
		// The icon goes on the last item, which relies on add appending the entry at the end.
		add(command, shortcut);
		getItem(getItemCount() - 1).setIcon(icon);
	}
}
