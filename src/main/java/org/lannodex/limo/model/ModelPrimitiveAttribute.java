/*
 * Holds one typed value (boolean, integer, string, colour, date or URL) for a model element and
 * converts string input into the declared type before storing it. setValue is the single write
 * path. The typed setters and clear() all go through it, so each write is type-checked and then
 * reported to the parent's listeners, to changed() and to the parent's primitiveAttributeChanged
 * callback. canSetValue applies the same conversion rules, so callers can test a value without an
 * exception and without notifications. The getters cast the stored object back and return null,
 * false or 0 when the value is empty.
 */
package org.lannodex.limo.model;

import java.awt.Color;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class ModelPrimitiveAttribute extends ModelAttribute {
   public static final Class TYPE_BOOLEAN = Boolean.class;
   public static final Class TYPE_INTEGER = Integer.class;
   public static final Class TYPE_STRING  = String.class;
   public static final Class TYPE_COLOR   = Color.class;
   public static final Class TYPE_DATE    = Date.class;
   public static final Class TYPE_URL     = URL.class;
   
   private Class type;
   private Object value;
   /**
    * Short-style date format of the default locale, used to parse date strings in setValue and
    * canSetValue and to format dates in getString.
    */
   private DateFormat dFormatter = DateFormat.getDateInstance ( DateFormat.SHORT);

   public ModelPrimitiveAttribute(
      ModelElement parent, String name, int access, Class type)
   {
      super(parent, name, access);
      
      this.type = type;
      // Lenient mode lets out-of-range fields roll over instead of failing, so a month of 13 moves
      // into the following year.
      dFormatter.setLenient (true);

      // clear() runs through setValue, so construction already notifies the parent's listeners
      // with the initial value; type must be assigned first because both methods branch on it.
      clear();
   }
   
   public Class getType() {
      return(type);
   }
   
   public Object getValue() {
      return(value);
   }
   
   public void setValue(Object value) {
      // Strings are converted only when the attribute is not itself a string type; a string for a
      // type none of the branches handle passes through unchanged and is then rejected by the
      // isInstance check.
      if (value instanceof String && type != TYPE_STRING) {
         try {
            if (type == TYPE_BOOLEAN) {
				// Only the exact lowercase words are accepted; "True" or "yes" throw here and end
				// up as a ModelException.
				if ("true".equals(value)) {
					value = Boolean.TRUE;
				} else if ("false".equals(value)) {
					value = Boolean.FALSE;
				} else {
					throw new IllegalArgumentException();
				}
            } else if (type == TYPE_INTEGER) {
               try {
                  value = new Integer((String)value);
               } catch (NumberFormatException ex) {
                  throw new IllegalArgumentException();
               }
			} else if (type == TYPE_COLOR) {
				// Color.decode reads forms such as "#FF0000" or "0xFF0000" and throws
				// NumberFormatException otherwise, which the outer catch wraps.
				value = Color.decode(value.toString());
			} else if (type == TYPE_DATE) {
            try {
				value = dFormatter.parse((String)value);
            } catch (ParseException ex) {
               throw new IllegalArgumentException(ex.getMessage());
            }
			} else if (type == TYPE_URL) {
            try {
				value = convertStringToURL((String)value);
            } catch (MalformedURLException ex) {
               throw new IllegalArgumentException(ex.getMessage());
            }
			}
         } catch (Exception ex) {
            throw new ModelException
               ("Illegaler Wert \"" + value + "\" f\ufffdr Attribut \""
                + name + "\"", ex);
         }
      }

      // Null passes for every type, which is how an attribute becomes empty.
      if (value != null && !type.isInstance(value)) {
         throw new ModelException
            ("Illegaler Wert f\ufffdr Attribut \"" + name + "\"");
      }
      
      this.value = value;
      
      // Each listener gets two callbacks per write, one with the attribute object and one with its
      // name and new value, before changed() and the parent's own notification run.
      if (parent != null) {
         for (int j=0; j<parent.getListenerCount(); j++) {
            parent.getListener(j).onSetAttribute(parent, this);
            parent.getListener(j).onSetAttribute(parent, name, value);
		 }
	  }
      changed();
	  if (parent != null) {
         parent.primitiveAttributeChanged(this);
      }
   }

   /**
    * Pfade ohne "file:"- oder "http:"-Praefix werden als "file:..." interpretiert.
    */
   private URL convertStringToURL (String s) throws MalformedURLException {
      // Only these two prefixes are checked, so "/tmp/a" becomes "file:/tmp/a".
      if (!s.startsWith("file:") && !s.startsWith("http:")) { 
         s = "file:" + s;
      }
      return (new URL(s));
   }
   
   public String toString() {
      if (isEmpty()) {
         return name + " = (null)";
      } else {
         return name + " = " + value.toString();
      }
   }
   
   public boolean isEmpty() {
      return (value == null);
   }

   public void clear() {
      // Defaults per type: false for boolean, empty string for string, the current time for date,
      // and null (empty) for integer, colour and URL.
      if (type == TYPE_BOOLEAN) {
         setValue(new Boolean(false));
      } else if (type == TYPE_INTEGER) {
         setValue(null);
      } else if (type == TYPE_STRING) {
         setValue("");
      } else if (type == TYPE_DATE) {
         setValue(new Date());
      } else {
         setValue(null);
      }
   }
   
   /* RuntimeExceptions typusabhangig! */
   public boolean getBoolean() {
      if (value == null) {
         return (false);
      } else {
         return (((Boolean)value).booleanValue());
      }
   }
   
   public int getInteger() {
	   // Goes through the value's string form, so an Integer value such as 42 gives "42" and then
	   // 42.
	   return value == null ? 0 : Integer.parseInt (value.toString());
   }

   /**
    * Left-pads the hex digits with zeros to at least l characters, e.g. toHex(10, 2) gives "0a".
    */
   private String toHex (int i, int l) {
      String s = Integer.toHexString (i);
	  while (s.length() < l) s = "0"+s;
	  return s;
   }

   public String getString() {
      if (value == null) {
         return (null);
      } else if (type == TYPE_COLOR) {
         Color color = (Color)value;
		 // Produces a string Color.decode can read back, e.g. red (255,0,0) gives "0xff0000";
		 // alpha is not included.
		 return "0x"+toHex(color.getRed(),2) + toHex(color.getGreen(),2)
                + toHex(color.getBlue(),2);
      } else if (type == TYPE_DATE) {
         System.out.println ("DateString von ModelPrimitiveAttribute: " + dFormatter.format(getDate()));
         // Uses the same short format that setValue parses, so the string can be fed back in, but
         // the time of day is not kept.
         return (dFormatter.format (getDate()));
	  } else {
         return (value.toString());
      }
   }
   
   public Color getColor() {
      return (value == null ? null : (Color)value);
   }

   public Date getDate() {
      return (value == null ? null : (Date)value);
   }
   
   public URL getURL() {
      return (value == null ? null : (URL)value);
   }

   public void setBoolean(boolean b) {
      setValue(new Boolean(b));
   }
   
   public void setInteger(int i) {
      setValue(new Integer(i));
   }
   
   public void setString(String s) {
      setValue(s);
   }
   
   public void setColor(Color c) {
      setValue(c);
   }

   public void setDate(Date v) {
      setValue(v);
   }
   
   public void setURL(URL u) {
      setValue(u);
   }
   
   /*
    * validiert den v
    */
   public boolean canSetValue(Object v) {
     // Null is accepted up front, matching setValue.
     if (v == null) return true;
     
     if (type == TYPE_DATE) { 
		if (v instanceof Date || v instanceof String) {
			if (v instanceof String) {
			   try {
				  dFormatter.parse((String)v);
			   } catch (ParseException ex) {
				  return false;
			   }
			}
		} else return false;
	 } else if (type == TYPE_STRING) { 
		if (!(v instanceof String) && v != null) return false;
	 } else if (type == TYPE_BOOLEAN) { 
		// Same exact "true"/"false" words as setValue.
		if (!(v instanceof Boolean) && !"true".equals(v) && !"false".equals(v)) return false;
	 } else if (type == TYPE_INTEGER) { 
		if (v instanceof Integer || v instanceof String) {
			if (v instanceof String) {
				try {
					Integer.parseInt((String)v);
				} catch (NumberFormatException nfe) {
					return false;
				}
			}
		} else return false;
	 } else if (type == TYPE_COLOR) { 
		if (v instanceof String) {
			try {
				Color.decode((String)v);
			} catch (NumberFormatException nfe) {
				return false;
			}
		} else if (!(v instanceof Color)) return false;
	 } else if (type == TYPE_URL) { 
		if (v instanceof String) {
			try {
				convertStringToURL((String)v);
			} catch (MalformedURLException ex) {
				return false;
			}
		} else if (!(v instanceof URL)) return false;
	 } else return false; // undekl. typ
	 
     return true;
   }
   
   public Object[] getPossibleValues() {
     return null;
   }
   
}
