/*
 * Handles mouse dragging of model figures and decides whether a drop may give the moved element a
 * new parent. On mouse down it collects the affected figures from the selection and records the
 * topmost moved elements, then unions their bounds into one rectangle. On each drag step it shifts
 * that rectangle with the dragged figure, finds the figure under the cursor, colours it and sets
 * validMovement. On mouse up it either rolls the move back through the undo activity or reparents
 * the element to the target's element or to the model root. The fields are filled in mouseDown and
 * mouseDrag and read in mouseUp, so the calls must come in that order.
 */
package org.lannodex.limo.drawing;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.jhotdraw.figures.TextFigure;
import org.jhotdraw.framework.DrawingEditor;
import org.jhotdraw.framework.Figure;
import org.jhotdraw.framework.FigureEnumeration;
import org.jhotdraw.standard.DragTracker;
import org.jhotdraw.standard.FigureEnumerator;
import org.lannodex.limo.model.Model;
import org.lannodex.limo.model.ModelConnectionElement;
import org.lannodex.limo.model.ModelFigureElement;

public class ModelDragTracker extends DragTracker {
    /**
     * The figure the drag started on; its element is the one reparented on drop.
     */
    private ModelFigure movedFigure;
    /**
     * Topmost elements of the drag, filled by determineAffectedFigures; a size above one blocks
     * reparenting.
     */
    private Vector movedElements = new Vector();
    /**
     * Union of the bounds of the dragged figure and all moved elements, kept in step with the drag
     * and tested against the target's box.
     */
    private Rectangle movedRectangle;
    private Point originalPosition;
    /**
     * The decorated figure under the cursor, or null when the cursor is over no ModelFigure.
     */
    private ModelFigure belowFigure;
    /**
     * Last combined containment result, used to notice when it flips.
     */
    private boolean fullyContained;
    /**
     * Result of the last evaluation in mouseDrag; mouseUp keeps or undoes the move by it.
     */
    private boolean validMovement;

    public ModelDragTracker(DrawingEditor editor, ModelFigure figure) {
        super(editor, figure);
        movedFigure = figure;
        // Taken before any movement, so mouseUp can restore it on an invalid drop.
        originalPosition = figure.getElement().getPosition();
    }
    
    public void mouseDown(MouseEvent e, int x, int y) {
        super.mouseDown(e, x, y);

        // Also fills movedElements as a side effect, so it must run before the bounds loop below.
        getUndoActivity().setAffectedFigures(
            determineAffectedFigures(getActiveView().selection()));
        
        // Start from the dragged box and widen it by every moved element, e.g. box (10,10,50,30)
        // with element (40,20,100,50) gives (10,10,130,60).
        movedRectangle = movedFigure.displayBox();
         
        for (int i=0; i<movedElements.size(); i++) {
            ModelFigureElement element = (ModelFigureElement)movedElements.get(i);
            Rectangle rect = element.getBounds();
            movedRectangle = movedRectangle.union(rect);
        }
    }
    
    public void mouseDrag(MouseEvent e, int x, int y) {
        // Read before the base class moves the figures, so the difference gives this step's
        // offset, e.g. (100,40) to (112,35) shifts the rectangle by (12,-5).
        Point point = movedFigure.displayBox().getLocation();
        super.mouseDrag(e, x, y);
        
        Point currentPoint = movedFigure.displayBox().getLocation();
        movedRectangle.translate(currentPoint.x-point.x, currentPoint.y-point.y);
        
        ModelFigureElement element = movedFigure.getElement();

        // Looks for the figure at the cursor while leaving out the dragged figure, which would
        // otherwise always be found.
        Figure figure = drawing().findFigureWithout(x, y, movedFigure);
        
        // A local that shadows the field; the field later stores this value combined with
        // validArea.
        boolean fullyContained = (figure != null && 
                figure.displayBox().contains(movedRectangle));
        // With no element under the cursor (empty canvas or a label), the spot is valid if the
        // element sits directly in a Model. Otherwise the group must have left its parent's bounds
        // completely.
        boolean validArea = (!(figure instanceof ModelFigure) && (
                element.getParent() instanceof Model ||
                !element.getParent().getBounds().intersects(movedRectangle)));
            
        // Re-evaluate only when the target changes or the combined containment flips; otherwise
        // the earlier decoration and validMovement stay as they are.
        if (figure != belowFigure || 
            ((fullyContained || validArea) != this.fullyContained)) 
        {

            // remove previous figure decoration
            if (belowFigure != null) { 
                belowFigure.setDecoration(null);
                belowFigure = null;
            }
            
            
            // Stored before the checks below, which read the field rather than the local.
            this.fullyContained = fullyContained || validArea;
            
            // check if movedFigure is over target figure
            if (figure instanceof ModelFigure) {

                belowFigure = (ModelFigure)figure;
                ModelFigureElement belowElement = belowFigure.getElement();
                
                // The checks run in order: containment first, then staying in the same parent
                // (allowed even for several elements), then whether the parent link is permitted,
                // then the single-element rule.
                if (!this.fullyContained) {
                    //not fully contained
                    //show yellow warning
                    belowFigure.setDecoration(Color.yellow);
                    validMovement = false;

                } else if (belowElement == element.getParent()) {
                    //figure is moved within parent
                    //show green happy
                    belowFigure.setDecoration(Color.green);
                    validMovement = true;

                } else if (!element.canSetParent(belowElement) 
                         ||!belowElement.canAddChild(element)) 
                { 
                    //movedFigure not valid for target
                    //show red sad
                    belowFigure.setDecoration(Color.red);
                    validMovement = false;
                    
                } else if (movedElements.size()>1) {
                    //multiple figures cannot be reparented at once
                    //show yellow warning
                    belowFigure.setDecoration(Color.yellow);
                    validMovement = false;

                } else { 
                    //movedFigure valid at target
                    //show green happy
                    belowFigure.setDecoration(Color.green);
                    validMovement = true;
                }
                
            } else { // no target figure
            
                // Same rules as above, with the model root as the would-be parent and no
                // decoration.
                belowFigure = null;

                // Without a target figure nothing is decorated. Validity then depends on whether
                // the group has left its old parent and the element may live directly in the model
                // root.
                Model model = ((ModelDrawing) drawing()).getModel();
                
                if (!this.fullyContained) {
                    //still overlapping its parent
                    validMovement = false;

                } else if (model == element.getParent()) {
                    //figure is moved within model
                    validMovement = true;

                } else if (!element.canSetParent(model)
                         ||!model.canAddChild(element)) 
                {
                    //movedFigure not valid for model
                    validMovement = false;

                } else if (movedElements.size()>1){
                    //multiple figures cannot be reparented at once
                    validMovement = false;

                } else {
                    validMovement = true;
                }
            }
        }
    }
    
    public void mouseUp(MouseEvent e, int x, int y) {
        // The base class finishes the move first; an invalid drop is undone afterwards.
        super.mouseUp(e, x, y);

        ModelFigureElement element = movedFigure.getElement();
        // Clear the highlight whatever the outcome.
        if (belowFigure != null) {
            belowFigure.setDecoration(null);
        }
 
        if (!validMovement) {
            // Point the undo at the position taken in the constructor and the current location,
            // then undo at once to move everything back.
            DragTracker.UndoActivity undo = (DragTracker.UndoActivity)getUndoActivity();
            
            undo.setOriginalPoint(originalPosition);
            undo.setBackupPoint(movedFigure.displayBox().getLocation());
            getUndoActivity().undo();

        } else {
            
            if (belowFigure != null) {
                ModelFigureElement parent = element.getParent();
                ModelFigureElement belowElement = belowFigure.getElement();

                // Only a changed parent is written, so dropping inside the same parent causes no
                // parent change.
                if (parent != belowElement) {
                    //changed parent
                    element.setParent(belowElement);                    
                }
                
            } else {
                Model model = ((ModelDrawing)drawing()).getModel();
                    
                // A drop on empty space moves the element directly under the model root.
                if (element.getParent() != model) {
                    element.setParent(model);
                }
            }
            
        }
    }

    /**
     * Adds root and, depth first, every descendant, skipping any already in the vector. A Model
     * met on the way is added but not descended into.
     */
    private void addModelSubTree(Vector vector, ModelFigureElement root) {
        if (!vector.contains(root)) {
            vector.add(root);
        }
        if (!(root instanceof Model)) {
            for (int i=0; i<root.getChildCount(); i++) {
                ModelFigureElement child = root.getChild(i);
                addModelSubTree(vector, child);
            }
        }
    }

    /**
     * Works out what the drag moves. Moveable figures add their element subtree, fixed ones add
     * their parent's subtree. Connections join when both ends are inside, labels of attached
     * connections are dropped, and only the topmost elements are kept. Returns element figures,
     * then connections, then labels.
     */
    private FigureEnumeration determineAffectedFigures(FigureEnumeration selection) {
        Vector modelFigures = new Vector();
        Vector connections = new Vector();
        Vector movedConnections = new Vector();
        Vector labels = new Vector();

        //(1) selected figures
        while (selection.hasNextFigure()) {
            Figure figure = selection.nextFigure();
            if (figure instanceof ModelFigure) {
                if (((ModelFigure) figure).getMoveable()) {
                    // add complete subtree
                    addModelSubTree(modelFigures, ((ModelFigure)figure).getElement());
                } else {
                    //go one up in case the figure can't be moved
                    addModelSubTree(modelFigures, ((ModelFigure)figure).getElement().getParent());
                }
            } else if (figure instanceof ModelConnection) {
                // Selected connections move as well, whatever their ends are.
                movedConnections.add(figure);
            } else if (figure instanceof TextFigure) {
                labels.add(figure);
            }
        }
        ModelDrawing drawing = (ModelDrawing)drawing();
        Model model = drawing.getModel();

        //(2) connections attached to the affected elements
        for (int i=0; i<model.getConnectionCount(); i++) {
            ModelConnectionElement connectionElement = model.getConnection(i);
            
            ModelFigureElement start = connectionElement.getStart();
            ModelFigureElement end = connectionElement.getEnd();
            // Membership tests against the full subtrees, before step 4 trims them.
            boolean startTouching = modelFigures.contains(start);
            boolean endTouching = modelFigures.contains(end);

            // A connection with both ends moving is moved as a whole.
            if (startTouching && endTouching) {
                ModelConnection connection = drawing.getConnectionFigure(connectionElement);
                if (!movedConnections.contains(connection)) {
                    movedConnections.add(connection);
                }
            }

            // Any connection touching the group goes into this list only so that step 3 can find
            // its label.
            if (startTouching || endTouching) {
                ModelConnection connection = drawing.getConnectionFigure(connectionElement);
                if (!connections.contains(connection)) {
                    connections.add(connection);
                }
            }
        }

        //(3) drop the labels of attached connections
        for (int i=0; i<connections.size(); i++) {
            ModelConnection connection = (ModelConnection)connections.get(i);
            TextFigure labelFigure = connection.getLabelFigure();
            // A label of an attached connection is left out of the moved figures, so it does not
            // move on its own.
            if (labels.contains(labelFigure)) {
                labels.remove(labelFigure);
            }
        }
        
        //(4) remove all moved figures which have a parent in the affected subtree
        for (int i=modelFigures.size()-1; i>=0; i--) {
            ModelFigureElement root = ((ModelFigureElement)modelFigures.get(i));
            ModelFigureElement parent = root.getParent();
            
            // Walks up the parent chain until it reaches a Model; any ancestor in the list removes
            // the entry.
            while (!(parent instanceof Model)) {
                if (modelFigures.contains(parent)){
                    modelFigures.remove(i);
                    break;
                }
                parent = parent.getParent();
            }
        }

        // Only the topmost elements are recorded; mouseDown and mouseDrag read this list.
        movedElements.addAll(modelFigures);

        //create Enumeration which will be returned
        Vector all = new Vector();
        
        for (int i=0; i<modelFigures.size(); i++) {
            ModelFigureElement element = (ModelFigureElement)modelFigures.get(i);
            ModelFigure figure = drawing.getElementFigure(element);
            all.add(figure);
        }
        
        all.addAll(movedConnections);
        all.addAll(labels);
        return new FigureEnumerator(all);
    }
}
