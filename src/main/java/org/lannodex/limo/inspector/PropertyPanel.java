/*
 * Holds at most one PropertyTable, wrapped in a scroll pane, and rebuilds it whenever the shown
 * element or the read-only flag changes. Application events choose the element: model creation and
 * loading show the model, destruction clears the panel, and a selection shows its single element
 * or else the model.
 */
package org.lannodex.limo.inspector;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.lannodex.limo.application.Application;
import org.lannodex.limo.application.ApplicationListener;
import org.lannodex.limo.application.Resource;
import org.lannodex.limo.model.Model;
import org.lannodex.limo.model.ModelElement;

/**
* Panel to contain property table. This can be used to give a panel
* with scrollbars to the property table.
*
* @see PropertyTable
*/
public class PropertyPanel extends JPanel implements ApplicationListener
{
  private Application parent;
  private PropertyTable table;
  /**
   * Passed to every newly built table; setReadOnly rebuilds the table for the same element so the
   * new flag takes effect.
   */
  private boolean readOnly;

  public PropertyPanel(Application parent)
  {
    super(new BorderLayout());

    this.parent=parent;
    parent.addListener(this);
  }

  public boolean getReadOnly()
  {
    return readOnly;
  }

  /** Sets a panel as read-only */
  public void setReadOnly(boolean readOnly)
  {
    this.readOnly=readOnly;
    setElement(getElement());
  }

  public ModelElement getElement()
  {
    return table==null?null:table.getElement();
  }

  /**
   * The old table is disposed, which unregisters its model listener and empties its attribute
   * list, before a new one is built; a null element leaves the panel empty.
   */
  public void setElement(ModelElement element)
  {
    if(table!=null)
    {
      removeAll();
      if(table!=null)
      {
        table.dispose();
        table=null;
      }
    }
    if(element!=null)
    {
      table=new PropertyTable(parent,element,readOnly);
      JScrollPane scroller=new JScrollPane();
      scroller.setViewportView(table);
      add(scroller,BorderLayout.CENTER);
    }
    parent.repaint();
  }

  public void onModelCreated(Application app,Model model)
  {
    setElement(model);
    onModelSelectionChanged(app,model,new ModelElement[]{});
  }

  public void onModelDestroying(Application app,Model model)
  {
    setElement(null);
  }

  public void onModelLoaded(Application app,Model model)
  {
    setElement(model);
  }

  public void onModelSaved(Application app,Model model)
  {
  }

  /**
   * A multi-element selection falls back to the model, e.g. selecting two figures shows the
   * model's own properties.
   */
  public void onModelSelectionChanged(Application app,Model model,ModelElement[] selection)
  {
    if(selection==null||selection.length==0)
      setElement(model);
    else if(selection.length==1)
      setElement(selection[0]);
    else
      setElement(model);
  }

  public void onStateChanged(Application app) {}

  public String toString()
  {
    return Resource.getString("COMP_INSPECTOR");
  }
}
