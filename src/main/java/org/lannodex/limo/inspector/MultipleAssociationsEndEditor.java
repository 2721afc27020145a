/*
 * Table cell editor for a multi-valued association end. The cell shows a button that opens an
 * AssociatesChooser, built once from the end's current associates and possible values. The
 * chooser's OK writes newAssociates and then ends editing. getCellEditorValue returns
 * newAssociates as a Vector. getTableCellEditorComponent seeds newAssociates from the cell's
 * Vector, so a cancelled dialog leaves the cell's existing value in place.
 */
package org.lannodex.limo.inspector;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;

import org.lannodex.limo.application.Application;
import org.lannodex.limo.application.Resource;
import org.lannodex.limo.model.ModelAssociationEnd;
import org.lannodex.limo.model.ModelElement;

public class MultipleAssociationsEndEditor extends DefaultCellEditor
{
  AssociatesChooser chooser;

  private ModelElement[] currentAssociates;

  public ModelElement[] newAssociates;

  public MultipleAssociationsEndEditor(Application parent, ModelAssociationEnd mae)
  {
    super(new JCheckBox());

    JButton button = new JButton();
    editorComponent = button;
    setClickCountToStart(1);
    Vector assoc = new Vector();

    for (int i = 0; i < mae.getAssociateCount(); i++)
      assoc.add(mae.getAssociate(i));

    // The associates are captured once here; the chooser's lists start from this snapshot rather
    // than from the cell value.
    currentAssociates = (ModelElement[])assoc.toArray(new ModelElement[0]);

    chooser = new AssociatesChooser(parent, Resource.getString("ACHOOSER_TITLE"), true, currentAssociates, mae.getPossibleValues(), this)
              {
                // Editing is stopped only after super.okAction has stored the chosen elements, so
                // the table reads the new list.
                protected void okAction()
                {
                  super.okAction();
                  editor.fireEditingStopped();
                }
              };

    button.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        chooser.setVisible(true);
      }
    });
  }


  protected void fireEditingStopped()
  {
    super.fireEditingStopped();
  }


  public Object getCellEditorValue()
  {
    Vector v = new Vector();
    // Requires newAssociates to have been set by getTableCellEditorComponent or by the chooser's
    // OK.
    for (int i = 0; i < newAssociates.length; i++)
      v.addElement(newAssociates[i]);

    return v;
  }


  public Component getTableCellEditorComponent(JTable table, Object value,
      boolean isSelected, int row, int column)
  {
    ((JButton)editorComponent).setText(value.toString());
    Vector v = (Vector)value;
    ModelElement[] me = new ModelElement[v.size()];

    // The elements are copied in the Vector's order, and the cell value must be a Vector of
    // ModelElement.
    v.toArray(me);
    newAssociates = me;

    return editorComponent;
  }

}
