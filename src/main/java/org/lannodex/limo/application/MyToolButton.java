/*
 * A fixed 40 by 40 palette button that shows a tool's icon and listens to that tool to keep its
 * enabled state and decoration in step. Each constructor loads the icon image and blocks until it
 * is fully loaded. Mouse hover and the tool's activation and usability events all end in
 * updateDecoration, which picks the border and fill. A double click on an enabled, non-default
 * button makes it permanent, and paint marks that with a small plus box. The constructor without a
 * tool never sets myTool, so tool() returns null for such buttons.
 */
package org.lannodex.limo.application;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.ImageIcon;
import javax.swing.border.BevelBorder;

import org.jhotdraw.framework.JHotDrawRuntimeException;
import org.jhotdraw.framework.Tool;
import org.jhotdraw.framework.ToolListener;
import org.jhotdraw.util.Iconkit;
import org.jhotdraw.util.PaletteButton;
import org.jhotdraw.util.PaletteIcon;
import org.jhotdraw.util.PaletteListener;

public class
MyToolButton
extends PaletteButton
implements ToolListener
{
	/**
	 * Default buttons never become permanent, whatever their click count.
	 */
	private boolean
	isDefault;

	private boolean
	isPermanent;

	/**
	 * True while the mouse is over the button; drives the hover fill and raised bevel.
	 */
	private boolean
	isTouched;

	/**
	 * Set only by toolActivated and cleared on deactivation or disabling; drives the lowered
	 * bevel.
	 */
	private boolean
	isActive;

	private Tool
	myTool;

	private PaletteIcon
	myIcon;

	private Image[]
	images = new Image[3];

	/**
	 * Constructor for a toggle button.
	 */
	public
	MyToolButton(PaletteListener listener, String imageName, String name, boolean isDefault)
	{
		super(listener);
		this.isDefault = isDefault;
		this.setBorder(null);
		this.setEnabled(true);

		Iconkit kit = Iconkit.instance();

		if (kit == null)
		{
			throw new JHotDrawRuntimeException("Iconkit instance isn't set");
		}

		Image image = kit.loadImageResource(imageName + "1.png");

		if (image == null)
		{
			image = kit.loadImageResource(imageName + "1.gif");
		}

		// Waiting on the tracker ensures the icon's pixels and size are known before the button is
		// shown; any exception from the wait is swallowed, so the icon may be incomplete.
		MediaTracker tracker = new MediaTracker(this);

		tracker.addImage(image, 0);

		try
		{
			tracker.waitForAll();
		}
		catch (Exception e)
		{
		}

		this.setName(name);
		this.setToolTipText(name);
		this.setContentAreaFilled(false);
		this.setIcon(new ImageIcon(image));
	}

	/**
	 * Constructor for a toggle button.
	 */
	public
	MyToolButton(PaletteListener listener, String imageName, String name, Tool tool, boolean isDefault)
	{
		super(listener);
		this.isDefault = isDefault;
		tool.addToolListener(this);
		// Takes the initial enabled state from the tool; later changes arrive through toolUsable,
		// toolUnusable, toolEnabled and toolDisabled.
		this.setEnabled(tool.isUsable());
		this.setBorder(null);

		Iconkit kit = Iconkit.instance();

		if (kit == null)
		{
			throw new JHotDrawRuntimeException("Iconkit instance isn't set");
		}

		// Lookup order is imageName.png, then imageName1.png, then imageName1.gif.
		Image image = kit.loadImageResource(imageName + ".png");

		if (image == null)
		{
			image = kit.loadImageResource(imageName + "1.png");

			if (image == null)
			{
				image = kit.loadImageResource(imageName + "1.gif");
			}
		}

		MediaTracker tracker = new MediaTracker(this);

		tracker.addImage(image, 0);

		try
		{
			tracker.waitForAll();
		}
		catch (Exception e)
		{
		}

		this.setTool(tool);
		this.setName(name);
		this.setToolTipText(name);
		this.setContentAreaFilled(false);
		this.setIcon(new ImageIcon(image));
	}

	/**
	 * Returns the associated tool.
	 */
	public
	Tool tool()
	{
		return myTool;
	}

	public
	String name()
	{
		return this.getName();
	}

	public
	Object attributeValue()
	{
		return this.tool();
	}

	public
	Dimension getMinimumSize()
	{
		// Ignores the layout's wishes so every palette button has the same square size.
		return new Dimension(40, 40);
	}

	public
	Dimension getPreferredSize()
	{
		return new Dimension(40, 40);
	}

	public
	Dimension getMaximumSize()
	{
		return new Dimension(40, 40);
	}

	public
	void mouseClicked(MouseEvent event)
	{
		if (this.isEnabled() == true)
		{
			if (this.isDefault == false)
			{
				// Any click recomputes the flag: a double click gives a count of 2 and sets it,
				// and a later single click clears it.
				this.isPermanent = (event.getClickCount() == 2);
			}
		}

		super.mouseClicked(event);
	}

	public
	void mouseEntered(MouseEvent event)
	{
		super.mouseEntered(event);

		this.isTouched = true;
		this.updateDecoration();
	}

	public
	void mouseExited(MouseEvent event)
	{
		super.mouseExited(event);

		this.isTouched = false;
		this.updateDecoration();
	}

	public
	boolean isPermanent()
	{
		return this.isPermanent;
	}

	public
	void paint(Graphics g)
	{
		// cache attributes
		g.getFontMetrics();

		int width = this.getWidth();
		int height = this.getHeight();

		// The permanence mark is drawn after the normal painting so it lies on top of the icon.
		super.paint(g);

		if (isPermanent == true)
		{
			g.setColor(Color.white);
			// For a 40 by 40 button the box spans 30 to 38 across and 28 to 36 down, and the plus
			// is centred at (34, 32).
			g.fillRect(width - 10, height - 12, 8, 8);
			g.setColor(Color.darkGray);
			g.drawRect(width - 10, height - 12, 8, 8);
			g.drawLine(width - 8, height - 8, width - 4, height - 8);
			g.drawLine(width - 6, height - 10, width - 6, height - 6);
		}
	}

	public
	void toolDeactivated(EventObject event)
	{
		// Clearing permanence here removes the plus mark once another tool takes over.
		this.isPermanent = false;
		this.isActive = false;
		this.updateDecoration();
	}

	public
	void toolDisabled(EventObject event)
	{
		this.isPermanent = false;
		this.isActive = false;
		this.setEnabled(false);
		this.updateDecoration();
	}

	public
	void toolUsable(EventObject event)
	{
		this.setEnabled(true);
		this.updateDecoration();
	}

	public
	void toolUnusable(EventObject event)
	{
		this.setEnabled(false);
		// An unusable tool also loses its selection, not just its enabled state.
		this.setSelected(false);
		this.updateDecoration();
	}

	public
	void toolActivated(EventObject event)
	{
		this.isActive = true;
		this.updateDecoration();
	}

	public
	void toolEnabled(EventObject event)
	{
		this.setEnabled(true);
		this.updateDecoration();
	}

	private
	PaletteIcon getPaletteIcon()
	{
		return this.myIcon;
	}

	private
	void setPaletteIcon(PaletteIcon newIcon)
	{
		this.myIcon = newIcon;
	}

	private
	void setTool(Tool newTool)
	{
		this.myTool = newTool;
	}

	public
	void updateUI()
	{
		super.updateUI();

		// The look-and-feel update can reset border and fill, so the decoration is reapplied
		// afterwards.
		this.updateDecoration();
	}

	private
	void updateDecoration()
	{
		boolean enabled = this.isTouched == true && this.isEnabled() == true;

		this.setContentAreaFilled(enabled);

    	// Active takes precedence over hover; a disabled button shows no border in either case.
    	if (this.isActive == true && this.isEnabled() == true)
    	{
    		this.setBorder(new BevelBorder(BevelBorder.LOWERED));
    	}
    	else if (this.isTouched == true && this.isEnabled() == true)
    	{
    		this.setBorder(new BevelBorder(BevelBorder.RAISED));
    	}
    	else
    	{
    		this.setBorder(null);
    	}
	}
}
