/*
 * Runs one print job as a fixed sequence: startJob builds a PrinterJob and an attribute set from
 * stored preferences, showSelectionDialog lets the user pick sources and the fit-to-page mode,
 * showPrinterDialog shows the platform dialog and saves its choices back to preferences, print
 * hands the selected sources to a PrinterTask, and endJob cancels the job and clears the state.
 * The fields pjob, attributes, printables and selection carry state between these calls, so
 * startJob must run first, and again after each endJob.
 */
package org.lannodex.limo.print;

import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.SheetCollate;

import org.lannodex.limo.application.Application;
import org.lannodex.limo.util.LogFile;
import org.lannodex.limo.util.Preferences;

public class Printer
{
	private Application application;
	private Preferences preferences;
	/**
	 * Filled on the first startJob and reused by every later job of this Printer.
	 */
	private PrintService[] services;
	private PrinterJob pjob;
	private HashPrintRequestAttributeSet attributes;
	/**
	 * True prints each source scaled onto one page; false lets PrinterTask tile it over several
	 * pages.
	 */
	private boolean fitToPage;
	/**
	 * Parallel to selection: printables[i] is printed only when selection[i] is true.
	 */
	private PrinterSource[] printables;
	private boolean[] selection;

	public Printer( Application a )
	{
		application = a;
		preferences = a.getPreferences();
	}

	public void startJob( PrinterSource[] printables, boolean[] selection )
	{
		/* PrinterService-Array auffüllen wenn es noch nicht geschehen ist, */
		/* da die Suche nach installierten Druckern sehr aufwendig ist. */
		if( services == null )
		{
			services = PrinterJob.lookupPrintServices();
		}

		/* PrinterJob holen und Eigenschaften aus Preferences eintragen. */
		pjob = PrinterJob.getPrinterJob();
		attributes = new HashPrintRequestAttributeSet();

		final String printerName = preferences.getString( "PrinterName" );
		// If no service has the stored name, or setting it throws, the job keeps its default
		// service.
		if( printerName != null )
		{
			for( int i=0 ; i<services.length ; i++ )
			{
				if( services[i].getName().equals( printerName) )
				{
					try
					{
						pjob.setPrintService( services[i] );
						break;
					}
					catch( PrinterException e )
					{
						break;
					}
				}
			}
		}

		/* Maße in Millimetern (Umrechnung von 1/72 Zoll) */
		final PageFormat pformat = pjob.defaultPage();
		// Defaults convert points to millimetres, e.g. an A4 width of 595 pt gives 595 * 25.4 / 72
		// ≈ 209.9 mm.
		final float ix = preferences.getFloat( "PrinterImgX", (float)( pformat.getImageableX() * 25.4 / 72.0 ) );
		final float iy = preferences.getFloat( "PrinterImgY", (float)( pformat.getImageableY() * 25.4 / 72.0 ) );
		final float iw = preferences.getFloat( "PrinterImgWidth", (float)( pformat.getImageableWidth() * 25.4 / 72.0 ) );
		final float ih = preferences.getFloat( "PrinterImgHeight", (float)( pformat.getImageableHeight() * 25.4 / 72.0 ) );
		final float w = preferences.getFloat( "PrinterPageWidth", (float)( pformat.getWidth() * 25.4 / 72.0 ) );
		final float h = preferences.getFloat( "PrinterPageHeight", (float)( pformat.getHeight() * 25.4 / 72.0 ) );			
		// Any value other than the three names below, including a missing one, falls through to
		// portrait.
		final String orientation = preferences.getString("PrinterPageOrientation", "portrait");
		final int numberCopies = preferences.getInt ( "PrinterCopies", 1);
		// 1 means collated, and any other value means uncollated, which matches SheetCollate
		// values 1 and 0 stored by showPrinterDialog.
		final int collated = preferences.getInt( "PrinterCollate", 1);
		if ( "landscape".equals( orientation))
		{
			attributes.add( OrientationRequested.LANDSCAPE );
		}
		else if ( "reverse-landscape".equals( orientation))
		{
			attributes.add( OrientationRequested.REVERSE_LANDSCAPE );
		}
		else if ( "reverse-portrait".equals( orientation))
		{
			attributes.add( OrientationRequested.REVERSE_PORTRAIT);
		}
		else
		{
			attributes.add( OrientationRequested.PORTRAIT);
		}
		attributes.add(new Copies (numberCopies));
		attributes.add((collated == 1)? SheetCollate.COLLATED : SheetCollate.UNCOLLATED);
		attributes.add( new MediaPrintableArea( ix, iy, iw, ih, MediaPrintableArea.MM ) );
		// findMedia returns the standard media size name closest to the stored page width and
		// height.
		attributes.add( MediaSize.findMedia( w, h, MediaPrintableArea.MM ) );
		attributes.add( new JobName( application.getModel().getName(), null ) );
		// Defaults to 1, so fit-to-page is on until the user changes it.
		fitToPage = preferences.getInt( "PrinterFitToPage", 1) == 1;

		/* temporäre Werte setzen */
		this.printables = printables;
		this.selection = selection;
	}

	/* Dialog der Auswahlliste aufrufen - Liefert true bei OK bzw. Liste ok */
	public boolean showSelectionDialog()
	{
		/* Dialog aufrufen */
		final PrinterDialog pdialog = new PrinterDialog( application, printables );
		pdialog.setSelection( selection );
		pdialog.setFitToPage( fitToPage );
		// The dialog is modal, so this call blocks until OK, Cancel or closing the window.
		pdialog.setVisible(true);

		/* Resultat holen, übernehmen und zurückliefern */
		final boolean result = pdialog.getResult();
		pdialog.dispose();
		// On cancel, fitToPage, selection and the stored preference all stay as they were.
		if( result == true )
		{
			fitToPage = pdialog.getFitToPage();
			preferences.putInt( "PrinterFitToPage", fitToPage ? 1 : 0 );
			// Takes a new array from the dialog; the array passed to startJob is not changed.
			selection = pdialog.getSelection();
		}
		return result;
	}

	/* Plattform-Dialog aufrufen */
	public boolean showPrinterDialog()
	{
		// printDialog edits the attribute set in place, so the reads below see the user's choices.
		boolean approved = pjob.printDialog( attributes );

		if( approved )
		{
			final String printerName = pjob.getPrintService().getName();
			preferences.putString( "PrinterName", printerName );
			
			/* Seitenbereich einlesen und umrechnen, der bedruckt werden kann */
			final MediaPrintableArea area = (MediaPrintableArea)attributes.get( MediaPrintableArea.class );
			final float ix = area.getX( MediaPrintableArea.MM );
			final float iy = area.getY( MediaPrintableArea.MM );
			final float iw = area.getWidth( MediaPrintableArea.MM );
			final float ih = area.getHeight( MediaPrintableArea.MM );
			
			/* unterbereiche in Preferences eintragen. */
			preferences.putFloat( "PrinterImgX", ix );
			preferences.putFloat( "PrinterImgY", iy );
			preferences.putFloat( "PrinterImgWidth", iw );
			preferences.putFloat( "PrinterImgHeight", ih );
			
			/* Seitenformat einlesen */
			final Media media = (Media)attributes.get( Media.class );
			// Media can also name a tray or other non-size value; then the stored page size is
			// left unchanged.
			if( media instanceof MediaSizeName )
			{
				MediaSize mediaSize = MediaSize.getMediaSizeForName( (MediaSizeName)media );
				float x = mediaSize.getX(MediaPrintableArea.MM);
				float y = mediaSize.getY(MediaPrintableArea.MM);
				preferences.putFloat( "PrinterPageWidth", x );
				preferences.putFloat( "PrinterPageHeight", y );
			}

			/* Seitenausrichtung (oriantation) einlesen*/
			final OrientationRequested orientationRequested = (OrientationRequested)attributes.get( OrientationRequested.class );
			if (orientationRequested != null)
			{
				// The attribute's text form is the same name that startJob compares against.
				preferences.putString( "PrinterPageOrientation", orientationRequested.toString());
			}

			/* Anzahl zu druckender Seiten (copies) einlesen*/
			final Copies copies = (Copies)attributes.get( Copies.class );
			if (copies != null)
			{
				preferences.putInt( "PrinterCopies", copies.getValue());
			}

			/* ob zu druckende Seiten (collated) einlesen*/
			final SheetCollate sheetCollate = (SheetCollate)attributes.get( SheetCollate.class );
			if (sheetCollate != null)
			{
				preferences.putInt( "PrinterCollate", sheetCollate.getValue());
			}
		}
		return approved;
	}

	/* Drucken */
	public void print()
	{
		/* Liste aller zu druckenden Objekte zusammenstellen. */
		Vector v = new Vector();
		// Indexes both arrays together, so selection must be at least as long as printables.
		for( int i=0 ; i<printables.length ; i++ )
		{
			if( selection[i] == true )
			{
				v.add( printables[i] );
			}
		}

		/* PrinterTask erstellen und dem PrinterJob übergeben. */
		pjob.setPrintable( new PrinterTask( (PrinterSource[])v.toArray( new PrinterSource[v.size()] ), 0.75, fitToPage) );

		/* Drucken */
		try
		{
			pjob.print( attributes );
		}
		catch( PrinterException e )
		{
			// A failed print is shown in the status line and logged; the caller is not told.
			application.showStatus( "Fehler: " + e.getMessage() + " (" + e.getClass().getName() + ")" );
			LogFile.log( e );
		}
	}

	public void endJob()
	{
		// Fields are nulled afterwards, so any further call other than startJob has no job to work
		// on.
		pjob.cancel();

		pjob = null;
		attributes = null;
		printables = null;
		selection = null;
	}
}
