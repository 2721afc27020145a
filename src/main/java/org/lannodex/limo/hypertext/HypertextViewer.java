/*
 * Shows the page linked from a model element in a read-only HTML pane inside a scroll pane, and
 * registers with the application so that model loads and selection changes decide which element's
 * page appears. setPage(ModelElement) replaces the document with an empty one that loads
 * synchronously, resolves a relative file URL against the application's hypertext location, and
 * passes the URL to setPage(URL). It then inserts the element's notes as a framed box at the top
 * of the page body. setPage(URL) either loads the URL into the pane or hands it to the external
 * browser, and it appends every URL it handles without an exception to a history list that goBack
 * walks backwards. The panel also serves as a print source by painting itself.
 */
package org.lannodex.limo.hypertext;

import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import org.lannodex.limo.application.Application;
import org.lannodex.limo.application.ApplicationListener;
import org.lannodex.limo.application.Resource;
import org.lannodex.limo.model.Model;
import org.lannodex.limo.model.ModelElement;
import org.lannodex.limo.model.ModelPrimitiveAttribute;
import org.lannodex.limo.print.PrinterSource;
import org.lannodex.limo.util.ComponentPane;
import org.lannodex.limo.util.LogFile;

/**
 * A simple realization of a html page viewer for a component tab.
 */
public class HypertextViewer extends JPanel implements ApplicationListener, PrinterSource
{
  /**
   * Zero padding and margin declarations, spliced into the inline style of every cell of the note
   * frame.
   */
  public final String STYLES =
    "padding-top: 0px; padding-bottom: 0px; " +
    "padding-left: 0px; padding-right: 0px; margin: 0px";
  /**
   * Opens a centred three-by-three table whose edge and corner cells take background images found
   * by resource key; the middle cell opens a font tag that NOTE_END closes, so NOTE_BEGIN + text +
   * NOTE_END forms one framed note.
   */
  public final String NOTE_BEGIN =
    "<center>" +
    "<table width=\"95%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">" +
    "<tr height=\"20\">" +
    "<td width=\"20\" background=\"" + getPicURL("POSTIT_OL") + "\"" +
    " style=\"background-repeat: no-repeat" + STYLES + "\" border=\"0\"></td>" +
    "<td width=\"*\" background=\"" + getPicURL("POSTIT_OM") + "\"" +
    " style=\"background-repeat: no-repeat" + STYLES + "\" border=\"0\"></td>" +
    "<td width=\"20\" background=\"" + getPicURL("POSTIT_OR") + "\"" +
    " style=\"background-repeat: no-repeat" + STYLES + "\" border=\"0\"></td>" +
    "</tr>" +
    "<tr>" +
    "<td background=\"" + getPicURL("POSTIT_ML") + "\"" +
    " style=\"background-repeat: no-repeat" + STYLES + "\" border=\"0\"></td>" +
    "<td background=\"" + getPicURL("POSTIT_MM") + "\"" +
    " style=\"background-repeat: repeat" + STYLES + "\">" + 
    "<font size=\"3\" face='Courier' color='#000000'>";
  /**
   * Closes the font tag and the middle cell, adds the right edge cell and a bottom row of three
   * image cells, then closes the table and the centring.
   */
  public final String NOTE_END =
    "</font></td>" +
    "<td background=\"" + getPicURL("POSTIT_MR")+ "\"" +
    " style=\"background-repeat: no-repeat" + STYLES + "\" border=\"0\"></td>" +
    "</tr>" +
    "<tr height=\"20\">" +
    "<td background=\"" + getPicURL("POSTIT_UL") + "\"" +
    " style=\"background-repeat: no-repeat" + STYLES + "\" border=\"0\"></td>" +
    "<td background=\"" + getPicURL("POSTIT_UM") + "\"" +
    " style=\"background-repeat: no-repeat" + STYLES + "\" border=\"0\"></td>" +
    "<td background=\"" + getPicURL("POSTIT_UR") + "\"" +
    " style=\"background-repeat: no-repeat" + STYLES + "\" border=\"0\"></td>" +
    "</tr>" +
    "</table>" +
    "</center>";

  /**
   * Maps the resource key to a file name through Resource, then resolves that name relative to
   * this class with getResource; because the note strings are built during instance
   * initialisation, a missing image gives getResource a null result and construction fails on
   * toString.
   */
  private String getPicURL(String key)
  {
    return getClass().getResource(Resource.getString(key)).toString();
  }

  private String tabString;
  private JEditorPane editorpane;
  private JScrollPane  scrollpane;
  private Application parent;
  /**
   * URLs handled by setPage(URL), newest last; goBack treats the last entry as the current page.
   */
  private Vector history;
  /**
   * When false, selection changes and model loads leave the displayed page unchanged.
   */
  private boolean listenSelectionChanged;
  /**
   * When true, setPage(ModelElement) renames this viewer's tab to the element's name.
   */
  private boolean updateTitle;

  /**
   * Creates the new hypertext viewer.
   *
   * @param parent the parent application.
   * @param tabstring the tab string.
   */
  public HypertextViewer(Application parent,String tabstring)
  {
    // By default the viewer follows the model selection.
    this(parent,tabstring,true);
  }

  /**
   * Creates the new hypertext viewer.
   *
   * @param parent the parent application.
   * @param tabstring the tab string.
   */
  public HypertextViewer(Application parent, String tabstring, boolean listenSelectionChanged)
  {
    // A single-cell GridLayout makes the scroll pane fill the whole panel.
    super(new GridLayout());

    this.parent = parent;
    this.listenSelectionChanged = listenSelectionChanged;
    // Registers for model events; the callbacks below add the scroll pane, remove it, or load a
    // page.
    parent.addListener(this);
    history=new Vector();
    editorpane = new JEditorPane();
    editorpane.setEditable(false);
    editorpane.addHyperlinkListener(new HyperlinkInterpreter(this));
    scrollpane = new JScrollPane(editorpane);
    // The model callbacks add the scroll pane again; AWT removes a component from its current
    // parent before adding it, so repeated adds never duplicate it.
    add(scrollpane);
    this.tabString = tabstring;
    updateTitle=false;
  }

  /**
   * Sets the page corresponding to the model element.
   *
   * @param modelElement the model element defining the page.
   */
  public void setPage(ModelElement modelElement)
  {
    // Stays null when no element is given, which leaves the pane showing the empty document
    // created below.
    URL url = null;
    if (modelElement != null)
    {
      if (updateTitle)
      {
        // Looks up the component pane hosting this viewer; when none is registered the tab keeps
        // its name.
        ComponentPane panel = (ComponentPane)parent.getComponentsPanes().get(this);
        if (panel != null)
          panel.renameTab(this, modelElement.getName());
      }
      // Every element passed here must carry a primitive Hyperlink attribute; this lookup is
      // outside the try block, so any failure here reaches the caller.
      ModelPrimitiveAttribute hyperlinkAttr = 
        (ModelPrimitiveAttribute)modelElement.getAttribute("Hyperlink");

      url = hyperlinkAttr.getURL();
    }

    // remove previous text; pages load synchronously, so the note below goes on the loaded page
    editorpane.setEditorKit(new HTMLEditorKit()
    {
      public Document createDefaultDocument()
      {
        AbstractDocument doc = (AbstractDocument)super.createDefaultDocument();
        doc.setAsynchronousLoadPriority(-1);
        return doc;
      }
    });
    // The fresh empty document discards the previous page, so a null element or a failed load
    // leaves the pane blank rather than showing the old page.
    Document doc =  editorpane.getEditorKit().createDefaultDocument();
    editorpane.setDocument(doc);

    if (url != null)
    {
      try
      {
        // A file URL without a leading slash is relative: for "file:docs/a.html", getFile gives
        // "docs/a.html", which is appended unchanged to the hypertext location, so that location
        // must supply any trailing separator.
        if (url.getProtocol().equals("file") && (url.getFile().charAt(0) != '/'))
          url = new URL(parent.getHypertextLocation() +url.getFile());

        setPage(url);
      } catch (Exception e) {
        parent.showStatus(e.getMessage());
        LogFile.log(e);
      }
    }

    // The notes attribute must exist on the element; insertNotice also skips blank note text.
    if (modelElement != null && !modelElement.getAttribute("notes").isEmpty())
    {
      insertNotice(modelElement);
    }

  }

  /** 
   * Attempts to set the full page specified by the URL.
   *
   * @param url url of a page.
   * @return true if the page was set, false on error.
   */
  public boolean setPage(URL url)
  {
    try
    {
      String f = url.getFile();
      if ((url.getProtocol().equals("http") ||
           (!f.endsWith(".html") && !f.endsWith(".htm") &&
            !f.endsWith(".txt") && !f.endsWith(".rtf"))) && 
          (url.getRef() == null))
      {
        parent.openURLInBrowser(url.toString());
      }
      else
      {
        editorpane.setPage(url);
      }
    }
    catch(Exception e)
    {
      parent.showStatus(e.getMessage());
      return  false;
    }
    // URLs sent to the browser are recorded too, so goBack can reopen one of them in the browser.
    history.add(url);

    return true;
  }

  /**
   * Only HTML documents receive the note; text and RTF pages are left as they are.
   */
  private void insertNotice(ModelElement modelElement)
  {
    if (!(editorpane.getDocument() instanceof HTMLDocument))
      return;
    String note = (String)modelElement.getAttribute("notes").getValue();
    if ((note == null) || (note.trim().length() == 0))
      return;

    editorpane.setVisible(false);
    // The note text is inserted as HTML without escaping, so any markup it contains is rendered.
    note = "<b>" + modelElement.getName() + "</b><p>" + note;
    HTMLDocument doc = (HTMLDocument)editorpane.getDocument();
    try
    {
      // Inserts at the start of the body, placing the note above the page.
      doc.insertAfterStart(doc.getElement(doc.getDefaultRootElement(), StyleConstants.NameAttribute,
        HTML.Tag.BODY), NOTE_BEGIN + note +NOTE_END);

    } catch (BadLocationException ex) {
      // Insertion errors are only printed, and the pane is shown again in either case.
      ex.printStackTrace();
    } catch (IOException ex) {
      ex.printStackTrace();
    }
    editorpane.setVisible(true);
  }

  /**
   * Gets current URL.
   *
   * @return current URL.
   */
  public URL getPage()
  {
    return  editorpane.getPage();
  }
  
  /**
   * Gets the parent application.
   *
   * @return the parent application.
   */
  public Application getApplication()
  {
    return  parent;
  }

  /**
   * Gets the tab string.
   *
   * @return the tab string.
   */
  public String toString()
  {
    return  tabString;
  }

  /**
   * Goes back by one page in the history.
   */
  public void goBack()
  {
    // Example: with history [A, B, C], C (the current page) is removed and B is read and removed,
    // leaving [A]. setPage(B) then adds B back, giving [A, B]; if loading B fails, the history
    // stays at [A].
    if(history.size()>1)
    {
      history.remove(history.size()-1);
      URL url=(URL)history.elementAt(history.size()-1);
      history.remove(history.size()-1);
      setPage(url);
    }
  }

  public void setUpdateTitle(boolean updateTitle)
  {
    this.updateTitle = updateTitle;
  }

  public boolean getUpdateTitle()
  {
    return updateTitle;
  }

  public void onModelCreated(Application parent, Model model)
  {
    // Creating a model puts the scroll pane back after onModelDestroying removed it.
    add(scrollpane);
  }

  public void onModelDestroying(Application parent, Model model)
  {
    remove(scrollpane);
  }

  public void onModelLoaded(Application parent, Model model)
  {
    add(scrollpane);
    
    if (listenSelectionChanged)
    {
      // A Model is passed as a ModelElement here, so the model's own Hyperlink page is shown.
      setPage(model);
    }
  }

  public void onModelSaved(Application parent, Model model)
  {
  }

  public void onModelSelectionChanged(Application parent, Model model, ModelElement[] selectedElems)
  {
    if (!listenSelectionChanged)
      return;
    
    // Exactly one selected element shows that element's page; no selection or several selected
    // elements fall back to the model's page.
    if (selectedElems.length == 1)
    {
      setPage(selectedElems[0]);
    }
    else
    {
      setPage(model);
    }
  }

  public void onStateChanged(Application parent)
  {
  }

  public String getPrintTitle()
  {
    return tabString;
  }

  public void doPrintComponent(Graphics2D g2d)
  {
    print(g2d);
  }

  public Rectangle getPrintBounds()
  {
    // The print area starts at the origin and takes the editor pane's current on-screen size.
    return new Rectangle(0, 0, editorpane.getWidth(), editorpane.getHeight());
  }
}
