/*
 * Writes a Model tree to an XML file. save opens the file and creates a serializer that the
 * private helpers share through the xml field. It then writes a header comment and walks the model
 * depth-first from traverse(model). Each element becomes a tag named after its simple class name,
 * carrying a name, an id taken from hashCode and, for figure elements, its bounds, with attributes
 * and children nested inside. Association ends refer to their targets as "#" plus hashCode,
 * matching those id values.
 */
package org.lannodex.limo.model;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.kxml2.io.KXmlSerializer;
import org.lannodex.limo.util.LogFile;
import org.xmlpull.v1.XmlSerializer;

public class ModelSaver {
	private Model model;
	private XmlSerializer xml;
	/**
	 * Fixed pattern independent of locale that keeps the time of day, unlike the short format
	 * ModelPrimitiveAttribute uses for its strings.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyyMMdd_HH:mm:ss");
    
	public ModelSaver(Model model) {
		this.model = model;
	}

	private void traverse(ModelElement me) throws IOException {
		String className = me.getClass().getName();
		// Strips the package, so "org.lannodex.limo.model.Model" becomes "Model".
		className = className.substring(className.lastIndexOf('.') + 1);
		
		xml.startTag(null, className);
		
		xml.attribute(null, "name", me.getName());
		xml.attribute (null, "id", ""+me.hashCode());

		if (me instanceof ModelFigureElement) {
			Rectangle r = ((ModelFigureElement)me).getBounds();
			if (r != null) {
				xml.attribute(null, "x", "" + r.x);
				xml.attribute(null, "y", "" + r.y);
				xml.attribute(null, "width", "" + r.width);
				xml.attribute(null, "height", "" + r.height);
			}
		}
		saveAttributes(me);
		
		// Children are written after the attributes so that they nest inside the parent tag; a
		// Model also writes its connections after its children.
		if (me instanceof ModelFigureElement) {
			ModelFigureElement mfe = (ModelFigureElement)me;
			for (int j=0; j<mfe.getChildCount(); j++) {
				traverse(mfe.getChild(j));
			}
			if (me instanceof Model) {
				Model m = (Model)me;
				for (int j=0; j<m.getConnectionCount(); j++) {
					traverse(m.getConnection(j));
				}
			}
		} else if (me instanceof ModelConnectionElement) {
			Point[] points = ((ModelConnectionElement)me).getPoints();
			if (points != null)
				for (int j=1; j<points.length-1; j++) {
					xml.startTag(null, "Point");
					xml.attribute(null, "x", "" + points[j].x);
					xml.attribute(null, "y", "" + points[j].y);
					xml.endTag(null, "Point");
				}
		}
		
		xml.endTag(null, className);
	}
	
	private void saveAttributes(ModelElement modelElement) throws IOException {
		for (int i=0; i<modelElement.getAttributeCount(); i++) {
			ModelAttribute a = modelElement.getAttribute(i);
			// Empty attributes and empty-string values are skipped entirely, so no Attribute tag
			// appears for them.
			if (a.isEmpty() || "".equals(a.getValue())) continue;
			xml.startTag(null, "Attribute");
			xml.attribute(null, "name", a.getName());
			if (a instanceof ModelPrimitiveAttribute) {
				ModelPrimitiveAttribute ma = (ModelPrimitiveAttribute)a;
                if (!ma.isEmpty()) {
                    if (ma.getType() == ModelPrimitiveAttribute.TYPE_DATE) {
                        String content = dateFormat.format
                           (ma.getDate(), new StringBuffer(), 
                           new FieldPosition (0)).toString();
			    		xml.text(content);
                    } else {
			    		xml.text(ma.getString());
                    }
                }
			} else if (a instanceof ModelAssociationEnd) {
				ModelAssociationEnd aae = (ModelAssociationEnd)a;
				if (aae.isMultiple()) {
					for (int j=0; j<aae.getAssociateCount(); j++) {
						xml.startTag(null, "Item");
						xml.attribute(null, "href", "#"+aae.getAssociate(j).hashCode());
						xml.endTag(null, "Item");
					}
				} else {
					// A single-valued end puts its target as an href on the Attribute tag itself
					// rather than in an Item child.
					xml.attribute(null, "href", "#"+aae.getAssociate(0).hashCode());
				}
			} 
			xml.endTag(null, "Attribute");
		}
	}

	public void save(String filename) throws IOException {
		LogFile.log("Saving model \"" + filename + "\"...");
		OutputStream os = new BufferedOutputStream(new FileOutputStream(filename));
		try {
			xml = new KXmlSerializer();
			// setOutput must come before any content is written; the xml field is replaced on each
			// save call.
			xml.setOutput(os, "utf-8");
			xml.comment("Created "
					+ new Date()
					+ " by "
					+ System.getProperty("user.name"));
			xml.ignorableWhitespace("\r\n");
			// Indentation is enabled only after the header comment and line break have been
			// written.
			xml.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
			traverse (model);
			xml.flush();
		} finally {
			// Closing in finally releases the file even when serialization throws, and "Ok." is
			// logged only on success.
			os.close();
		}
		LogFile.log("Ok.");
	}

}
