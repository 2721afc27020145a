/*
 * Draws a model connection element as a JHotDraw line and keeps the two in step. The figure
 * registers with the drawing as the element's figure and as the element's listener, takes its ends
 * from the figures of the element's start and end, and copies its own points back into the element
 * each time changed() fires. An optional text label lives in the drawing, centred on the element's
 * labelX/labelY attributes; dragging the label writes those attributes and the labelY callback
 * moves the box. Destroying the element removes the label, the drawing entry and the line.
 */
package org.lannodex.limo.drawing;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

import org.jhotdraw.figures.LineConnection;
import org.jhotdraw.figures.TextFigure;
import org.jhotdraw.framework.Connector;
import org.jhotdraw.framework.Figure;
import org.jhotdraw.framework.HandleEnumeration;
import org.jhotdraw.standard.HandleEnumerator;
import org.jhotdraw.standard.NullHandle;
import org.jhotdraw.standard.RelativeLocator;
import org.jhotdraw.util.CollectionsFactory;
import org.lannodex.limo.model.Model;
import org.lannodex.limo.model.ModelAssociationEnd;
import org.lannodex.limo.model.ModelConnectionElement;
import org.lannodex.limo.model.ModelElement;
import org.lannodex.limo.model.ModelFigureElement;
import org.lannodex.limo.model.ModelListener;
import org.lannodex.limo.model.ModelPrimitiveAttribute;

public class ModelConnection extends LineConnection implements ModelListener {
  public static final int LABEL_HIDDEN = 0x00;
  public static final int LABEL_CENTER = 0x10;
  public static final int LABEL_FREE = 0x20;

  private ModelDrawing drawing;
  private ModelConnectionElement element;

  private String labelText;
  private int labelPosition;
  private Label labelFigure;
  private ModelPrimitiveAttribute labelX, labelY;
  /**
   * Snapshot of the label centre at construction, consumed once by restoreLabelPosition.
   */
  private Point savedLabelPosition;

  public ModelConnection(ModelDrawing drawing, ModelConnectionElement element) {
    this.drawing = drawing;
    this.element = element;
    this.labelX = (ModelPrimitiveAttribute) element.getAttribute("labelX");
    this.labelY = (ModelPrimitiveAttribute) element.getAttribute("labelY");
    this.savedLabelPosition = new Point(labelX.getInteger(), labelY.getInteger());

    // decorate
    drawing.putConnectionFigure(element, this);
    element.addListener(this);
    setStartDecoration(null);
    setEndDecoration(null);

    // connect
    Point points[] = element.getPoints();
    onSetConnectionStart(element);
    onSetConnectionEnd(element);

    // With no stored points the line is new; a self-connection gets a loop, an ordinary one stays
    // straight.
    if(points == null || points.length == 0) {
      // init the first time
      if(element.getStart() == element.getEnd()) {
        // create self-connection
        Rectangle bounds = element.getStart().getBounds();
        Point point1 = new Point(bounds.x + bounds.width / 2, bounds.y - 40);
        Point point2 = new Point(bounds.x + bounds.width + 40, bounds.y - 40);
        Point point3 = new Point(bounds.x + bounds.width + 40, bounds.y + bounds.height / 2);
        insertPointAt(point1, 1);
        insertPointAt(point2, 1);
        // Each point goes in at index 1, so the final order is point3, point2, point1. For start
        // bounds (0,0,100,60) both ends sit at (50,30) and the path runs to (140,30), (140,-40),
        // (50,-40) and back.
        insertPointAt(point3, 1);
      }
    } else {
      // restore the links
      for(int i = 1; i < points.length - 1; i++) {
        // Stored first and last points are the end points, so only the inner ones are restored.
        super.insertPointAt(points[i], i);
      }
    }
  }

  public ModelConnectionElement getElement() {
    return element;
  }

  public boolean canConnect(Figure start, Figure end) {
    // each of the figures must be of ModelFigure type
    if(start instanceof ModelFigure && end instanceof ModelFigure) {
      return element.canConnect(((ModelFigure)start).getElement(), ((ModelFigure)end).getElement());
    } else return false;
  }

  public void onSetConnectionStart(ModelConnectionElement element) {
    // calculate start point
    ModelFigureElement start = element.getStart();
    ModelFigure figure = start == null? null: drawing.getElementFigure(start);
    if(figure != null) {
      // select "magic" connector
      int x = figure.center().x;
      int y = figure.center().y;
      // Uses the superclass because the override below only records the start in the element and
      // would not attach the line.
      super.connectStart(figure.connectorAt(x, y));
      startPoint(x, y);
    }
  }

  public void onSetConnectionEnd(ModelConnectionElement element) {
    // calculate end point
    ModelFigureElement end = element.getEnd();
    ModelFigure figure = end == null? null: drawing.getElementFigure(end);
    if(figure != null) {
      // select "magic" connector
      int x = figure.center().x;
      int y = figure.center().y;
      super.connectEnd(figure.connectorAt(x, y));
      endPoint(x, y);
    }
  }

  public void onAddAssociate(ModelElement owner, ModelAssociationEnd association, ModelElement associate) {
  }

  public void onAddChild(ModelFigureElement parent, ModelElement child) {
  }

  public void onCreateChild(ModelFigureElement parent, ModelElement child) {
  }

  public void onCreateConnection(Model model, ModelConnectionElement connection) {
  }

  public void onDestroy(ModelElement element) {
    if(element == this.element) {
      // destroy the element
      if (this.element != null) {
        drawing.putConnectionFigure(this.element, null);
        this.element = null;
      }

      if(labelFigure != null) {
        // The label reports itself deletable only while this flag is set, so it is raised before
        // removal.
        labelFigure.setCanDelete(true);
        drawing.remove(labelFigure);
        labelFigure.release();
        labelFigure = null;
      }
      // No label remains at this point, so this only resets the position value.
      setLabelPosition(LABEL_HIDDEN);

      if(drawing.includes(this)) drawing.remove(this);
      release();
    }
  }

  public void onRemoveAssociate(ModelElement owner, ModelAssociationEnd association, ModelElement associate) {
  }

  public void onRemoveChild(ModelFigureElement parent, ModelElement child) {
  }

  public void onSetAttribute(ModelElement element, String name, Object value) {
  }

  public void onSetBounds(ModelFigureElement figure) {
  }

  public void onSetName(ModelElement element) {
    if(element == this.element) setLabel(element.getName());
  }

  public void onSetParent(ModelFigureElement element) {
  }

  public void onSetPosition(ModelFigureElement figure, int x, int y) {
  }

  public void onSetAttribute(ModelElement element, ModelPrimitiveAttribute attribute) {
    // Only labelY triggers an update; Label.moveBy writes labelX first, so this one update sees
    // both new values.
    if (labelY == attribute) {
      // make sure that we have a label
      if (labelFigure != null) {
        Dimension dim = labelFigure.size();
        // Centres the label box on the stored point: centre (100,50) and size 40x12 give a box
        // from (80,44) to (120,56).
        Point min = new Point(labelX.getInteger() - dim.width / 2, labelY.getInteger() - dim.height / 2);
        Point max = new Point(min); max.translate(dim.width, dim.height);
        labelFigure.displayBox(min, max);
      }
    }
  }

  public void onSetConnectionPoints(ModelConnectionElement element) {
    // do nothing
    // connection positions are retrieved on changed()
  }

  public void connectEnd(Connector c) {
    // Records the new end in the model; the owner must be a ModelFigure or the cast fails.
    element.setEnd(((ModelFigure)c.owner()).getElement());
  }

  public void connectStart(Connector c) {
    element.setStart(((ModelFigure)c.owner()).getElement());
  }

  public void disconnectEnd() {
    super.disconnectEnd();
    // Once neither end is attached, the whole model element is destroyed.
    if(getStartConnector() == null) element.destroy();
  }

  public void disconnectStart() {
    super.disconnectStart();
    if(getEndConnector() == null) element.destroy();
  }

  private void transferPoints() {
    // transfer points to the internal element
    Point points[] = new Point[pointCount()];
    for(int i = 0; i < pointCount(); i++) {
      // Copies each point so the element holds its own Point objects, not the line's.
      points[i] = new Point(pointAt(i));
    }
    element.setPoints(points);
  }

  // LABEL

  public String getLabel() {
    return labelText;
  }

  public void setLabel(String value) {
    labelText = value;
    updateLabel();
  }

  public int getLabelPosition() {
    return labelPosition;
  }

  public void setLabelPosition(int value) {
    labelPosition = value;
    updateLabel();
  }

  public void setLabelFont(Font value) {
    if (labelFigure != null) labelFigure.setFont(value);
  }

  private void updateLabel() {
    // Only the low byte selects the mode; any non-zero mode shows the label at labelX/labelY.
    if (labelFigure != null && (labelPosition & 0xFF) == LABEL_HIDDEN) {
      labelFigure.setCanDelete(true);
      drawing.remove(labelFigure);
      labelFigure.release();
      labelFigure = null;
    } else {
      boolean newLabel = labelFigure == null && (labelPosition & 0xFF) != LABEL_HIDDEN;
      if (newLabel) {
        labelFigure = new Label(this);
        labelFigure.setReadOnly(true);
        // A new label is read-only and starts in a 12-point plain font.
        labelFigure.setFont(new Font("Helvetica", Font.PLAIN, 12));
        drawing.add(labelFigure);
      }
      // make sure that we have a label
      if (labelFigure != null) {
        // A null name still gives visible text, "(null)".
        labelFigure.setText(labelText == null ? "(null)" : labelText);
        Dimension dim = labelFigure.size();
        Point min = new Point(labelX.getInteger() - dim.width / 2, labelY.getInteger() - dim.height / 2);
        Point max = new Point(min); max.translate(dim.width, dim.height);
        labelFigure.displayBox(min, max);
      }
    }
  }

  public void bringToFront() {
    drawing.bringToFront(this);
    // The label is raised after the line so it stays drawn above it.
    if(labelFigure != null) drawing.bringToFront(labelFigure);
  }

  public void checkPoint(Point p) {
    // Checks only inner points and removes at most one: the first equal to p that lies near either
    // neighbour.
    for(int i = 1; i < pointCount() - 1; i++) {
      if(pointAt(i).equals(p) && (areClose(p, pointAt(i - 1)) || areClose(p, pointAt(i + 1)))) {
        removePointAt(i);
        return;
      }
    }
  }

  private boolean areClose(Point p1, Point p2) {
    int xDist = Math.abs(p1.x - p2.x);
    int yDist = Math.abs(p1.y - p2.y);
    // Near means under 5 pixels apart on both axes, e.g. (10,10) and (14,6) are near, (15,10) and
    // (10,10) are not.
    return xDist < 5 && yDist < 5;
  }

  public void onSetDirty() {
    // do nothing
  }

  public TextFigure getLabelFigure() {
    return labelFigure;
  }

  public void changed() {
    super.changed();
    // this is called on connection move
    transferPoints();
  }

  public void restoreLabelPosition() {
    if(savedLabelPosition != null) {
      // Writes labelY last, the attribute whose change re-centres the label.
      labelX.setInteger(savedLabelPosition.x);
      labelY.setInteger(savedLabelPosition.y);
      // Cleared so a second call changes nothing.
      savedLabelPosition = null;
    }
  }

  /** class Label */
  public static class Label extends TextFigure {
    // owner connection
    private final ModelConnection connection;
    // can delete flag
    private boolean canDelete;

    public Label(ModelConnection connection) {
      this.connection = connection;
    }

    public ModelConnection getFigure() {
      return connection;
    }

    public void setCanDelete(boolean value) {
      this.canDelete = value;
    }

    public boolean canDelete() {
      return canDelete;
    }

    public HandleEnumeration handles() {
      List handles = CollectionsFactory.current().createList();
      // Four inert corner handles mark the selection but cannot resize the label.
      handles.add(new NullHandle(this, RelativeLocator.northWest()));
      handles.add(new NullHandle(this, RelativeLocator.northEast()));
      handles.add(new NullHandle(this, RelativeLocator.southEast()));
      handles.add(new NullHandle(this, RelativeLocator.southWest()));
      return new HandleEnumerator(handles);
    }

    public void moveBy(int dx, int dy) {
      // move the label position attributes
      int labelX = connection.labelX.getInteger();
      int labelY = connection.labelY.getInteger();
      connection.labelX.setInteger(labelX + dx);
      connection.labelY.setInteger(labelY + dy);
    }

    public void doMoveBy(int dx, int dy) {
      // A zero move is skipped so no change events fire.
      if(! (dx == 0 && dy == 0)) {
        willChange();
        basicMoveBy(dx, dy);
        changed();
      }
    }
  }

}
