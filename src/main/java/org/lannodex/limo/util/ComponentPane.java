/*
 * Keeps panels as tabs and finds each panel's tab by the title its toString() gave, except
 * renaming, which finds the tab by the panel itself. indexOfTab returns the first tab with a
 * matching title, so two panels with equal toString() share one lookup. After renameTab, the
 * title-based methods find the tab only if toString() matches the new name.
 */
package org.lannodex.limo.util;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * A tabbed pane that finds the tabs of its panels by their <code>toString()</code> title.
 */

public class ComponentPane extends JTabbedPane {
    public void addTabForComponent(JPanel pnl) {
        addTab(pnl.toString(), pnl);
    }

    public boolean removeTabForComponent(JPanel pnl) {
        int i = indexOfTab(pnl.toString());

        if (i > -1) {
            removeTabAt(i);

            return true;
        }

        return false;
    }

    public void selectComponent(JPanel pnl) {
        int i = indexOfTab(pnl.toString());

        if (i > -1) {
            setSelectedIndex(i);
        }
    }

    public void setComponentTabEnabled(JPanel pnl, boolean s) {
        int i = indexOfTab(pnl.toString());

        if (i > -1) {
            setEnabledAt(i, s);
        }
    }

    public void renameTab(JPanel pnl, String newName) {
        int i = indexOfComponent(pnl);

        if (i != -1) {
            setTitleAt(i, newName);
        }
    }
}
