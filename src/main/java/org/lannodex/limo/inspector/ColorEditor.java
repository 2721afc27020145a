package org.lannodex.limo.inspector;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JTable;

import org.lannodex.limo.application.Resource;

// ===========================================================================
//
// Purpose:
//  Allow a user to change an element's color from a JTable.
//
// ===========================================================================

class ColorEditor extends DefaultCellEditor
{
  // ===============================================================
  // Member Variables
  // ===============================================================
  private Color currentColor = null;
  private JButton button;
  private JColorChooser colorChooser;
  private JDialog dialog;

  // ===============================================================
  //
  // Purpose:
  //   Create a ColorEditor.
  //
  // Parameters:
  //   defaultColor - the initial color shown on the button
  //
  // ===============================================================
  public ColorEditor( Color defaultColor )
  {
    // The superclass needs some component; the button assigned below replaces it.
    super(new JCheckBox());  // Does'nt matter, it's never used

    // Set a default color (if the JTable doesn't pass a color to be edited)
    currentColor = defaultColor;

    // Create the button that's used to represent the color and will launch the color chooser
    // Note: The "setText" method is overridden because we never want text on the button
    //  Only the color.
    button = new JButton("") { public void setText(String t) { } };
    editorComponent = button;
    // One click is enough to start editing and open the chooser.
    setClickCountToStart(1);

    // Set the buttons color and remove the border
    button.setBackground(currentColor);
    button.setBorderPainted(false);
    button.setMargin(new Insets(0, 0, 0, 0));

    // Create the Color Chooser that we'll use to display the color palette.
    colorChooser = new JColorChooser();

    // Create the color chooser's dialog
    // Note: this listener is invoked when the user CLICKS "OK".
    ActionListener okListener =
      new ActionListener() { public void actionPerformed(ActionEvent e) 
      {
        // Only OK updates the colour and ends editing; cancelling the dialog leaves the colour as
        // it was.
        currentColor = colorChooser.getColor(); 
        fireEditingStopped();
      }
    };

    // The dialog is modal, so the button handler blocks until the user closes it.
    dialog = JColorChooser.createDialog(button, Resource.getString("DLG_COLOR"), true, colorChooser, okListener, null);

    // Handle the action listener for our button (launches the color chooser)
    button.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent ev)
        {
          // Set the color chooser's current color to the background of the button
          button.setBackground(currentColor);
          // Starting the chooser from the cell's colour makes it show the value being edited, not
          // the previous pick.
          colorChooser.setColor(currentColor);
          dialog.setVisible(true);
        }
      }
    );

    // A second listener on the button that does nothing.
    button.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { } } );
  }


  // ===============================================================
  //
  // Purpose:
  //  Delegates to the parent implementation.
  //
  // ===============================================================
  protected void fireEditingStopped()
  {
    super.fireEditingStopped();
  }


  public Object getCellEditorValue()
  {
    return currentColor;
  }

  // ===============================================================
  //
  // Purpose:
  //   Determine how the component we make here is to be drawn
  //   within the Table Cell.
  //
  // Parameters:
  //   table
  //   value - the color to edit
  //   isSelected
  //   row
  //   column
  //
  // ===============================================================
  public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column )
  {
    ((JButton)editorComponent).setText( value.toString() );
    // Assumes the table passes a Color; any other non-null type throws here, and a null value has
    // already thrown on toString.
    currentColor = (Color)value;
    return editorComponent;
  }
}
