/*
 * Dialog for editing the elements linked through an association end. The left list holds possible
 * values that are not yet linked and the right list holds the current associates; the > and <
 * buttons move the selected entries between the two lists. OK copies the right list, in its
 * displayed order, into an array and writes it into the editor's public newAssociates field before
 * disposing of the dialog. Cancel and closing the window instead restore the original associates
 * as the selection. The whole UI is built once in the constructor from the arrays passed in.
 */
package org.lannodex.limo.inspector;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

import org.lannodex.limo.application.Application;
import org.lannodex.limo.application.Resource;
import org.lannodex.limo.model.ModelAssociationEnd;
import org.lannodex.limo.model.ModelElement;

public class AssociatesChooser extends JDialog
{
  /**
   * The selection the dialog started with; cancelAction makes it the result.
   */
  private ModelElement[] oldAssociates;
  /**
   * Null until OK or cancel sets it; getSelection returns it.
   */
  private ModelElement[] newAssociates;
  private ModelElement[] posVal;
  private JList posList, selList;
  private Application parent;
  private ModelAssociationEnd mae;
  /**
   * Receives the result in okAction; subclasses reach the editor through this field.
   */
  public MultipleAssociationsEndEditor editor;

  public AssociatesChooser(Application parent, String title, boolean modal,
                           ModelElement[] oldAssociates,
                           ModelElement[] posVal,
                           MultipleAssociationsEndEditor editor )
  {
    super(parent, title, modal);
    this.parent = parent;
    this.editor = editor;
    this.oldAssociates = oldAssociates;
    this.posVal = posVal;

    createUI();
  }

  private void createUI()
  {
    getContentPane().add(createContentPanel());

    setResizable(false);
    pack();
    // Positioning comes after pack, so the dialog is centred on the parent using its final size.
    setLocationRelativeTo(parent);

    // Closing the window behaves exactly like the Cancel button.
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        cancelAction();
      }
    });
  }

  private JPanel createContentPanel()
  {
    JPanel p = new JPanel(new BorderLayout(20, 20));
    p.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    p.add(createListPanel(), BorderLayout.CENTER);

    p.add(createButtonPanel(), BorderLayout.SOUTH);

    return p;
  }

  private JPanel createListPanel()
  {
    JPanel p;

    // Creating lists
    DefaultListModel selListModel = new DefaultListModel();
    // The right-hand list starts with the current associates, in their given order.
    for (int i = 0; i < oldAssociates.length; i++)
      selListModel.addElement(oldAssociates[i]);

    selList = new JList(selListModel);
    selList.setCellRenderer(new ElementListCellRenderer(this));
    JScrollPane selScroller = new JScrollPane();
    // Both list scrollers are fixed at 400x350 pixels, so the dialog keeps the same size however
    // many entries the lists hold.
    selScroller.setPreferredSize(new Dimension(400, 350));
    selScroller.setMaximumSize(new Dimension(400, 350));
    selScroller.setMinimumSize(new Dimension(400, 350));
    selScroller.setViewportView(selList);

    DefaultListModel posListModel = new DefaultListModel();
    // contains compares with equals, so a candidate that is already linked is left out; for
    // candidates {X, Y, Z} and associates {Y}, the left list shows X and Z.
    for (int i = 0; i < posVal.length; i++)
      if (!selListModel.contains(posVal[i]))
        posListModel.addElement(posVal[i]);

    posList = new JList(posListModel);
    posList.setCellRenderer(new ElementListCellRenderer(this));
    JScrollPane posScroller = new JScrollPane();
    posScroller.setPreferredSize(new Dimension(400, 350));
    posScroller.setMaximumSize(new Dimension(400, 350));
    posScroller.setMinimumSize(new Dimension(400, 350));
    posScroller.setViewportView(posList);

    JButton toRight = new JButton(">");
    toRight.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Does nothing when no entry is selected.
        if (posList.getSelectedIndex() == -1)
          return;

        // The selected values are copied before anything moves, so removing entries cannot shift
        // the rest of the selection partway through the loop.
        Object[] selVal = posList.getSelectedValues();

        for (int i = 0; i < selVal.length; i++)
        {
          ((DefaultListModel)selList.getModel()).addElement(selVal[i]);
          ((DefaultListModel)posList.getModel()).removeElement(selVal[i]);
        }
      }
    });

    JButton toLeft = new JButton("<");
    toLeft.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        if (selList.getSelectedIndex() == -1)
          return;
        // Same copy-then-move approach as the > button, in the opposite direction.
        Object[] selVal = selList.getSelectedValues();

        for (int i = 0; i < selVal.length; i++)
        {
          ((DefaultListModel)posList.getModel()).addElement(selVal[i]);
          ((DefaultListModel)selList.getModel()).removeElement(selVal[i]);
        }
      }
    });

    // Struts of 115, 30 and 115 pixels stack the two arrow buttons near the middle of the
    // 350-pixel-high column.
    Box buttonBox = Box.createVerticalBox();
    buttonBox.add(Box.createVerticalStrut(115));
    buttonBox.add(toRight);
    buttonBox.add(Box.createVerticalStrut(30));
    buttonBox.add(toLeft);
    buttonBox.add(Box.createVerticalStrut(115));

    p = new JPanel();
    p.setPreferredSize(new Dimension(60, 350));
    p.setMinimumSize(new Dimension(60, 350));
    p.setMaximumSize(new Dimension(60, 350));

    p.add(buttonBox);

    p.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));

    JPanel listPanel = new JPanel(new BorderLayout());

    listPanel.add(posScroller, BorderLayout.WEST);
    listPanel.add(p, BorderLayout.CENTER);
    listPanel.add(selScroller, BorderLayout.EAST);

    return listPanel;
  }

  private JPanel createButtonPanel()
  {
    JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER, 30, 1));

    p.setBorder(BorderFactory.createEmptyBorder(0, 5, 10, 5));

    JButton cancelButton = new JButton(Resource.getString("ACHOOSER_CANCEL"));
    cancelButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        cancelAction();
      }
    });
    cancelButton.setPreferredSize(new Dimension(120, 25));

    JButton okButton = new JButton(Resource.getString("ACHOOSER_OK"));
    okButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        okAction();
      }
    });
    okButton.setPreferredSize(new Dimension(120, 25));

    p.add(cancelButton);
    p.add(okButton);
    return p;
  }

  /**
   * The result follows the right list's order: entries already present come first, then entries in
   * the order they were moved in. The method is protected so the editor's subclass can end cell
   * editing after it runs.
   */
  protected void okAction()
  {
    ListModel newList = selList.getModel();
    newAssociates = new ModelElement[newList.getSize()];

    for (int i = 0; i < newList.getSize(); i++)
      newAssociates[i] =
          (ModelElement)newList.getElementAt(i);

    // Written straight into the editor, whose getCellEditorValue reads this field.
    this.editor.newAssociates = newAssociates;
    dispose();
  }

  /**
   * Only this dialog's own result is reset; editor.newAssociates keeps whatever the editor last
   * set.
   */
  final void cancelAction()
  {
    newAssociates = oldAssociates;
    dispose();
  }

  public ModelElement[] getSelection()
  {
    // Returns null if neither OK nor Cancel has run yet.
    return newAssociates;
  }

  /**
   * Renders each element by its full name, using the list's own selection colours.
   */
  static class ElementListCellRenderer extends JLabel
                                       implements ListCellRenderer
  {
    private final AssociatesChooser chooser;

    ElementListCellRenderer(AssociatesChooser chooser)
    {
      this.chooser = chooser;
    }

    public Component getListCellRendererComponent(JList list, Object value,
        int index, boolean isSelected, boolean cellHasFocus)
    {
      // A null entry keeps the label's previous text and colours.
      if (value != null)
      {
        setText(((ModelElement)value).getFullName());

        if (isSelected)
        {
          setBackground(list.getSelectionBackground());
          setForeground(list.getSelectionForeground());
        }
        else
        {
          setBackground(list.getBackground());
          setForeground(list.getForeground());
        }
      }
      setEnabled(list.isEnabled());
      setFont(list.getFont());
      // A JLabel is transparent by default; making it opaque lets the background colour set above
      // be painted.
      setOpaque(true);
      return this;
    }
  }
}
