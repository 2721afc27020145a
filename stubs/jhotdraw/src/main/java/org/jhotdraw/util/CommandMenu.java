/* Stand-in for JHotDraw 5, written for limo from its callers: a menu whose items execute commands. */
package org.jhotdraw.util;

import java.awt.MenuShortcut;
import java.awt.event.InputEvent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import org.jhotdraw.framework.Command;

/**
 * Each command item is enabled by the command's isExecutable() whenever the menu opens,
 * and executes only while the command is executable.
 */
public class CommandMenu extends JMenu implements MenuListener {

    public CommandMenu(String name) {
        super(name);
        addMenuListener(this);
    }

    public JMenuItem add(Command command) {
        return add(command, (MenuShortcut) null);
    }

    /** Adds an item for the command; the shortcut becomes a Ctrl (+Shift) accelerator. */
    public JMenuItem add(Command command, MenuShortcut shortcut) {
        JMenuItem item = new JMenuItem(command.name());
        item.addActionListener(e -> {
            if (command.isExecutable()) {
                command.execute();
            }
        });
        if (shortcut != null) {
            int modifiers = InputEvent.CTRL_DOWN_MASK;
            if (shortcut.usesShiftModifier()) {
                modifiers |= InputEvent.SHIFT_DOWN_MASK;
            }
            item.setAccelerator(KeyStroke.getKeyStroke(shortcut.getKey(), modifiers));
        }
        item.putClientProperty(Command.class, command);
        add(item);
        return item;
    }

    public void menuSelected(MenuEvent e) {
        for (int i = 0; i < getItemCount(); i++) {
            JMenuItem item = getItem(i);
            Object command = item == null ? null : item.getClientProperty(Command.class);
            if (command instanceof Command) {
                item.setEnabled(((Command) command).isExecutable());
            }
        }
    }

    public void menuDeselected(MenuEvent e) {
    }

    public void menuCanceled(MenuEvent e) {
    }
}
