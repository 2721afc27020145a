package org.lannodex.limo.application;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.border.BevelBorder;

/**
 * A flat button with an icon that shows a bevel border while the mouse
 * hovers over it or presses it.
 */

public class
StaticJButton
extends JButton
implements MouseListener
{
	/**
	 * Both flags start false and are read by updateDecoration. That method already runs while
	 * super(icon) executes, before this constructor's body.
	 */
	private boolean
	isTouched;

	private boolean
	isActive;

	/**
	 * Constructor for a toggle button.
	 */
	public
	StaticJButton(String name, ImageIcon icon)
	{
		super(icon);

		this.setContentAreaFilled(false);
		this.setBorder(null);
		// The button listens to its own mouse events to track hover and press.
		this.addMouseListener(this);

		this.setName(name);
		this.setToolTipText(name);
	}

	/**
	 * Use a size of 40 x 40 independent of the layout.
	 */
	public
	Dimension getMinimumSize()
	{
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
	}

	public
	void mouseEntered(MouseEvent event)
	{
		this.isTouched = true;
		this.updateDecoration();
	}

	public
	void mouseExited(MouseEvent event)
	{
		this.isTouched = false;
		this.updateDecoration();
	}

	public
	void mousePressed(MouseEvent event)
	{
		// Pressing a disabled button does not lower it.
		this.isActive = this.isEnabled();
		this.updateDecoration();
	}

	public
	void mouseReleased(MouseEvent event)
	{
		this.isActive = false;
		this.updateDecoration();
	}

	public
	void setEnabled(boolean enabled)
	{
		// Redecorates immediately so that disabling flattens the button while it is hovered.
		super.setEnabled(enabled);

		this.updateDecoration();
	}

	/**
	 * Updates the UI and ensures the desired border gets re-added.
	 */
	public
	void updateUI()
	{
		super.updateUI();

		this.updateDecoration();
	}

	private
	void updateDecoration()
	{
		boolean enabled = this.isTouched == true && this.isEnabled() == true;

		this.setContentAreaFilled(enabled);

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
