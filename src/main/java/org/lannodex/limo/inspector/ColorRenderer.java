package org.lannodex.limo.inspector;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
* Table cell renderer that shows a Color value as a swatch
*/
public class ColorRenderer extends JLabel implements TableCellRenderer
{
  private boolean isBordered;

  /**
   * @param isBordered whether the swatch is framed by a border in the table's colours
   */
  public ColorRenderer(boolean isBordered)
  {
    this.isBordered=isBordered;
    setOpaque(true);
  }

  public Component getTableCellRendererComponent(JTable table,
      Object value,
      boolean isSelected,
      boolean hasFocus,
      int row,int column)
  {
    // A null value shows the table background and clears the tool tip; the renderer is shared by
    // all cells, so every property is set on each call.
    Color color=(Color)value;
    setBackground(color==null?table.getBackground():color);
    setToolTipText(color==null?null:"RGB "+color.getRed()+", "+color.getGreen()+", "+color.getBlue());
    if(isBordered)
      setBorder(BorderFactory.createMatteBorder(2,5,2,5,isSelected?table.getSelectionBackground():table.getBackground()));
    return this;
  }
}
