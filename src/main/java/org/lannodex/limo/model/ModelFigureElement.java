package org.lannodex.limo.model;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import org.lannodex.limo.util.LogFile;

/**
 * ModelElement mit graphischen Eigenschaften.<br>
 * Unterelemente werden in einer Unterelementeliste verwaltet,
 * das Element hat ein Elternelement und ein Rechteck.
 */
public class ModelFigureElement extends ModelElement
{
// -- Konstruktor --
	/**
	 * Ein FigureElement mit gegebenem Namen, Rechteck und Parent wird erzeugt.
	 * Das Rechteck kann null sein, der Parent auch.
	 */
	public ModelFigureElement(String name, Rectangle rect, ModelFigureElement parent)
	{
		super(name);
		// -- Verbindungen: Gegenstuecke von Anfang und Ende einer ModelAssociation --
		addAttribute(new ModelAssociationEnd(this, "outgoing", ModelAttribute.ACCESS_READ,
			true, ModelConnectionElement.class, "start"));
		addAttribute(new ModelAssociationEnd(this, "incoming", ModelAttribute.ACCESS_READ,
			true, ModelConnectionElement.class, "end"));
		if (rect != null) setBounds(rect);
		if (parent != null) setParent(parent);
	}
	
	/**
	 * Listeners hear about the destroy first, then the children go, and the element leaves its
	 * parent last.
	 */
	public void destroy()
	{
		// -- Listener --
		super.destroy();
		// -- Kinder --
		for (int i = this.getChildCount()-1; i >= 0; i--)
			this.getChild(i).destroy();
		// -- Parent --
		if (parent != null)
			setParent(null);
	}
	
	/**
	 * Only the children are destroyed; the element keeps its parent and bounds.
	 */
	public void clear()
	{
		// -- Kinder --
		for (int i = this.getChildCount()-1; i >= 0; i--)
			this.getChild(i).destroy();
		// -- Attribute --
		super.clear();
	}
	
	/**
	 * Walks up to the root. The root itself is named "" and top-level children get no prefix, so a
	 * child "b" inside "a" under the root is "a.b".
	 */
	public String getFullName() // TODO: Sehr ineffizient
	{
		if (parent == null)
			return ""; //TODO: Root heißt bisher "", ist das gut so?
		String s = parent.getFullName();
		if (s == null)
			return getName();
		else if (s.equals(""))
			return getName();
		else
			return s + "." + getName();
	}

	/**
	* R&uuml;ckgabe eines Namens, der frei ist, und mit baseName startet.
	* Wenn dies nicht m&ouml;glich ist, gibt es eine ModelException.
	*/
	public String getValidChildName(String baseName)
	{
		String name;
		// Tries baseName1 up to baseName9999 and returns the first name no child has yet.
		for (int i = 1; i < 10000; i++)
		{
			name = baseName + i; 
			if (this.getChild(name) == null)
				return name;
		}
		throw new ModelException("Kein Name mehr frei - zuviele Kinder");
	}
	
	/**
	 * Starts at the parent, so a Model asked directly returns the Model above it, or null if there
	 * is none.
	 */
	public Model getModel()
	{
		ModelFigureElement m = parent;
		while (m != null && !(m instanceof Model))
			m = m.getParent();
		return (Model)m;
	}
	
	// -- Propertyverhalten --
	public boolean canSetName(String name)
	{
		// The name must not clash with a sibling child, or a connection reachable through the
		// parent; the element's own current name is allowed.
		if (name == null)
			return false;
		else if (parent != null)
		{
			ModelElement n = parent.getChildOrConnection(name);
			if (n != null && n != this)
				return false;
		}
		return true;
	}
	
// -- Besitzverhalten --
	public ModelFigureElement getParent() { return parent; }
	
	public void setParent(ModelFigureElement newParent)
	{
		// A name clash with a different child of the new parent throws before anything changes, so
		// a failed call leaves the tree as it was.
		if (newParent == this)
			throw new ModelException("Eigener Parent\"" + this.getName() + "\" in \"" + newParent.getName() + "\"");
		else if (newParent != null)
		{
			int i = newParent.indexOfChild(this.getName());
			if (i !=-1 && newParent.getChild(i) != this)
				throw new ModelException("Doppeltes Element \"" + this.getName() + "\" in \"" + newParent.getName() + "\"");
		}
		// TODO: Prüfen, dass Kind in der Model-Baumstruktur bleibt

		if (parent != null)
		{
			// The old parent's listeners are told before the child leaves, so they can still find
			// it in the child list.
			parent.fireRemoveChild(this);
			parent.children.removeElement(this);
		}
		parent = newParent;
		// Fired after the field is set, so listeners see the new parent, but before it appears in
		// that parent's child list.
		fireSetParent();
		if (parent != null)
		{
			// The child is added at the end; setIndex() moves it somewhere else.
			parent.children.addElement(this);
			parent.fireAddChild(this);
		}
		changed();
	}
	
	/**
	 * Valid indexes are 0 to size inclusive. Because the element is taken out first, an index
	 * past the new end puts it last. Out-of-range values are only logged.
	 */
	public void setIndex(int index)
	{
		if (parent != null)
		{
			if (0 <= index && index <= parent.children.size())
			{
				parent.children.remove(this);
				parent.children.insertElementAt(this, Math.min(index, parent.children.size()));
			}
			else
				LogFile.log("MFE.setIndex: Wrong index value: " + index);
		}
	}
	
	///////////////////// Listener verarbeiten
	
	protected void fireRemoveChild(ModelFigureElement c)
	{
		for (int i = 0; i < this.getListenerCount(); i++)
			this.getListener(i).onRemoveChild(this, c);
	}
	
	protected void fireAddChild(ModelFigureElement c)
	{
		for (int i = 0; i < this.getListenerCount(); i++)
			this.getListener(i).onAddChild(this, c);
	}
	
	protected void fireSetParent()
	{
		for (int i = 0; i < this.getListenerCount(); i++)
			this.getListener(i).onSetParent(this);
	}

// -- Erben --
	public int getChildCount() { return children.size(); }
	public ModelFigureElement getChild(int i) { return (ModelFigureElement)children.elementAt(i); }
	
	/**
	 * The name may be a dotted path: "a.b.c" finds child "a", then its child "b", then "c".
	 * Returns null if any part is missing.
	 */
	public ModelFigureElement getChild(String name)
	{
		String rest = null;
		int j = name.indexOf('.');
		if (j != -1)
		{
			rest = name.substring(j + 1);
			name = name.substring(0, j);
		}
		int i = indexOfChild(name);
		if (i == -1) return null;
		ModelFigureElement result = getChild(i);
		if (rest != null)
			result = result.getChild(rest);
		return result;
	}
	
	/**
	 * Same path walk as getChild(String), but the last part is resolved through the child's
	 * getElement, so subclasses can return elements that are not children.
	 */
	public ModelElement getElement(String name) // TODO: Sehr ineffizient
	{
		String rest = null;
		int j = name.indexOf('.');
		if (j != -1)
		{
			rest = name.substring(j + 1);
			name = name.substring(0, j);
		}
		int i = indexOfChild(name);
		if (i == -1) return null;
		ModelFigureElement result = getChild(i);
		if (rest != null)
			return result.getElement(rest);
		else
			return result;
	}
	
	/**
	 * Ein Kind einf&uuml;gen (Parent = this) und Layout ausl&ouml;sen, R&uuml;ckgabe
	 * gibt die Anzahl der Kinder zur&uuml;ck.
	 */
	public int addChild(ModelFigureElement c)
	{
		// setParent takes the child out of any earlier parent and throws on a name clash before
		// layout runs.
		c.setParent(this);
		layout();
		return children.size();
	}
	
	/**
	 * Ein Kind entfernen (Parent wird auf null gesetzt) und Layout ausl&ouml;sen.
	 */
	public void removeChild(ModelFigureElement c)
	{
		// setParent(null) has already taken c out of the list, so the remove here is a no-op if c
		// was a child.
		c.setParent(null);
		children.remove(c);
		layout();
	}
	
	public int indexOfChild(ModelFigureElement e) { return children.indexOf(e); }
	
	// TODO: Hashing
	
	public int indexOfChild(String name) //-1 if not
	{
		if (name == null)
			return -1;
		for (int i = 0; i < this.getChildCount(); i++)
			if (name.equals(this.getChild(i).getName()))
				return i;
		return -1;
	}
	
	public ModelEnumeration getChildren(Class clazz) { return getChildren(clazz, false); }
	
	public ModelEnumeration getChildren(Class clazz, boolean includeSubfolders)
	{
		Vector v = new Vector();
		getChildren(v, clazz, includeSubfolders);
		return new ModelEnumeration(v.elements());
	}
	
	/**
	 * Depth-first and parent before children. With includeSubfolders, all descendants are searched
	 * even when the child itself does not match clazz. A null clazz accepts everything.
	 */
	protected void getChildren(Vector v, Class clazz, boolean includeSubfolders)
	{
		for (int i = 0; i < this.getChildCount(); i++)
		{
			ModelFigureElement child = this.getChild(i);
			if (clazz == null || clazz.isInstance(child))
				v.addElement(child);
			if (includeSubfolders)
				child.getChildren(v, clazz, includeSubfolders);
		}
	}

	
	/**
	 * Pr&uuml;ft, ob dieses Element (this) sich in den newParent einsortieren
	 * lassen w&uuml;rde.
	 */
	public boolean canSetParent(ModelFigureElement newParent)
	{
		return false;
	}
	
	/**
	 * True, wenn das Element ein Child als Kind haben darf.
	 */
	public boolean canAddChild(ModelFigureElement child)
	{
		return false;
	}
	
	/**
	 * True, wenn das Element das angegebene Kind entfernen darf.
	 */
	public boolean canRemoveChild(ModelFigureElement child)
	{
		return false;
	}
	
// -- Raeumlichkeit --
	public Rectangle getBounds() { return bounds == null ? null : new Rectangle(bounds); }
	
	/**
	 * Stores a copy of rect, tells listeners, then lays out the children before marking the model
	 * as changed.
	 */
	public void setBounds(Rectangle rect)
	{
		bounds = new Rectangle(rect);
		for (int i = 0; i < this.getListenerCount(); i++)
			this.getListener(i).onSetBounds(this);
		layout();
		changed();
	}
	
	/**
	 * The result is the smallest rectangle holding both corners, so the order of the points does
	 * not matter: (5,5) and (1,2) give x=1, y=2, width=4, height=3.
	 */
	public void setBounds(Point p1, Point p2)
	{
		Rectangle rect = new Rectangle(p1);
		rect.add(p2);
		setBounds(rect);
	}
	
	public Point getPosition() { return bounds == null ? null : new Point(bounds.x, bounds.y); }
	
	public Point getCorner()
	{
		return bounds == null ? null
			: new Point(
				bounds.x + bounds.width, bounds.y + bounds.height);
	}
	
	/**
	 * Uses integer division, so a width of 5 gives a centre offset of 2.
	 */
	public Point getCenter()
	{
		return bounds == null ? null
			: new Point(
				bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
	}
	
	public void setCenter(Point p)
	{
		if (bounds != null) //TODO:
			setPosition(p.x - bounds.width /2 - bounds.x, p.y - bounds.height/2 - bounds.y);
		else
			setBounds(new Rectangle(p.x, p.y, 0, 0));
	}
	
	/**
	 * Turns an absolute target point into a move relative to the current position.
	 */
	public void setPosition(Point p) { setPosition(p.x - bounds.x, p.y - bounds.y); }
	
	/**
	 * The position is a delta. The same delta is passed down to every child, so a subtree keeps
	 * its shape; an element without bounds keeps none. A Model moves itself but not its children.
	 */
	public void setPosition(int dx, int dy)
	{
		if (bounds != null)
			bounds.setLocation(bounds.x + dx, bounds.y + dy);
		for (int i = 0; i < this.getListenerCount(); i++)
			this.getListener(i).onSetPosition(this, dx, dy);
		if (this instanceof Model == false)
		{
			//Model hat keine feste Position, daher diese nicht ver-setzen...
			for (int i = 0; i < this.getChildCount(); i++)
				this.getChild(i).setPosition(dx, dy);
		}

		changed();
	}

	/**
	* Liefert ein Rechteck, das alle Kinder (nur oberste Hierarchisierung)
	* umschließt - das aber nicht dieses Objekt.
	*/
	public Rectangle getMinimumBounds() {
	Rectangle rect = null;
	int i = 0;
		for (; i < this.getChildCount() && rect == null; rect = this.getChild(i).getBounds(), i++);
		// Das erste Element...
		for (; i < this.getChildCount(); i++) {
			if (this.getChild(i).getBounds() != null)
				rect.add(this.getChild(i).getBounds());
		}
		return rect;
	}

	/**
	* Zeigt an, wie gross dieses Element mindestens sein muesste,
	* damit auch alle Kinder noch rein passen...
	* (Ausgangsbasis sind &uuml;brigens die getBounds() und nicht getPosition()
	* weil das sonst nicht gut funktionieren wuerde - TODO: besser Diagramm)
	*/
	public Rectangle getNeededBounds() {
	Rectangle rect1 = getBounds(),
						rect2 = getMinimumBounds();

		if (rect1 == null)
			return rect2;
		else if (rect2 == null)
			return rect1;
		else
			rect1.add(rect2);

		return rect1;
	}

	/**
	* Hoechstmass fuer dieses Element, das von den umgebenden Elementen vorgeschrieben
	* wird...
	*/
	public Rectangle getMaximumBounds() {
		if (parent != null && parent.getBounds() != null)
			return parent.getBounds();

		return null;
	}

	public boolean canSetBounds(Rectangle rect)
	{
		//TODO:
		return true;
	}
	
	public boolean canSetPosition(int dx, int dy)
	{
		//TODO:
		return true;
	}
	
	////////////////// nur zum Debuggen
	protected void dump(String dumpstring)
	{
		System.out.println(dumpstring + "[" + this.getName() + ": " + this.getType() + "]");
		if (bounds != null)
			System.out.println(dumpstring + "x=" + bounds.x + ", y=" + bounds.y + ", " +
			"width=" + bounds.width + ", height=" + bounds.height);
		// Attribute auch listen
		for (int i = 0; i < getAttributeCount(); i++)
				System.out.println(dumpstring + getAttribute(i).toString());
		
		// Listeners mit ausgeben
		if (getListenerCount() != 0)
		{
			String lstring;
			System.out.println();
			for (int i = 0; i < getListenerCount(); i++) {
				lstring = "listener-" + i + "=" + this.getListener(i);
				System.out.println(dumpstring + lstring);
			}
		}
		
		// alle Kinder mit dieser Methode ausgeben
		for (int i = 0; i < this.getChildCount(); i++) {
			System.out.println();
			this.getChild(i).dump("  " + dumpstring);
		}
	}

	/////////////////////// Listener-Methoden die sich nicht ins Modell auswirken

	public void fireCreateChild(ModelFigureElement parentElement, ModelFigureElement newChild) {
		for (int i = 0; i < this.getListenerCount(); i++)
			this.getListener(i).onCreateChild(parentElement, newChild);
	}

	public void fireCreateConnection(Model parentModel, ModelConnectionElement newConnection) {
		for (int i = 0; i < this.getListenerCount(); i++)
			this.getListener(i).onCreateConnection(parentModel, newConnection);
	}

	/**
	* Hier kann in abgeleiteten Klassen ein Layouting implementiert werden.
	*/
	public void layout() {}

	/**
	* Zeigt an, ob ancestor ein Vorfahre von diesem ist
	*/
	public boolean isChildOf(ModelFigureElement ancestor)
	{
		ModelFigureElement testParent = getParent();
		if (testParent != null &&
					(ancestor == testParent
					|| testParent.isChildOf(ancestor)))
			return true;
		else
			return false;
	}

	/**
	 * Subclasses that own connections can override this so that name checks include them.
	 */
	public ModelElement getChildOrConnection(String name) { return getChild(name); }

// -- Elemente --
	private Vector children = new Vector();
	private Rectangle bounds;
	private ModelFigureElement parent;
}
