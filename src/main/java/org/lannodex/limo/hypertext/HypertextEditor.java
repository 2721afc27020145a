/*
 * Plain-text editor panel for HTML files, with a toolbar above the text area and a title label
 * below it. Each typed key re-marks every <...> tag with a background highlight and sets the
 * modified flag. Loading, saving and preview all work through fileurl, the URL of the current
 * file. The modified flag is checked by askBeforeClose, so New and Open ask before unsaved text is
 * dropped. Saving writes straight to fileurl when it is set and uses a file chooser otherwise;
 * preview saves first and then shows the saved file in a viewer tab.
 */
package org.lannodex.limo.hypertext;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

import org.lannodex.limo.application.Application;
import org.lannodex.limo.application.Resource;
import org.lannodex.limo.util.LogFile;
import org.lannodex.limo.util.SimpleFileFilter;

public class HypertextEditor
		extends JPanel
		implements KeyListener
{

	/**
	 * Starting text for a page made with New.
	 */
	private static final String HTMLBODY = "<HTML>\n<BODY>\n</BODY>\n</HTML>\n";
	private JTextArea textarea;
	private Application parent;
	/**
	 * Null until a file is opened or saved; while null, a save opens the chooser and the title
	 * shows the untitled text.
	 */
	private URL fileurl = null;
	
	private boolean modified = false;
	
	private JLabel titleLabel;
	/**
	 * Preview tab from the last preview call, removed before the next one is added.
	 */
	private HypertextViewer previewViewer;
	
	
	/**
	 * Removes the old tag highlights, then walks the text from '<' to the next '>' and highlights
	 * each span with the shared painter.
	 */
	public void highlight(JTextComponent comp)
	{
		removeHighlights(comp);
		try
		{
			Highlighter hilite = comp.getHighlighter();
			Document doc = comp.getDocument();
			String text = doc.getText(0, doc.getLength());
			
			int tagStart;
			int i = 0;
			while ((tagStart = text.indexOf("<", i)) >= 0)
			{
				i = tagStart;
				// an unclosed tag ends the scan
				if (text.indexOf(">", tagStart) < 0)
				{
					break;
				}
				// The span runs from '<' through '>' inclusive; for "<b>x</b>" the highlights
				// cover 0 to 3 and 4 to 8, and the scan resumes after each '>'.
				hilite.addHighlight(
					tagStart, text.indexOf(">", tagStart) + 1, mySyntaxHighlighter
				);
				i = text.indexOf(">", i) + 1;
			}
		}
		catch (BadLocationException e)
		{}
	}


	public void removeHighlights(JTextComponent comp)
	{
		Highlighter hilite = comp.getHighlighter();
		Highlighter.Highlight[] hilites = hilite.getHighlights();
		for (int i = 0; i < hilites.length; i++)
		{
			// Only highlights drawn by the tag painter are removed, so highlights from any other
			// painter survive a re-scan.
			if (hilites[i].getPainter() instanceof SyntaxHighlighter)
			{
				hilite.removeHighlight(hilites[i]);
			}
		}
	}


	/**
	 * The painter's type marks a highlight as a tag highlight, which is what removeHighlights
	 * matches on.
	 */
	static class SyntaxHighlighter
			extends DefaultHighlighter.DefaultHighlightPainter
	{
		private final HypertextEditor editor;


		public SyntaxHighlighter(HypertextEditor editor)
		{
			super(new Color(220, 215, 215));
			this.editor = editor;
		}
	}
	
	
	private SyntaxHighlighter mySyntaxHighlighter = 
		new SyntaxHighlighter(this);


	public HypertextEditor(Application application)
	{
		super(new BorderLayout());
		this.parent = application;
		textarea = new JTextArea(10, 10);
		textarea.setEditable(true);
		textarea.addKeyListener(this);
		titleLabel = new JLabel("");
		
		add(new HypertextToolBar(this), BorderLayout.NORTH);
		add(new JScrollPane(textarea), BorderLayout.CENTER);
		add(titleLabel, BorderLayout.SOUTH);
	}


	/**
	 * Reads url.getFile() as a local path in chunks of 4096 chars. On success it returns true and
	 * the page counts as unmodified; on any failure it logs, shows the message in the status bar
	 * and returns false.
	 */
	public boolean setPage(URL url)
	{
		this.fileurl = url;
		try
		{
			char[] buffer = new char[4096];
			FileReader reader = new FileReader(new File(url.getFile()));
			int len;
			textarea.setText("");
			while ((len = reader.read(buffer)) != -1)
			{
				textarea.append(new String(buffer, 0, len));
			}
			reader.close();
			// Puts the caret at the start of the loaded text.
			textarea.setCaretPosition(0);

            highlight(textarea);
		
			setModified(false);
			return true;
		}
		catch (Exception e)
		{
			LogFile.log(e);
			parent.showStatus(e.getMessage());
            return false;
		}  
	}


	public URL getPage()
	{
		return fileurl;
	}


	public void preview()
	{
		if (previewViewer != null)
		{
			// Keeps at most one preview tab open.
			parent.removeComponentFromTab(previewViewer);
		}
		if (modified)
		{
			// The viewer reads the file from disk, so unsaved edits are written first; with no
			// fileurl this opens the save chooser.
			promptSaveAs();
		}
		previewViewer = new HypertextViewer(parent,Resource.getString("HTML_PREVIEW"),false);
		previewViewer.setPage(fileurl);
		parent.showComponentInTab(previewViewer, 1, true);
	}


	public void promptNew()
	{
		if (!askBeforeClose())
        {
            return;
        }
        // The new page has no file yet, so a later save asks for one.
        fileurl = null;
        textarea.setText(HTMLBODY);
		highlight(textarea);
        setModified(false);
	}


	public void promptOpen()
	{
		if (!askBeforeClose())
        {
            return;
        }
        JFileChooser fc = new JFileChooser();
		fc.setAcceptAllFileFilterUsed(false);
		fc.setDialogTitle(Resource.getString("DLG_HTMLLOAD"));
		fc.setFileFilter(new SimpleFileFilter(Resource.getString("FILE_EXTENSION_HTML"),Resource.getString("FILE_DESCRIPTION_HTML")));

		// Starts the chooser at the current file's location.
		if (fileurl != null)
		{
			fc.setCurrentDirectory(new File(fileurl.getFile()));
		}

		if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
        {
			try
			{
				String fname = fc.getSelectedFile().toURL().getFile();
				
				// A name without the configured HTML extension gets "." and the extension appended
				// before loading.
				if (!fname.endsWith(Resource.getString("FILE_EXTENSION_HTML")))
				{
					fname = fname + "." + Resource.getString("FILE_EXTENSION_HTML");
					this.setPage(
						new URL("file://" + fname)
					);
				}
				else
				{
					this.setPage(fc.getSelectedFile().toURL());
				}
            }
            catch (Exception e)
			{
				LogFile.log(e);
			}
        }
    }


    public void promptSaveAs()
	{
		// A page that already has a file is saved there without a dialog.
		if (fileurl != null)
		{
			try
			{
				FileWriter fw = new FileWriter(
					new File(fileurl.getFile())
				);
				fw.write(textarea.getText());
				fw.close();
				setModified(false);
				return;
			}
			catch (IOException ex)
			{
				// A failed direct write falls through to the chooser, so another location can be
				// picked.
				LogFile.log(ex);
			}
		}
	
	
		JFileChooser fc = new JFileChooser();
        fc.setAcceptAllFileFilterUsed(false);
		fc.setDialogTitle(Resource.getString("DLG_HTMLSAVE"));
		fc.setFileFilter(new SimpleFileFilter(Resource.getString("FILE_EXTENSION_HTML"),Resource.getString("FILE_DESCRIPTION_HTML")));

		if (fileurl != null)
		{
			fc.setCurrentDirectory(new File(fileurl.getFile()));
			// Preselects the current file in the save dialog.
			fc.setSelectedFile(new File(fileurl.getFile()));
		}
		
		if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			try
			{
				String fname = fc.getSelectedFile().toURL().getFile();

				if (!fname.endsWith(Resource.getString("FILE_EXTENSION_HTML")))
				{
					fname = fname + "." + Resource.getString("FILE_EXTENSION_HTML");
				}

				FileWriter fw = new FileWriter(fname);
				fw.write(textarea.getText());
				fw.close();
				// fileurl changes only after the write succeeds, so the title shows the new path.
				this.fileurl = new URL("file://" + fname);
				setModified(false);
			}
			catch (Exception e)
			{
				LogFile.log(e);
			}
        }
    }


    /**
     * Returns false on cancel, when the question is closed, or when "Yes" did not save; "No"
     * discards the changes.
     */
    private boolean askBeforeClose()
	{
		if (!modified)
        {
			return true;
		}
		int choice = JOptionPane.showConfirmDialog(
			this,
			Resource.getString("QUEST_HTMLSAVECLOSE"),
			Resource.getString("HTML_CLOSE"),
			JOptionPane.YES_NO_CANCEL_OPTION
		);
		
		if (choice == JOptionPane.CANCEL_OPTION || choice == JOptionPane.CLOSED_OPTION)
		{
			return false;
		}
        else if (choice == JOptionPane.YES_OPTION)
        {
			promptSaveAs();
			// promptSaveAs clears modified only after a successful write, so a cancelled chooser
			// or a failed write leaves it set and stops the caller.
			return !modified;
		}
		return true;
	}


	public void keyTyped(KeyEvent e)
	{
		// Each typed key re-scans the whole document.
		highlight(textarea);
		setModified(true);
	}


	public void keyPressed(KeyEvent e)
	{}


	public void keyReleased(KeyEvent e)
	{}


	public void setModified(boolean modified)
	{
        this.modified = modified;
		if (parent != null)
		{
			String mod = modified ? "*" : "";
			String title;
			if (fileurl != null)
			{
				title = mod + fileurl.getFile();
			}
			else
			{
				title = mod + Resource.getString("PRJ_UNTITLED");
			}
			titleLabel.setText(title);
		}

	}
	
	
	public String toString()
	{
		return Resource.getString("COMP_HTMLEDITOR");
	}
}
