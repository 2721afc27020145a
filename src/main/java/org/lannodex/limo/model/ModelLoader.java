/*
 * Builds a model tree from an XML file in two passes. load parses the file with kXML and hands the
 * first top-level element to traverse. traverse creates one element per tag by reflection, links
 * it under its parent, records id attributes and stores reference strings for association ends.
 * resolve then replaces those strings with the elements they name, found by id or by path from the
 * root. The id table and the pending-reference table are reset at the start of each load and
 * shared by these steps.
 */
package org.lannodex.limo.model;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Element;
import org.lannodex.limo.util.LogFile;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Implementiert einen XML-zu-Datenmodell Lader.
 */
public class ModelLoader
{
// -- Konstruktor --
	/**
	 * Lader mit Angabe von verwendeten Klassenpr&auml;fixen.
	 */
	public ModelLoader(String[] classPrefixes)
	{
		prefix = classPrefixes;
	}
	
	/**
	 * Tries each prefix in order and uses the first class that exists and can be created with its
	 * no-argument constructor. With the prefix "org.lannodex.limo.model.", the tag "Model" gives
	 * org.lannodex.limo.model.Model.
	 */
	private ModelElement createInstance(String tag) throws ModelException
	{
		for (int i = 0; i < prefix.length; i++)
		{
			String name = prefix[i] + tag;
			try
			{
				Class c = Class.forName(name);
				return (ModelElement)c.newInstance();
			}
			catch (ClassNotFoundException e) { } // Naechstes Praefix versuchen
			catch (InstantiationException e) { }
			catch (Exception e)
			{
				// Any other failure, including a class that is not a ModelElement, is logged and
				// the next prefix is tried. A missing class or a failed instantiation is skipped
				// silently.
				LogFile.log(e);
			}
		}
		// Wenn dies nicht geklappt hat, dann...
		throw new ModelException("Unbekanntes XML-Element \"" + tag + "\".");
	}
	
	/**
	 * Wandelt ein XML-Element in ein ModelElement um. Ergebnis sollte typischerweise ein Modell sein.
	 * Wird rekursiv f&uuml;r die Unterelemente aufgerufen, daher werden diese im Modell mit den
	 * richtigen Eltern verlinkt, ferner f&uuml;llt diese Funktion "unresolved", eine Liste von Elementen,
	 * bei denen Zeichenketten nachzusetzen sind (deren Ziel noch nicht bekannt war).
	 */
	private ModelElement traverse(Element el, ModelFigureElement parent) throws ModelException
	{
		// anhand des Tagnamens ein neues Modell erzeugen
		String tag = el.getName();
		// Throws ModelException for a tag that no prefix resolves, which aborts the whole load.
		ModelElement e = createInstance(tag);
		
		// die ID als Verweisvariable registrieren
		String id = el.getAttributeValue(null, "id");
		if (id != null)
		{
			// A repeated id is only logged. put overwrites, so references to that id reach the
			// element read last.
			if (elements.containsKey(id))
				LogFile.log("Warnung: Doppelte ID " + id, LogFile.WARNING);
			elements.put(id, e);
		}
		
		// Bei FigureElementen: Name, Abmessungen und Parent verwalten
		if (e instanceof ModelFigureElement)
		{
			// Name
			String name = el.getAttributeValue(null, "name");
			
			// Bounds
			Rectangle bounds = new Rectangle(0, 0, 0, 0);
			// All four of x, y, width and height must be present and numeric. If any is missing,
			// parseInt throws and the bounds stay at 0,0,0,0 rather than keeping the values
			// already read.
			try
			{
				int x = Integer.parseInt(el.getAttributeValue(null, "x"));
				int y = Integer.parseInt(el.getAttributeValue(null, "y"));
				int width = Integer.parseInt(el.getAttributeValue(null, "width"));
				int height = Integer.parseInt(el.getAttributeValue(null, "height"));
				bounds = new Rectangle(x, y, width, height);
			}
			catch (Exception ex)
			{
			}
			
			// The name is set before setParent because setParent rejects a child whose name
			// already belongs to another child of the new parent. The root gets a null parent.
			e.setName(name);
			((ModelFigureElement)e).setBounds(bounds);
			((ModelFigureElement)e).setParent(parent);
		}
		else if (e instanceof ModelConnectionElement)
		{
			((ModelConnectionElement)e).setModel((Model)parent);
			
			String name = el.getAttributeValue(null, "name");
			((ModelConnectionElement)e).setName(name);
			
			// Start and End default to (0,0) when their child elements are absent. If one of them
			// appears twice, the last one wins.
			Point start = new Point();
			Point end = new Point();
			Vector points = new Vector();

			// Coordinates of Start, Point and End children are not caught here: a missing or
			// non-numeric x or y throws NumberFormatException out of load.
			for (int i = 0; i < el.getChildCount(); i++)
			{
				Element et = el.getElement(i);
				if (et != null)
				{
					if ("Start".equals(et.getName()))
					{
						int x = Integer.parseInt(et.getAttributeValue(null, "x"));
						int y = Integer.parseInt(et.getAttributeValue(null, "y"));
						start = new Point(x, y);
					}
					else if ("Point".equals(et.getName()))
					{
						int x = Integer.parseInt(et.getAttributeValue(null, "x"));
						int y = Integer.parseInt(et.getAttributeValue(null, "y"));
						points.add(new Point(x, y));
					}
					else if ("End".equals(et.getName()))
					{
						int x = Integer.parseInt(et.getAttributeValue(null, "x"));
						int y = Integer.parseInt(et.getAttributeValue(null, "y"));
						end = new Point(x, y);
					}
				}
			}
			
			// start/end belegen!
			points.insertElementAt(start, 0);
			// The array runs start, then intermediate points in document order, then end. With one
			// Start, two Point and one End it holds four points; with no Point children it holds
			// just two.
			points.addElement(end);

			Point[] pts = new Point[points.size()];
			for (int i = 0; i < pts.length; i++)
				pts[i] = (Point) points.elementAt(i);
			
			((ModelConnectionElement)e).setPoints(pts);
		}
		else
		{
			// Elements that are neither figures nor connections cannot be placed in the tree.
			throw new ModelException("XML-Element \"" + tag + "\" pa\ufffdt nicht in Hierarchie.");
		}
		
		// Attribute laden
		loadAttributes(el, e);
		
		// Kinder suchen
		for (int i = 0; i < el.getChildCount(); i++)
		{
			// Every other child element is a nested model element, created with this element as
			// parent. Attribute children were read by loadAttributes, and the geometry children
			// above.
			Element et = el.getElement(i);
			if (et != null)
			{
				// alle (jetzt behandelten) Attributes ignorieren
				if (!"Attribute".equals(et.getName())
					&& !"Start".equals(et.getName()) // ignorieren wegen Verbindungen!
					&& !"Point".equals(et.getName())
					&& !"End".equals(et.getName()))
					traverse(et, (ModelFigureElement) e);
			}
		}
		return e;
	}
	
	/**
	 * Fills the attributes the element already declares from its Attribute children. Plain values
	 * are set now, while association ends only get their reference strings stored in unresolved.
	 */
	private void loadAttributes(Element el, ModelElement e)
	{
		for (int i = 0; i < el.getChildCount(); i++)
		{
			Element et = el.getElement(i);
			
			if (et != null && "Attribute".equals(et.getName()))
			{
				String name = et.getAttributeValue(null, "name");
				
				// Unknown names are logged and skipped, so a file with extra attributes still
				// loads.
				int idx = e.indexOfAttribute(name);
				if (idx == -1)
				{
					LogFile.log("Warnung: Ignoriere unbekanntes Attribut "
						+ name + ".", LogFile.WARNING);
				}
				else
				{
					ModelAttribute a = e.getAttribute(idx);
					
					if (a instanceof ModelPrimitiveAttribute)
					{
						ModelPrimitiveAttribute ra = (ModelPrimitiveAttribute)a;
						
						String value = et.getAttributeValue(null, "value");
						if (value == null)
						{
							// Without a value attribute, the text children are joined, so the
							// value may be written as element content. No text at all yields null.
							value = "";
							for (int j = 0; j < et.getChildCount(); j++)
							{
								String s = et.getText(j);
								if (s != null)
									value += s;
							}
							if ("".equals(value)) value = null;
						}
						
						// Parsing von Value, wenn als Datum interpretiert werden soll...
						if (ra.getType() == ModelPrimitiveAttribute.TYPE_DATE
							&& value != null)
						{
							try
							{
								// Dates are tried first in the fixed dateFormat pattern, then as a
								// German short date. If both fail, the raw string is set instead.
								ra.setDate(dateFormat.parse(value));
							}
							catch (ParseException ex) // erst mal parsen, tolerant
							{
								try
								{
									ra.setDate(DateFormat.getDateInstance(DateFormat.SHORT, Locale.GERMAN).parse(value));
								}
								catch (ParseException p)
								{
									ra.setValue(value);
								}
							}
						}
						else
						{
							ra.setValue(value);
						}
					}
					else if (a instanceof ModelAssociationEnd)
					{
						ModelAssociationEnd ae = (ModelAssociationEnd)a;
						// For a multi-valued end, each Item child contributes its href, or else
						// its value. Items with neither are dropped.
						if (ae.isMultiple())
						{
							Vector v = new Vector();
							for (int j = 0; j < et.getChildCount(); j++)
							{
								Element et2 = et.getElement(j);
								if (et2 != null && "Item".equals(et2.getName()))
								{
									String href = et2.getAttributeValue(null, "href");
									if (href != null)
										v.addElement(href);
									else if (et2.getAttributeValue(null, "value") != null)
										v.addElement(et2.getAttributeValue(null, "value"));
								}
							}
							unresolved.put(ae, v);
						}
						else
						{
							// href takes precedence over value.
							String href = et.getAttributeValue(null, "href");
							// An end with neither href nor value stays empty.
							if (href != null)
								unresolved.put(ae, href);
							else if (et.getAttributeValue(null, "value") != null)
								unresolved.put(ae, et.getAttributeValue(null, "value"));
						}
					}
				}
			}
		}
	}
	
	/**
	 * Resolves pending ends in two passes: first those owned by figure elements, then those owned
	 * by connection elements. Each multi-valued Vector is filled in place with the resolved
	 * objects, so a name that cannot be found leaves null in its slot.
	 */
	protected void resolve(Model root)
	{
		// Mit MFE anfangen
		Enumeration enumr = unresolved.keys();
		while (enumr.hasMoreElements())
		{
			ModelAssociationEnd ae = (ModelAssociationEnd)enumr.nextElement();
			if (ae.getParent() instanceof ModelFigureElement)
			{
				if (ae.isMultiple())
				{
					Vector v = (Vector)unresolved.get(ae);
					for (int i = 0; i < v.size(); i++)
					{
						if (v.elementAt(i) instanceof String)
							v.setElementAt(resolve(root, (String)v.elementAt(i)), i);
					}
					ae.setValue(v, false);
				}
				else
					ae.setValue(resolve(root, (String)unresolved.get(ae)), false);
			}
		}

		// dann mit MCE anfangen
		enumr = unresolved.keys();
		while (enumr.hasMoreElements())
		{
			ModelAssociationEnd ae = (ModelAssociationEnd)enumr.nextElement();
			if (ae.getParent() instanceof ModelConnectionElement)
			{
				if (ae.isMultiple())
				{
					Vector v = (Vector)unresolved.get(ae);
					for (int i = 0; i < v.size(); i++)
					{
						if (v.elementAt(i) instanceof String)
							v.setElementAt(resolve(root, (String)v.elementAt(i)), i);
					}
					ae.setValue(v, false);
				}
				else
					ae.setValue(resolve(root, (String)unresolved.get(ae)), false);
			}
		}
	}
	
	/**
	 * A name starting with # is an id, so "#n3" looks up "n3" in elements. Any other name is
	 * passed to root.getElement as a path.
	 */
	private Object resolve(Model root, String name)
	{
		Object result;
		
		if (name.startsWith("#"))
			result = elements.get(name.substring(1));
		else
			result = root.getElement(name);
			
		// A failed lookup is only logged. The null result is still handed on to the association
		// end.
		if (result == null)
			LogFile.log("Warnung: Kann Referenz auf " + name + " nicht aufl\ufffdsen.", LogFile.WARNING);
		return result;
	}
	
	/**
	 * L&auml;dt ein Model aus einer XML-Datei und gibt es als Modell-Objekt aus.
	 */
	public Model load(String s) throws IOException, XmlPullParserException
	{
		LogFile.log("Loading model \"" + s + "\"...");
		
		// New tables for each call, so ids and references from an earlier load do not carry into
		// this one.
		unresolved = new Hashtable();
		elements = new Hashtable();
		
		KXmlParser parser = new KXmlParser();
		Document document = new Document();
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(s));
		try
		{
			// The input stream is decoded as UTF-8.
			parser.setInput(in, "utf-8");
			
			LogFile.log("Parsing XML file...");

			document.parse(parser);
		}
		finally
		{
			// The stream is closed even when parsing fails. The whole DOM is built before
			// traversal starts.
			in.close();
		}
		
		LogFile.log("Traversing DOM tree...");
		
		// Only the first element child of the document becomes the model. The cast requires its
		// tag to create a Model.
		for (int i = 0; i < document.getChildCount(); i++)
		{
			Element el = document.getElement(i);
			if (el != null)
			{
				Model model = (Model)traverse(el, null);
				
				LogFile.log("Resolving references...");
				
				resolve(model);
				
				LogFile.log("Ok.");
				return model;
			}
		}
		// Reached when the document holds no element at all.
		throw new IOException("Empty file.");
	}
	
// -- Elemente --
	private String[] prefix;
	/**
	 * Maps each association end to the reference string, or Vector of strings, read for it.
	 * resolve replaces these with elements.
	 */
	private Hashtable unresolved;
	/**
	 * Maps id attribute values to the elements created for them.
	 */
	private Hashtable elements;
	/**
	 * Shared by all loaders for the first date-parsing attempt.
	 */
	private static final SimpleDateFormat dateFormat
		= new SimpleDateFormat("yyyyMMdd_HH:mm:ss");
}
