/*
 * Modal dialog for choosing which print sources to print: one row per source with a checkbox and
 * its title, a 120×120 preview, a select-all box, a scaled-or-multipage choice and OK/Cancel
 * buttons. The caller sets the selection and fit mode, shows the dialog, then reads getResult,
 * getSelection and getFitToPage after setVisible returns. Clicking a row's checkbox or title
 * redraws the preview for that source into a shared image, and clicking a title also highlights
 * its row.
 */
package org.lannodex.limo.print;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;

import org.lannodex.limo.application.Application;
import org.lannodex.limo.application.Resource;

public class PrinterDialog extends JDialog
{
	/**
	 * Fixed size of the dialog contents; the dialog is also made non-resizable.
	 */
	private static final int height = 320;
	private static final int width = 450;

	private PrinterSource[] printPanels;
	/**
	 * One checkbox per source, with the same index as printPanels.
	 */
	private JCheckBox[] selection;
	JCheckBox selAllCBox;
	/**
	 * Back buffer behind the preview icon; setPreview draws into it and then repaints the label.
	 */
	private BufferedImage image = new BufferedImage( 120, 120, BufferedImage.TYPE_INT_RGB );
	private JRadioButton sc;
	private JRadioButton mp;
	private Application owner;
	private JLabel preview;
	/**
	 * Stays false unless OK is pressed, so closing the window counts as cancel.
	 */
	private boolean result;
	private boolean selectAll = false;
	JPanel[] listItems;
	/**
	 * -1 means no row is highlighted yet.
	 */
	int oldIndex = -1;
	/**
	 * Maps each title label to its row index for the label click handler.
	 */
	Hashtable indexTable;
	
	public PrinterDialog( Application owner, PrinterSource[] printPanels )
	{
		super( owner, Resource.getString( "PRINT_TITLE" ), true );
		this.owner = owner;
		this.printPanels = printPanels;

		/* Panel mit fester Grösse erzeugen. */
		JPanel mainPanel = new JPanel( null );
		mainPanel.setMinimumSize( new Dimension( width, height ) );
		mainPanel.setPreferredSize( new Dimension( width, height ) );
		/* Auswahl des Layout */
		/* Panel enthält 'Format' */
		JPanel formatPanel = new JPanel();
		formatPanel.setBorder( BorderFactory.createCompoundBorder( 
			BorderFactory.createTitledBorder( Resource.getString( "PRINT_FORMAT" )),
			BorderFactory.createEmptyBorder( 2, 2, 2, 2 )));
		// Starts selected; getFitToPage reports this button, so "scaled" means fit-to-page.
		sc = new JRadioButton(Resource.getString( "PRINT_SCALED" ), true );
		sc.setMinimumSize( new Dimension( 210, 25) );
		sc.setPreferredSize( new Dimension( 210, 25) );
		sc.setMaximumSize( new Dimension( 210, 25) );
		mp = new JRadioButton(Resource.getString( "PRINT_MULTIPAGE" ), false );
		mp.setMinimumSize( new Dimension( 210, 25) );
		mp.setPreferredSize( new Dimension( 210, 25) );
		mp.setMaximumSize( new Dimension( 210, 25) );
		// The group keeps the two modes mutually exclusive.
		ButtonGroup g = new ButtonGroup();
		g.add( sc);
		g.add( mp );
		formatPanel.add( sc );
		formatPanel.add( mp ) ;
		
		/* Auswahl von zu druckenden Seiten */
		/* Panel enthält 'What to print' */
		JPanel whatPanel = new JPanel();
		whatPanel.setBorder( BorderFactory.createCompoundBorder( 
			BorderFactory.createTitledBorder( Resource.getString( "PRINT_WHAT" )),
			BorderFactory.createEmptyBorder( 2, 2, 2, 2 )));
		whatPanel.setLayout(new BoxLayout(whatPanel, BoxLayout.Y_AXIS));
		
		/* Panel enthält Listbox und Preview */
		JPanel selPrevPanel = new JPanel();		
		/* Bilde Liste der zu druckenden Objekte. */
		// bei weniger als 5 Einträgen feste Zeilenzahl 5, sonst beliebig viele Zeilen
		int gridY = printPanels.length < 5 ? 5 : 0;
		JPanel listPanel = new JPanel( new GridLayout( gridY, 1 ));
		listPanel.setForeground( Color.white );
		listPanel.setBackground( Color.white );
		JScrollPane listScroller = new JScrollPane( listPanel );
		listScroller.setMinimumSize( new Dimension( 300, 120) );
		listScroller.setPreferredSize( new Dimension( 300, 120) );
		listScroller.setMaximumSize( new Dimension( 300, 120) );
		listScroller.setForeground( Color.white );
		listScroller.setBackground( Color.white );
		selection = new JCheckBox[printPanels.length];
		// Layout für die Zeilen mit CheckBox und Label
		FlowLayout flows = new FlowLayout(FlowLayout.LEFT);
		// alle Checkboxe und Labels in ein Panel mit je einem Layout packen
		listItems = new JPanel[printPanels.length];
		// Tabelle zwischen Label und Zeilen-Index, für MouseListener
		indexTable = new Hashtable(printPanels.length);
		for( int i=0 ; i<printPanels.length ; i++ )
		{
			listItems[i] = new JPanel();
			// final für innerklasse
			final int linenumber = i;
			// Jede Zeile bekommt ein eigenes Panel
			listItems[i].setLayout(flows);
			listItems[i].setForeground( Color.WHITE );
			listItems[i].setBackground( Color.WHITE );
			selection[i] = new JCheckBox();
			selection[i].setBackground( Color.white );
			selection[i].addMouseListener( new MouseAdapter()
			{
				public void mouseClicked( MouseEvent e )
				{
					setPreview( linenumber );
					// A single click may break "all selected", so the select-all box is cleared.
					selAllCBox.setSelected( false );
			}});
			JLabel txt = new JLabel( printPanels[i].getPrintTitle());
			txt.addMouseListener( new MouseAdapter()
			{
				public void mouseClicked( MouseEvent e )
				{
					setPreview( linenumber );
					// Looks the row up from the clicked label; this equals linenumber.
					int index = ((Integer)indexTable.get( e.getSource() )).intValue();
					// Un-highlights the previous row before highlighting the new one, so at most
					// one row is highlighted.
					if( oldIndex != -1 ) listItems[oldIndex].setBackground( Color.WHITE);
					oldIndex = index;
					// A throwaway JList supplies the look-and-feel's selection colour.
					listItems[index].setBackground( new JList().getSelectionBackground());
			}});
			indexTable.put( txt, new Integer( i ));
			listItems[i].add( selection[i] );
			listItems[i].add( txt );
			listPanel.add( listItems[i] );
		}
		
		/* Erzeuge Beispiel IMAGE für Preview. */
		ImageIcon previewImage = new ImageIcon( image );

		/* Label für das Preview. */
		preview = new JLabel();
		preview.setMinimumSize( new Dimension( 120, 120) );
		preview.setPreferredSize( new Dimension( 120, 120) );
		preview.setMaximumSize( new Dimension( 120, 120) );
		preview.setOpaque( true );
		preview.setForeground( Color.white );
		preview.setBackground( Color.white );
		preview.setBorder( new BevelBorder( BevelBorder.LOWERED ));
		preview.setIcon( previewImage );
		selPrevPanel.add( listScroller);
		selPrevPanel.add( preview);
		// Shows the first source at once; this needs at least one source.
		setPreview( 0 );
		
		// Checkbox 'Alle auswählen'
		JPanel allPanel = new JPanel();
		allPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
		allPanel.setMinimumSize( new Dimension( 425, 25) );
		allPanel.setPreferredSize( new Dimension( 425, 25) );
		allPanel.setMaximumSize( new Dimension( 425, 25) );		
		selAllCBox = new JCheckBox( Resource.getString( "PRINT_SELECTALL" ));
		selAllCBox.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				// Every checkbox copies the select-all state, so unchecking it clears all rows.
				selectAll = ((JCheckBox)e.getSource()).isSelected();
				for( int i=0 ; i<selection.length ; i++ )
				{
					if (selection[i].isSelected() != selectAll) {
						selection[i].setSelected(selectAll);
					}
				}
		}});
		allPanel.add(selAllCBox);
		// selPrevPanel ist ein Komponent vom Typ Panel, das Komponenten enthält.
		whatPanel.add(selPrevPanel);
		whatPanel.add(allPanel);
		
		/* Panel in dem die Button liegen. */
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout( new FlowLayout() );
		JButton okButton = new JButton( Resource.getString( "PRINT_OK" ));
		okButton.setMinimumSize( new Dimension( 120, 30) );
		okButton.setPreferredSize( new Dimension( 120, 30) );
		okButton.setMaximumSize( new Dimension( 120, 30) );
		okButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				result = true;
				// Hiding the modal dialog lets the blocked setVisible call in the caller return.
				setVisible( false );
		}});
		JButton cancelButton = new JButton( Resource.getString( "PRINT_CANCEL" ));
		cancelButton.setMinimumSize( new Dimension( 120, 30) );
		cancelButton.setPreferredSize( new Dimension( 120, 30) );
		cancelButton.setMaximumSize( new Dimension( 120, 30) );
		cancelButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				result = false;
				setVisible( false );
		}});
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		// Alle Panels zusammenfassen
		JPanel bigPanel = new JPanel();
		bigPanel.setLayout(new BoxLayout(bigPanel, BoxLayout.Y_AXIS));
		bigPanel.setMinimumSize( new Dimension( width, height) );
		bigPanel.setPreferredSize( new Dimension( width, height) );
		bigPanel.setMaximumSize( new Dimension( width, height) );
		bigPanel.add(whatPanel);
		bigPanel.add(formatPanel);
		bigPanel.add(buttonPanel);
		getContentPane().add(bigPanel);
		setResizable( false );
		pack();
	}

	final void setPreview( int index )
	{
		// The factor fits the larger side into 120 pixels, e.g. bounds 600×300 give min(0.2, 0.4)
		// = 0.2, drawing 120×60; the translate moves the bounds' corner to the origin.
		Rectangle bounds = printPanels[index].getPrintBounds();
		Graphics2D g = image.createGraphics();
		g.setColor( Color.white );
		// Clears the previous preview before drawing the new one.
		g.fillRect( 0, 0, 120, 120 );
		AffineTransform trans = new AffineTransform();
		double factor = Math.min(
			(double)120 /bounds.getWidth(),
			(double)120 /bounds.getHeight() );
		trans.scale( factor, factor );
		trans.translate( -bounds.x, -bounds.y );
		g.setTransform( trans );
		printPanels[index].doPrintComponent( g );
		g.dispose();
		// The icon wraps the same image, so a repaint is enough to show the new drawing.
		preview.repaint();
	}

	public boolean getFitToPage()
	{
		return sc.isSelected();
	}
	
	public void setFitToPage( boolean b )
	{
		sc.setSelected( b );
		mp.setSelected( !b );
	}
	
	public boolean[] getSelection()
	{
		// Returns a new array of checkbox states, indexed like printPanels.
		boolean[] b = new boolean[selection.length];
		for( int i=0 ; i<selection.length ; i++ )
		{
			b[i] = selection[i].isSelected();
		}
		return b;
	}

	public void setSelection( boolean[] b )
	{
		// Loops over b's length, so b must not be longer than the list of sources.
		for( int i=0 ; i<b.length ; i++ )
		{
			selection[i].setSelected( b[i] );
		}
	}

	public boolean getResult()
	{
		return result;
	}

}
