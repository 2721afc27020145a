/*
 * Adapts one model element to a two-column Swing table model: column 0 holds labels and column 1
 * holds values. The first three rows are fixed (name, type, bounds), followed by one row per
 * attribute in the supplied vector, so row r above 2 maps to attributes.elementAt(r-3). Values are
 * converted for display: dates use a short format and multi-valued association ends become a
 * bracketed name list. Edits go through setValueAt, which checks canSetName or canSetValue, beeps
 * on rejection and then asks the application to repair damage. Table model listeners are
 * discarded, so the owning table relies on repaints to show changes.
 */
package org.lannodex.limo.inspector;

import java.awt.Rectangle;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.lannodex.limo.application.Application;
import org.lannodex.limo.application.Resource;
import org.lannodex.limo.model.ModelAssociationEnd;
import org.lannodex.limo.model.ModelAttribute;
import org.lannodex.limo.model.ModelElement;
import org.lannodex.limo.model.ModelFigureElement;
import org.lannodex.limo.model.ModelPrimitiveAttribute;
import org.lannodex.limo.util.LogFile;

/**
* Model used to get and set element properties
*/
public class PropertyModel implements TableModel
{
  private Application application;
  private ModelElement element;
  private boolean readOnly;

  private DateFormat formatter=DateFormat.getDateInstance(DateFormat.SHORT);
  /**
   * One label per row, in row order, built once in the constructor.
   */
  private Vector labels=new Vector();
  /**
   * The same Vector object that PropertyTable filters and later empties in dispose, so after
   * disposal the row count drops to three.
   */
  private Vector attributes;
  private String[] headings=new String[2];

  /**
   * Labels are fixed at construction and are not rebuilt if the attribute vector changes later.
   */
  PropertyModel(Application application,ModelElement element,Vector attribs,boolean readOnly)
  {
    this.application=application;
    this.element=element;
    this.attributes=attribs;
    this.readOnly=readOnly;

    labels.add(getPropertyLabel("name"));
    labels.add(getPropertyLabel("type"));
    labels.add(getPropertyLabel("bounds"));
    for(int i=0; i<attribs.size(); i++)
    {
      ModelAttribute attr=(ModelAttribute)attribs.elementAt(i);
      labels.add(getPropertyLabel(attr.getName()));
    }
    headings[0]=Resource.getString("LABEL_NAME");
    headings[1]=Resource.getString("LABEL_VALUE");
  }

  /**
   * Looks up "ATTR_" plus the upper-cased id. A missing entry is detected by reference comparison,
   * when getString returns the very key object, and falls back to the id with its first letter
   * capitalized, e.g. "notes" gives key "ATTR_NOTES" and, with no entry, the label "Notes".
   */
  public String getPropertyLabel(String id)
  {
    String key="ATTR_"+id.toUpperCase();
    String label=Resource.getString(key);
    if(label==key)
      label=""+Character.toUpperCase(id.charAt(0))+id.substring(1);
    return label;
  }

  public int getRowCount()
  {
    return 3+attributes.size();
  }

  public int getColumnCount()
  {
    return 2;
  }

  public String getColumnName(int col)
  {
    return headings[col];
  }

  public Class getColumnClass(int col)
  {
    return Object.class;
  }

  /**
   * Only value cells can be edited: the name row if the element accepts an empty name probe, and
   * attribute rows whose attribute is writable; the type and bounds rows never can. Everything is
   * blocked while readOnly.
   */
  public boolean isCellEditable(int row,int col)
  {
    return !readOnly&&((col==1&&row==0&&element.canSetName(""))||(col==1&&row>2&&((ModelAttribute)attributes.elementAt(row-3)).canWrite()));
  }

  public Object getValueAt(int row,int col)
  {
    if(col==0)
      return labels.elementAt(row);

    if(row==0)
      return element.getName();
    if(row==1)
    {
      // A result still ending in "_TYPE" is taken as a missing resource, so the raw type string is
      // shown instead, e.g. type "class" with no "class_TYPE" entry shows "class".
      String type=Resource.getString(element.getType()+"_TYPE");
      return type.endsWith("_TYPE")?element.getType():type;
    }
    else if(row==2)
    {
      if(element instanceof ModelFigureElement)
      {
        Rectangle r=((ModelFigureElement)element).getBounds();
        if(r==null)
          return "";
        else
        {
          // Formats as (x, y, width, height), e.g. "(10, 20, 100, 50)".
          return
            "("+r.x+", "+r.y+", "+r.width+", "+r.height+")";
        }
      }
      else
        return "";
    }

    ModelAttribute attr=(ModelAttribute)attributes.elementAt(row-3);

    if(attr instanceof ModelPrimitiveAttribute)
    {
      ModelPrimitiveAttribute pattr=(ModelPrimitiveAttribute)attr;
      if(pattr.getType()==ModelPrimitiveAttribute.TYPE_DATE)
      {
        Date date=pattr.getDate();
        return date==null?"":formatter.format(date);
      }
      else
        return pattr.getValue();
    }
    else if(attr instanceof ModelAssociationEnd)
    {
      ModelAssociationEnd assoc=(ModelAssociationEnd)attr;
      if(assoc.isMultiple())
      {
        // A Vector whose toString lists associate names in brackets, e.g. "[A, B]";
        // PropertyTable's tooltip depends on this bracket form.
        Vector value=new Vector()
        {
          public String toString()
          {
            String text="[";
            for(int i=0; i<this.size(); i++)
            {
              if(i!=0)
                text+=", ";
              text+=((ModelElement)this.elementAt(i)).getName();
            }
            return text+="]";
          }
        };
        for(int i=0; i<assoc.getAssociateCount(); i++)
          value.addElement(assoc.getAssociate(i));
        return value;
      }
      else
        return assoc.isEmpty()?"":assoc.getAssociate(0).getName();
    }
    else
    {
      Object value=attr.getValue();
      return value==null?"":value.toString();
    }
  }

  public void setValueAt(Object obj,int row,int col)
  {
    // An empty string is turned into null, so clearing a cell clears the name or value.
    if("".equals(obj))
      obj=null;

    try
    {
      // set model element attributes

      if(col==1)
      {
        if(row==0)
        {
          String name=obj==null?null:obj.toString();
          if(element.canSetName(name))
            element.setName(name);
          else
            application.getToolkit().beep();
        }
        else if(row>2)
        {
          ModelAttribute attr=(ModelAttribute)attributes.elementAt(row-3);
          if(attr instanceof ModelPrimitiveAttribute)
          {
            ModelPrimitiveAttribute pattr=(ModelPrimitiveAttribute)attr;
            if(pattr.canSetValue(obj))
              pattr.setValue(obj);
            else
              application.getToolkit().beep();
          }
          else if(attr instanceof ModelAssociationEnd)
          {
            ModelAssociationEnd assoc=(ModelAssociationEnd)attr;
            // Association ends are set directly, with no acceptance check and no beep.
            assoc.setValue(obj);
          }
        }
      }
      // Runs for every call that does not throw, including column 0 and rows 1 and 2 where nothing
      // is set.
      application.repairDamage();
    }
    catch(Exception ex)
    {
      // Any exception from a setter is logged and the table stays usable.
      LogFile.log(ex);
    }
  }

  /**
   * Listeners are not kept and no table events are fired.
   */
  public void addTableModelListener(TableModelListener listener) {}
  public void removeTableModelListener(TableModelListener listener) {}
}
