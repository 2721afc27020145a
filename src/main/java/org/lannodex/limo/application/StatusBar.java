package org.lannodex.limo.application;

import java.awt.Font;

import javax.swing.JTextField;

/**
 * Read-only status bar, initially showing the application title.
 */
public
class
StatusBar
extends JTextField
{
	private Application
	parent;
	
	public
	StatusBar(Application parent)
	{
		// Shows APP_TITLE, or the key itself if missing, 40 columns wide.
		super(Resource.getString("APP_TITLE"), 40);
	
		this.parent = parent;

		this.setEditable(false);
		this.setFont(new Font("ARIAL", Font.BOLD, 13));
	}
}
