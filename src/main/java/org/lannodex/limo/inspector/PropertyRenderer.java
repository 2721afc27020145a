/*
 * Renders table cells as the default renderer does, but in gray when built as read-only. The gray
 * is set after the superclass call because that call sets the foreground itself from the selection
 * state.
 */
package org.lannodex.limo.inspector;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
* Table cell renderer to differentiate between read-only and read-write cells
*/
public class PropertyRenderer extends DefaultTableCellRenderer
{
  private boolean readOnly;

  public PropertyRenderer(boolean readOnly)
  {
    this.readOnly=readOnly;
  }

  public Component getTableCellRendererComponent(JTable table,
      Object value,
      boolean isSelected,
      boolean hasFocus,
      int row,int column)
  {
    Component result=super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
    if(readOnly)
      result.setForeground(Color.gray);
    return result;
  }
}
