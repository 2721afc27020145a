package org.lannodex.limo.drawing;

import java.awt.Point;
import java.awt.event.MouseEvent;

import org.jhotdraw.figures.LineConnection;
import org.jhotdraw.framework.ConnectionFigure;
import org.jhotdraw.framework.Figure;
import org.jhotdraw.standard.ConnectionTool;
import org.lannodex.limo.application.Application;
import org.lannodex.limo.application.Resource;
import org.lannodex.limo.model.Model;
import org.lannodex.limo.model.ModelAssociationEnd;
import org.lannodex.limo.model.ModelAttribute;
import org.lannodex.limo.model.ModelConnectionElement;
import org.lannodex.limo.model.ModelElement;
import org.lannodex.limo.model.ModelFigureElement;
import org.lannodex.limo.util.LogFile;

/**
 * Tool that drags a temporary LineConnection, then replaces it with a model element built by
 * createElement.
 */
public abstract class ModelConnectionTool extends ConnectionTool {
  // parent
  private Application parent;
  // start figure info
  private Class startType;
  private String startName;
  // end figure info
  private Class endType;
  private String endName;
  // element class
  private Class modelClass;

  private ModelConnectionElement newElement;

  public ModelConnectionTool(Application parent, Class modelClass,
      Class startType, String startName, Class endType, String endName) {
    super(parent, null);
    this.parent = parent;
    this.startType = startType;
    this.startName = startName;
    this.endType = endType;
    this.endName = endName;
    this.modelClass = modelClass;
  }

  /**
   * Placeholder figure only; mouseUp removes it from the drawing.
   */
  protected ConnectionFigure createConnection() {
     LineConnection con = new LineConnection();
     con.setStartDecoration(null);
     con.setEndDecoration(null);
     return con;
  }

  protected abstract ModelConnectionElement createElement(
      Model model, ModelElement start, ModelElement end);

  /**
   * Finds another connection between the same two elements, in either direction, that has fewer
   * than three points. Returns its figure, or null if there is none. The start must not be null.
   */
  private ModelConnection getConflictingConnection(ModelConnectionElement connectionElement) {
    // try to get access to all connection elements
    ModelFigureElement start1 = connectionElement.getStart();
    ModelFigureElement end1 = connectionElement.getEnd();

    // if at least one of the connections is already described
    for(int i = 0; i < start1.getAttributeCount(); i++) {
      ModelAttribute attr = start1.getAttribute(i);
      if(! (attr instanceof ModelAssociationEnd)) continue;
      ModelAssociationEnd assocEnd = (ModelAssociationEnd)attr;
      for(int j = 0; j < assocEnd.getAssociateCount(); j++) {
        ModelElement element = assocEnd.getAssociate(j);
        if(! (element instanceof ModelConnectionElement)) continue;
        ModelConnectionElement connElement = (ModelConnectionElement)element;
        ModelFigureElement start2 = connElement.getStart();
        ModelFigureElement end2 = connElement.getEnd();
        // check if this is the same connection
        if(connElement == connectionElement) continue;
        // check if this connection has more than 2 points
        if(connElement.getPoints() != null && connElement.getPoints().length >= 3) continue;
        // return this connection, if it is already drawn between these two elements
        if((start2 == start1 && end2 == end1) || (start2 == end1 && end2 == start1)) {
          return ((ModelDrawing)drawing()).getConnectionFigure(connElement);
        }
      }
    }
    return null;
  }

  public void mouseUp(MouseEvent e, int x, int y) {
    // store added figure
    ConnectionFigure figure = (ConnectionFigure)getAddedFigure();
    // jhotdraw's conntool
    super.mouseUp(e, x, y);
    // getElement returns null unless this release created an element.
    newElement = null;

    if(figure != null) {
      // check if the connection is correct
      ModelFigure start = (ModelFigure)figure.startFigure();
      ModelFigure end = (ModelFigure)figure.endFigure();

      if(start != null && end != null) {
        // get handles to connected elements
        ModelFigureElement startElement = start.getElement();
        ModelFigureElement endElement = end.getElement();

        // clear gui stuff
        drawing().remove(figure);
        figure.release();

        try {
          // check, if the passed elements and their classes can connect
          if(! ((ModelConnectionElement)modelClass.newInstance()).canConnect(startElement, endElement)) {
            parent.showStatus(Resource.getString("TXT_ILLEGAL_CONNECTION") + ": " + startElement.getName() + " --> " + endElement.getName());
            // notify user about the error
            parent.getToolkit().beep();
          } else {
            // create a corresponding connection element (must be an instance of ModelConnectionElement)
            newElement = createElement(((ModelDrawing)drawing()).getModel(), startElement, endElement);

            // check if there's one conflicting connection
            ModelConnection conflictingConnection = getConflictingConnection(newElement);
            if(conflictingConnection != null) {
              ModelConnection createdConnection = ((ModelDrawing)drawing()).getConnectionFigure(newElement);
              // bend both connections apart around the center point
              Point startPoint = createdConnection.startPoint();
              Point endPoint = createdConnection.endPoint();
              Point centerPoint = createdConnection.center();
              // Both connections are bent apart from the centre by half the length, at right
              // angles to the line whatever its direction. For start (0,0) and end (100,0) the
              // offset is (0,50), the new one bends to y+50 and the existing one to y-50.
              int dLen2 = (startPoint.y - endPoint.y) / 2;
              int dHgt2 = (endPoint.x - startPoint.x) / 2;

              createdConnection.insertPointAt(new Point(centerPoint.x + dLen2, centerPoint.y + dHgt2), 1);
              conflictingConnection.insertPointAt(new Point(centerPoint.x - dLen2, centerPoint.y - dHgt2), 1);
            }
          }
        } catch(Exception ex) {
          LogFile.log(ex);
        }
      } else if(start == null && end == null) {
        // if it's a single point click
        // clear gui stuff
        drawing().remove(figure);
        figure.release();

        Figure clickedFigure = drawing().findFigure(x, y);
        if(clickedFigure instanceof ModelFigure) {
          try {
            ModelFigureElement element = ((ModelFigure)clickedFigure).getElement();

            if (((ModelConnectionElement)modelClass.newInstance()).canConnect(element, element)) {
              newElement = createElement(((ModelDrawing) drawing()).getModel(),element, element);
            }
          } catch(Exception ex) {
          }
        }
      }
    }
  }

  public ModelConnectionElement getElement() {
    return newElement;
  }

  public void mouseDrag(MouseEvent e, int x, int y) {
    super.mouseDrag(e, x, y);
    // Keeps the pointer visible while dragging.
    parent.followPointer(x, y);
  }
}
