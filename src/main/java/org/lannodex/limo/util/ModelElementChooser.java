/*
 * Shows a dialog that lists model elements for the user to pick one or several. The constructor
 * stores its arguments and builds the interface at once, so the enumeration is read a single time,
 * in createListPanel. OK, a double click, Cancel or closing the window ends the dialog. Each
 * records a result in selection and state before calling dispose(). showDialog shows the window
 * and returns state, and getSelection then gives the chosen elements, or null after a cancel.
 */
package org.lannodex.limo.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

import org.lannodex.limo.application.Application;
import org.lannodex.limo.application.Resource;
import org.lannodex.limo.model.ModelElement;
import org.lannodex.limo.model.ModelEnumeration;

/**
 * <p>A dialog that allows a user to select a model element from a list.
 * Supports single and multi selection.</p>
 * 
 * @see javax.swing.JDialog
 */
public class ModelElementChooser extends JDialog {

	/////////////////////////////////////////////////////////////////////////
	// Fields
	/////////////////////////////////////////////////////////////////////////
	
	private ModelEnumeration elements;
	/**
	 * Stays null until okAction fills it with a non-empty array, and cancelAction sets it back to
	 * null.
	 */
	private ModelElement[] selection;
	private Application parent;
	private boolean multiSelection;
	private JList elementList;
	private DefaultListModel elementModel;
	/**
	 * Written by okAction or cancelAction and returned by showDialog, holding APPROVE_OPTION or
	 * CANCEL_OPTION.
	 */
	private int state;
	
	/////////////////////////////////////////////////////////////////////////
	// Constructors
	/////////////////////////////////////////////////////////////////////////
	
	/**
	 * <p>Construct the <code>ModelElementChooser</code>.
	 * 
	 * @param parent Application parent form.
	 * @param title windows title.
	 * @param modal is the dialog modal.
	 * @param elements enumeration list of model elements.
	 * @param multiSelection are multiple elements allowed to be selected.
	 */
	public ModelElementChooser(Application parent, String title, boolean modal,
							   ModelEnumeration elements, boolean multiSelection) {
		super(parent, title, modal);

		this.elements = elements;
		this.parent = parent;
		this.multiSelection = multiSelection;
		
		// Must come after the fields are set, because createListPanel reads elements and
		// multiSelection.
		createUI();
	}

	/////////////////////////////////////////////////////////////////////////
	// Methods
	/////////////////////////////////////////////////////////////////////////
	
	/**
	 * Build the UI components.
	 */
	private void createUI() {
		getContentPane().add(createContentPanel());

		setResizable(false);
		pack();
		// Placed after pack() so the dialog's final size is known when it is centred on the
		// parent.
		setLocationRelativeTo(parent);
		// Closing the window from its title bar goes through cancelAction, so it gives the same
		// null selection and CANCEL_OPTION as the Cancel button.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				cancelAction();
			}
		});

		pack();
	}

	/**
	 * Construct the base content panels.
	 * 
	 * @return the constructed base content panel.
	 */
	private JPanel createContentPanel() {
		JPanel panel = new JPanel(new BorderLayout(20, 20));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		panel.add(createListPanel(), BorderLayout.CENTER);
		panel.add(createButtonPanel(), BorderLayout.SOUTH);

		return panel;
	}

	/**
	 * Construct the element list panel.
	 * 
	 * @return the constructed JPanel.
	 */
	private JPanel createListPanel() {
		elementModel = new DefaultListModel();
		// Drains the enumeration, so an enumeration that has already been read gives an empty
		// list.
		while(elements.hasMoreElements()) {
			elementModel.addElement(elements.nextElement());
		}
		elementList = new JList(elementModel);

		if(multiSelection)
			elementList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		else {
			// A double click confirms only in single selection mode; in multi selection mode only
			// the OK button confirms.
			elementList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			MouseAdapter listener = new MouseAdapter() {
				public void mouseClicked(MouseEvent event) {
					// The first click of a double click has already selected the row, so okAction
					// finds exactly that element.
					if(event.getClickCount() == 2) {
						okAction();
					}
				}
			};
			elementList.addMouseListener(listener);
		}

		elementList.setCellRenderer(new ElementListCellRenderer(this));

		JScrollPane scrollPane = new JScrollPane();
		// Preferred, maximum and minimum size are all 400 by 350, and setResizable(false) keeps
		// the dialog at that size.
		scrollPane.setPreferredSize(new Dimension(400, 350));
		scrollPane.setMaximumSize(new Dimension(400, 350));
		scrollPane.setMinimumSize(new Dimension(400, 350));
		scrollPane.setViewportView(elementList);

		JPanel listPanel = new JPanel(new BorderLayout());
		listPanel.add(scrollPane, BorderLayout.CENTER);

		return listPanel;
	}

	/**
	 * Construct the button panel
	 * 
	 * @return the constructed JPanel
	 */
	private JPanel createButtonPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 30, 1));
		panel.setBorder(BorderFactory.createEmptyBorder(0, 5, 10, 5));

		JButton cancelButton = new JButton(Resource.getString("MECHOOSER_CANCEL"));
		cancelButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				cancelAction();
			}
		});
		cancelButton.setPreferredSize(new Dimension(120, 25));

		JButton okButton = new JButton(Resource.getString("MECHOOSER_OK"));
		okButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				okAction();
			}
		});
		okButton.setPreferredSize(new Dimension(120, 25));

		panel.add(cancelButton);
		panel.add(okButton);

		return panel;
	}

	protected void okAction() {
		// Holds the selected values in ascending row order; in multi selection mode, picking rows
		// 1 and 3 gives an array of two elements.
		Object[] selected = elementList.getSelectedValues();
		// With nothing selected, OK does nothing and the dialog stays open.
		if(selected.length>0) {
			selection = new ModelElement[selected.length];
			for(int i=0; i<selected.length; i++)
				selection[i] = (ModelElement)selected[i];
			state = APPROVE_OPTION;
			dispose();
		}
	}

	final void cancelAction() {
		// The selection is cleared, so a cancel after an earlier OK never leaves stale elements
		// behind.
		selection = null;
		state = CANCEL_OPTION;
		dispose();
	}
	
	public boolean isMultiSelection() {
		return multiSelection;
	}
	
	/**
	 * Show the dialog 
	 * 
	 * @return the new state of the dialog ( <code>APPROVE_OPTION</code> or <code>CANCEL_OPTION</code>).
	 */
	public int showDialog() {
		// For a modal dialog show() blocks until dispose() runs in okAction or cancelAction, so
		// the state returned is the user's choice. For a non-modal dialog it returns at once.
		show();
		return state;
	}
	
	public ModelElement[] getSelection() {
		return selection;
	}

									  
	public static final int APPROVE_OPTION = 0;
	public static final int CANCEL_OPTION = -1;
	
	/////////////////////////////////////////////////////////////////////////
	// Inner Classes
	/////////////////////////////////////////////////////////////////////////

	/**
	 * A class representing the cell renderer for the element list.
	 */
	static class ElementListCellRenderer extends JLabel implements ListCellRenderer {
		/**
		 * Set by the constructor but never read by the renderer.
		 */
		private final ModelElementChooser chooser;

		ElementListCellRenderer(ModelElementChooser chooser) {
			this.chooser = chooser;
		}

		/**
		 * Renders the cells per event of the list box.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
													  boolean cellHasFocus) {
			// One label is reused for every row, so each call has to set its text, colours and
			// font again.
			if(value != null) {
				ModelElement el = (ModelElement)value;

				// Each row shows the element's full name, not its toString().
				setText(el.getFullName());
				
				if(isSelected) {
					setBackground(list.getSelectionBackground());
					setForeground(list.getSelectionForeground());
				} else {
					setBackground(list.getBackground());
					setForeground(list.getForeground());
				}
			}

			// Runs for every row, null values included, so all rows follow the list's enabled
			// state and font.
			setEnabled(list.isEnabled());
			setFont(list.getFont());
			setOpaque(true);

			return this;
		}
	}
}
