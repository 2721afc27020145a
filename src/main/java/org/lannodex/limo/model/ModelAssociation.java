package org.lannodex.limo.model;

/**
 * Connection between two model figure elements, or from one element to itself. Its ends are
 * mirrored in the "outgoing" and "incoming" ends of the elements.
 */
public class ModelAssociation extends ModelConnectionElement {
    public ModelAssociation() {
	this(null, null);
    }
    public ModelAssociation(String name, Model model) {
	super(name, model);
    }
    protected Class getStartClass() {
	return ModelFigureElement.class;
    }
    /**
     * The start element lists this connection among its outgoing ends, the end element among its
     * incoming ones.
     */
    protected String getStartName() {
	return "outgoing";
    }
    protected Class getEndClass() {
	return ModelFigureElement.class;
    }
    protected String getEndName() {
	return "incoming";
    }
    /**
     * Both ends must be elements of one model; a loop on one element is allowed.
     */
    public boolean canConnect(ModelFigureElement start, ModelFigureElement end) {
	// start and end may be the same element; elements of different models never connect.
	return start != null && end != null && start.getModel() == end.getModel();
    }
}
