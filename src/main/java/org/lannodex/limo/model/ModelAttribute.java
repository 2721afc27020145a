/*
 * Base for a named attribute of a model element, with read and write permission bits. The
 * constructor registers the attribute with its parent, which throws on a duplicate name, and
 * changed forwards changes to that parent.
 */
package org.lannodex.limo.model;

import org.lannodex.limo.application.Resource;

public abstract class ModelAttribute {
    /**
     * Access values are bit flags: ACCESS_READWRITE is ACCESS_READ | ACCESS_WRITE, tested by
     * canRead and canWrite.
     */
    public static final int ACCESS_NONE = 0, ACCESS_READ = 1;
    public static final int ACCESS_WRITE = 2, ACCESS_READWRITE = 3;

    protected ModelElement parent;
    protected String name;
    protected int access;
    private String label;

    public ModelAttribute(ModelElement parent, String name, int access) {
	super();
	this.parent = parent;
	this.name = name;
	this.access = access;
		
	if (parent != null) {
	    parent.addAttributeNew(this);
	}
    }
    public ModelElement getParent() {
	return parent;
    }
    public String getName() {
	return name;
    }
    public boolean canRead() {
	return (access & ACCESS_READ) != 0;
    }
    public boolean canWrite() {
	return (access & ACCESS_WRITE) != 0;
    }
    public abstract boolean isEmpty();
    public abstract void clear();
    public abstract Object getValue();
    protected void changed() {
	if (parent != null) {
	    parent.changed();
	}
    }
    /**
     * Looks up the resource key "ATTR_" plus the upper-cased name. If the same key string comes
     * back, it uses the name with its first letter capitalised instead, so "notes" becomes
     * "Notes".
     */
    public String getLabel() {
	String res = "ATTR_" + getName().toUpperCase();
	String s = Resource.getString(res);
		
	if (s == res) {
	    s = "" + Character.toUpperCase(getName().charAt(0))
		+ getName().substring(1);
	}
		
	return s;
    }
    public void setAccess(int access) {
	this.access = access;
    }
}
