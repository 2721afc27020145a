/*
 * Turns hyperlink events from the hypertext viewer into status text and actions: hovering shows
 * the link target, leaving clears it, and activation runs a command written into the link's href,
 * sends the link to an external browser, or loads it into the viewer. The href is checked for
 * command prefixes before the URL is looked at. Load failures are logged and not passed on.
 */
package org.lannodex.limo.hypertext;

import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.lannodex.limo.util.LogFile;

public class HyperlinkInterpreter
		implements HyperlinkListener
{
	/**
	 * Viewer whose application status bar, history and page loading this listener drives.
	 */
	protected HypertextViewer parent;
	
	public final static String COMMANDPREFIX    = "limo-";
	public final static String COMMAND_BACK = "limo-back:";
	public final static String COMMAND_LOAD = "limo-load:";


	public HyperlinkInterpreter(HypertextViewer parent)
	{
		this.parent = parent;
	}


	public void hyperlinkUpdate(HyperlinkEvent e)
	{
		if (e.getEventType() == HyperlinkEvent.EventType.ENTERED)
		{
			// A link that does not resolve to a URL shows its raw href instead.
			if (e.getURL() == null)
			{
				parent.getApplication().showStatus(e.getDescription());
			}
			else
			{
				parent.getApplication().showStatus(e.getURL().toString());
			}
		}
		else if (e.getEventType() == HyperlinkEvent.EventType.EXITED)
		{
			parent.getApplication().showStatus(" ");
		}

		else if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
		{
			// Commands are tested first, so a command href never reaches the browser or viewer
			// branches below.
			if (e.getDescription().startsWith(COMMAND_BACK))
			{
				parent.goBack();
			}
			
			else if (e.getDescription().startsWith(COMMAND_LOAD))
			{
				// The current model is cleared before loading, so if the load throws the model
				// stays empty and the exception is only logged.
				parent.getApplication().getModel().clear();
				try
				{
					// substring(5) drops "file:" from the hypertext location and the whole
					// "limo-load:" prefix goes, e.g. a location of "file:/doc/" and an href of
					// "limo-load:m.lmo" give "/doc/m.lmo".
					parent.getApplication().loadModel(
						parent.getApplication().getHypertextLocation().substring(5) +
						e.getDescription().substring(COMMAND_LOAD.length())
					);
				}
				catch (Exception exc)
				{
					LogFile.log(exc);
				}
			}
			else if (e.getURL() != null)
			{
				URL u = e.getURL();
				// open an external web browser:
				if ( u.getProtocol().equals("http") )
				{
					// Only the plain "http" scheme goes to the browser; any other non-file scheme
					// falls through to the viewer below.
					parent.getApplication().openURLInBrowser(u.toString());
				}
				// local HTML, text, RTF and anchor links stay in the viewer,
				// other local files are opened in an external web browser.
				else if ( u.getProtocol().equals("file") )
				{ 
					// The test runs on the whole URL string, so any "#" counts: file:/doc/pic.png
					// opens in the browser, while file:/doc/a.pdf#p2 stays in the viewer.
					if (
						 (u.toString().endsWith(".html")) ||
						 (u.toString().endsWith(".htm") ) ||
						 (u.toString().endsWith(".txt") ) ||  
						 (u.toString().endsWith(".rtf") ) ||  
						 (u.toString().indexOf("#") > -1)
					   )
					{
						try
						{ 
							parent.setPage(e.getURL());
						}
						catch (Exception exc)
						{
							LogFile.log(exc);
						}
					}
					else
					{
						parent.getApplication().openURLInBrowser(u.toString());
					}
				}
				else
				{
					try
					{
						parent.setPage(e.getURL());
					}
					catch (Exception exc)
					{
						LogFile.log(exc);
					}
				}
			}
			else
			{
				try
				{
					parent.setPage(e.getURL());
				}
				catch (Exception exc)
				{
					LogFile.log(exc);
				}
			}
		}
	}

}
