/*
 * A JTable of one element's properties. The constructor collects the element's readable attributes
 * into a vector, shares it with a new PropertyModel and registers as a listener on the element;
 * since the model fires no table events, every model notification just repaints. Renderers and
 * editors are chosen per cell using the model's row layout: rows 0 to 2 are name, type and bounds,
 * and later rows map to attributes at row-3. dispose must run before the table is dropped so the
 * element no longer calls it.
 */
package org.lannodex.limo.inspector;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.lannodex.limo.application.Application;
import org.lannodex.limo.model.Model;
import org.lannodex.limo.model.ModelAssociationEnd;
import org.lannodex.limo.model.ModelAttribute;
import org.lannodex.limo.model.ModelConnectionElement;
import org.lannodex.limo.model.ModelElement;
import org.lannodex.limo.model.ModelFigureElement;
import org.lannodex.limo.model.ModelListener;
import org.lannodex.limo.model.ModelPrimitiveAttribute;

/**
* Table which allows getting and setting model element properties
*/
public class PropertyTable extends JTable implements ModelListener
{
  private Application application;
  private ModelElement element;
  /**
   * Holds only readable attributes, so row indices map into this filtered list, not to
   * element.getAttribute(i).
   */
  private Vector attributes=new Vector();

  public PropertyTable(Application application,ModelElement element,boolean readOnly)
  {
    this.application=application;
    this.element=element;

    element.addListener(this);

    for(int i=0; i<element.getAttributeCount(); i++)
    {
      ModelAttribute attr=element.getAttribute(i);
      if(attr.canRead())
        attributes.addElement(attr);
    }
    setModel(new PropertyModel(application,element,attributes,readOnly));
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    getTableHeader().setReorderingAllowed(false); // don't allow table header to be moved
  }

  public ModelElement getElement()
  {
    return element;
  }

  /**
  * Normal table rows are too compact, so the row height is increased by two
  * pixels
  */
  public int getRowHeight()
  {
    return super.getRowHeight()+2;
  }

  /**
   * Unregisters from the element and empties the shared attribute vector, which also cuts the
   * model down to its three fixed rows.
   */
  public void dispose()
  {
    element.removeListener(this);
    attributes.removeAllElements();
    repaint();
  }

  /**
   * A new renderer is built on every call. Color attributes always get a ColorRenderer, whatever
   * the read-only state.
   */
  public TableCellRenderer getCellRenderer(int row,int col)
  {
    if(col==1&&row>2)
    {
      ModelAttribute attr=(ModelAttribute)attributes.elementAt(row-3);
      if(attr instanceof ModelPrimitiveAttribute)
      {
        ModelPrimitiveAttribute pattr=(ModelPrimitiveAttribute)attr;
        if(pattr.getType()==ModelPrimitiveAttribute.TYPE_COLOR)
          return new ColorRenderer(true);
      }
    }

    // render value cells (column1) for these rows (which are read-only)
    // in a grayed-out color to differentiate them from editable properties

    boolean readOnly=
                     (col==1&&row!=0&&(row<=2||!((ModelAttribute)attributes.elementAt(row-3)).canWrite()))
                     ||application.getInspector().getReadOnly();

    return new PropertyRenderer(readOnly);
  }

  /**
   * Row 0 gets a text field seeded with the current name. Attribute rows get an editor only when
   * writable: a list of possible values wins over the type, then booleans get a false/true combo,
   * colors a ColorEditor and anything else a text field. Other cells return null.
   */
  public TableCellEditor getCellEditor(int row,int col)
  {
    if(col==1)
    {
      if(row==0)
      {
        JTextField editor=new JTextField(element.getName());
        return new DefaultCellEditor(editor);
      }

      if(row>2)
      {
        ModelAttribute attr=(ModelAttribute)attributes.elementAt(row-3);
        if(attr.canWrite())
        {
          if(attr instanceof ModelPrimitiveAttribute)
          {
            ModelPrimitiveAttribute pattr=(ModelPrimitiveAttribute)attr;
            Object[] values=pattr.getPossibleValues();
            if(values!=null)
            {
              JComboBox editor=new JComboBox(values);
              return new DefaultCellEditor(editor);
            }
            else if(pattr.getType()==ModelPrimitiveAttribute.TYPE_BOOLEAN)
            {
              JComboBox editor=new JComboBox(new String[]{"false","true"});
              return new DefaultCellEditor(editor);
            }
            else if(pattr.getType()==ModelPrimitiveAttribute.TYPE_COLOR)
              return new ColorEditor(pattr.getColor());
            else
            {
              JTextField editor=new JTextField(pattr.getString());
              return new DefaultCellEditor(editor);
            }
          }
          else if(attr instanceof ModelAssociationEnd)
          {
            ModelAssociationEnd assoc=(ModelAssociationEnd)attr;
            // Single-valued ends get a combo box of candidates, multi-valued ends a chooser.
            if(!assoc.isMultiple())
            {
              JComboBox editor=new JComboBox(assoc.getPossibleValues());
              return new DefaultCellEditor(editor);
            }
            // Multi-valued ends are edited through a MultipleAssociationsEndEditor.
            return new MultipleAssociationsEndEditor(application,assoc);
          }
        }
      }
    }
    return null;
  }

  /**
   * Each change callback repaints so that cells, which read their values from the model while
   * painting, show the new state.
   */
  public void onAddAssociate(ModelElement owner,ModelAssociationEnd end,ModelElement associate)
  {
    repaint();
  }

  public void onAddChild(ModelFigureElement parent,ModelElement child)
  {
    repaint();
  }

  public void onCreateChild(ModelFigureElement parent,ModelElement child)
  {
    repaint();
  }

  public void onCreateConnection(Model parent,ModelConnectionElement connection)
  {
    repaint();
  }

  public void onDestroy(ModelElement element)
  {
    repaint();
  }

  public void onRemoveAssociate(ModelElement element,ModelAssociationEnd end,ModelElement associate)
  {
    repaint();
  }

  public void onRemoveChild(ModelFigureElement parent,ModelElement child)
  {
    repaint();
  }

  public void onSetAttribute(ModelElement element,ModelPrimitiveAttribute attr)
  {
    repaint();
  }

  public void onSetAttribute(ModelElement element,String id,Object value)
  {
    repaint();
  }

  public void onSetBounds(ModelFigureElement element)
  {
    repaint();
  }

  public void onSetConnectionEnd(ModelConnectionElement connection)
  {
    repaint();
  }

  public void onSetConnectionStart(ModelConnectionElement connection)
  {
    repaint();
  }

  public void onSetName(ModelElement element)
  {
    repaint();
  }

  public void onSetParent(ModelFigureElement element)
  {
    repaint();
  }

  public void onSetPosition(ModelFigureElement element,int x,int y)
  {
    repaint();
  }

  /**
   * Dirty-state changes do not affect what the table shows.
   */
  public void onSetDirty() { }

  /**
   * Gives no tooltip for the label column. Any value whose text is bracketed, as the multi-valued
   * association lists from PropertyModel are, becomes HTML with one name per line, e.g. "[A, B]"
   * gives "<html>A,<br> B</html>", and "[]" gives no tooltip. Other values show their plain text.
   */
  public String getToolTipText(MouseEvent e)
  {
    Point p=new Point(e.getX(),e.getY());
    int rowIndex=rowAtPoint(p);
    int colIndex=columnAtPoint(p);

    if (colIndex==0)
      return null;
    
    Object value=getModel().getValueAt(rowIndex,colIndex);
    if (value==null)
      return null;

    String tipText=value.toString();

    if (tipText.startsWith("[") && tipText.endsWith("]"))
    {
      tipText=tipText.substring(1,tipText.length()-1);
      
      if (tipText.length()==0)
        return null;

      tipText=tipText.replaceAll(",",",<br>");
         
      return "<html>"+tipText+"</html>";
    }
    else
      return tipText;
  }

  public void onSetConnectionPoints(ModelConnectionElement connection) { }
}
