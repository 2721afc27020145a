/*
 * Shows the "notes" attribute of one model element in a word-wrapped text area and writes typed
 * text back into that attribute. Application events drive it: model creation or loading adds the
 * scroll pane and shows the model's own notes, and selection changes pick the element to show and
 * move this editor's model-listener registration to it. Key releases push text into the attribute,
 * and onSetAttribute pulls outside changes back in; each side compares before writing, so a value
 * that already matches is not applied again. Editing is possible only while an element is shown
 * and readOnly is false.
 */
package org.lannodex.limo.inspector;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.lannodex.limo.application.Application;
import org.lannodex.limo.application.ApplicationListener;
import org.lannodex.limo.application.Resource;
import org.lannodex.limo.model.Model;
import org.lannodex.limo.model.ModelAssociationEnd;
import org.lannodex.limo.model.ModelConnectionElement;
import org.lannodex.limo.model.ModelElement;
import org.lannodex.limo.model.ModelException;
import org.lannodex.limo.model.ModelFigureElement;
import org.lannodex.limo.model.ModelListener;
import org.lannodex.limo.model.ModelPrimitiveAttribute;

/**
* Component to display and edit the notes of the selected model element
*/
public class NoticeEditor extends JPanel implements ApplicationListener,ModelListener,KeyListener
{
  private Application parent;
  /**
   * The element whose notes are shown and on which this editor is registered as a listener; null
   * until the first selection change.
   */
  private ModelElement modelElement;

  private JTextArea textarea;
  private JScrollPane scroller;
  private boolean readOnly;

  /**
   * The scroll pane is built here but added to the panel only by onModelCreated or onModelLoaded,
   * so the panel stays empty until a model exists.
   */
  public NoticeEditor(Application parent)
  {
    super(new BorderLayout());

    this.parent=parent;

    textarea=new JTextArea();
    textarea.addKeyListener(this);
    
    scroller=new JScrollPane();
    scroller.setViewportView(textarea);

    // Registers for model lifecycle and selection events, which are what set modelElement.
    parent.addListener(this);
    // Any view mode other than editing makes the editor read-only; this is read once here and
    // afterwards changed only through setReadOnly.
    readOnly=parent.getViewMode()!=Application.VIEW_EDIT;
  }

  /**
   * Only notes changes matter here, so the other ModelListener callbacks do nothing.
   */
  public void onSetName(ModelElement element) {}
  public void onSetPosition(ModelFigureElement element,int x,int y) {}
  public void onSetBounds(ModelFigureElement element) {}
  public void onSetParent(ModelFigureElement element) {}
  public void onCreateChild(ModelFigureElement parent,ModelElement child) {}
  public void onAddChild(ModelFigureElement parent,ModelElement child) {}
  public void onRemoveChild(ModelFigureElement parent,ModelElement child) {}

  public void onSetAttribute(ModelElement element,String id,Object value) {}
  /**
   * Reacts only to the "notes" attribute of the shown element; the text is replaced only when it
   * differs, so a change that keyReleased just wrote leaves the text area as typed.
   */
  public void onSetAttribute(ModelElement element,ModelPrimitiveAttribute attr)
  {
    if (attr==null)
      return;

    if (element == modelElement && attr.getName().equals("notes")) {
      if (!attr.getString().equals(textarea.getText()))
        textarea.setText(attr.getString());
    }
    
  }

  public void onAddAssociate(ModelElement owner,ModelAssociationEnd end,ModelElement associate) {}
  public void onRemoveAssociate(ModelElement owner,ModelAssociationEnd end,ModelElement associate){}
  public void onDestroy(ModelElement element) {}
  public void onCreateConnection(Model model,ModelConnectionElement connection) {}
  public void onSetConnectionStart(ModelConnectionElement connection) {}
  public void onSetConnectionEnd(ModelConnectionElement connection) {}

  public void keyTyped(KeyEvent e) {
  }

  public void keyPressed(KeyEvent e) {
  }

  /**
   * Runs after every key release, so arrow or modifier keys also reach here; the unchanged-text
   * check stops those from writing to the model.
   */
  public void keyReleased(KeyEvent e) {

    if(modelElement == null)
      return;
      
    // The source is the text area, the only component this listener is added to.
    String noticeText = ((JTextArea) e.getSource()).getText();
    
    if (noticeText.equals(((ModelPrimitiveAttribute)modelElement.getAttribute("notes")).getString()))
      return;

    ((ModelPrimitiveAttribute)modelElement.getAttribute("notes")).setString(noticeText);
    
  }

  /**
   * Passing an empty selection makes onModelSelectionChanged show the model itself.
   */
  public void onModelCreated(Application app,Model model)
  {
    add(scroller);
    onModelSelectionChanged(app,model,new ModelElement[]{});
  }

  public void onModelDestroying(Application app,Model model)
  {
    remove(scroller);
  }

  /**
   * Same as onModelCreated: shows the panel and starts from the model's own notes.
   */
  public void onModelLoaded(Application app,Model model)
  {
    add(scroller);
    onModelSelectionChanged(app,model,new ModelElement[]{});
  }

  public void onModelSaved(Application app,Model model)
  {
  }

  /**
   * Unregisters from the old element first and registers on the new one at the addListener call
   * below, so this editor listens to exactly the shown element.
   */
  public void onModelSelectionChanged(Application app,Model model,ModelElement[] selection)
  {
    // Events from another Application instance are ignored.
    if(app!=parent)
      return;
      
    if(modelElement!=null)
      modelElement.removeListener(this);

    // Exactly one selected element is shown, whether newly assigned or already current; when it is
    // already current neither branch runs and it is kept. Any other count falls back to the model,
    // e.g. an empty or two-element selection shows the model's notes.
    if(selection.length==1&&this.modelElement!=selection[0])
      this.modelElement=selection[0];
    else if(selection.length!=1||this.modelElement!=selection[0])
      this.modelElement=model;

    String text="";
    if(modelElement!=null)
    {
      ModelPrimitiveAttribute notesattr = null;

      modelElement.addListener(this);
      // An element whose notes lookup throws ModelException is shown with an empty text area.
      try
      {
        notesattr = (ModelPrimitiveAttribute)modelElement.getAttribute("notes");
      }
      catch(ModelException ex)
      {
      }

      if(notesattr!=null)
        text=notesattr.getString();
    }

    textarea.setText(text);
    // Editable and enabled follow the same rule, so a read-only or empty editor is greyed out, not
    // merely locked.
    textarea.setEditable(modelElement!=null&&!readOnly); // set editable only for permitted elements
    textarea.setEnabled(modelElement!=null&&!readOnly); // set enabled only for permitted elements
    textarea.setLineWrap(true);
    textarea.setWrapStyleWord(true);
    textarea.setAutoscrolls(true);

  }

  public void onStateChanged(Application app) {}

  /**
   * Returns the localized COMP_NOTEPAD string instead of the default Object text.
   */
  public String toString() { return Resource.getString("COMP_NOTEPAD"); }

  public boolean isReadOnly()
  {
    return readOnly;
  }

  /**
   * Applies at once to the current element, using the same condition as a selection change.
   */
  public void setReadOnly(boolean readOnly)
  {
    this.readOnly = readOnly;

    textarea.setEditable(modelElement!=null&&!readOnly);
    textarea.setEnabled(modelElement!=null&&!readOnly);
  }

  public void onSetDirty() {}
  public void onSetConnectionPoints(ModelConnectionElement connection) {}
}
