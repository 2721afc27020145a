/*
 * Editor toolbar that keeps its buttons in named groups. Buttons are first collected under a group
 * ID; addGroup then places the group in the bar, followed by a separator, and showGroup switches
 * the group's visibility and enabled state together. The constructor builds the single "general"
 * group, whose New, Open, Save and Preview buttons call the editor. The buttons must exist before
 * addGroup runs, because it ignores unknown IDs. MyToolButton is a JHotDraw tool button with a
 * fixed maximum size and no border.
 */
package org.lannodex.limo.hypertext;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.border.Border;

import org.jhotdraw.framework.JHotDrawRuntimeException;
import org.jhotdraw.framework.Tool;
import org.jhotdraw.standard.ToolButton;
import org.jhotdraw.util.Iconkit;
import org.jhotdraw.util.PaletteListener;
import org.lannodex.limo.application.Resource;
import org.lannodex.limo.application.StaticJButton;

public class HypertextToolBar
		extends JToolBar
{
    public static final int ACTIVE      = 0;
    public static final int INACTIVE    = 1;
    public static final int INVISIBLE   = 2;

	
	HypertextEditor parent;
	/**
	 * Maps each group ID to a Vector of its JButtons, in the order they were added.
	 */
	private Hashtable groupButtons;
	/**
	 * Maps each group ID to an Integer state, set to ACTIVE when the group is created.
	 */
	private Hashtable groupState;
	
	
	/** Constructs the tool palette. */
	public HypertextToolBar(HypertextEditor parent)
	{
		this.parent = parent;
		setOrientation(HORIZONTAL);
		groupButtons = new Hashtable();
		groupState = new Hashtable();
		
		createGeneralTools();
		addGroup("general");
		showGroup("general",ACTIVE);
	}

	
	/**
	 * Adds a button to a group
     * @param    groupID name of the group
     * @param    button the button to add
	 */ 
	public void addButton(String groupID,JButton button)
	{
		// The first button added for an ID creates the group.
		if (groupButtons.containsKey(groupID))
		{
			((Vector)groupButtons.get(groupID)).add(button);
		}
		else
		{
			Vector buttons = new Vector();
			buttons.add(button);
			groupState.put(groupID,new Integer(HypertextToolBar.ACTIVE));
			groupButtons.put(groupID,buttons);
		}
	}
	
	
	/**
	 * Shows or hides a group of tools.
     * @param    groupID name of the group
     * @param    type ACTIVE, INACTIVE or INVISIBLE
	 */ 
	public void showGroup(String groupID,int type)
	{
		// first check whether the group exists...
		if (!groupButtons.containsKey(groupID))
		{
			return;
		}
		
		// ACTIVE shows the buttons enabled and INACTIVE shows them disabled, as does any value
		// other than these three; INVISIBLE only hides the buttons and leaves their enabled state
		// as it was.
		if (type != HypertextToolBar.INVISIBLE)
		{
		    boolean active = (type == HypertextToolBar.ACTIVE);
		    Vector buttons = (Vector) groupButtons.get(groupID);
		    for (int i = 0; i<buttons.size(); i++)
		    {
		    	((JButton)buttons.get(i)).setVisible(true);
	    		((JButton)buttons.get(i)).setEnabled(active);
	    	}
		}
		else
		{
			Vector buttons = (Vector) groupButtons.get(groupID);
			for (int i = 0; i<buttons.size(); i++)
			{
		    	((JButton)buttons.get(i)).setVisible(false);
			}
		}
	}
	
	
	/**
	 * Adds a group of tools to the tool palette.
     * @param    groupID name of the group
	 */ 
	public void addGroup(String groupID)
	{
		// first check whether the group exists...
		if (!groupButtons.containsKey(groupID))
		{
			return;
		}

		// Places the group's buttons in the bar, enabled, in the order they were added.
		Vector buttons = (Vector) groupButtons.get(groupID);
		for (int i = 0; i<buttons.size(); i++)
		{
			this.add(((JButton)buttons.get(i)));
			((JButton)buttons.get(i)).setEnabled(true);
		}
		this.add(new JToolBar.Separator());
	}
	
	
	/** Creates the general tools. */
	protected void createGeneralTools()
	{
		Iconkit iconkit = Iconkit.instance();

		// Fails early when no Iconkit has been set, since every icon below is loaded through it.
		if (iconkit == null)
		{
			throw new JHotDrawRuntimeException("Iconkit instance isn't set");
		}
		
		// Each icon file is a resource string plus ".png", and each button's mouseClicked override
		// calls the matching editor action.
		addButton("general",new StaticJButton(Resource.getString("HTML_NEW"),new ImageIcon(iconkit.loadImageResource(Resource.getString("TOOLIMG_NEWPROJECT") + ".png"))) 
			{ public void mouseClicked(MouseEvent e) {parent.promptNew();}});
		addButton("general",new StaticJButton(Resource.getString("HTML_LOAD"),new ImageIcon(iconkit.loadImageResource(Resource.getString("TOOLIMG_LOAD") + ".png")))
			{ public void mouseClicked(MouseEvent e) {parent.promptOpen();}});
		addButton("general",new StaticJButton(Resource.getString("HTML_SAVE"),new ImageIcon(iconkit.loadImageResource(Resource.getString("TOOLIMG_SAVE") + ".png")))
			{ public void mouseClicked(MouseEvent e) {parent.promptSaveAs();}});
		addButton("general",new StaticJButton(Resource.getString("HTML_PREVIEW"),new ImageIcon(iconkit.loadImageResource(Resource.getString("TOOLIMG_PREVIEW") + ".png")))
			{ public void mouseClicked(MouseEvent e) {parent.preview();}});
	}
	

	public static class MyToolButton
			extends ToolButton
	{
		private final HypertextToolBar toolBar;
	
		public MyToolButton(HypertextToolBar toolBar, PaletteListener listener,String iconName,String name, Tool tool)
		{
			super(listener,iconName,name,tool);
			this.toolBar = toolBar;
		}
		
		
		public Dimension getMaximumSize()
		{
			// Caps the size at 40 by 40, so the toolbar layout cannot stretch the button.
			return new Dimension(40,40);
		}

	
		/** Ignores the given border; the button is always drawn without one. */
		@Override
		public void setBorder(Border b)
		{
			super.setBorder(null);
		}
		
	}
}
