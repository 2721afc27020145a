package org.lannodex.limo.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

/**
 * User preferences stored as typed elements in an XML document.
 */
public class Preferences extends Document {
    /**
     * These strings are the stored file format. Changing them makes existing files unreadable.
     */
    private final String VALUE = "value";
    private final String TYPE = "type";
    private final String TYPE_STRING = "String";
    private final String TYPE_INT = "int";
    private final String TYPE_FLOAT = "float";

    private Element prefs;

    public Preferences() {
        super();
        prefs = createElement(null, "Preferences");
        addChild(getChildCount(), Node.ELEMENT, prefs);
    }

    public Preferences(String filePath) {
        super();

        try {
            InputStream is = new BufferedInputStream(new FileInputStream(filePath));
            KXmlParser parser = new KXmlParser();
            try {
                parser.setInput(is, "utf-8");
                parse(parser);
            } finally {
                is.close();
            }
            prefs = getElement(null, "Preferences");

            //second, let's remove any and all erroneous elements.
            //should only be multiple chidren if the user screws with the file.
            while (getChildCount() > 1) {
                // Removing by index shifts later children down and skips the next one. The outer
                // while repeats until only prefs is left.
                for (int i = 0; i < getChildCount(); i++) {
                    if (getChild(i) != prefs) {
                        removeChild(i);
                    }
                }
            }
            //third, let's remove any text nodes if they are present, we don't
            //care about them. Again, only a problem if the user manipulates the file.
            for (int i = 0; i < prefs.getChildCount(); i++) {
                if (!(prefs.getChild(i) instanceof Element)) {
                    prefs.removeChild(i);
                }
            }
        } catch (FileNotFoundException e) {
            // A missing file gives an empty root, just like the no-argument constructor. Other
            // errors print and drop whatever was parsed for an empty root too.
            prefs = createElement(null, "Preferences");
            addChild(getChildCount(), Node.ELEMENT, prefs);
        } catch (Exception e) {
            e.printStackTrace();
            while (getChildCount() > 0) {
                removeChild(0);
            }
            prefs = createElement(null, "Preferences");
            addChild(getChildCount(), Node.ELEMENT, prefs);
        }
    }

    public void save(String filePath) {
        try {
            //if the file exists, make sure we delete it, just in case.
            File f = new File(filePath);
            if (f.exists()) {
                f.delete();
            }

            OutputStream os = new BufferedOutputStream(new FileOutputStream(filePath));
            try {
                KXmlSerializer xs = new KXmlSerializer();
                xs.setOutput(os, "utf-8");
                xs.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);


                // This comment is added as a document child on every call, so repeated saves of one
                // object stack comments. On load, the constructor drops them along with every other
                // non-root child.
                addChild(0, Node.COMMENT,
                        "Preferences File - written " + new Date() + " by " + System.getProperty("user.name"));
                write(xs);
                xs.flush();
            } finally {
                os.close();
            }
        } catch (Exception e) {
            //errors while saving the user prefs are ignored.
        }
    }

    /**
     * A failed lookup surfaces as a RuntimeException and is mapped to null, so getters fall back
     * to their defaults.
     */
    protected Element getElement(String eleName) {
        try {
            return prefs.getElement(null, eleName);
        } catch (RuntimeException re) {
            return null;
        }
    }

    public String getString(String prefName) {
        return getString(prefName, null);
    }

    public String getString(String prefName, String defaultValue) {
        Element e = getElement(prefName);
        if (e == null) {
            return defaultValue;
        }
        //now make sure it's the right type. Allow nothing if there is no type.
        String at = e.getAttributeValue(null, TYPE);
        // The type must match exactly. A value stored with putInt reads here as the default.
        if (at != null && at.equals(TYPE_STRING)) {
            return e.getAttributeValue(null, VALUE);
        }
        return defaultValue;
    }

    public void putString(String prefName, String prefValue) {
        Element e = getElement(prefName);
        if (e != null) {
            // The first element with this name is removed, so each name keeps one entry. A
            // replaced entry moves to the end.
            prefs.removeChild(prefs.indexOf(null, prefName, 0));
        }

        Element np = prefs.createElement(null, prefName);
        np.setAttribute(null, TYPE, TYPE_STRING);
        np.setAttribute(null, VALUE, prefValue);
        prefs.addChild(prefs.getChildCount(), Node.ELEMENT, np);
    }

    public int getInt(String prefName) {
        // The default -1 cannot be told apart from a stored -1.
        return getInt(prefName, -1);
    }

    public int getInt(String prefName, int defaultValue) {
        Element e = getElement(prefName);
        if (e == null) {
            return defaultValue;
        }
        //now make sure it's the right type. Allow nothing if there is no type.
        String at = e.getAttributeValue(null, TYPE);
        if (at != null && at.equals(TYPE_INT)) {
            // A non-numeric value in an int entry throws NumberFormatException here.
            return Integer.parseInt(e.getAttributeValue(null, VALUE));
        }
        return defaultValue;
    }

    public void putInt(String prefName, int prefValue) {
        Element e = getElement(prefName);
        if (e != null) {
            prefs.removeChild(prefs.indexOf(null, prefName, 0));
        }
        Element np = prefs.createElement(null, prefName);
        np.setAttribute(null, TYPE, TYPE_INT);
        np.setAttribute(null, VALUE, String.valueOf(prefValue));
        prefs.addChild(prefs.getChildCount(), Node.ELEMENT, np);
    }

    public float getFloat(String prefName) {
        return getFloat(prefName, -1);
    }

    public float getFloat(String prefName, float defaultValue) {
        Element e = getElement(prefName);
        if (e == null) {
            return defaultValue;
        }
        //now make sure it's the right type. Allow nothing if there is no type.
        String at = e.getAttributeValue(null, TYPE);
        if (at != null && at.equals(TYPE_FLOAT)) {
            // putFloat writes String.valueOf, for example 1.5f as "1.5", which parses back to the
            // same float.
            return Float.parseFloat(e.getAttributeValue(null, VALUE));
        }
        return defaultValue;
    }

    public void putFloat(String prefName, float prefValue) {
        Element e = getElement(prefName);
        if (e != null) {
            prefs.removeChild(prefs.indexOf(null, prefName, 0));
        }
        Element np = prefs.createElement(null, prefName);
        np.setAttribute(null, TYPE, TYPE_FLOAT);
        np.setAttribute(null, VALUE, String.valueOf(prefValue));
        prefs.addChild(prefs.getChildCount(), Node.ELEMENT, np);
    }
}
